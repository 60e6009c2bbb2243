package net.cydenex.ef5am.mixin.client;

import net.minecraft.client.renderer.LightTexture;
import net.cydenex.ef5am.client.ElytraF5Settings;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(LightTexture.class)
public abstract class FullbrightMixin {
	/**
	 * Far past the option's top of 1.0, so every light level comes out fully lit.
	 */
	@Unique
	private static final double EF5AM_FULLBRIGHT_GAMMA = 16.0D;

	/**
	 * Raises the gamma the lightmap uses while fullbright is active; the option itself is never
	 * changed, so the user's setting is not saved over.
	 */
	@ModifyVariable(method = "updateLightTexture", at = @At("STORE"), ordinal = 0)
	private double ef5am$fullbrightGamma(double gamma) {
		// Read on every lightmap update, so turning fullbright off brings back the user's gamma at
		// the next update with nothing to restore.
		return ElytraF5Settings.INSTANCE.isFullbrightActive() ? EF5AM_FULLBRIGHT_GAMMA : gamma;
	}
}
