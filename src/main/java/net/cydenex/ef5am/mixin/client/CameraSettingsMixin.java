/*
 * Changes the camera in three ways: it replaces the third-person distance with the configured one,
 * it narrows the field of view by a zoom multiplier that eases toward its target, and it blends
 * position and rotation when the perspective changes. The hook at the head of update saves the
 * pose from before vanilla moves the camera. The hook at its tail uses that saved pose as the
 * start of a 220 ms blend whenever the camera type differs from the last one seen. All of this
 * state lives on each Camera instance.
 */
package net.cydenex.ef5am.mixin.client;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.cydenex.ef5am.client.ElytraF5Settings;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Camera.class)
public abstract class CameraSettingsMixin {
	@Shadow
	@Final
	private Quaternionf rotation;

	@Unique
	private CameraType ef5am$lastCameraType;

	@Unique
	private Vec3 ef5am$positionBeforeUpdate;

	@Unique
	private Quaternionf ef5am$rotationBeforeUpdate;

	@Unique
	private Vec3 ef5am$transitionStartPosition;

	@Unique
	private Quaternionf ef5am$transitionStartRotation;

	@Unique
	private long ef5am$transitionStartNanos;

	@Unique
	private float ef5am$currentZoomMultiplier = 1.0F;

	@Unique
	private long ef5am$lastZoomUpdateNanos;

	@Unique
	private static final long EF5AM_TRANSITION_DURATION_NANOS = 220_000_000L;

	@Unique
	private static final double EF5AM_ZOOM_SMOOTHING_SECONDS = 0.18D;

	@Shadow
	protected abstract void setPosition(Vec3 vec3d);

	/**
	 * The incoming vanilla distance is ignored, so the configured distance always takes its place
	 * at the start of getMaxZoom.
	 */
	@ModifyVariable(method = "getMaxZoom", at = @At("HEAD"), argsOnly = true)
	private float ef5am$cameraDistance(float vanillaDistance) {
		return ElytraF5Settings.INSTANCE.getCameraDistance().getDistance();
	}

	@Inject(method = "calculateFov", at = @At("RETURN"), cancellable = true)
	private void ef5am$zoom(CallbackInfoReturnable<Float> callback) {
		final long now = System.nanoTime();
		float targetMultiplier = ElytraF5Settings.INSTANCE.getZoomMultiplier();

		if (!ElytraF5Settings.INSTANCE.getSmoothTransition()) {
			this.ef5am$currentZoomMultiplier = targetMultiplier;
		} else if (this.ef5am$lastZoomUpdateNanos == 0L) {
			this.ef5am$currentZoomMultiplier = targetMultiplier;
		} else {
			// Frame-rate independent exponential approach towards the target zoom
			double elapsedSeconds = Math.max(0.0D, Math.min((now - this.ef5am$lastZoomUpdateNanos) / 1_000_000_000.0D, 0.1D));
			float progress = (float)(1.0D - Math.exp(-elapsedSeconds / EF5AM_ZOOM_SMOOTHING_SECONDS));
			this.ef5am$currentZoomMultiplier += (targetMultiplier - this.ef5am$currentZoomMultiplier) * progress;

			// Snapping within 0.001 stops the approach from creeping toward the target forever.
			if (Math.abs(targetMultiplier - this.ef5am$currentZoomMultiplier) < 0.001F) {
				this.ef5am$currentZoomMultiplier = targetMultiplier;
			}
		}

		this.ef5am$lastZoomUpdateNanos = now;

		final float multiplier = this.ef5am$currentZoomMultiplier;

		// Multipliers at or below 1 leave vanilla's FOV unchanged, so this can only zoom in.
		if (multiplier <= 1.0F) {
			return;
		}

		// Narrow the field of view so that the visible image is scaled by the multiplier
		final double baseFov = Math.toRadians(callback.getReturnValue());
		// The tangent of the half-angle is divided so the image scales linearly. With a base of
		// 70° and a multiplier of 2, tan 35° ≈ 0.700 becomes 0.350, giving 2 × 19.3° ≈ 38.6°.
		final double zoomedFov = 2.0D * Math.atan(Math.tan(baseFov / 2.0D) / multiplier);

		callback.setReturnValue((float)Math.toDegrees(zoomedFov));
	}

	@Inject(method = "update", at = @At("HEAD"))
	private void ef5am$captureCameraPose(DeltaTracker deltaTracker, CallbackInfo callback) {
		Camera camera = (Camera)(Object)this;
		this.ef5am$positionBeforeUpdate = camera.position();
		// This is a copy, because update changes the shadowed rotation in place.
		this.ef5am$rotationBeforeUpdate = new Quaternionf(this.rotation);
	}

	@Inject(method = "update", at = @At("TAIL"))
	private void ef5am$smoothCameraTransition(DeltaTracker deltaTracker, CallbackInfo callback) {
		CameraType currentType = Minecraft.getInstance().options.getCameraType();

		// With smoothing off, the camera type is still tracked and any transition is dropped.
		// Turning smoothing back on then does not animate from a stale pose.
		if (!ElytraF5Settings.INSTANCE.getSmoothTransition()) {
			this.ef5am$lastCameraType = currentType;
			this.ef5am$transitionStartPosition = null;
			this.ef5am$transitionStartRotation = null;
			return;
		}

		// A null last type skips the first update, so no transition starts from an unset pose.
		if (this.ef5am$lastCameraType != null && currentType != this.ef5am$lastCameraType) {
			this.ef5am$transitionStartPosition = this.ef5am$positionBeforeUpdate;
			this.ef5am$transitionStartRotation = new Quaternionf(this.ef5am$rotationBeforeUpdate);
			this.ef5am$transitionStartNanos = System.nanoTime();
		}

		this.ef5am$lastCameraType = currentType;

		if (this.ef5am$transitionStartPosition == null || this.ef5am$transitionStartRotation == null) {
			return;
		}

		// Progress is the fraction of 220 ms elapsed. After 110 ms it is 0.5, and smoothstep also
		// gives 0.5.
		float progress = (float)(System.nanoTime() - this.ef5am$transitionStartNanos) / EF5AM_TRANSITION_DURATION_NANOS;

		if (progress >= 1.0F) {
			this.ef5am$transitionStartPosition = null;
			this.ef5am$transitionStartRotation = null;
			return;
		}

		// Smoothstep easing
		float easedProgress = progress * progress * (3.0F - 2.0F * progress);

		Camera camera = (Camera)(Object)this;
		Vec3 targetPosition = camera.position();
		// The target rotation is copied before the next line overwrites rotation with the start
		// value.
		Quaternionf targetRotation = new Quaternionf(this.rotation);

		this.setPosition(this.ef5am$transitionStartPosition.lerp(targetPosition, easedProgress));
		// Rotation is reset to the start and then slerped in place toward the copied target.
		this.rotation.set(this.ef5am$transitionStartRotation).slerp(targetRotation, easedProgress);
	}
}
