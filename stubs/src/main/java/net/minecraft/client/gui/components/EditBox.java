// Stand-in for Minecraft's text input: a value cut to the max length, a hint shown while empty and
// a responder told of each new value.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
	private String value = "";
	private int maxLength = 32;
	private Component hint;
	private Consumer<String> responder;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
	}

	public void setHint(Component hint) {
		this.hint = hint;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		if (value.length() > maxLength) setValue(value);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
		if (responder != null) responder.accept(this.value);
	}

	public void setResponder(Consumer<String> responder) {
		this.responder = responder;
	}

	/** Clicking only focuses the box. */
	@Override
	public void onClick() {
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0xFF000000);
		String shown = value.isEmpty() && hint != null ? hint.getString() : value;
		graphics.text(null, shown, getX() + 4, getY() + (getHeight() - 8) / 2, 0xFFE0E0E0);
	}
}
