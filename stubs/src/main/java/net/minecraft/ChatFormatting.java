// Stand-in for Minecraft's text formatting codes (Minecraft is not served here).
package net.minecraft;

public enum ChatFormatting {
	BOLD,
	GRAY
}
