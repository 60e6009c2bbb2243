/*
 * Edits the item pickup settings, a list of item id strings plus a filter mode and an overlay
 * position, all read from and written to ElytraF5Settings. init builds the controls. These are two
 * cycle buttons, a "+" button that opens an item picker, one remove button per stored id and a
 * Done button. Every list row takes its y from rowTop, which depends on the shared scrollOffset.
 * updateRowPositions moves the remove buttons to match, and the two draw passes paint row bands
 * and names at the same positions. Removing an item calls rebuildWidgets, which runs init again,
 * so the rows come from the current settings.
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

class PickupSettingsScreen(private val parent: Screen) : Screen(Component.translatable("menu.ef5am.settings.items.pickup.title")) {
    private data class Row(val itemId: String, val removeButton: Button)
    private val rowHeight = 30
    private val rows = mutableListOf<Row>()
    private var scrollOffset = 0.0
    /**
     * The panel is capped at 390 by 320 pixels but shrinks with the window, always leaving a 12
     * pixel side margin and a 10 pixel vertical margin.
     */
    private val panelWidth get() = minOf(390, width - 24)
    private val panelHeight get() = minOf(320, height - 20)
    private val panelLeft get() = (width - panelWidth) / 2
    private val panelTop get() = (height - panelHeight) / 2
    /**
     * The scrolling list spans from 96 pixels below the panel top, under the header and the two
     * control rows, to 34 pixels above the panel bottom, which leaves room for Done.
     */
    private val viewportTop get() = panelTop + 96
    private val viewportBottom get() = panelTop + panelHeight - 34

    override fun init() {
        // init runs again after a rebuild or resize, so the old rows must go before new ones are
        // added.
        rows.clear()
        addRenderableWidget(CycleButton.builder<PickupFilterMode>({ Component.translatable(it.titleKey) }, ElytraF5Settings.pickupFilterMode).withValues(PickupFilterMode.entries).withTooltip { Tooltip.create(Component.translatable("menu.ef5am.settings.items.pickup.filter.description.${it.name.lowercase()}")) }.displayOnlyValue().create(panelLeft + 12, panelTop + 40, panelWidth - 60, 20, Component.empty()) { _, value -> ElytraF5Settings.setPickupFilterMode(value) })
        addRenderableWidget(Button.builder(Component.literal("+")) {
            // The picked item is stored by its registry key string, for example minecraft:diamond.
            minecraft.gui.setScreen(ItemPickerScreen(this) { item ->
                ElytraF5Settings.addPickupItem(BuiltInRegistries.ITEM.getKey(item).toString())
            })
        }.bounds(panelLeft + panelWidth - 36, panelTop + 40, 20, 20).tooltip(Tooltip.create(Component.translatable("menu.ef5am.settings.items.pickup.add"))).build())
        addRenderableWidget(CycleButton.builder<PickupOverlayPosition>({ Component.translatable(it.titleKey) }, ElytraF5Settings.pickupOverlayPosition).withValues(PickupOverlayPosition.entries).withTooltip { Tooltip.create(Component.translatable("menu.ef5am.settings.items.pickup.position.description.${it.name.lowercase()}")) }.displayOnlyValue().create(panelLeft + 12, panelTop + 64, panelWidth - 24, 20, Component.empty()) { _, value -> ElytraF5Settings.setPickupOverlayPosition(value) })
        for (itemId in ElytraF5Settings.pickupItemIds) {
            // The y given here is provisional: updateRowPositions at the end of init sets each
            // button's real position.
            val remove = Button.builder(Component.literal("×")) { ElytraF5Settings.removePickupItem(itemId); rebuildWidgets() }.bounds(panelLeft + panelWidth - 28, viewportTop + 5, 20, 20).tooltip(Tooltip.create(Component.translatable("menu.ef5am.settings.items.pickup.remove"))).build()
            rows += Row(itemId, remove)
            addRenderableWidget(remove)
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.done")) { onClose() }.bounds(width / 2 - 50, panelTop + panelHeight - 26, 100, 20).build())
        updateRowPositions()
    }

    override fun onClose() { minecraft.gui.setScreen(parent) }

    override fun mouseScrolled(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        // Wheel input only scrolls the list when the pointer is inside the viewport's bounds;
        // otherwise the base screen handles it.
        if (verticalAmount == 0.0 || mouseX < panelLeft || mouseX >= panelLeft + panelWidth || mouseY < viewportTop || mouseY >= viewportBottom) return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)
        if (maxScroll() <= 0.0) return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)
        // One wheel notch moves one row. For example, offset 45 with verticalAmount -1 becomes 75,
        // then is clamped to maxScroll.
        scrollOffset = (scrollOffset - verticalAmount * rowHeight).coerceIn(0.0, maxScroll())
        updateRowPositions()
        return true
    }

    override fun extractBackground(graphics: GuiGraphicsExtractor, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick)
        graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, 0xE5101720.toInt())
        graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + 2, 0xFFD8B56D.toInt())
        graphics.enableScissor(panelLeft + 10, viewportTop, panelLeft + panelWidth - 10, viewportBottom)
        rows.forEachIndexed { index, _ ->
            val top = rowTop(index)
            // Each band is 27 pixels tall, leaving a 3 pixel gap before the next row, and has a 2
            // pixel accent stripe on its left.
            graphics.fill(panelLeft + 10, top, panelLeft + panelWidth - 10, top + rowHeight - 3, 0xA5222D38.toInt())
            graphics.fill(panelLeft + 10, top, panelLeft + 12, top + rowHeight - 3, 0xFF8EAA9A.toInt())
        }
        graphics.disableScissor()
        if (maxScroll() > 0.0) {
            val x = panelLeft + panelWidth - 5
            val trackHeight = viewportBottom - viewportTop
            graphics.fill(x, viewportTop, x + 2, viewportBottom, 0x667D8992)
            // The thumb shows the visible fraction of the list. With a 190 pixel track and 10 rows
            // (300 pixels), it is 190*190/10/30 = 120 pixels, never less than 14.
            val thumbHeight = maxOf(14, trackHeight * trackHeight / rows.size / rowHeight)
            // The thumb moves linearly from the track top at offset 0 to the track bottom at
            // maxScroll.
            val thumbY = viewportTop + ((trackHeight - thumbHeight) * scrollOffset / maxScroll()).toInt()
            graphics.fill(x - 1, thumbY, x + 3, thumbY + thumbHeight, 0xFFD8B56D.toInt())
        }
    }

    override fun extractRenderState(graphics: GuiGraphicsExtractor, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick)
        graphics.nextStratum()
        val text = graphics.textRenderer()
        text.accept(TextAlignment.CENTER, width / 2, panelTop + 14, Component.translatable("menu.ef5am.settings.items.pickup.title").withStyle(ChatFormatting.BOLD))
        text.accept(TextAlignment.LEFT, panelLeft + 14, panelTop + 27, Component.translatable("menu.ef5am.settings.items.pickup.subtitle").withStyle(ChatFormatting.GRAY))
        // The scissor's right edge stops 40 pixels short of the panel edge, so names never run
        // under the remove buttons.
        graphics.enableScissor(panelLeft + 14, viewportTop, panelLeft + panelWidth - 40, viewportBottom)
        rows.forEachIndexed { index, row ->
            val y = rowTop(index) + 10
            // A name is skipped when its y falls outside the viewport; partially visible names are
            // clipped by the scissor.
            if (y in viewportTop until viewportBottom) text.accept(TextAlignment.LEFT, panelLeft + 20, y, itemName(row.itemId))
        }
        graphics.disableScissor()
        if (rows.isEmpty()) text.accept(TextAlignment.CENTER, width / 2, viewportTop + 18, Component.translatable("menu.ef5am.settings.items.pickup.empty").withStyle(ChatFormatting.GRAY))
    }

    private fun itemName(itemId: String): Component {
        // An id that fails to parse, is not registered or resolves to air is shown as the raw
        // string.
        val id = runCatching { Identifier.parse(itemId) }.getOrNull() ?: return Component.literal(itemId)
        val item = BuiltInRegistries.ITEM.get(id).orElse(null)?.value()
        return if (item == null || item == Items.AIR) Component.literal(itemId) else Component.translatable(item.descriptionId)
    }

    /**
     * The offset is truncated to whole pixels, so bands, names and buttons all shift together.
     */
    private fun rowTop(index: Int) = viewportTop + index * rowHeight - scrollOffset.toInt()
    /**
     * Content height minus viewport height, or 0 when everything fits. For example, 10 rows give
     * 300 - 190 = 110.
     */
    private fun maxScroll() = maxOf(0.0, (rows.size * rowHeight).toDouble() - (viewportBottom - viewportTop))

    private fun updateRowPositions() {
        // Clamped again because removing rows or resizing can shrink maxScroll below the current
        // offset.
        scrollOffset = scrollOffset.coerceIn(0.0, maxScroll())
        rows.forEachIndexed { index, row ->
            val y = rowTop(index) + 5
            row.removeButton.y = y
            // Only buttons lying fully inside the viewport stay visible, so none overlaps the
            // controls above or Done below.
            row.removeButton.visible = y >= viewportTop && y + 20 <= viewportBottom
        }
    }
}
