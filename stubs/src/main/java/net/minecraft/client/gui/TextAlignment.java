// Stand-in for Minecraft's text alignment.
package net.minecraft.client.gui;

public enum TextAlignment {
	LEFT,
	CENTER
}
