// Stand-in for Minecraft's chat component: text that is translated when read.
package net.minecraft.network.chat;

public interface Component {
	String getString();

	MutableComponent copy();

	static MutableComponent translatable(String key, Object... args) {
		return new MutableComponent(key, null, args);
	}

	static MutableComponent literal(String text) {
		return new MutableComponent(null, text, new Object[0]);
	}

	static MutableComponent empty() {
		return literal("");
	}
}
