// Stand-in for Minecraft's formatted text line (one wrapped line of a Component).
package net.minecraft.util;

/**
 * Holds plain text, unlike Minecraft's interface of styled characters.
 */
public record FormattedCharSequence(String text) {
}
