/*
 * Shows a centered panel where the chat player filter mode is cycled and player names are added to
 * or removed from ElytraF5Settings. init builds every widget from the stored settings, and the add
 * and remove buttons call rebuildWidgets so the rows follow the stored names. Each Row holds a
 * name and its remove button. Scrolling changes scrollOffset, and updateRowPositions then moves
 * and hides the buttons. The background and label passes place strips and names with the same
 * rowTop arithmetic, clipped to the list area.
 */
package net.cydenex.ef5am.client

import net.minecraft.ChatFormatting
import net.minecraft.client.gui.ActiveTextCollector
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.gui.TextAlignment
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.components.CycleButton
import net.minecraft.client.gui.components.EditBox
import net.minecraft.client.gui.components.Tooltip
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component

/**
 * Manage the filter mode and the player names of the [chat player filter][ElytraF5Settings].
 */
class ChatPlayerFilterScreen(
    private val parent: Screen,
) : Screen(Component.translatable("menu.ef5am.settings.chat.player_filter.title")) {

    /**
     * Pixel step between rows, and also the scroll distance for one wheel notch, since
     * mouseScrolled multiplies by it.
     */
    private val rowHeight = 26
    /**
     * Pixels the list is scrolled down. init never resets it, so a rebuild keeps the position,
     * clamped if the list got shorter.
     */
    private var scrollOffset = 0.0
    /**
     * One entry per stored name, refilled by init; drawing and scrolling both index into it.
     */
    private val rows = mutableListOf<Row>()
    private lateinit var nameInput: EditBox

    /**
     * The panel is at most 380 by 290 but keeps a 12-pixel side margin and a 10-pixel top and
     * bottom margin; on a 300-wide screen it is 276 wide at x 12.
     */
    private val panelWidth get() = minOf(380, width - 24)
    private val panelHeight get() = minOf(290, height - 20)
    private val panelLeft get() = (width - panelWidth) / 2
    private val panelTop get() = (height - panelHeight) / 2
    /**
     * The list area starts below the title, mode button and name field and ends 34 pixels above
     * the panel bottom, over the Done button; a 290-high panel leaves 160 pixels, about six rows.
     */
    private val listTop get() = panelTop + 96
    private val listBottom get() = panelTop + panelHeight - 34

    override fun init() {
        // init runs again on every rebuild and resize, so rows is emptied before it is refilled
        // below to avoid duplicate rows.
        rows.clear()

        // The button starts at the stored mode and writes each new value straight to settings; the
        // tooltip key comes from the lowercase enum name, so ONLY_LIST reads
        // ...description.only_list.
        addRenderableWidget(
            CycleButton.builder<ChatPlayerFilterMode>(
                { mode -> Component.translatable(mode.titleKey) },
                ElytraF5Settings.chatPlayerFilterMode,
            )
                .withValues(ChatPlayerFilterMode.entries)
                .withTooltip { mode ->
                    Tooltip.create(
                        Component.translatable(
                            "menu.ef5am.settings.chat.player_filter.description.${mode.name.lowercase()}",
                        ),
                    )
                }
                .displayOnlyValue()
                .create(panelLeft + 12, panelTop + 40, panelWidth - 24, 20, Component.empty()) { _, mode ->
                    ElytraF5Settings.setChatPlayerFilterMode(mode)
                },
        )

        // A later init, as on a resize, keeps the name being typed.
        val typedName = if (::nameInput.isInitialized) nameInput.value else ""
        nameInput = EditBox(
            font, panelLeft + 12, panelTop + 66, panelWidth - 60, 20,
            Component.translatable("menu.ef5am.settings.chat.player_filter.input"),
        )
        nameInput.setHint(Component.translatable("menu.ef5am.settings.chat.player_filter.input_hint"))
        nameInput.setMaxLength(16)
        nameInput.value = typedName
        addRenderableWidget(nameInput)

        addRenderableWidget(
            Button.builder(Component.literal("+")) {
                // The raw text goes to addChatPlayer unchanged. The field is cleared before
                // rebuildWidgets because init copies nameInput.value into the new field.
                ElytraF5Settings.addChatPlayer(nameInput.value)
                nameInput.value = ""
                rebuildWidgets()
            }
                .bounds(panelLeft + panelWidth - 36, panelTop + 66, 24, 20)
                .tooltip(Tooltip.create(Component.translatable("menu.ef5am.settings.chat.player_filter.add")))
                .build(),
        )

        // Each remove button captures its own name; its y here is only a starting value that
        // updateRowPositions replaces.
        ElytraF5Settings.chatPlayerNames.forEach { name ->
            val removeButton = Button.builder(Component.literal("×")) {
                ElytraF5Settings.removeChatPlayer(name)
                rebuildWidgets()
            }
                .bounds(panelLeft + panelWidth - 30, listTop + 3, 20, 20)
                .tooltip(Tooltip.create(Component.translatable("menu.ef5am.settings.chat.player_filter.remove")))
                .build()
            rows += Row(name, removeButton)
            addRenderableWidget(removeButton)
        }

        addRenderableWidget(
            Button.builder(Component.translatable("gui.done")) { onClose() }
                .bounds(width / 2 - 50, panelTop + panelHeight - 26, 100, 20)
                .build(),
        )

        // This must run after rows is filled, so each button gets its scrolled y and visibility,
        // and the offset is clamped to a list that may be shorter.
        updateRowPositions()
    }

    override fun onClose() {
        // Goes back to the screen that opened this one.
        minecraft.gui.setScreen(parent)
    }

    override fun mouseScrolled(
        mouseX: Double,
        mouseY: Double,
        horizontalAmount: Double,
        verticalAmount: Double,
    ): Boolean {
        // The wheel is only consumed over the list when there is something to scroll; otherwise
        // default handling gets it.
        if (
            verticalAmount != 0.0 &&
            mouseX in panelLeft.toDouble()..<(panelLeft + panelWidth).toDouble() &&
            mouseY in listTop.toDouble()..<listBottom.toDouble() &&
            maxScroll() > 0.0
        ) {
            // Subtracting makes a positive amount move toward the top; one notch of 1.0 moves 26
            // pixels, clamped to 0..maxScroll().
            scrollOffset = (scrollOffset - (verticalAmount * rowHeight)).coerceIn(0.0, maxScroll())
            updateRowPositions()
            return true
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)
    }

    override fun extractBackground(
        graphics: GuiGraphicsExtractor,
        mouseX: Int,
        mouseY: Int,
        partialTick: Float,
    ) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick)

        graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, 0xE5101720.toInt())
        graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + 2, 0xFFD8B56D.toInt())

        // Row strips are clipped to the list so partly scrolled rows are cut at its edges.
        graphics.enableScissor(panelLeft + 10, listTop, panelLeft + panelWidth - 10, listBottom)
        rows.forEachIndexed { index, _ ->
            val rowTop = rowTop(index)
            // Each strip is rowHeight minus 2 high, leaving a 2-pixel gap, and the second fill
            // adds a 2-pixel accent on its left edge.
            graphics.fill(panelLeft + 10, rowTop, panelLeft + panelWidth - 10, rowTop + rowHeight - 2, 0xA5222D38.toInt())
            graphics.fill(panelLeft + 10, rowTop, panelLeft + 12, rowTop + rowHeight - 2, 0xFF8EAA9A.toInt())
        }
        graphics.disableScissor()

        if (maxScroll() > 0.0) {
            val scrollX = panelLeft + panelWidth - 5
            val viewHeight = listBottom - listTop
            // The thumb is the visible share of the track, at least 14 pixels: 10 rows (260 px) in
            // a 160-px view give 160*160/260 = 98. rows is never empty here because maxScroll() is
            // above zero.
            val thumbHeight = (viewHeight * viewHeight / (rows.size * rowHeight)).coerceAtLeast(14)
            // The thumb moves along the track minus its own height in proportion to scrollOffset;
            // with 98 from above, offset 50 of max 100 gives listTop + 62*50/100 = listTop + 31.
            val thumbY = listTop + (((viewHeight - thumbHeight) * scrollOffset) / maxScroll()).toInt()
            graphics.fill(scrollX, listTop, scrollX + 2, listBottom, 0x667D8992)
            graphics.fill(scrollX - 1, thumbY, scrollX + 3, thumbY + thumbHeight, 0xFFD8B56D.toInt())
        }
    }

    override fun extractRenderState(
        graphics: GuiGraphicsExtractor,
        mouseX: Int,
        mouseY: Int,
        partialTick: Float,
    ) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick)
        graphics.nextStratum()
        val labels = graphics.textRenderer()

        labels.accept(
            TextAlignment.CENTER,
            width / 2,
            panelTop + 14,
            Component.translatable("menu.ef5am.settings.chat.player_filter.title")
                .withStyle(ChatFormatting.BOLD),
        )
        labels.accept(
            TextAlignment.LEFT,
            panelLeft + 14,
            panelTop + 27,
            Component.translatable("menu.ef5am.settings.chat.player_filter.subtitle")
                .withStyle(ChatFormatting.GRAY),
        )

        // The clip stops 40 pixels before the right edge, so long names stay clear of the remove
        // buttons.
        graphics.enableScissor(panelLeft + 14, listTop, panelLeft + panelWidth - 40, listBottom)
        rows.forEachIndexed { index, row ->
            val textY = rowTop(index) + 8
            // A name is drawn only when its text y lies inside the list, so rows scrolled mostly
            // out of view show no label.
            if (textY in listTop..<listBottom) {
                labels.accept(TextAlignment.LEFT, panelLeft + 20, textY, Component.literal(row.name))
            }
        }
        graphics.disableScissor()

        // With no names, a gray notice fills the empty list.
        if (rows.isEmpty()) {
            labels.accept(
                TextAlignment.CENTER,
                width / 2,
                listTop + 14,
                Component.translatable("menu.ef5am.settings.chat.player_filter.empty")
                    .withStyle(ChatFormatting.GRAY),
            )
        }
    }

    /**
     * Gives a row's top on screen: row 2 at offset 30 sits at listTop + 52 - 30 = listTop + 22.
     */
    private fun rowTop(index: Int): Int = listTop + (index * rowHeight) - scrollOffset.toInt()

    /**
     * Content height past the view height, never negative; zero means no scrolling and no
     * scrollbar.
     */
    private fun maxScroll(): Double =
        ((rows.size * rowHeight).toDouble() - (listBottom - listTop)).coerceAtLeast(0.0)

    private fun updateRowPositions() {
        // The offset is clamped again because the row count or screen size may have changed since
        // it was set.
        scrollOffset = scrollOffset.coerceIn(0.0, maxScroll())
        rows.forEachIndexed { index, row ->
            val y = rowTop(index) + 3
            row.removeButton.y = y
            // A 20-pixel button shows only when it fits wholly inside the list, so a partly
            // visible row keeps its strip but loses its button.
            row.removeButton.visible = y in listTop..(listBottom - 20)
        }
    }

    /**
     * Ties a shown name to its remove button so both are positioned from the same index.
     */
    private data class Row(val name: String, val removeButton: Button)
}
