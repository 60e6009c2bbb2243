// Stand-in for Fabric API's chat receive events; the stand-in ClientPacketListener asks ALLOW_CHAT
// before a message is added to the chat.
package net.fabricmc.fabric.api.client.message.v1;

import com.mojang.authlib.GameProfile;
import java.time.Instant;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;

public final class ClientReceiveMessageEvents {
	/** False from any listener blocks the message. */
	public static final Event<AllowChat> ALLOW_CHAT = new Event<>(listeners -> (message, signed, sender, params, received) -> {
		for (AllowChat listener : listeners) {
			if (!listener.allowReceiveChatMessage(message, signed, sender, params, received)) return false;
		}
		return true;
	});

	private ClientReceiveMessageEvents() {
	}

	@FunctionalInterface
	public interface AllowChat {
		/** sender is null for a system message. */
		boolean allowReceiveChatMessage(Component message, PlayerChatMessage signedMessage, GameProfile sender, ChatType.Bound params, Instant receptionTimestamp);
	}
}
