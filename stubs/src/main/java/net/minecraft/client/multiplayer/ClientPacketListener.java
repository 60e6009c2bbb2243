// Stand-in for Minecraft's connection: handles the take-item packet and incoming chat, and keeps
// the chat and commands sent.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;

public class ClientPacketListener {
	public final List<String> sentChat = new ArrayList<>();
	public final List<String> sentCommands = new ArrayList<>();
	private final Minecraft minecraft;

	public ClientPacketListener(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public void sendChat(String message) {
		sentChat.add(message);
	}

	public void sendCommand(String command) {
		sentCommands.add(command);
	}

	/** Looks the item entity up, then the collector, then takes the picked-up amount out of the level. */
	public void handleTakeItemEntity(ClientboundTakeItemEntityPacket packet) {
		// No pickup sound or particle is played here, unlike Minecraft.
		Entity entity = minecraft.level.getEntity(packet.getItemId());
		Entity collector = minecraft.level.getEntity(packet.getPlayerId());
		if (entity == null || collector == null) return;
		if (entity instanceof ItemEntity itemEntity && itemEntity.getItem().getCount() > packet.getAmount()) {
			itemEntity.getItem().setCount(itemEntity.getItem().getCount() - packet.getAmount());
		} else {
			minecraft.level.removeEntity(packet.getItemId());
		}
	}

	/** A player's chat message, shown as "<name> text" unless a listener blocks it. */
	public void handlePlayerChat(GameProfile sender, String text) {
		Component message = Component.literal("<" + sender.name() + "> " + text);
		receive(message, new PlayerChatMessage(text), sender, new ChatType.Bound(Component.literal(sender.name())));
	}

	public void handleSystemChat(String text) {
		receive(Component.literal(text), null, null, null);
	}

	private void receive(Component message, PlayerChatMessage signed, GameProfile sender, ChatType.Bound params) {
		if (ClientReceiveMessageEvents.ALLOW_CHAT.invoker().allowReceiveChatMessage(message, signed, sender, params, Instant.now())) {
			minecraft.gui.chat.add(message);
		}
	}
}
