// Stand-in for Minecraft's text drawing target.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Takes one aligned line of text, given as a Component or a FormattedCharSequence.
 */
public interface ActiveTextCollector {
	void accept(TextAlignment alignment, int x, int y, Component text);

	void accept(TextAlignment alignment, int x, int y, FormattedCharSequence text);
}
