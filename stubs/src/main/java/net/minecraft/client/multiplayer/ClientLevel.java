// Stand-in for Minecraft's client world: entities by id and one light level set by the host.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public class ClientLevel {
	private final Map<Integer, Entity> entities = new HashMap<>();
	private int light = 15;

	public Entity getEntity(int id) {
		return entities.get(id);
	}

	public void addEntity(Entity entity) {
		entities.put(entity.getId(), entity);
	}

	public void removeEntity(int id) {
		entities.remove(id);
	}

	public void setLight(int light) {
		this.light = light;
	}

	/** 0 (dark) to 15 (fully lit). */
	public int getMaxLocalRawBrightness(BlockPos pos) {
		// pos is ignored; Minecraft reads each block's light.
		return light;
	}
}
