// Stand-in for Minecraft's mutable component: a translation key or literal text, its arguments,
// and the components appended to it.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
	private final String key;
	private final String literal;
	private final Object[] args;
	private final List<Component> siblings = new ArrayList<>();

	MutableComponent(String key, String literal, Object[] args) {
		this.key = key;
		this.literal = literal;
		this.args = args;
	}

	@Override
	public String getString() {
		StringBuilder text = new StringBuilder();
		if (key != null) {
			text.append(Language.translate(key, Arrays.stream(args).map(arg -> arg instanceof Component c ? c.getString() : String.valueOf(arg)).toList()));
		} else {
			text.append(literal);
		}
		siblings.forEach(sibling -> text.append(sibling.getString()));
		return text.toString();
	}

	@Override
	public MutableComponent copy() {
		MutableComponent copy = new MutableComponent(key, literal, args);
		copy.siblings.addAll(siblings);
		return copy;
	}

	/** Styles change how text looks, not what it says, so the stand-in only passes them. */
	public MutableComponent withStyle(ChatFormatting style) {
		return this;
	}

	public MutableComponent append(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	@Override
	public String toString() {
		return getString();
	}
}
