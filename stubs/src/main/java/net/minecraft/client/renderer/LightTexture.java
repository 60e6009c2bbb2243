// Stand-in for Minecraft's lightmap: the brightness of each light level, lifted by the gamma option.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;

public class LightTexture {
	private static final float AMBIENT = 0.05F;
	private final float[] brightness = new float[16];

	public void updateLightTexture(float partialTick) {
		double gamma = Minecraft.getInstance().options.gamma;
		for (int level = 0; level < 16; level++) {
			float base = AMBIENT + (1.0F - AMBIENT) * level / 15.0F;
			float lifted = 1.0F - (float) Math.pow(1.0F - base, 4);
			brightness[level] = (float) Math.min(1.0, base + (lifted - base) * gamma);
		}
	}

	/** 0 (dark) to 1 (fully lit). */
	public float getBrightness(int level) {
		return brightness[level];
	}
}
