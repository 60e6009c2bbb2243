// Stand-in for Minecraft's item stack: an item, a count and the damage taken.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(null, 0);

	private final Item item;
	private int count;
	private int damage;

	public ItemStack(Item item) {
		this(item, 1);
	}

	public ItemStack(Item item, int count) {
		this.item = item;
		this.count = count;
	}

	public boolean isEmpty() {
		return item == null || item == Items.AIR || count <= 0;
	}

	public Item getItem() {
		return isEmpty() ? Items.AIR : item;
	}

	public int getCount() {
		return isEmpty() ? 0 : count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * An empty stack still gets a fresh copy here, where Minecraft returns EMPTY.
	 */
	public ItemStack copy() {
		ItemStack copy = new ItemStack(item, count);
		copy.damage = damage;
		return copy;
	}

	public Component getHoverName() {
		return getItem().builtInRegistryHolder().components().get(DataComponents.ITEM_NAME);
	}

	public int getMaxDamage() {
		Integer maxDamage = getItem().builtInRegistryHolder().components().get(DataComponents.MAX_DAMAGE);
		return maxDamage == null ? 0 : maxDamage;
	}

	public boolean isDamageableItem() {
		return getMaxDamage() > 0;
	}

	/**
	 * Damage is stored and returned unclamped in this stub, unlike Minecraft, which clamps it to
	 * zero through max damage.
	 */
	public int getDamageValue() {
		return damage;
	}

	public void setDamageValue(int damage) {
		this.damage = damage;
	}
}
