// Stand-in for Minecraft's main: a short scripted session. It creates the game, joins a world,
// opens the mod's settings with its key (C) and prints the text of the frames it draws while
// scrolling the settings list.
package net.minecraft.client.main;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import org.lwjgl.glfw.GLFW;

public final class Main {
	private Main() {
	}

	public static void main(String[] args) {
		Minecraft minecraft = new Minecraft();
		minecraft.joinWorld();
		minecraft.tick();
		KeyMapping.press(GLFW.GLFW_KEY_C);
		minecraft.tick();
		KeyMapping.release(GLFW.GLFW_KEY_C);
		Screen screen = minecraft.gui.screen();
		if (screen == null) {
			System.out.println("No screen opened.");
			return;
		}
		// The list shows two settings at a time; each frame after the first is scrolled two rows down,
		// and only what a frame shows anew is printed.
		Set<String> shown = new LinkedHashSet<>();
		for (int frame = 0; frame < 3; frame++) {
			GuiGraphicsExtractor graphics = minecraft.frame();
			graphics.texts.stream()
				.filter(text -> !text.text().isEmpty())
				.sorted((a, b) -> a.y() != b.y() ? Integer.compare(a.y(), b.y()) : Integer.compare(a.x(), b.x()))
				.forEach(text -> {
					if (shown.add(text.x() + "," + text.y() + "," + text.text())) System.out.println(text.text());
				});
			screen.mouseScrolled(150, screen.height / 2 + 10, 0, -4);
		}
	}
}
