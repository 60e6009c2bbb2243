// Stand-in for Minecraft's options: the camera type, the field of view and the gamma (brightness).
package net.minecraft.client;

public class Options {
	public int fov = 70;
	public double gamma = 0.5;
	private CameraType cameraType = CameraType.FIRST_PERSON;

	public CameraType getCameraType() {
		return cameraType;
	}

	public void setCameraType(CameraType cameraType) {
		this.cameraType = cameraType;
	}
}
