// Stand-in for Minecraft's chat type (its bound form is passed to listeners only).
package net.minecraft.network.chat;

public final class ChatType {
	private ChatType() {
	}

	public record Bound(Component name) {
	}
}
