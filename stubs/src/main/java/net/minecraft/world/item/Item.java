// Stand-in for Minecraft's item type.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class Item {
	private final Holder.Reference<Item> holder = new Holder.Reference<>(this);
	private final int durability;

	public Item() {
		this(0);
	}

	/** durability is the max damage of a damageable item, 0 for others. */
	public Item(int durability) {
		this.durability = durability;
	}

	public int getDurability() {
		return durability;
	}

	public Holder.Reference<Item> builtInRegistryHolder() {
		return holder;
	}

	/**
	 * Slashes in the path are kept in this stub; Minecraft's description ids turn them into dots.
	 */
	public String getDescriptionId() {
		Identifier id = BuiltInRegistries.ITEM.getKey(this);
		return "item." + id.getNamespace() + "." + id.getPath();
	}

	@Override
	public String toString() {
		return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
	}
}
