/*
 * Shows the chat shortcuts stored in ElytraF5Settings as a scrollable list of rows, each with an
 * edit button and a remove button, inside a centred panel. Each call to init rebuilds the rows
 * from the settings. The add and edit buttons open ChatShortcutEditorScreen with this screen as
 * its parent, and remove deletes the shortcut and rebuilds the widgets. Scrolling changes
 * scrollOffset, and then updateRowPositions moves the buttons. Backgrounds and the scrollbar are
 * drawn from the same rowTop and maxScroll geometry, and closing returns to parent.
 */
package net.cydenex.ef5am.client

import net.minecraft.ChatFormatting
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.gui.TextAlignment
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.components.Tooltip
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component
import kotlin.math.max
import kotlin.math.min

class ChatShortcutsSettingsScreen(private val parent: Screen) : Screen(Component.translatable("menu.ef5am.settings.chat.shortcuts.title")) {
    private data class Row(val shortcut: ChatShortcut, val editButton: Button, val removeButton: Button)

    /**
     * Also the scroll step: one wheel notch moves the list by exactly one row.
     */
    private val rowHeight = 32
    private val rows = mutableListOf<Row>()
    /**
     * Pixel offset kept within 0..maxScroll(). init does not reset it, so a rebuild keeps the
     * scroll position, clamped to the new row count.
     */
    private var scrollOffset = 0.0

    /**
     * The panel is capped at 410x300 and shrinks with the window. For a height of 300, panelHeight
     * is 280, panelTop is 10 and the list spans 82..256, or 174 px.
     */
    private val panelWidth get() = min(410, width - 24)
    private val panelHeight get() = min(300, height - 20)
    private val panelLeft get() = (width - panelWidth) / 2
    private val panelTop get() = (height - panelHeight) / 2
    private val listTop get() = panelTop + 72
    private val listBottom get() = panelTop + panelHeight - 34

    override fun init() {
        // init runs again on resize and after rebuildWidgets, so stale rows must be dropped before
        // they are re-added.
        rows.clear()
        addRenderableWidget(
            Button.builder(Component.literal("+")) { minecraft.gui.setScreen(ChatShortcutEditorScreen(this)) }
                .bounds(panelLeft + panelWidth - 36, panelTop + 40, 24, 20)
                .tooltip(Tooltip.create(Component.translatable("menu.ef5am.settings.chat.shortcuts.add"))).build()
        )
        // The y passed to bounds below is only provisional, because updateRowPositions overwrites
        // it.
        ElytraF5Settings.chatShortcuts.forEach { shortcut ->
            val edit = Button.builder(Component.literal(shortcut.label)) { minecraft.gui.setScreen(ChatShortcutEditorScreen(this, shortcut)) }
                .bounds(panelLeft + 14, listTop + 5, panelWidth - 62, 20).tooltip(Tooltip.create(Component.literal(shortcut.text))).build()
            // Removes by label, and rebuildWidgets re-runs init so the list reflects the change.
            val remove = Button.builder(Component.literal("×")) { ElytraF5Settings.removeChatShortcut(shortcut.label); rebuildWidgets() }
                .bounds(panelLeft + panelWidth - 32, listTop + 5, 20, 20).tooltip(Tooltip.create(Component.translatable("menu.ef5am.settings.chat.shortcuts.remove"))).build()
            rows += Row(shortcut, edit, remove)
            addRenderableWidget(edit); addRenderableWidget(remove)
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.done")) { onClose() }.bounds(width / 2 - 50, panelTop + panelHeight - 26, 100, 20).build())
        // Must run after every row exists, to set each button's real y and its visibility.
        updateRowPositions()
    }

    override fun onClose() { minecraft.gui.setScreen(parent) }

    override fun mouseScrolled(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        // Leaves the event to the default handling when the pointer is outside the list or there
        // is nothing to scroll.
        if (verticalAmount == 0.0 || mouseX < panelLeft || mouseX >= panelLeft + panelWidth || mouseY < listTop || mouseY >= listBottom || maxScroll() <= 0.0) return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)
        // A positive verticalAmount (wheel up) lowers the offset, so the list moves toward its
        // first row.
        scrollOffset = (scrollOffset - verticalAmount * rowHeight).coerceIn(0.0, maxScroll())
        updateRowPositions()
        return true
    }

    /**
     * Clips the row fills to the list area. The thumb height is trackHeight²/(rows·rowHeight),
     * with a minimum of 14. With a 174 px track and 10 rows it is 94, and it slides over 174−94 px
     * as the offset goes from 0 to 146.
     */
    override fun extractBackground(graphics: GuiGraphicsExtractor, mouseX: Int, mouseY: Int, partialTick: Float) { super.extractBackground(graphics, mouseX, mouseY, partialTick); graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, 0xE5101720.toInt()); graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + 2, 0xFFD8B56D.toInt()); graphics.enableScissor(panelLeft + 10, listTop, panelLeft + panelWidth - 10, listBottom); rows.forEachIndexed { index, _ -> val top = rowTop(index); graphics.fill(panelLeft + 10, top, panelLeft + panelWidth - 10, top + rowHeight - 2, 0xA5222D38.toInt()); graphics.fill(panelLeft + 10, top, panelLeft + 12, top + rowHeight - 2, 0xFF8EAA9A.toInt()) }; graphics.disableScissor(); if (maxScroll() > 0.0) { val x = panelLeft + panelWidth - 5; val trackHeight = listBottom - listTop; val thumbHeight = maxOf(14, trackHeight * trackHeight / rows.size / rowHeight); val thumbY = listTop + ((trackHeight - thumbHeight) * scrollOffset / maxScroll()).toInt(); graphics.fill(x, listTop, x + 2, listBottom, 0x667D8992); graphics.fill(x - 1, thumbY, x + 3, thumbY + thumbHeight, 0xFFD8B56D.toInt()) } }

    /**
     * Draws the title, the subtitle, and the empty-list message when there are no rows, after the
     * default rendering.
     */
    override fun extractRenderState(graphics: GuiGraphicsExtractor, mouseX: Int, mouseY: Int, partialTick: Float) { super.extractRenderState(graphics, mouseX, mouseY, partialTick); graphics.nextStratum(); graphics.textRenderer().let { text -> text.accept(TextAlignment.CENTER, width / 2, panelTop + 14, Component.translatable("menu.ef5am.settings.chat.shortcuts.title").withStyle(ChatFormatting.BOLD)); text.accept(TextAlignment.LEFT, panelLeft + 14, panelTop + 43, Component.translatable("menu.ef5am.settings.chat.shortcuts.subtitle").withStyle(ChatFormatting.GRAY)); if (rows.isEmpty()) text.accept(TextAlignment.CENTER, width / 2, listTop + 16, Component.translatable("menu.ef5am.settings.chat.shortcuts.empty").withStyle(ChatFormatting.GRAY)) } }

    /**
     * Row 2 at an offset of 40 starts at listTop+64−40 = listTop+24.
     */
    private fun rowTop(index: Int) = listTop + index * rowHeight - scrollOffset.toInt()
    /**
     * The total row height minus the list height, never negative. For example, 10 rows in 174 px
     * give 320−174 = 146.
     */
    private fun maxScroll() = max(0.0, rows.size * rowHeight.toDouble() - (listBottom - listTop))
    // Rows whose buttons would leave the list area are hidden rather than clipped.
    private fun updateRowPositions() { scrollOffset = scrollOffset.coerceIn(0.0, maxScroll()); rows.forEachIndexed { index, row -> val y = rowTop(index) + 5; val visible = y >= listTop && y + 20 <= listBottom; row.editButton.y = y; row.editButton.visible = visible; row.removeButton.y = y; row.removeButton.visible = visible } }
}
