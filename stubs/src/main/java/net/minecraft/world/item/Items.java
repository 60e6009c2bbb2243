// Stand-in for Minecraft's item list: a handful of items, each registered under its id.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
	public static final Item AIR = register("air", new Item());
	public static final Item STONE = register("stone", new BlockItem());
	public static final Item TORCH = register("torch", new BlockItem());
	public static final Item ELYTRA = register("elytra", new Item(432));
	public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item(1561));
	public static final Item FIREWORK_ROCKET = register("firework_rocket", new Item());
	public static final Item ARROW = register("arrow", new Item());

	private Items() {
	}

	private static Item register(String path, Item item) {
		BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(path), item.builtInRegistryHolder());
		return item;
	}
}
