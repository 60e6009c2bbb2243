/*
 * Shows a scrollable grid of every registered item except air, narrowed by a caller predicate,
 * three category buttons and a search box, beside a preview pane and a cancel button. Filter,
 * search and scroll changes update the shared state, clear the cached list where its contents
 * change, then call refreshGridButtons to rebuild the clickable cells. The render pass draws icons
 * and highlights over those cells using the same index formula. ItemStacks come from stackFor,
 * which binds default or placeholder components first and records placeholder ids for
 * isDamageableCandidate in the companion.
 */
package net.cydenex.ef5am.client

import kotlin.math.max
import kotlin.math.min
import kotlin.math.sign
import net.minecraft.ChatFormatting
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.gui.TextAlignment
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.components.EditBox
import net.minecraft.client.gui.components.Tooltip
import net.minecraft.client.gui.screens.Screen
import net.minecraft.client.input.KeyEvent
import net.minecraft.core.RegistryAccess
import net.minecraft.core.component.DataComponentMap
import net.minecraft.core.component.DataComponents
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.network.chat.Component
import net.minecraft.resources.Identifier
import net.minecraft.world.item.BlockItem
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.Items

/**
 * parent is restored on close, itemFilter applies before the category and search filters, and
 * onSelect runs on every cell click without closing the screen.
 */
class ItemPickerScreen(
    private val parent: Screen,
    private val itemFilter: (Item) -> Boolean = { true },
    private val onSelect: (Item) -> Unit
) : Screen(Component.translatable("menu.ef5am.settings.items.picker.title")) {

    // Each key is the translation key for its button label.
    private enum class Filter(val key: String) {
        ALL("menu.ef5am.settings.items.picker.filter.all"),
        BLOCKS("menu.ef5am.settings.items.picker.filter.blocks"),
        ITEMS("menu.ef5am.settings.items.picker.filter.items")
    }

    // Lazy, so the registry is read on first use.
    private val allItems: List<Item> by lazy {
        BuiltInRegistries.ITEM.filter { it != Items.AIR }
    }
    private var filter: Filter = Filter.ALL
    private var searchText = ""
    // Index of the first visible grid row; mouseScrolled clamps it, and filter or search changes
    // reset it to 0.
    private var scrollRow = 0
    private var selectedItem: Item? = null
    private lateinit var searchBox: EditBox
    private val filterButtons = LinkedHashMap<Filter, Button>()
    // Null means stale; anything that changes filter or searchText must clear it, while scrolling
    // reuses it.
    private var filteredItemsCache: List<Item>? = null
    // Keyed by registry id string and emptied on each init.
    private val itemStacks = LinkedHashMap<String, ItemStack>()
    // Kept so refreshGridButtons can remove the previous cells before adding new ones.
    private val gridButtons = mutableListOf<Button>()
    // Set after the first attempt even if it failed, so bindDefaultItemComponents tries at most
    // once per screen.
    private var defaultComponentsBound = false

    // For a 480x320 window the panel is 440x286 at (20, 17), so the grid spans x 32..342 and y
    // 93..261.
    private val panelWidth get() = min(440, width - 28)
    private val panelHeight get() = min(286, height - 28)
    private val panelLeft get() = (width - panelWidth) / 2
    private val panelTop get() = (height - panelHeight) / 2
    private val gridLeft get() = panelLeft + 12
    private val gridTop get() = panelTop + 76
    private val gridRight get() = panelLeft + panelWidth - 118
    private val gridBottom get() = panelTop + panelHeight - 42
    private val previewLeft get() = gridRight + 10
    private val cellWidth get() = ICON_CELL_SIZE
    private val cellHeight get() = ICON_CELL_SIZE
    // With the example above, 310 / 20 gives 15 columns; the floor of 1 keeps slot and row
    // arithmetic from dividing by zero.
    private val columns get() = maxOf(1, (gridRight - gridLeft) / cellWidth)
    // With the example above, 168 / 20 gives 8 rows, so 120 cells are shown.
    private val visibleRows get() = maxOf(1, (gridBottom - gridTop) / cellHeight)

    // Returns the cache, or computes and stores it: caller predicate, then category, then a
    // case-insensitive match of searchText on the registry path or the translated name.
    private val filteredItems: List<Item>
        get() = filteredItemsCache ?: allItems.filter { item ->
            itemFilter(item) &&
                (filter == Filter.ALL ||
                    filter == Filter.BLOCKS && item is BlockItem ||
                    filter == Filter.ITEMS && item !is BlockItem)
                && run {
                // Translated in the active language, so search matches displayed names; a blank
                // search accepts every item.
                val name = Component.translatable(item.descriptionId).string
                searchText.isBlank() ||
                    BuiltInRegistries.ITEM.getKey(item).path.contains(searchText, ignoreCase = true) ||
                    name.contains(searchText, ignoreCase = true)
            }
        }.also { filteredItemsCache = it }

    // Runs on first display and on resize, so caches are dropped and geometry-based widgets are
    // rebuilt from current size.
    override fun init() {
        bindDefaultItemComponents()
        itemStacks.clear()
        filteredItemsCache = null
        // Buttons are 68 wide with a 4 px gap, at gridLeft, gridLeft + 72 and gridLeft + 144.
        val filterWidth = 68
        Filter.entries.forEachIndexed { index, option ->
            val button = Button.builder(Component.empty()) {
                filter = option
                // Back to the top, since the old row may lie past the end of the new list.
                scrollRow = 0
                filteredItemsCache = null
                updateFilterButtons()
                refreshGridButtons()
            }.bounds(gridLeft + index * (filterWidth + 4), panelTop + 46, filterWidth, 20).build()
            filterButtons[option] = button
            addRenderableWidget(button)
        }
        updateFilterButtons()
        searchBox = EditBox(
            font,
            previewLeft,
            panelTop + 46,
            panelLeft + panelWidth - 12 - previewLeft,
            20,
            Component.translatable("menu.ef5am.settings.items.picker.search")
        ).apply {
            setHint(Component.translatable("menu.ef5am.settings.items.picker.search_hint"))
            setMaxLength(64)
            // A later init, as on a resize, shows the search that still filters the grid.
            value = searchText
            setResponder {
                // Trimmed, so surrounding spaces do not block matches.
                searchText = it.trim()
                scrollRow = 0
                filteredItemsCache = null
                refreshGridButtons()
            }
        }
        addRenderableWidget(searchBox)
        addRenderableWidget(
            Button.builder(Component.translatable("menu.ef5am.settings.items.picker.cancel")) {
                onClose()
            }.bounds(width / 2 - 44, panelTop + panelHeight - 30, 88, 20).build()
        )
        // Must follow the cache reset above so the grid reflects the current filter and search.
        refreshGridButtons()
    }

    /**
     * Applies the built-in default item components once, unless every item already has its
     * components bound.
     */
    private fun bindDefaultItemComponents() {
        // Skipped when already attempted or when every item already has components bound.
        if (defaultComponentsBound || allItems.all { it.builtInRegistryHolder().areComponentsBound() }) return
        try {
            val registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY)
            // Builds the default component registrations against the built-in registries and
            // applies each one.
            BuiltInRegistries.DATA_COMPONENT_INITIALIZERS.build(registryAccess).forEach { registration ->
                registration.apply()
            }
        } catch (_: IllegalStateException) {
            // Ignored; stackFor binds placeholder components for items still left unbound.
        }
        defaultComponentsBound = true
    }

    private fun itemId(item: Item) = BuiltInRegistries.ITEM.getKey(item).toString()

    // Builds each stack once per id; on a miss, binds defaults or placeholders first so the stack
    // can be rendered and named.
    private fun stackFor(item: Item): ItemStack {
        val id = itemId(item)
        return itemStacks.getOrPut(id) {
            val holder = item.builtInRegistryHolder()
            if (!holder.areComponentsBound()) bindDefaultItemComponents()
            if (!holder.areComponentsBound()) {
                val registryKey = BuiltInRegistries.ITEM.getKey(item)
                holder.bindComponents(
                    DataComponentMap.builder()
                        // Minimal placeholder components so the item can be rendered and named.
                        .set(DataComponents.ITEM_MODEL, Identifier.fromNamespaceAndPath(registryKey.namespace, registryKey.path))
                        .set(DataComponents.ITEM_NAME, Component.translatable(item.descriptionId))
                        .set(DataComponents.MAX_STACK_SIZE, 64)
                        .build()
                )
                // Recorded in the shared set so isDamageableCandidate treats these components as
                // placeholders.
                fallbackBoundItemIds.add(id)
            }
            ItemStack(item)
        }
    }

    // Returns to parent without calling onSelect.
    override fun onClose() = minecraft.gui.setScreen(parent)
    override fun keyPressed(event: KeyEvent): Boolean {
        // Escape is consumed and does nothing, so only the cancel button leaves the screen.
        if (event.keycode() == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE) return true
        return super.keyPressed(event)
    }

    private fun updateFilterButtons() {
        filterButtons.forEach { (option, button) ->
            val marker = if (option == filter) "› " else ""
            button.message = Component.literal(marker).append(Component.translatable(option.key))
        }
    }

    // Slot maps to item scrollRow * columns + slot; with 15 columns and scrollRow 2, slot 16 is
    // item 46 at column 1, row 1.
    private fun refreshGridButtons() {
        gridButtons.forEach(::removeWidget)
        gridButtons.clear()
        val visible = columns * visibleRows
        for (slot in 0 until visible) {
            // Slots past the end of the list stay empty, so the last page may be partly filled.
            val item = filteredItems.getOrNull(scrollRow * columns + slot) ?: continue
            val column = slot % columns
            val row = slot / columns
            // The label stays empty and the cell is 2 px smaller than its pitch; icons are drawn
            // in extractRenderState.
            val button = Button.builder(Component.empty()) {
                selectedItem = item
                onSelect(item)
            }.bounds(gridLeft + column * cellWidth, gridTop + row * cellHeight, cellWidth - 2, cellHeight - 2)
                .tooltip(Tooltip.create(stackFor(item).hoverName))
                .build()
            gridButtons.add(addRenderableWidget(button))
        }
    }

    override fun mouseScrolled(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        // Only scroll inside the grid with a nonzero vertical amount; anything else goes to the
        // default handling.
        if (mouseX < gridLeft || mouseX >= gridRight ||
            mouseY < gridTop || mouseY >= gridBottom ||
            verticalAmount == 0.0
        ) {
            return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)
        }
        // Ceiling division: 121 items in 15 columns need 9 rows.
        val rows = (filteredItems.size + columns - 1) / columns
        // Fractions such as 0.5 truncate to 0, so sign moves one row; -2.7 moves 2.
        val wheelRows = verticalAmount.toInt().takeIf { it != 0 } ?: sign(verticalAmount).toInt()
        // Positive amounts scroll up; with 9 rows and 8 visible, scrollRow stays within 0..1.
        scrollRow = (scrollRow - wheelRows).coerceIn(0, max(0, rows - visibleRows))
        // The list is unchanged, so the cache is kept and only the cells move.
        refreshGridButtons()
        return true
    }

    override fun extractBackground(graphics: GuiGraphicsExtractor, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick)
        // Panel fill, then a 2 px strip along the top edge and a 1 px divider left of the preview.
        graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + panelHeight, 0xE5101720.toInt())
        graphics.fill(panelLeft, panelTop, panelLeft + panelWidth, panelTop + 2, 0xFFD8B56D.toInt())
        graphics.fill(previewLeft - 6, gridTop, previewLeft - 5, gridBottom, 0x667D8992)
    }

    override fun extractRenderState(graphics: GuiGraphicsExtractor, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick)
        // Start a new stratum so the content below is drawn above the widgets.
        graphics.nextStratum()
        val text = graphics.textRenderer()
        text.accept(
            TextAlignment.CENTER,
            width / 2,
            panelTop + 15,
            Component.translatable("menu.ef5am.settings.items.picker.title").withStyle(ChatFormatting.BOLD)
        )
        // Read once so the cache is filled before the loop.
        val items = filteredItems
        graphics.enableScissor(gridLeft, gridTop, gridRight, gridBottom)
        for (row in 0 until visibleRows) {
            for (column in 0 until columns) {
                // Same index formula as refreshGridButtons, so each icon sits on its button.
                val item = items.getOrNull((scrollRow + row) * columns + column) ?: continue
                val x = gridLeft + column * cellWidth
                val y = gridTop + row * cellHeight
                val selected = item == selectedItem
                // Hover tests the full 20 px pitch, while the fill below is 2 px smaller.
                val hovered = mouseX in x until x + cellWidth && mouseY in y until y + cellHeight
                // Selection color takes precedence over hover.
                graphics.fill(x, y, x + cellWidth - 2, y + cellHeight - 2, if (selected) 0xFFB58B4B.toInt() else if (hovered) 0xFF586773.toInt() else 0x88313D47.toInt())
                val stack = stackFor(item)
                graphics.item(stack, x + 1, y + 1)
                if (hovered) graphics.setTooltipForNextFrame(font, stack, mouseX, mouseY)
            }
        }
        graphics.disableScissor()
        // Midpoint between previewLeft and the panel's inner right edge.
        val previewCenter = (previewLeft + panelLeft + panelWidth - 12) / 2
        graphics.fill(previewCenter - 22, gridTop + 12, previewCenter + 22, gridTop + 56, 0x88313D47.toInt())
        selectedItem?.let { item ->
            val stack = stackFor(item)
            graphics.item(stack, previewCenter - 8, gridTop + 26)
            // The name wraps to the preview width, one line per 10 px.
            font.split(stack.hoverName, panelLeft + panelWidth - 24 - previewLeft).forEachIndexed { index, line ->
                text.accept(TextAlignment.CENTER, previewCenter, gridTop + 66 + index * 10, line)
            }
            text.accept(TextAlignment.CENTER, previewCenter, gridTop + 96, Component.translatable("menu.ef5am.settings.items.picker.selected").withStyle(ChatFormatting.GRAY))
        } ?: font.split(Component.translatable("menu.ef5am.settings.items.picker.empty"), panelLeft + panelWidth - 24 - previewLeft).forEachIndexed { index, line ->
            text.accept(TextAlignment.CENTER, previewCenter, gridTop + 68 + index * 10, line)
        }
    }

    // State here is shared by every picker instance and outlives any one screen.
    companion object {
        private const val ICON_CELL_SIZE = 20

        private val fallbackBoundItemIds = mutableSetOf<String>()

        private val durabilityNameHints = listOf(
            "sword", "pickaxe", "axe", "shovel", "hoe", "helmet", "chestplate",
            "leggings", "boots", "elytra", "bow", "crossbow", "trident", "shield",
            "shears", "flint_and_steel", "fishing_rod", "carrot_on_a_stick",
            "fungus_on_a_stick", "brush", "mace", "spear"
        )

        /**
         * Items with real bound components are checked through their stack; items without them, or
         * with placeholder components from [stackFor], are matched by name hints: a hint must be the
         * whole registry path or its last underscore-separated words, so a bowl is no bow.
         */
        fun isDamageableCandidate(item: Item): Boolean {
            val id = BuiltInRegistries.ITEM.getKey(item).toString()
            if (!item.builtInRegistryHolder().areComponentsBound() || id in fallbackBoundItemIds) {
                val path = BuiltInRegistries.ITEM.getKey(item).path
                // For example, diamond_sword matches through its _sword suffix.
                return durabilityNameHints.any { path == it || path.endsWith("_$it") }
            }
            // Any exception while building the stack yields false.
            return runCatching { ItemStack(item).isDamageableItem }.getOrDefault(false)
        }
    }
}
