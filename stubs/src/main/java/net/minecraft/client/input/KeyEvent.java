// Stand-in for Minecraft's key press event.
package net.minecraft.client.input;

public record KeyEvent(int keycode) {
}
