/*
 * Lists every saved chat shortcut as a scrollable column of buttons. Clicking one closes the
 * screen and sends its trimmed text as a command if it starts with '/', or as chat otherwise. init
 * rebuilds rowButtons from ElytraF5Settings.chatShortcuts. updateRowPositions then places each
 * button from its index and scrollOffset. mouseScrolled changes scrollOffset and repositions the
 * rows. extractBackground draws the row fills through the same rowTop, so fills and buttons stay
 * aligned.
 */
package net.cydenex.ef5am.client

import kotlin.math.max
import kotlin.math.min
import net.minecraft.ChatFormatting
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.gui.TextAlignment
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.components.Tooltip
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component

class ChatShortcutPickerScreen : Screen(Component.translatable("menu.ef5am.settings.chat.shortcuts.picker.title")) {

    private val rowHeight = 24
    /**
     * Pixels scrolled from the top of the list, kept within 0..maxScroll().
     */
    private var scrollOffset = 0.0
    /**
     * Row order follows the settings list; a row's index alone fixes its vertical position.
     */
    private val rowButtons = mutableListOf<Pair<ChatShortcut, Button>>()

    private val panelWidth: Int
        get() = min(360, width - 24)

    /**
     * Capped at 280 but leaves a 10-pixel margin above and below on short screens.
     */
    private val panelHeight: Int
        get() = min(280, height - 20)

    private val panelLeft: Int
        get() = (width - panelWidth) / 2

    private val panelTop: Int
        get() = (height - panelHeight) / 2

    private val listTop: Int
        get() = panelTop + 54

    /**
     * The list area runs from 54 pixels below the panel top to 34 above its bottom; a 280-high
     * panel gives 192 pixels, room for 8 full rows.
     */
    private val listBottom: Int
        get() = panelTop + panelHeight - 34

    override fun init() {
        // init can run again, as on a resize, so clearing keeps exactly one entry per shortcut.
        rowButtons.clear()
        ElytraF5Settings.chatShortcuts.forEach { shortcut ->
            val button = Button.builder(Component.literal(shortcut.label)) {
                // Without a connection the click does nothing and the picker stays open.
                minecraft.connection?.let { connection ->
                    val trimmed = shortcut.text.trim()
                    // The picker is closed before the text is sent.
                    minecraft.gui.setScreen(null)
                    if (trimmed.startsWith('/')) {
                        // The text is trimmed first, so " /home " becomes "/home" and is sent as
                        // the command "home". Only one leading slash is removed.
                        connection.sendCommand(trimmed.removePrefix("/"))
                    } else {
                        connection.sendChat(trimmed)
                    }
                }
            }.bounds(panelLeft + 12, listTop + 2, panelWidth - 24, 20)
                .tooltip(Tooltip.create(Component.literal(shortcut.text)))
                .build()
            rowButtons += shortcut to button
            addRenderableWidget(button)
        }
        addRenderableWidget(
            Button.builder(Component.translatable("gui.cancel")) {
                minecraft.gui.setScreen(null)
            }.bounds(width / 2 - 50, panelTop + panelHeight - 26, 100, 20).build(),
        )
        updateRowPositions()
    }

    override fun mouseScrolled(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        // Horizontal-only scrolling, scrolling outside the list, and scrolling a list that already
        // fits are all left to the default handling.
        if (verticalAmount == 0.0) {
            return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)
        }
        if (mouseX < panelLeft || mouseX >= panelLeft + panelWidth || mouseY < listTop || mouseY >= listBottom) {
            return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)
        }
        if (maxScroll() <= 0.0) {
            return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)
        }
        // One notch moves one 24-pixel row, and positive amounts scroll toward the top; for
        // example, offset 48 with amount 1 becomes 24.
        scrollOffset = (scrollOffset - verticalAmount * rowHeight).coerceIn(0.0, maxScroll())
        updateRowPositions()
        return true
    }

    override fun extractBackground(graphics: GuiGraphicsExtractor, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick)
        graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, 0xE5101720.toInt())
        graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + 2, 0xFFD8B56D.toInt())
        // The scissor cuts the row fills at the list edges, while rows that are only partly
        // visible have their buttons hidden by updateRowPositions.
        graphics.enableScissor(panelLeft + 8, listTop, panelLeft + panelWidth - 8, listBottom)
        rowButtons.forEachIndexed { index, _ ->
            val rowTop = rowTop(index)
            // Each fill is 22 pixels tall, leaving a 2-pixel gap before the next row.
            graphics.fill(panelLeft + 8, rowTop, panelLeft + panelWidth - 8, rowTop + rowHeight - 2, 0xA5222D38.toInt())
        }
        graphics.disableScissor()
    }

    override fun extractRenderState(graphics: GuiGraphicsExtractor, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick)
        graphics.nextStratum()
        val texts = graphics.textRenderer()
        texts.accept(
            TextAlignment.CENTER,
            width / 2,
            panelTop + 18,
            Component.translatable("menu.ef5am.settings.chat.shortcuts.picker.title")
                .withStyle(ChatFormatting.BOLD),
        )
        texts.accept(
            TextAlignment.CENTER,
            width / 2,
            panelTop + 32,
            Component.translatable("menu.ef5am.settings.chat.shortcuts.picker.subtitle")
                .withStyle(ChatFormatting.GRAY),
        )
        // Shown only when no shortcuts are saved.
        if (rowButtons.isEmpty()) {
            texts.accept(
                TextAlignment.CENTER,
                width / 2,
                panelTop + 72,
                Component.translatable("menu.ef5am.settings.chat.shortcuts.picker.empty")
                    .withStyle(ChatFormatting.GRAY),
            )
        }
    }

    /**
     * The offset is truncated to whole pixels, so the fills and buttons both snap to the same
     * integer positions.
     */
    private fun rowTop(index: Int): Int =
        listTop + (index * rowHeight) - scrollOffset.toInt()

    /**
     * Total row height minus list height; 10 rows (240) in a 192-pixel list give 48.
     */
    private fun maxScroll(): Double =
        max(0.0, rowButtons.size * rowHeight.toDouble() - (listBottom - listTop))

    private fun updateRowPositions() {
        // Re-clamps the offset because a resize or a shorter list can lower maxScroll below the
        // current offset.
        scrollOffset = scrollOffset.coerceIn(0.0, maxScroll())
        rowButtons.forEachIndexed { index, (_, button) ->
            val top = rowTop(index) + 2
            button.y = top
            // Hide rows that are not fully inside the list area.
            button.visible = top >= listTop && (top + 20) <= listBottom
        }
    }
}
