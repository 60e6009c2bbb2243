/*
 * Builds and draws a settings panel with a scrollable sidebar of category buttons on the left and
 * a scrollable list of setting rows on the right. Categories come from a fixed built-in list
 * followed by those reported by ElytraF5SettingsApi. Each setting is a label, a hint and a factory
 * that makes its selector widget. init creates the sidebar buttons, asks the selected category's
 * factories for widgets, then repositions everything from the two scroll offsets; clicking a
 * category stores its id and rebuilds the widgets. mouseScrolled changes the offsets, while
 * extractBackground and extractRenderState draw the panel, row cards, icons and text clipped to
 * the same viewports.
 */
package net.cydenex.ef5am.client

import net.minecraft.ChatFormatting
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.gui.TextAlignment
import net.minecraft.client.gui.components.AbstractWidget
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.components.CycleButton
import net.minecraft.client.gui.components.Tooltip
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component
import net.minecraft.resources.Identifier
import net.cydenex.ef5am.api.client.settings.ActionSettingOption
import net.cydenex.ef5am.api.client.settings.BooleanSettingOption
import net.cydenex.ef5am.api.client.settings.ChoiceSettingOption
import net.cydenex.ef5am.api.client.settings.ElytraF5SettingsApi

/**
 * The mod's native settings screen. Settings are grouped into sidebar categories
 * and rendered as in-panel selector widgets.
 */
internal class ElytraF5SettingsScreen(
    private val parent: Screen? = null,
) : Screen(Component.translatable("screen.ef5am.settings.title")) {
    /**
     * Sidebar icon kinds with their texture paths. EXTERNAL is the fallback for categories with no
     * usable icon, and drawCategoryIcon never loads a texture for it but always draws its filled
     * shape.
     */
    private enum class CategoryIcon(val texture: Identifier) {
        CAMERA(Identifier.fromNamespaceAndPath("ef5am", "textures/gui/ef5am_settings/camera.png")),
        ITEMS(Identifier.fromNamespaceAndPath("ef5am", "textures/gui/ef5am_settings/items.png")),
        CHAT(Identifier.fromNamespaceAndPath("ef5am", "textures/gui/ef5am_settings/chat.png")),
        EXTERNAL(Identifier.fromNamespaceAndPath("ef5am", "textures/gui/ef5am_settings/chat.png")),
    }

    /**
     * One sidebar entry. id is matched against selectedCategoryId, icon is set for built-in
     * categories and null for API ones, and customIcon, when set, is tried before icon when
     * drawing.
     */
    private data class SettingCategory(
        val id: String, val title: Component, val settings: List<SettingDefinition>, val icon: CategoryIcon?,
        val customIcon: Identifier? = null,
    )

    /**
     * A setting row's text plus a factory that builds its selector at a given x, y and width. The
     * factory runs on every init, so each rebuild gets a new widget made from the setting's
     * current state.
     */
    private data class SettingDefinition(
        val label: Component,
        val hint: Component,
        val createSelector: (x: Int, y: Int, width: Int) -> AbstractWidget,
    ) {
        /**
         * Convenience form for built-in settings that turns both translation keys into
         * translatable components.
         */
        constructor(
            labelKey: String,
            hintKey: String,
            createSelector: (x: Int, y: Int, width: Int) -> AbstractWidget,
        ) : this(Component.translatable(labelKey), Component.translatable(hintKey), createSelector)
    }

    /**
     * Pairs a definition with the widget made for it in the current init; the row's index in
     * settingRows fixes its vertical place.
     */
    private data class SettingRow(val definition: SettingDefinition, val selector: AbstractWidget)

    /**
     * Fixed categories, shown first and in this order. Each selector starts from the value
     * ElytraF5Settings holds when the selector is built and passes every change straight to the
     * matching setter. The button entries open a sub-screen with this screen as its parent.
     */
    private val builtInCategories = listOf(
        SettingCategory(
            "ef5am:camera",
            Component.translatable("menu.ef5am.settings.category.camera"),
            listOf(
                SettingDefinition("menu.ef5am.settings.setting.fly_switch", "menu.ef5am.settings.setting.fly_switch_hint") { x, y, w ->
                    createModeSelector(x, y, w, ElytraF5Settings.mode, "menu.ef5am.settings.description") { value -> ElytraF5Settings.setMode(value) }
                },
                SettingDefinition("menu.ef5am.settings.setting.swim_switch", "menu.ef5am.settings.setting.swim_switch_hint") { x, y, w ->
                    createModeSelector(x, y, w, ElytraF5Settings.swimMode, "menu.ef5am.settings.description.swim") { value -> ElytraF5Settings.setSwimMode(value) }
                },
                SettingDefinition("menu.ef5am.settings.setting.fullbright", "menu.ef5am.settings.setting.fullbright_hint") { x, y, w -> createFullbrightSelector(x, y, w) },
                SettingDefinition("menu.ef5am.settings.setting.zoom", "menu.ef5am.settings.setting.zoom_hint") { x, y, w -> createZoomSelector(x, y, w) },
                SettingDefinition("menu.ef5am.settings.setting.camera_distance", "menu.ef5am.settings.setting.camera_distance_hint") { x, y, w -> createDistanceSelector(x, y, w) },
                SettingDefinition("menu.ef5am.settings.setting.smooth_transition", "menu.ef5am.settings.setting.smooth_transition_hint") { x, y, w ->
                    createBooleanSelector(x, y, w, ElytraF5Settings.smoothTransition, "menu.ef5am.settings.transition.description") { v -> ElytraF5Settings.setSmoothTransition(v) }
                },
            ),
            CategoryIcon.CAMERA,
        ),
        SettingCategory(
            "ef5am:items",
            Component.translatable("menu.ef5am.settings.category.item"),
            listOf(
                SettingDefinition("menu.ef5am.settings.setting.item_alert_mode", "menu.ef5am.settings.setting.item_alert_mode_hint") { x, y, w ->
                    createOptionSelector(x, y, w, ElytraF5Settings.itemAlertMode, ItemAlertMode.entries, { mode -> Component.translatable(mode.titleKey) }, { mode -> Component.translatable("menu.ef5am.settings.items.alert.description.${mode.name.lowercase()}") }) { mode -> ElytraF5Settings.setItemAlertMode(mode) }
                },
                SettingDefinition("menu.ef5am.settings.setting.durability_notifier", "menu.ef5am.settings.setting.durability_notifier_hint") { x, y, w -> createDurabilityItemButton(x, y, w) },
                SettingDefinition("menu.ef5am.settings.setting.stock_notifier", "menu.ef5am.settings.setting.stock_notifier_hint") { x, y, w -> createStockItemButton(x, y, w) },
                SettingDefinition("menu.ef5am.settings.setting.pickup_notifier", "menu.ef5am.settings.setting.pickup_notifier_hint") { x, y, w -> createPickupItemButton(x, y, w) },
            ),
            CategoryIcon.ITEMS,
        ),
        SettingCategory(
            "ef5am:chat",
            Component.translatable("menu.ef5am.settings.category.chat"),
            listOf(
                SettingDefinition("menu.ef5am.settings.setting.chat_player_filter", "menu.ef5am.settings.setting.chat_player_filter_hint") { x, y, w ->
                    Button.builder(Component.translatable("menu.ef5am.settings.chat.player_filter.configure")) { minecraft.gui.setScreen(ChatPlayerFilterScreen(this)) }
                        .bounds(x, y, w, 20)
                        .tooltip(Tooltip.create(Component.translatable("menu.ef5am.settings.chat.player_filter.configure_hint")))
                        .build()
                },
                SettingDefinition("menu.ef5am.settings.setting.chat_shortcuts", "menu.ef5am.settings.setting.chat_shortcuts_hint") { x, y, w ->
                    Button.builder(Component.translatable("menu.ef5am.settings.chat.shortcuts.configure")) { minecraft.gui.setScreen(ChatShortcutsSettingsScreen(this)) }
                        .bounds(x, y, w, 20)
                        .tooltip(Tooltip.create(Component.translatable("menu.ef5am.settings.chat.shortcuts.configure_hint")))
                        .build()
                },
            ),
            CategoryIcon.CHAT,
        ),
    )

    // Categories registered through the API are listed after the built-in ones.
    private val categories: List<SettingCategory>
        get() = builtInCategories + ElytraF5SettingsApi.registeredCategories().map { category ->
            SettingCategory(
                category.id,
                category.title,
                category.options.map { option ->
                    SettingDefinition(option.title, option.description) { x, y, buttonWidth ->
                        when (option) {
                            is BooleanSettingOption -> CycleButton.builder(
                                { value: Boolean -> Component.translatable(if (value) "menu.ef5am.settings.value.on" else "menu.ef5am.settings.value.off") },
                                option.currentValue(),
                            ).withValues(listOf(false, true))
                                .withTooltip { Tooltip.create(option.description) }
                                .displayOnlyValue()
                                .create(x, y, buttonWidth, 20, Component.empty()) { _, value -> option.onChanged(value) }
                            is ChoiceSettingOption -> {
                                // This check and the next run inside the factory, so a bad option
                                // throws only when its category is selected and init builds its
                                // widgets, not when the category list is assembled.
                                require(option.choices.isNotEmpty()) { "Choice setting ${category.id}:${option.id} has no choices" }
                                // Keyed by choice id so the label lambda can look up titles.
                                // Duplicate ids collapse here: ids a, b, a give a map of size 2
                                // against a list of 3, which the next check rejects.
                                val choices = option.choices.associateBy { it.id }
                                // Also requires the current choice to be one of the listed ids, so
                                // the button starts on a value that is in its own value list.
                                require(choices.size == option.choices.size && choices.containsKey(option.currentChoice())) {
                                    "Choice setting ${category.id}:${option.id} has duplicate choices or an invalid current choice"
                                }
                                // Values are the choice ids in declared order. The label falls
                                // back to the raw id only if a lookup misses, which the checks
                                // above rule out for listed ids.
                                CycleButton.builder(
                                    { id: String -> choices[id]?.title ?: Component.literal(id) },
                                    option.currentChoice(),
                                ).withValues(option.choices.map { it.id })
                                    .withTooltip { Tooltip.create(option.description) }
                                    .displayOnlyValue()
                                    .create(x, y, buttonWidth, 20, Component.empty()) { _, value -> option.onChanged(value) }
                            }
                            is ActionSettingOption -> Button.builder(option.buttonTitle) { option.action(this) }
                                .bounds(x, y, buttonWidth, 20)
                                .tooltip(Tooltip.create(option.description))
                                .build()
                        }
                    }
                },
                null,
                category.icon,
            )
        }

    /**
     * At most 390 wide, leaving at least 16 pixels on each side on narrow screens; a 300-wide
     * screen gives 268. This is recomputed on each read, so it follows resizes.
     */
    private val panelWidth: Int get() = 390.coerceAtMost(width - 32)
    /**
     * Fixed height. viewportTop at +80 and viewportBottom at +176 leave a 96-pixel viewport,
     * exactly two 48-pixel rows.
     */
    private val panelHeight: Int = 216
    private val panelLeft: Int get() = (width - panelWidth) / 2
    private val panelTop: Int get() = (height - panelHeight) / 2
    /**
     * Width of each sidebar category button. Buttons are 32 tall and spaced 38 apart.
     */
    private val sidebarWidth = 36
    private val sidebarLeft: Int get() = panelLeft + 18
    /**
     * Settings content starts 78 pixels in, past the sidebar; the separator line is drawn 12
     * pixels left of this.
     */
    private val contentLeft: Int get() = panelLeft + 78
    private val contentRight: Int get() = panelLeft + panelWidth - 18
    private val viewportTop: Int get() = panelTop + 80
    private val viewportBottom: Int get() = panelTop + panelHeight - 40
    /**
     * Vertical step between setting rows. Each card is drawn 42 pixels tall, leaving a 6-pixel
     * gap, and its selector sits 6 pixels below the row top.
     */
    private val rowHeight = 48
    /**
     * Rows and category buttons built by the latest init. Both lists are cleared at the start of
     * init so a rebuild keeps no widgets from earlier calls.
     */
    private val settingRows = mutableListOf<SettingRow>()
    private val categoryButtons = mutableListOf<Button>()
    /**
     * Pixel scroll of the sidebar. It is kept across rebuildWidgets, and updateCategoryPositions
     * clamps it on each init.
     */
    private var categoryScrollOffset = 0.0
    /**
     * Starts on the camera category and keeps its value across rebuilds.
     */
    private var selectedCategoryId = "ef5am:camera"
    /**
     * Falls back to the first category when no listed category has the stored id. The built-in
     * list is never empty, so first() always has an element.
     */
    private val selectedCategory: SettingCategory get() = categories.firstOrNull { it.id == selectedCategoryId } ?: categories.first()
    /**
     * Pixel scroll of the settings list; reset to zero when another category is picked.
     */
    private var scrollOffset = 0.0

    override fun init() {
        // Cleared before rebuilding so both lists hold only widgets registered in this init.
        settingRows.clear()
        categoryButtons.clear()
        // Buttons are placed at their unscrolled y here. updateCategoryPositions then shifts them
        // by categoryScrollOffset and hides any that are not fully inside the sidebar viewport.
        categories.forEachIndexed { index, category ->
            categoryButtons += addRenderableWidget(
                Button.builder(Component.empty()) {
                    // scrollOffset is reset before rebuildWidgets reruns init, so the new
                    // category's list opens at the top and its selectors replace the old ones.
                    selectedCategoryId = category.id
                    scrollOffset = 0.0
                    rebuildWidgets()
                }
                .bounds(sidebarLeft, categoryViewportTop + index * 38, sidebarWidth, 32)
                .tooltip(Tooltip.create(category.title))
                .build(),
            )
        }
        // Applies the kept sidebar scroll to the buttons just created.
        updateCategoryPositions()

        // The selector is at most 160 wide and right-aligned 12 pixels inside contentRight. With
        // the 390 panel the content width is 294, so the limit of 160 applies.
        val selectorWidth = 160.coerceAtMost(contentRight - contentLeft - 24)
        selectedCategory.settings.forEach { definition ->
            val selector = definition.createSelector(contentRight - selectorWidth - 12, viewportTop + 20, selectorWidth)
            settingRows += SettingRow(definition, selector)
            addRenderableWidget(selector)
        }

        addRenderableWidget(
            Button.builder(Component.translatable("gui.done")) { onClose() }
                .bounds(width / 2 - 60, panelTop + panelHeight - 32, 120, 20)
                .build(),
        )
        // Must come after settingRows is filled, because maxScroll depends on the row count. It
        // clamps scrollOffset and sets each selector's y and visibility.
        updateRowPositions()
    }

    /**
     * Returns to the screen this one was opened from, which may be null.
     */
    override fun onClose() {
        minecraft.gui.setScreen(parent)
    }

    /**
     * Shared by the flying and swimming switches, which both use FlySwitchMode. The tooltip key is
     * the prefix plus a per-mode suffix, for example menu.ef5am.settings.description.swim followed
     * by .magic for MAGIC_SWITCH.
     */
    private fun createModeSelector(
        x: Int,
        y: Int,
        width: Int,
        currentMode: FlySwitchMode,
        descriptionPrefix: String,
        onChange: (FlySwitchMode) -> Unit,
    ): AbstractWidget = CycleButton.builder(
        { mode: FlySwitchMode -> Component.translatable(mode.titleKey) },
        currentMode,
    )
        .withValues(FlySwitchMode.entries)
        .withTooltip { mode ->
            val suffix = when (mode) {
                FlySwitchMode.OFF -> "off"
                FlySwitchMode.SIMPLE_SWITCH -> "simple"
                FlySwitchMode.MAGIC_SWITCH -> "magic"
            }
            Tooltip.create(Component.translatable("$descriptionPrefix.$suffix"))
        }
        .displayOnlyValue()
        .create(x, y, width, 20, Component.empty()) { _, value -> onChange(value) }

    /**
     * The tooltip key ends in the mode's lowercased enum name, so each FullbrightMode entry needs
     * a matching translation.
     */
    private fun createFullbrightSelector(x: Int, y: Int, width: Int): AbstractWidget = CycleButton.builder(
        { mode: FullbrightMode -> Component.translatable(mode.titleKey) },
        ElytraF5Settings.fullbrightMode,
    )
        .withValues(FullbrightMode.entries)
        .withTooltip { mode -> Tooltip.create(Component.translatable("menu.ef5am.settings.fullbright.description.${mode.name.lowercase()}")) }
        .displayOnlyValue()
        .create(x, y, width, 20, Component.empty()) { _, value -> ElytraF5Settings.setFullbrightMode(value) }

    /**
     * Same pattern as the fullbright selector: the tooltip key is built from each ZoomLevel
     * entry's lowercased name.
     */
    private fun createZoomSelector(x: Int, y: Int, width: Int): AbstractWidget = CycleButton.builder(
        { level: ZoomLevel -> Component.translatable(level.titleKey) },
        ElytraF5Settings.zoomLevel,
    )
        .withValues(ZoomLevel.entries)
        .withTooltip { level -> Tooltip.create(Component.translatable("menu.ef5am.settings.zoom.description.${level.name.lowercase()}")) }
        .displayOnlyValue()
        .create(x, y, width, 20, Component.empty()) { _, value -> ElytraF5Settings.setZoomLevel(value) }

    /**
     * Same pattern again, keyed by each CameraDistance entry's lowercased name, and every change
     * goes to setCameraDistance.
     */
    private fun createDistanceSelector(x: Int, y: Int, width: Int): AbstractWidget = CycleButton.builder(
        { distance: CameraDistance -> Component.translatable(distance.titleKey) },
        ElytraF5Settings.cameraDistance,
    )
        .withValues(CameraDistance.entries)
        .withTooltip { distance -> Tooltip.create(Component.translatable("menu.ef5am.settings.distance.description.${distance.name.lowercase()}")) }
        .displayOnlyValue()
        .create(x, y, width, 20, Component.empty()) { _, value -> ElytraF5Settings.setCameraDistance(value) }

    /**
     * Cycles between false and true. The tooltip key is the prefix plus .on or .off for the value
     * shown.
     */
    private fun createBooleanSelector(x: Int, y: Int, width: Int, currentValue: Boolean, descriptionPrefix: String, onChange: (Boolean) -> Unit): AbstractWidget = CycleButton.builder(
        { value: Boolean -> Component.translatable(if (value) "menu.ef5am.settings.value.on" else "menu.ef5am.settings.value.off") },
        currentValue,
    ).withValues(listOf(false, true))
        .withTooltip { value -> Tooltip.create(Component.translatable("$descriptionPrefix.${if (value) "on" else "off"}")) }
        .displayOnlyValue()
        .create(x, y, width, 20, Component.empty()) { _, value -> onChange(value) }

    /**
     * Generic form for any list of values. Label and tooltip are computed per value, and
     * currentValue is the starting value.
     */
    private fun <T> createOptionSelector(x: Int, y: Int, width: Int, currentValue: T, values: List<T>, label: (T) -> Component, tooltip: (T) -> Component, onChange: (T) -> Unit): AbstractWidget = CycleButton.builder(
        { value: T -> label(value) },
        currentValue,
    ).withValues(values)
        .withTooltip { value -> Tooltip.create(tooltip(value)) }
        .displayOnlyValue()
        .create(x, y, width, 20, Component.empty()) { _, value -> onChange(value) }

    /**
     * Opens the stock settings screen with this screen as its parent.
     */
    private fun createStockItemButton(x: Int, y: Int, width: Int): AbstractWidget = Button.builder(Component.translatable("menu.ef5am.settings.items.stock.configure")) {
        minecraft.gui.setScreen(StockSettingsScreen(this))
    }
        .bounds(x, y, width, 20)
        .tooltip(Tooltip.create(Component.translatable("menu.ef5am.settings.items.stock.configure_hint")))
        .build()

    private fun createDurabilityItemButton(x: Int, y: Int, width: Int): AbstractWidget = Button.builder(Component.translatable("menu.ef5am.settings.items.durability.configure")) {
        minecraft.gui.setScreen(DurabilitySettingsScreen(this))
    }
        .bounds(x, y, width, 20)
        .tooltip(Tooltip.create(Component.translatable("menu.ef5am.settings.items.durability.configure_hint")))
        .build()

    private fun createPickupItemButton(x: Int, y: Int, width: Int): AbstractWidget = Button.builder(Component.translatable("menu.ef5am.settings.items.pickup.configure")) {
        minecraft.gui.setScreen(PickupSettingsScreen(this))
    }
        .bounds(x, y, width, 20)
        .tooltip(Tooltip.create(Component.translatable("menu.ef5am.settings.items.pickup.configure_hint")))
        .build()

    override fun mouseScrolled(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        // The sidebar is handled first, and only when it actually overflows. With the three
        // built-in categories, 3 × 38 = 114 equals the 114-pixel sidebar viewport, so
        // maxCategoryScroll is 0 and the event falls through.
        if (verticalAmount != 0.0 && mouseX >= sidebarLeft && mouseX <= sidebarLeft + sidebarWidth && mouseY >= categoryViewportTop && mouseY <= categoryViewportBottom && maxCategoryScroll > 0) {
            // Each unit of wheel movement moves 24 pixels; positive verticalAmount scrolls toward
            // the top.
            categoryScrollOffset = (categoryScrollOffset - verticalAmount * 24).coerceIn(0.0, maxCategoryScroll)
            updateCategoryPositions()
            return true
        }
        if (verticalAmount != 0.0 && mouseX >= contentLeft && mouseX <= contentRight && mouseY >= viewportTop && mouseY <= viewportBottom) {
            // If the pointer is over a visible selector, the event goes to super, so the widget
            // under the pointer gets it instead of the list scrolling.
            val selectorHit = settingRows.any { row ->
                val selector = row.selector
                selector.visible && mouseX >= selector.x && mouseX < selector.x + selector.width && mouseY >= selector.y && mouseY < selector.y + selector.height
            }
            if (selectorHit) return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)
            // When all rows fit, there is nothing to scroll.
            if (maxScroll <= 0) return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)
            // Scrolls half a row per unit. With six rows, maxScroll is 6 × 48 − 96 = 192, so eight
            // downward units reach the end.
            scrollOffset = (scrollOffset - verticalAmount * (rowHeight / 2.0)).coerceIn(0.0, maxScroll)
            updateRowPositions()
            return true
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)
    }

    override fun extractBackground(graphics: GuiGraphicsExtractor, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick)
        val left = panelLeft
        val top = panelTop
        val right = left + panelWidth
        val bottom = top + panelHeight
        // Draws the panel body, then a 2-pixel strip along its top edge.
        graphics.fill(left, top, right, bottom, 0xD9101720.toInt())
        graphics.fill(left, top, right, top + 2, 0xFFD8B56D.toInt())
        // Vertical separator between the sidebar and the content, running from panelTop + 58 to
        // the bottom of the viewports.
        val separatorX = contentLeft - 12
        graphics.fill(separatorX, top + 58, separatorX + 1, top + panelHeight - 40, 0x667D8992)

        // Scissor to the sidebar viewport so the marker of a partly scrolled-off selected category
        // is cut at the edges.
        graphics.enableScissor(sidebarLeft - 4, categoryViewportTop, sidebarLeft + sidebarWidth + 1, categoryViewportBottom)
        categories.forEachIndexed { index, category ->
            val y = categoryButtonY(index)
            // The marker is drawn only for the selected category and only if its 32-pixel button
            // overlaps the viewport.
            if (category.id == selectedCategoryId && y + 32 > categoryViewportTop && y < categoryViewportBottom) {
                graphics.fill(sidebarLeft - 3, y + 2, sidebarLeft - 1, y + 30, 0xFFD8B56D.toInt())
            }
        }
        graphics.disableScissor()

        graphics.enableScissor(contentLeft, viewportTop, contentRight, viewportBottom)
        // Row cards and their 2-pixel left accent, clipped to the content viewport. Positions come
        // from rowY, so they follow scrollOffset.
        settingRows.forEachIndexed { index, _ ->
            val y = rowY(index)
            graphics.fill(contentLeft, y, contentRight - 8, y + rowHeight - 6, 0xA5222D38.toInt())
            graphics.fill(contentLeft, y, contentLeft + 2, y + rowHeight - 6, 0xFF8EAA9A.toInt())
        }
        graphics.disableScissor()

        // The scrollbar appears only when rows overflow, which also means settingRows is non-empty
        // for the division below.
        if (maxScroll > 0) {
            val barX = contentRight - 3
            val barHeight = viewportBottom - viewportTop
            graphics.fill(barX, viewportTop, barX + 2, viewportBottom, 0x667D8992)
            // Knob length scales with the visible share of the list and is at least 14. For six
            // rows: 96 × 96 / 6 / 48 = 32, with the integer divisions run left to right.
            val knobHeight = maxOf(14, barHeight * barHeight / settingRows.size / rowHeight)
            // The knob moves over the remaining track in proportion to scrollOffset; at 192 of 192
            // it touches the bottom.
            val knobY = viewportTop + ((barHeight - knobHeight) * scrollOffset / maxScroll).toInt()
            graphics.fill(barX - 1, knobY, barX + 3, knobY + knobHeight, 0xFFD8B56D.toInt())
        }
    }

    override fun extractRenderState(graphics: GuiGraphicsExtractor, mouseX: Int, mouseY: Int, partialTick: Float) {
        // super draws the widgets first. nextStratum then layers the icons and text drawn below
        // above those widgets.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick)
        graphics.nextStratum()
        graphics.enableScissor(sidebarLeft - 4, categoryViewportTop, sidebarLeft + sidebarWidth + 1, categoryViewportBottom)
        categories.forEachIndexed { index, category ->
            val x = sidebarLeft + 10
            val y = categoryButtonY(index) + 8
            // customIcon takes priority over the enum texture. A missing resource falls back to
            // the drawn shape, using EXTERNAL for categories with no enum icon.
            val icon = category.customIcon ?: category.icon?.texture
            if (icon != null && minecraft.resourceManager.getResource(icon).isPresent) {
                // Scales the full texture (UV 0 to 1) into a 16 × 16 square, 10 pixels in and 8
                // down from the button's top-left.
                graphics.blit(icon, x, y, x + 16, y + 16, 0.0f, 1.0f, 0.0f, 1.0f)
            } else {
            drawCategoryIcon(graphics, category.icon ?: CategoryIcon.EXTERNAL, x, y)
            }
        }
        graphics.disableScissor()
        val text = graphics.textRenderer()
        text.accept(TextAlignment.CENTER, width / 2, panelTop + 16, Component.translatable("screen.ef5am.settings.title").withStyle(ChatFormatting.BOLD))
        // Shown for a category with no settings.
        if (settingRows.isEmpty()) {
            text.accept(TextAlignment.LEFT, contentLeft + 12, viewportTop + 14, Component.translatable("menu.ef5am.settings.category.empty").withStyle(ChatFormatting.GRAY))
        }
        text.accept(TextAlignment.CENTER, width / 2, panelTop + 37, Component.translatable("menu.ef5am.settings.subtitle").withStyle(ChatFormatting.GRAY))
        // The category title sits at panelTop + 62, 18 pixels above the row viewport.
        text.accept(TextAlignment.LEFT, contentLeft, panelTop + 62, selectedCategory.title.copy().withStyle(ChatFormatting.BOLD))
        settingRows.forEachIndexed { index, row ->
            val y = rowY(index)
            // Text has no scissor, so each line is drawn only when its y is inside the viewport.
            // The label sits 10 pixels into the row.
            if (y + 10 < viewportBottom && viewportTop <= y + 10) {
                text.accept(TextAlignment.LEFT, contentLeft + 16, y + 10, row.definition.label.copy().withStyle(ChatFormatting.BOLD))
            }
            if (y + 28 < viewportBottom && viewportTop <= y + 28) {
                val hint = row.definition.hint.copy().withStyle(ChatFormatting.GRAY)
                // Hints wrap to the content width minus 32 and step 9 pixels per line from y + 28.
                // Each wrapped line is checked against the viewport on its own.
                font.split(hint, contentRight - contentLeft - 32).forEachIndexed { lineIndex, line ->
                    val hintTextY = y + 28 + lineIndex * 9
                    if (hintTextY < viewportBottom && viewportTop <= hintTextY) {
                        text.accept(TextAlignment.LEFT, contentLeft + 16, hintTextY, line)
                    }
                }
            }
        }
    }

    /**
     * Top of a row in screen pixels; row 2 with scrollOffset 30 is at viewportTop + 66.
     */
    private fun rowY(index: Int): Int = viewportTop + index * rowHeight - scrollOffset.toInt()

    /**
     * Loads the enum's texture when it exists, except for EXTERNAL. Otherwise it draws the icon
     * from filled rectangles within a 16-pixel square at x, y.
     */
    private fun drawCategoryIcon(graphics: GuiGraphicsExtractor, icon: CategoryIcon, x: Int, y: Int) {
        if (icon != CategoryIcon.EXTERNAL) {
            if (minecraft.resourceManager.getResource(icon.texture).isPresent) {
                graphics.blit(icon.texture, x, y, x + 16, y + 16, 0.0f, 1.0f, 0.0f, 1.0f)
                return
            }
        }
        // Fallback shapes, reached when the texture is missing or the icon is EXTERNAL.
        when (icon) {
            CategoryIcon.CAMERA -> {
                graphics.fill(x + 1, y + 1, x + 11, y + 11, 0xFFD8B56D.toInt())
                graphics.fill(x + 3, y + 3, x + 9, y + 9, 0xFF344653.toInt())
                graphics.fill(x + 5, y + 4, x + 8, y + 7, 0xFFB8D3D8.toInt())
                graphics.fill(x + 9, y + 9, x + 12, y + 12, 0xFFD8B56D.toInt())
                graphics.fill(x + 11, y + 11, x + 15, y + 15, 0xFFB58B4B.toInt())
            }
            CategoryIcon.ITEMS -> {
                graphics.fill(x + 1, y + 3, x + 15, y + 14, 0xFF805C38.toInt())
                graphics.fill(x + 2, y + 4, x + 14, y + 7, 0xFFD8B56D.toInt())
                graphics.fill(x + 2, y + 9, x + 14, y + 12, 0xFF9A7045.toInt())
                graphics.fill(x + 7, y + 7, x + 9, y + 11, 0xFFE3C47C.toInt())
                graphics.fill(x + 2, y + 13, x + 14, y + 14, 0xFF4A392B.toInt())
            }
            CategoryIcon.CHAT -> {
                graphics.fill(x + 2, y + 2, x + 14, y + 11, 0xFFD8B56D.toInt())
                graphics.fill(x + 4, y + 4, x + 12, y + 9, 0xFF344653.toInt())
                graphics.fill(x + 4, y + 10, x + 7, y + 13, 0xFFD8B56D.toInt())
                graphics.fill(x + 5, y + 5, x + 7, y + 6, 0xFFE8E4D9.toInt())
                graphics.fill(x + 9, y + 5, x + 11, y + 6, 0xFFE8E4D9.toInt())
                graphics.fill(x + 7, y + 7, x + 9, y + 8, 0xFFE8E4D9.toInt())
            }
            CategoryIcon.EXTERNAL -> {
                graphics.fill(x + 2, y + 2, x + 14, y + 14, 0xFFD8B56D.toInt())
                graphics.fill(x + 5, y + 5, x + 11, y + 11, 0xFF344653.toInt())
                graphics.fill(x + 7, y + 3, x + 9, y + 13, 0xFFE8E4D9.toInt())
                graphics.fill(x + 3, y + 7, x + 13, y + 9, 0xFFE8E4D9.toInt())
            }
        }
    }

    /**
     * Total height of the rows beyond the 96-pixel viewport, never below 0.
     */
    private val maxScroll: Double get() = maxOf(0.0, (settingRows.size * rowHeight).toDouble() - (viewportBottom - viewportTop))
    /**
     * The sidebar viewport shares its top with the category title and its bottom with the row
     * viewport, making it 114 pixels tall.
     */
    private val categoryViewportTop: Int get() = panelTop + 62
    private val categoryViewportBottom: Int get() = panelTop + panelHeight - 40
    /**
     * Top of a category button for a given index after the sidebar scroll.
     */
    private fun categoryButtonY(index: Int): Int = categoryViewportTop + index * 38 - categoryScrollOffset.toInt()
    /**
     * Zero until there are more than three categories; four categories give 4 × 38 − 114 = 38.
     */
    private val maxCategoryScroll: Double get() = maxOf(0.0, categories.size * 38.0 - (categoryViewportBottom - categoryViewportTop))
    private fun updateCategoryPositions() {
        // Clamped again because the category count, and with it maxCategoryScroll, can change
        // between rebuilds.
        categoryScrollOffset = categoryScrollOffset.coerceIn(0.0, maxCategoryScroll)
        categoryButtons.forEachIndexed { index, button ->
            val y = categoryButtonY(index)
            button.y = y
            // A button is shown only when it lies fully inside the sidebar viewport, so a partly
            // scrolled-off button is hidden rather than drawn across the viewport edge.
            button.visible = y >= categoryViewportTop && y + button.height <= categoryViewportBottom
        }
    }
    private fun updateRowPositions() {
        // Clamping first keeps the offset valid when the new category has fewer rows.
        scrollOffset = scrollOffset.coerceIn(0.0, maxScroll)
        // Each selector sits 6 pixels below its row top and is visible only when its full 20-pixel
        // height is inside the viewport. Unscrolled, rows 0 and 1 place selectors at +6 and +54,
        // while row 2's selector at +102 lies past the 96-pixel viewport and is hidden.
        settingRows.forEachIndexed { index, row ->
            val y = rowY(index) + 6; row.selector.y = y; row.selector.visible = y >= viewportTop && y + row.selector.height <= viewportBottom
        }
    }
}
