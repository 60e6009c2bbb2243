// Stand-in for Minecraft's access to the registries.
package net.minecraft.core;

public record RegistryAccess(Registry<Registry<?>> registries) {
	public static RegistryAccess fromRegistryOfRegistries(Registry<Registry<?>> registries) {
		return new RegistryAccess(registries);
	}
}
