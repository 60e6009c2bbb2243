// Stand-in for Minecraft's camera: at the player's eye, turned as the player looks, and moved back
// in the third-person types.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
	private final Quaternionf rotation = new Quaternionf();
	private Vec3 position = Vec3.ZERO;

	public Vec3 position() {
		return position;
	}

	protected void setPosition(Vec3 position) {
		this.position = position;
	}

	/** How far back the camera may go; with no blocks to collide with, all of it. */
	private float getMaxZoom(float maxZoom) {
		return maxZoom;
	}

	public float calculateFov(float partialTick) {
		// partialTick is ignored and the option comes back unscaled, unlike the game's effect and
		// sprint scaling.
		return Minecraft.getInstance().options.fov;
	}

	public void update(DeltaTracker deltaTracker) {
		Minecraft minecraft = Minecraft.getInstance();
		LocalPlayer player = minecraft.player;
		CameraType type = minecraft.options.getCameraType();
		float yRot = player.getYRot() + (type == CameraType.THIRD_PERSON_FRONT ? 180.0F : 0.0F);
		float xRot = type == CameraType.THIRD_PERSON_FRONT ? -player.getXRot() : player.getXRot();
		rotation.rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0.0F);
		setPosition(new Vec3(player.getX(), player.getEyeY(), player.getZ()));
		if (type != CameraType.FIRST_PERSON) {
			// The look direction for yaw 0 and pitch 0 is +z; the camera backs away from it.
			double yaw = Math.toRadians(yRot);
			double pitch = Math.toRadians(xRot);
			double distance = getMaxZoom(4.0F);
			setPosition(position.add(Math.sin(yaw) * Math.cos(pitch) * distance, Math.sin(pitch) * distance, -Math.cos(yaw) * Math.cos(pitch) * distance));
		}
	}
}
