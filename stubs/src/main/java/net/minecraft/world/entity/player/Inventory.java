// Stand-in for Minecraft's player inventory: the 36 main slots.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class Inventory {
	/**
	 * Accepts null and resizing, unlike Minecraft's fixed NonNullList.
	 */
	public final List<ItemStack> nonEquipmentItems = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
}
