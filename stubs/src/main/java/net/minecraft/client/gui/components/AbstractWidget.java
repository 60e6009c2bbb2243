// Stand-in for Minecraft's widget: bounds, visibility, a message and a tooltip; a click inside a
// visible widget presses it.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.TextAlignment;
import net.minecraft.network.chat.Component;

/**
 * Keeps bounds, visibility, message and tooltip as plain fields; a hit needs the widget to be
 * visible, with the left and top edges inside it and the right and bottom edges outside.
 */
public abstract class AbstractWidget {
	public boolean visible = true;
	private int x;
	private int y;
	private int width;
	private int height;
	private Component message;
	private Tooltip tooltip;

	protected AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public Component getMessage() {
		return message;
	}

	public void setMessage(Component message) {
		this.message = message;
	}

	public Tooltip getTooltip() {
		return tooltip;
	}

	public void setTooltip(Tooltip tooltip) {
		this.tooltip = tooltip;
	}

	public boolean isMouseOver(double mouseX, double mouseY) {
		return visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
	}

	/** What a click on the widget does. */
	public abstract void onClick();

	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		graphics.fill(x, y, x + width, y + height, 0xFF3A3A3A);
		graphics.textRenderer().accept(TextAlignment.CENTER, x + width / 2, y + (height - 8) / 2, message);
	}
}
