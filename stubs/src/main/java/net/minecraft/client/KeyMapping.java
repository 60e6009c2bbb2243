// Stand-in for Minecraft's key mapping; the host presses and releases key codes.
package net.minecraft.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyMapping {
	private static final List<KeyMapping> REGISTERED = new CopyOnWriteArrayList<>();
	private final String name;
	private final int key;
	private final Category category;
	private boolean down;
	private int clickCount;

	/**
	 * Unlike the game, creating a mapping does not register it.
	 */
	public KeyMapping(String name, int key, Category category) {
		this.name = name;
		this.key = key;
		this.category = category;
	}

	public static void register(KeyMapping keyMapping) {
		REGISTERED.add(keyMapping);
	}

	public static List<KeyMapping> registered() {
		return List.copyOf(REGISTERED);
	}

	/** A press holds every registered mapping of that key down and counts one click. */
	public static void press(int key) {
		for (KeyMapping mapping : REGISTERED) {
			if (mapping.key == key) {
				mapping.down = true;
				mapping.clickCount++;
			}
		}
	}

	public static void release(int key) {
		for (KeyMapping mapping : REGISTERED) {
			if (mapping.key == key) mapping.down = false;
		}
	}

	public String getName() {
		return name;
	}

	public int getKey() {
		return key;
	}

	public boolean isDown() {
		return down;
	}

	public boolean consumeClick() {
		if (clickCount == 0) return false;
		clickCount--;
		return true;
	}

	public enum Category {
		MISC
	}
}
