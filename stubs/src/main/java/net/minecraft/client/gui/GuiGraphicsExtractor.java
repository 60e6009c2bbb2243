// Stand-in for Minecraft's GUI draw surface: it records what is drawn, at screen positions after
// the pose, so a run or a test can read a frame.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Positions go through the pose and are cut to ints before they are kept; fill, text and item
 * record a position, while blit keeps only the texture.
 */
public class GuiGraphicsExtractor {
	public record Fill(int x0, int y0, int x1, int y1, int color) {
	}

	public record Text(int x, int y, String text) {
	}

	public record DrawnItem(ItemStack stack, int x, int y) {
	}

	public final List<Fill> fills = new ArrayList<>();
	public final List<Text> texts = new ArrayList<>();
	public final List<DrawnItem> items = new ArrayList<>();
	public final List<Identifier> blits = new ArrayList<>();
	public Component tooltip;
	private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
	private final int width;
	private final int height;
	private final Font font = new Font();

	public GuiGraphicsExtractor(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int guiWidth() {
		return width;
	}

	public int guiHeight() {
		return height;
	}

	public Matrix3x2fStack pose() {
		return pose;
	}

	private Vector2f onScreen(int x, int y) {
		return pose.transformPosition(new Vector2f(x, y));
	}

	public void fill(int x0, int y0, int x1, int y1, int color) {
		Vector2f from = onScreen(x0, y0);
		Vector2f to = onScreen(x1, y1);
		fills.add(new Fill((int) from.x, (int) from.y, (int) to.x, (int) to.y, color));
	}

	/** Clipping changes nothing that the stand-in records. */
	public void enableScissor(int x0, int y0, int x1, int y1) {
	}

	public void disableScissor() {
	}

	/** Later draws go above earlier ones; the record keeps draw order already. */
	public void nextStratum() {
	}

	/**
	 * The font and the color are not recorded, only the text and its transformed top-left corner.
	 */
	public void text(Font font, String text, int x, int y, int color) {
		Vector2f at = onScreen(x, y);
		texts.add(new Text((int) at.x, (int) at.y, text));
	}

	public ActiveTextCollector textRenderer() {
		return new ActiveTextCollector() {
			@Override
			public void accept(TextAlignment alignment, int x, int y, Component text) {
				draw(alignment, x, y, text.getString());
			}

			@Override
			public void accept(TextAlignment alignment, int x, int y, FormattedCharSequence text) {
				draw(alignment, x, y, text.text());
			}

			private void draw(TextAlignment alignment, int x, int y, String text) {
				text(font, text, alignment == TextAlignment.CENTER ? x - font.width(text) / 2 : x, y, 0xFFFFFFFF);
			}
		};
	}

	public void item(ItemStack stack, int x, int y) {
		Vector2f at = onScreen(x, y);
		items.add(new DrawnItem(stack, (int) at.x, (int) at.y));
	}

	/**
	 * Only the texture is recorded; the bounds and UVs are dropped, where Minecraft draws the
	 * textured quad.
	 */
	public void blit(Identifier texture, int x0, int y0, int x1, int y1, float u0, float u1, float v0, float v1) {
		blits.add(texture);
	}

	public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
		tooltip = stack.getHoverName();
	}
}
