// Stand-in for Minecraft's GUI: the open screen, the HUD, the toasts and the chat lines.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class Gui {
	public final Hud hud = new Hud();
	public final List<Component> chat = new ArrayList<>();
	/** The scaled window size that screens are laid out in. */
	public int width = 427;
	public int height = 240;
	private final Minecraft minecraft;
	private final ToastManager toastManager = new ToastManager();
	private Screen screen;

	public Gui(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public Screen screen() {
		return screen;
	}

	/** Opens screen, laid out for the window, or closes the open one when null. */
	public void setScreen(Screen screen) {
		this.screen = screen;
		if (screen != null) screen.init(minecraft, width, height);
	}

	public ToastManager toastManager() {
		return toastManager;
	}
}
