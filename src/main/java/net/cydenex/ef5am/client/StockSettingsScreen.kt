/*
 * Lists the configured stock rules in a centered, scrollable panel, with one row per rule holding
 * a threshold cycle button and a remove button, plus add and done buttons. init builds the rows
 * from ElytraF5Settings.stockRules, and every widget change writes straight back through
 * ElytraF5Settings. Removing a rule calls rebuildWidgets, so the list is rebuilt from the
 * settings. Scrolling only changes scrollOffset; updateRowPositions then moves and hides the row
 * buttons, while the backgrounds, names and scrollbar are recomputed from the same offset each
 * frame through rowTop.
 */
package net.cydenex.ef5am.client

import net.minecraft.ChatFormatting
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.gui.TextAlignment
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.components.CycleButton
import net.minecraft.client.gui.components.Tooltip
import net.minecraft.client.gui.screens.Screen
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.network.chat.Component
import net.minecraft.resources.Identifier
import net.minecraft.world.item.Items

class StockSettingsScreen(private val parent: Screen) :
    Screen(Component.translatable("menu.ef5am.settings.items.stock.title")) {
    /**
     * Keeps a rule together with its two widgets so updateRowPositions can move them; a row's
     * index in rows is its list position and drives rowTop.
     */
    private data class Row(
        val rule: StockRule,
        val thresholdButton: CycleButton<StockThreshold>,
        val removeButton: Button,
    )

    private val rowHeight: Int = 30
    private val rows: MutableList<Row> = mutableListOf()
    /**
     * Pixels scrolled down from the first row; it survives rebuildWidgets and is re-clamped in
     * updateRowPositions when a removal shrinks the list.
     */
    private var scrollOffset: Double = 0.0

    /**
     * The panel is capped at 390 by 300 but keeps a 12 px side margin and a 10 px vertical margin
     * on small windows, e.g. width 300 gives panelWidth 276 and panelLeft 12.
     */
    private val panelWidth: Int get() = minOf(390, width - 24)
    private val panelHeight: Int get() = minOf(300, height - 20)
    private val panelLeft: Int get() = (width - panelWidth) / 2
    private val panelTop: Int get() = (height - panelHeight) / 2
    /**
     * Rows sit between the header and the done button; with panelHeight 300 the viewport is 198 px
     * tall.
     */
    private val viewportTop: Int get() = panelTop + 68
    private val viewportBottom: Int get() = panelTop + panelHeight - 34

    override fun init() {
        // init runs again on resize and on rebuildWidgets, so old rows must be dropped first or
        // they would sit beside the fresh widgets.
        rows.clear()
        addRenderableWidget(
            Button.builder(Component.literal("+")) {
                minecraft.gui.setScreen(ItemPickerScreen(this) {
                    ElytraF5Settings.addStockItem(BuiltInRegistries.ITEM.getKey(it).toString())
                })
            }
                .bounds(panelLeft + panelWidth - 36, panelTop + 38, 20, 20)
                .tooltip(Tooltip.create(Component.translatable("menu.ef5am.settings.items.stock.add")))
                .build()
        )

        // Row widgets are created at the first row's y; updateRowPositions sets their real y and
        // visibility afterwards.
        ElytraF5Settings.stockRules.forEach { rule: StockRule ->
            val threshold = CycleButton.builder<StockThreshold>({ value: StockThreshold ->
                Component.translatable(value.titleKey)
            }, rule.threshold)
                .withValues(StockThreshold.entries)
                .withTooltip { value: StockThreshold ->
                    Tooltip.create(
                        Component.translatable("menu.ef5am.settings.items.stock.threshold.description.${value.count}")
                    )
                }
                .displayOnlyValue()
                .create(panelLeft + panelWidth - 112, viewportTop + 5, 78, 20, Component.empty()) { _, value: StockThreshold ->
                    ElytraF5Settings.setStockThreshold(rule.itemId, value)
                }
            val remove = Button.builder(Component.literal("×")) {
                ElytraF5Settings.removeStockItem(rule.itemId)
                // Rebuilding recreates every row from the updated settings, so row indices stay in
                // step with stockRules.
                rebuildWidgets()
            }
                .bounds(panelLeft + panelWidth - 28, viewportTop + 5, 20, 20)
                .tooltip(Tooltip.create(Component.translatable("menu.ef5am.settings.items.stock.remove")))
                .build()
            rows.add(Row(rule, threshold, remove))
            addRenderableWidget(threshold)
            addRenderableWidget(remove)
        }

        addRenderableWidget(
            Button.builder(Component.translatable("gui.done")) { onClose() }
                .bounds(width / 2 - 50, panelTop + panelHeight - 26, 100, 20)
                .build()
        )
        // Also clamps an offset left too large by a shorter list before placing the buttons.
        updateRowPositions()
    }

    override fun onClose() {
        minecraft.gui.setScreen(parent)
    }

    override fun mouseScrolled(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        // Only wheel movement over the row viewport scrolls the list; anything else gets the
        // default handling.
        if (verticalAmount == 0.0 || mouseX < panelLeft || mouseX >= panelLeft + panelWidth || mouseY < viewportTop || mouseY >= viewportBottom) {
            return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)
        }
        val maxScroll = maxScroll()
        if (maxScroll <= 0.0) return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)
        // One wheel notch moves one row: with 10 rows and a 198 px viewport maxScroll is 102, so a
        // notch down from 90 gives 120, clamped to 102.
        scrollOffset = (scrollOffset - verticalAmount * rowHeight).coerceIn(0.0, maxScroll)
        updateRowPositions()
        return true
    }

    override fun extractBackground(graphics: GuiGraphicsExtractor, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick)
        graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, 0xE5101720.toInt())
        graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + 2, 0xFFD8B56D.toInt())

        // Row backgrounds are clipped to the viewport, so partly scrolled rows are cut off at its
        // edges.
        graphics.enableScissor(panelLeft + 10, viewportTop, panelLeft + panelWidth - 10, viewportBottom)
        rows.forEachIndexed { index, _ ->
            val top = rowTop(index)
            graphics.fill(panelLeft + 10, top, panelLeft + panelWidth - 10, top + rowHeight - 3, 0xA5222D38.toInt())
            graphics.fill(panelLeft + 10, top, panelLeft + 12, top + rowHeight - 3, 0xFF8EAA9A.toInt())
        }
        graphics.disableScissor()
        drawScrollbar(graphics)
    }

    override fun extractRenderState(graphics: GuiGraphicsExtractor, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick)
        graphics.nextStratum()
        val text = graphics.textRenderer()
        text.accept(TextAlignment.CENTER, width / 2, panelTop + 14, Component.translatable("menu.ef5am.settings.items.stock.title").withStyle(ChatFormatting.BOLD))
        text.accept(TextAlignment.LEFT, panelLeft + 14, panelTop + 43, Component.translatable("menu.ef5am.settings.items.stock.subtitle").withStyle(ChatFormatting.GRAY))
        // The clip ends 120 px from the panel's right edge, so names do not run under the
        // threshold and remove buttons, which start 112 and 28 px from it.
        graphics.enableScissor(panelLeft + 14, viewportTop, panelLeft + panelWidth - 120, viewportBottom)
        rows.forEachIndexed { index, row ->
            val y = rowTop(index) + 10
            // A name is drawn only when its text y lies inside the viewport, so a half-visible row
            // can show its background without text.
            if (y < viewportBottom && y >= viewportTop) {
                text.accept(TextAlignment.LEFT, panelLeft + 20, y, itemName(row.rule.itemId))
            }
        }
        graphics.disableScissor()
        if (rows.isEmpty()) {
            text.accept(
                TextAlignment.CENTER,
                width / 2,
                viewportTop + 18,
                Component.translatable("menu.ef5am.settings.items.stock.empty").withStyle(ChatFormatting.GRAY)
            )
        }
    }

    // Falls back to the raw id when it cannot be parsed or names no known item.
    private fun itemName(itemId: String): Component {
        val id = runCatching { Identifier.parse(itemId) }.getOrNull() ?: return Component.literal(itemId)
        val item = BuiltInRegistries.ITEM.get(id).orElse(null)?.value() ?: return Component.literal(itemId)
        return if (item == Items.AIR) Component.literal(itemId) else Component.translatable(item.descriptionId)
    }

    /**
     * Converts a list index to screen y; the fractional part of scrollOffset is dropped.
     */
    private fun rowTop(index: Int): Int = viewportTop + (index * rowHeight) - scrollOffset.toInt()
    /**
     * Content height minus viewport height, never negative: 5 rows of 30 in a 198 px viewport give
     * 0, which turns scrolling off.
     */
    private fun maxScroll(): Double = maxOf(0.0, (rows.size * rowHeight).toDouble() - (viewportBottom - viewportTop))
    private fun updateRowPositions() {
        scrollOffset = scrollOffset.coerceIn(0.0, maxScroll())
        rows.forEachIndexed { index, row ->
            val y = rowTop(index) + 5
            // A button is shown only when all 20 px of it fit in the viewport, because the widgets
            // are drawn outside the scissor.
            val visible = y >= viewportTop && y + 20 <= viewportBottom
            row.thresholdButton.y = y
            row.thresholdButton.visible = visible
            row.removeButton.y = y
            row.removeButton.visible = visible
        }
    }

    private fun drawScrollbar(graphics: GuiGraphicsExtractor) {
        val maxScroll = maxScroll()
        if (maxScroll <= 0.0) return
        val trackX = panelLeft + panelWidth - 5
        val trackHeight = viewportBottom - viewportTop
        graphics.fill(trackX, viewportTop, trackX + 2, viewportBottom, 0x667D8992)
        // The thumb height is the viewport's share of the content, at least 14 px: for 10 rows,
        // 198*198/10/30 with integer division gives 130.
        val thumbHeight = maxOf(14, trackHeight * trackHeight / rows.size / rowHeight)
        val thumbTravel = trackHeight - thumbHeight
        // The thumb moves over the free track in proportion to the offset: offset 51 of 102 with a
        // travel of 68 puts it 34 px down.
        val thumbY = viewportTop + (thumbTravel * scrollOffset / maxScroll).toInt()
        graphics.fill(trackX - 1, thumbY, trackX + 3, thumbY + thumbHeight, 0xFFD8B56D.toInt())
    }
}
