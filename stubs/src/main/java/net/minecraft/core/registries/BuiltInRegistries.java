// Stand-in for Minecraft's built-in registries.
package net.minecraft.core.registries;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentInitializers;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
	public static final Registry<Item> ITEM = new Registry<>();
	public static final Registry<Registry<?>> REGISTRY = new Registry<>();
	public static final DataComponentInitializers DATA_COMPONENT_INITIALIZERS = new DataComponentInitializers();

	static {
		REGISTRY.register(Identifier.withDefaultNamespace("item"), new Holder.Reference<>(ITEM));
		try {
			// Items registers itself into ITEM; loading it here fills the registry whichever is read first.
			Class.forName("net.minecraft.world.item.Items", true, BuiltInRegistries.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private BuiltInRegistries() {
	}
}
