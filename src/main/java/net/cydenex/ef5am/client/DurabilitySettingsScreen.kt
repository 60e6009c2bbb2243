/*
 * Shows a centered panel that lists the per-item durability rules from ElytraF5Settings. Each row
 * has a threshold cycle button and a remove button, and the panel also has an add button that
 * opens an item picker and a done button that returns to the parent screen. init rebuilds the rows
 * and widgets from the current settings, and every change is written back to settings right away.
 * Mouse-wheel input moves scrollOffset, and updateRowPositions then moves the row buttons. The
 * background and text passes use the same rowTop geometry, so row fills, labels and buttons stay
 * lined up.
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
import kotlin.math.max
import kotlin.math.min

class DurabilitySettingsScreen(private val parent: Screen) :
    Screen(Component.translatable("menu.ef5am.settings.items.durability.title")) {

    /**
     * Height in pixels of one rule row. It is also the scroll step for one wheel notch and the
     * per-row content height used to size the scrollbar thumb.
     */
    private val rowHeight = 30

    /**
     * Keeps a rule together with its two buttons so updateRowPositions can move and hide them as a
     * unit.
     */
    private data class Row(
        val rule: DurabilityRule,
        val thresholdButton: CycleButton<DurabilityThreshold>,
        val removeButton: Button
    )

    private val rows = mutableListOf<Row>()
    /**
     * Pixels scrolled down from the first row. init does not reset it, so it survives rebuilds,
     * and it is clamped to 0..maxScroll() on every scroll and reposition.
     */
    private var scrollOffset = 0.0

    /**
     * The panel is at most 390 px wide and keeps a 12 px margin on each side in narrow windows,
     * e.g. a window 300 px wide gives a panel 276 px wide.
     */
    private val panelWidth: Int
        get() = min(390, width - 24)

    private val panelHeight: Int
        get() = min(300, height - 20)

    private val panelLeft: Int
        get() = (width - panelWidth) / 2

    private val panelTop: Int
        get() = (height - panelHeight) / 2

    /**
     * Rows start 68 px below the panel top, under the title, subtitle and add button. The bottom
     * edge leaves 34 px for the done button.
     */
    private val viewportTop: Int
        get() = panelTop + 68

    private val viewportBottom: Int
        get() = panelTop + panelHeight - 34

    override fun init() {
        // init runs again whenever the widgets are rebuilt, as after a removal, so the old rows
        // are dropped before new ones are built from the current settings.
        rows.clear()

        // The picker only offers damageable candidates, and the chosen item is stored under its
        // registry key string.
        addRenderableWidget(Button.builder(Component.literal("+")) {
            minecraft.gui.setScreen(
                ItemPickerScreen(
                    this,
                    { ItemPickerScreen.isDamageableCandidate(it) },
                    { item ->
                        ElytraF5Settings.addDurabilityItem(BuiltInRegistries.ITEM.getKey(item).toString())
                    }
                )
            )
        }.bounds(panelLeft + panelWidth - 36, panelTop + 38, 20, 20)
            .tooltip(Tooltip.create(Component.translatable("menu.ef5am.settings.items.durability.add")))
            .build())

        // Builds one row per rule in stored order. Each button is created at the first row's y,
        // and updateRowPositions sets its real y at the end of init.
        ElytraF5Settings.durabilityRules.forEach { rule ->
            val threshold = CycleButton
                .builder<DurabilityThreshold>(
                    { Component.translatable(it.titleKey) },
                    rule.threshold
                )
                .withValues(DurabilityThreshold.entries)
                .withTooltip {
                    // The tooltip key is built from the percent, e.g. FIFTY gives the key ending
                    // in description.50.
                    Tooltip.create(
                        Component.translatable("menu.ef5am.settings.items.durability.description.${it.percent}")
                    )
                }
                .displayOnlyValue()
                .create(
                    panelLeft + panelWidth - 112,
                    viewportTop + 5,
                    78,
                    20,
                    Component.empty()
                ) { _, value ->
                    ElytraF5Settings.setDurabilityThreshold(rule.itemId, value)
                }
            // Settings are changed first, then rebuildWidgets reruns init. This keeps rows
            // matching the shorter rule list and clamps scrollOffset to the new, smaller maximum.
            val remove = Button.builder(Component.literal("×")) {
                ElytraF5Settings.removeDurabilityItem(rule.itemId)
                rebuildWidgets()
            }
                .bounds(panelLeft + panelWidth - 28, viewportTop + 5, 20, 20)
                .tooltip(Tooltip.create(Component.translatable("menu.ef5am.settings.items.durability.remove")))
                .build()
            rows += Row(rule, threshold, remove)

            addRenderableWidget(threshold)
            addRenderableWidget(remove)
        }

        addRenderableWidget(Button.builder(Component.translatable("gui.done")) { onClose() }
            .bounds(width / 2 - 50, panelTop + panelHeight - 26, 100, 20)
            .build())
        updateRowPositions()
    }

    override fun onClose() {
        minecraft.gui.setScreen(parent)
    }

    override fun mouseScrolled(
        mouseX: Double,
        mouseY: Double,
        horizontalAmount: Double,
        verticalAmount: Double
    ): Boolean {
        // The screen only takes the wheel when the pointer is inside the panel horizontally and
        // inside the row viewport vertically. Otherwise default handling applies.
        if (verticalAmount == 0.0 || mouseX < panelLeft || mouseX >= panelLeft + panelWidth ||
            mouseY < viewportTop || mouseY >= viewportBottom
        ) {
            return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)
        }
        val maxScroll = maxScroll()
        // All rows fit in the viewport, so there is nothing to scroll.
        if (maxScroll <= 0.0) {
            return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)
        }
        // Wheel up (positive amount) lowers the offset, and each notch moves one row. Example:
        // offset 50, max 60, amount -1 gives 80, which is clamped to 60.
        scrollOffset = (scrollOffset - verticalAmount * rowHeight).coerceIn(0.0, maxScroll)
        updateRowPositions()
        return true
    }

    override fun extractBackground(
        graphics: GuiGraphicsExtractor,
        mouseX: Int,
        mouseY: Int,
        partialTick: Float
    ) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick)
        graphics.fill(
            panelLeft,
            panelTop,
            panelLeft + panelWidth,
            panelTop + panelHeight,
            0xE5101720.toInt()
        )
        graphics.fill(
            panelLeft,
            panelTop,
            panelLeft + panelWidth,
            panelTop + 2,
            0xFFD8B56D.toInt()
        )
        // Row backgrounds are clipped to the viewport so that partly scrolled rows do not paint
        // over the header or the done area.
        graphics.enableScissor(
            panelLeft + 10,
            viewportTop,
            panelLeft + panelWidth - 10,
            viewportBottom
        )
        rows.forEachIndexed { index, _ ->
            val top = rowTop(index)
            // Each row fill is 27 px tall, which leaves a 3 px gap before the next row. The second
            // fill draws a 2 px accent bar on the left edge.
            graphics.fill(
                panelLeft + 10,
                top,
                panelLeft + panelWidth - 10,
                top + rowHeight - 3,
                0xA5222D38.toInt()
            )
            graphics.fill(
                panelLeft + 10,
                top,
                panelLeft + 12,
                top + rowHeight - 3,
                0xFF8EAA9A.toInt()
            )
        }
        graphics.disableScissor()
        // The scrollbar only appears when the content overflows. This also means rows is
        // non-empty, so the division below is safe.
        if (maxScroll() > 0.0) {
            val x = panelLeft + panelWidth - 5
            val trackHeight = viewportBottom - viewportTop
            graphics.fill(x, viewportTop, x + 2, viewportBottom, 0x667D8992)
            // Thumb height is the track height scaled by visible height over content height, with
            // a minimum of 14. Example: a 198 px track and 10 rows (300 px) gives 39204/10/30 =
            // 130 in integer math.
            val thumbHeight = max(
                14,
                trackHeight * trackHeight / rows.size / rowHeight
            )
            val travel = trackHeight - thumbHeight
            // The thumb moves in proportion to the scroll. With max 102 and offset 51, travel 68
            // puts the thumb 34 px down.
            val thumbY = viewportTop + (travel * scrollOffset / maxScroll()).toInt()
            graphics.fill(x - 1, thumbY, x + 3, thumbY + thumbHeight, 0xFFD8B56D.toInt())
        }
    }

    override fun extractRenderState(
        graphics: GuiGraphicsExtractor,
        mouseX: Int,
        mouseY: Int,
        partialTick: Float
    ) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick)
        graphics.nextStratum()
        val text = graphics.textRenderer()
        text.accept(
            TextAlignment.CENTER,
            width / 2,
            panelTop + 14,
            Component.translatable("menu.ef5am.settings.items.durability.title")
                .withStyle(ChatFormatting.BOLD)
        )
        text.accept(
            TextAlignment.LEFT,
            panelLeft + 14,
            panelTop + 43,
            Component.translatable("menu.ef5am.settings.items.durability.subtitle")
                .withStyle(ChatFormatting.GRAY)
        )
        // Name clipping ends 120 px from the panel's right edge, so long names stop before the
        // threshold button, which starts 112 px from that edge.
        graphics.enableScissor(
            panelLeft + 14,
            viewportTop,
            panelLeft + panelWidth - 120,
            viewportBottom
        )
        rows.forEachIndexed { index, row ->
            val y = rowTop(index) + 10
            // Labels whose line falls outside the viewport are skipped. The scissor clips any that
            // are partly inside.
            if (y in viewportTop until viewportBottom) {
                text.accept(TextAlignment.LEFT, panelLeft + 20, y, row.rule.itemName())
            }
        }
        graphics.disableScissor()
        if (rows.isEmpty()) {
            text.accept(
                TextAlignment.CENTER,
                width / 2,
                viewportTop + 18,
                Component.translatable("menu.ef5am.settings.items.durability.empty")
                    .withStyle(ChatFormatting.GRAY)
            )
        }
    }

    /**
     * Falls back to the raw id string when the id cannot be parsed, is not registered, or resolves
     * to air. Otherwise it returns the item's translated name.
     */
    private fun DurabilityRule.itemName(): Component {
        val identifier = runCatching { Identifier.parse(itemId) }.getOrNull()
            ?: return Component.literal(itemId)
        val item = BuiltInRegistries.ITEM.get(identifier).orElse(null)?.value()
        return if (item == null || item == Items.AIR) Component.literal(itemId)
        else Component.translatable(item.descriptionId)
    }

    /**
     * Example: index 2 with offset 45 gives viewportTop + 60 - 45 = viewportTop + 15. The offset
     * is truncated to whole pixels.
     */
    private fun rowTop(index: Int): Int =
        viewportTop + index * rowHeight - scrollOffset.toInt()

    /**
     * Content height minus viewport height, never negative. Example: 5 rows (150 px) in a 198 px
     * viewport gives 0.
     */
    private fun maxScroll(): Double =
        max(0.0, (rows.size * rowHeight).toDouble() - (viewportBottom - viewportTop))

    private fun updateRowPositions() {
        // The offset is clamped first, because the row count or window size may have shrunk since
        // the last scroll.
        scrollOffset = scrollOffset.coerceIn(0.0, maxScroll())
        rows.forEachIndexed { index, row ->
            val y = rowTop(index) + 5
            // Buttons sit 5 px into their row and are 20 px tall. They are shown only when fully
            // inside the viewport, so they never overlap the header or the done button.
            val visible = y >= viewportTop && y + 20 <= viewportBottom
            row.thresholdButton.y = y
            row.thresholdButton.visible = visible
            row.removeButton.y = y
            row.removeButton.visible = visible
        }
    }
}
