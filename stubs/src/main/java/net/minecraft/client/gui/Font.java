// Stand-in for Minecraft's font: every character is 6 pixels wide.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
	public static final int CHAR_WIDTH = 6;

	public int width(String text) {
		return text.length() * CHAR_WIDTH;
	}

	public int width(Component text) {
		return width(text.getString());
	}

	/** The longest start of text that fits in width. */
	public String plainSubstrByWidth(String text, int width) {
		return text.substring(0, Math.min(text.length(), Math.max(0, width / CHAR_WIDTH)));
	}

	/** Wraps text at spaces into lines no wider than width; a longer word gets a line of its own. */
	public List<FormattedCharSequence> split(Component text, int width) {
		List<FormattedCharSequence> lines = new ArrayList<>();
		StringBuilder line = new StringBuilder();
		for (String word : text.getString().split(" ")) {
			if (line.length() > 0 && width(line + " " + word) > width) {
				lines.add(new FormattedCharSequence(line.toString()));
				line.setLength(0);
			}
			if (line.length() > 0) line.append(' ');
			line.append(word);
		}
		lines.add(new FormattedCharSequence(line.toString()));
		return lines;
	}
}
