// Stand-in for Minecraft's entity: an id and a position.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;

public class Entity {
	/**
	 * This counter is not atomic, unlike Minecraft's.
	 */
	private static int nextId = 1;
	private final int id = nextId++;
	private double x;
	private double y;
	private double z;

	public int getId() {
		return id;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public BlockPos blockPosition() {
		return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}
}
