// Stand-in for Minecraft's screen: widgets laid out by init, clicks and scrolls dispatched to them,
// Escape closing it, and the widgets drawn.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public abstract class Screen {
	protected final Component title;
	protected Minecraft minecraft;
	protected Font font;
	public int width;
	public int height;
	private final List<AbstractWidget> widgets = new ArrayList<>();

	protected Screen(Component title) {
		this.title = title;
	}

	/** Lays the screen out for a window of that size. */
	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
		rebuildWidgets();
	}

	protected void init() {
	}

	protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
		widgets.add(widget);
		return widget;
	}

	protected void removeWidget(AbstractWidget widget) {
		widgets.remove(widget);
	}

	protected void rebuildWidgets() {
		widgets.clear();
		init();
	}

	public List<AbstractWidget> children() {
		return List.copyOf(widgets);
	}

	public void onClose() {
		minecraft.gui.setScreen(null);
	}

	/** A click goes to the visible widget under it. */
	public boolean mouseClicked(double mouseX, double mouseY) {
		for (AbstractWidget widget : children()) {
			if (widget.isMouseOver(mouseX, mouseY)) {
				widget.onClick();
				return true;
			}
		}
		return false;
	}

	public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		// Every scroll is reported as unhandled and reaches no widget, unlike Minecraft's screen,
		// which passes a scroll to the child under the pointer.
		return false;
	}

	public boolean keyPressed(KeyEvent event) {
		// Escape always closes this stub screen; Minecraft's screen first checks shouldCloseOnEsc
		// and passes other keys to the focused child.
		if (event.keycode() == GLFW.GLFW_KEY_ESCAPE) {
			onClose();
			return true;
		}
		return false;
	}

	public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		graphics.fill(0, 0, width, height, 0xC0101010);
	}

	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		for (AbstractWidget widget : widgets) {
			if (widget.visible) widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
		}
	}
}
