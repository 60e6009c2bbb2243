// Stand-in for Minecraft's in-game HUD; the game's own HUD parts are not drawn.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

public class Hud {
	private boolean hidden;

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
	}
}
