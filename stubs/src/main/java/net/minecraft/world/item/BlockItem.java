// Stand-in for Minecraft's item that places a block.
package net.minecraft.world.item;

/**
 * No block is attached, unlike Minecraft's BlockItem.
 */
public class BlockItem extends Item {
}
