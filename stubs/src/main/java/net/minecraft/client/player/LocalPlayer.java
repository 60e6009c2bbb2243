// Stand-in for Minecraft's local player: inventory, equipment, movement flags set by the host, a
// look direction, and the sounds played.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends Entity {
	public final Inventory inventory = new Inventory();
	public final List<SoundEvent> playedSounds = new ArrayList<>();
	private final ClientLevel level;
	private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
	private ItemStack offhand = ItemStack.EMPTY;
	private boolean fallFlying;
	private boolean swimming;
	private float yRot;
	private float xRot;

	public LocalPlayer(ClientLevel level) {
		this.level = level;
	}

	public ClientLevel level() {
		return level;
	}

	public ItemStack getOffhandItem() {
		return offhand;
	}

	public void setOffhandItem(ItemStack offhand) {
		this.offhand = offhand;
	}

	public ItemStack getItemBySlot(EquipmentSlot slot) {
		return equipment.getOrDefault(slot, ItemStack.EMPTY);
	}

	public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
		equipment.put(slot, stack);
	}

	public boolean isFallFlying() {
		return fallFlying;
	}

	public void setFallFlying(boolean fallFlying) {
		this.fallFlying = fallFlying;
	}

	public boolean isSwimming() {
		return swimming;
	}

	public void setSwimming(boolean swimming) {
		this.swimming = swimming;
	}

	public float getYRot() {
		return yRot;
	}

	public float getXRot() {
		return xRot;
	}

	public void setRot(float yRot, float xRot) {
		this.yRot = yRot;
		this.xRot = xRot;
	}

	public double getEyeY() {
		// The eye height is fixed at the standing value here; in Minecraft it follows the pose and
		// is lower when crouching, swimming or gliding.
		return getY() + 1.62;
	}

	public void playSound(SoundEvent sound, float volume, float pitch) {
		// The sound is only recorded, and volume and pitch are ignored; Minecraft plays it in the
		// world.
		playedSounds.add(sound);
	}
}
