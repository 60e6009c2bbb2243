// Stand-in for Fabric API's key mapping registration.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
	private KeyMappingHelper() {
	}

	/** Registers the mapping so that key presses reach it. */
	public static KeyMapping registerKeyMapping(KeyMapping keyMapping) {
		// A second registration adds it again; Fabric API throws.
		KeyMapping.register(keyMapping);
		return keyMapping;
	}
}
