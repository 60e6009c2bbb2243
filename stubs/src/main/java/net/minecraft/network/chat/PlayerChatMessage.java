// Stand-in for Minecraft's signed player chat message (passed to listeners only).
package net.minecraft.network.chat;

public record PlayerChatMessage(String content) {
}
