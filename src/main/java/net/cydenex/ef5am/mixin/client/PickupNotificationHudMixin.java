/*
 * Adds the pickup notification overlay to the HUD at the end of extractRenderState. The overlay
 * singleton gets the same graphics extractor, so its notifications are added after every vanilla
 * HUD element.
 */
package net.cydenex.ef5am.mixin.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.cydenex.ef5am.client.PickupNotificationOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public abstract class PickupNotificationHudMixin {
	@Inject(method = "extractRenderState", at = @At("TAIL"))
	private void ef5am$renderPickupNotifications(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
		PickupNotificationOverlay.INSTANCE.render(graphics);
	}
}
