/*
 * Hooks the client's handling of the item-pickup packet just after its first ClientLevel.getEntity
 * call, before the rest of vanilla's handling. When the local player is the collector and the
 * picked entity is an item entity, the item's stack and the packet's amount go to ItemNotifier.
 */
package net.cydenex.ef5am.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.cydenex.ef5am.client.ItemNotifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public abstract class PickupNotifierMixin {
	@Inject(
		method = "handleTakeItemEntity",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/client/multiplayer/ClientLevel;getEntity(I)Lnet/minecraft/world/entity/Entity;",
			ordinal = 0,
			shift = At.Shift.AFTER
		)
	)
	private void ef5am$notifyPickup(ClientboundTakeItemEntityPacket packet, CallbackInfo callback) {
		final Minecraft client = Minecraft.getInstance();

		// Returns early when there is no player or level, or when the pickup belongs to another
		// entity.
		if (client.player == null || client.level == null || packet.getPlayerId() != client.player.getId()) {
			return;
		}

		// The lookup is repeated because the injected callback cannot see the result of vanilla's
		// own call.
		Entity entity = client.level.getEntity(packet.getItemId());
		if (entity instanceof ItemEntity itemEntity) {
			// The packet's amount is passed separately from the stack, which may hold a different
			// count.
			ItemNotifier.INSTANCE.onPickup(itemEntity.getItem(), packet.getAmount());
		}
	}
}
