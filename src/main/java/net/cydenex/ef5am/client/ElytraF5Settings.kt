/*
 * Keeps the client's user settings in one process-wide object and persists them to a properties
 * file in the Fabric config directory. Each setter or list mutator changes a private backing field
 * and then calls save(), which rewrites the whole file from the current state. load() reads the
 * file and assigns the backing fields directly, so loading never writes anything back. Lists are
 * exposed only as copies, so changes must go through the mutators that persist them. The zoom key
 * state and the magic fullbright flag are runtime-only and recomputed from per-tick inputs, and
 * load() should run before any setter, because a setter saves whatever is in memory, defaults
 * included, over the file.
 */
package net.cydenex.ef5am.client

import java.io.IOException
import java.nio.file.Files
import java.util.Base64
import java.util.Locale
import java.util.Properties
import net.fabricmc.loader.api.FabricLoader
import org.slf4j.LoggerFactory

object ElytraF5Settings {
    private val logger = LoggerFactory.getLogger("EF5AM/CameraSettings")
    /**
     * save() creates the parent directories of this path before writing; load() returns early if
     * the file does not exist.
     */
    private val configFile = FabricLoader.getInstance().configDir.resolve("ef5am.properties")

    // Backing fields are written directly by load() so that loading never triggers a save.
    private var _mode = FlySwitchMode.SIMPLE_SWITCH
    val mode: FlySwitchMode get() = _mode
    private var _swimMode = FlySwitchMode.SIMPLE_SWITCH
    val swimMode: FlySwitchMode get() = _swimMode
    private var _fullbrightMode = FullbrightMode.OFF
    val fullbrightMode: FullbrightMode get() = _fullbrightMode
    /**
     * Runtime-only: save() never writes this flag, and it is driven by updateMagicFullbright.
     */
    var magicFullbrightActive = false
        private set
    private var _zoomLevel = ZoomLevel.TWO_X
    val zoomLevel: ZoomLevel get() = _zoomLevel
    private var _cameraDistance = CameraDistance.VANILLA
    val cameraDistance: CameraDistance get() = _cameraDistance
    private var _smoothTransition = true
    val smoothTransition: Boolean get() = _smoothTransition
    private var _itemAlertMode = ItemAlertMode.VISUAL
    val itemAlertMode: ItemAlertMode get() = _itemAlertMode
    /**
     * The default elytra rule applies until load() replaces the list; load() rebuilds the same
     * default only when the file has neither rules nor a legacy threshold key.
     */
    private var durabilityRulesInternal = mutableListOf(
        DurabilityRule("minecraft:elytra", DurabilityThreshold.TWENTY)
    )
    /**
     * Returns a snapshot copy, so a list held by a caller does not see later additions or
     * removals.
     */
    val durabilityRules: List<DurabilityRule> get() = durabilityRulesInternal.toList()
    private var stockRulesInternal = mutableListOf<StockRule>()
    val stockRules: List<StockRule> get() = stockRulesInternal.toList()
    private var _pickupFilterMode = PickupFilterMode.INCLUDE_LIST
    val pickupFilterMode: PickupFilterMode get() = _pickupFilterMode
    private var _pickupOverlayPosition = PickupOverlayPosition.TOP_RIGHT
    val pickupOverlayPosition: PickupOverlayPosition get() = _pickupOverlayPosition
    private var _chatPlayerFilterMode = ChatPlayerFilterMode.OFF
    val chatPlayerFilterMode: ChatPlayerFilterMode get() = _chatPlayerFilterMode
    private var chatPlayerNamesInternal = mutableListOf<String>()
    val chatPlayerNames: List<String> get() = chatPlayerNamesInternal.toList()
    private var chatShortcutsInternal = mutableListOf<ChatShortcut>()
    val chatShortcuts: List<ChatShortcut> get() = chatShortcutsInternal.toList()
    private var pickupItemIdsInternal = mutableListOf<String>()
    val pickupItemIds: List<String> get() = pickupItemIdsInternal.toList()
    var zoomKeyDown = false
        private set
    /**
     * Returns 1 unless zoomKeyDown is true, and updateZoomKeyState sets it true only when the
     * level is not OFF; with the key held at TWO_X this returns that level's multiplier.
     */
    val zoomMultiplier get() = if (zoomKeyDown) zoomLevel.multiplier else 1f

    /**
     * This setter and the others down to setItemAlertMode save even when the value is unchanged,
     * unlike the mode setters further down that return early.
     */
    fun setMode(mode: FlySwitchMode) {
        _mode = mode
        save()
    }

    fun setSwimMode(mode: FlySwitchMode) {
        _swimMode = mode
        save()
    }

    fun setFullbrightMode(mode: FullbrightMode) {
        _fullbrightMode = mode
        // Clearing the flag means that when MAGIC is chosen again the hysteresis starts from the
        // inactive state and needs light 7 or below to switch on.
        if (mode != FullbrightMode.MAGIC) magicFullbrightActive = false
        save()
    }

    fun setZoomLevel(level: ZoomLevel) {
        _zoomLevel = level
        save()
    }

    fun setCameraDistance(distance: CameraDistance) {
        _cameraDistance = distance
        save()
    }

    fun setSmoothTransition(enabled: Boolean) {
        _smoothTransition = enabled
        save()
    }

    fun setItemAlertMode(mode: ItemAlertMode) {
        _itemAlertMode = mode
        save()
    }

    fun addDurabilityItem(itemId: String) {
        // An id that already has a rule is ignored and the file is not rewritten; a new rule
        // always starts at TWENTY.
        if (durabilityRulesInternal.none { it.itemId == itemId }) {
            durabilityRulesInternal.add(DurabilityRule(itemId, DurabilityThreshold.TWENTY))
            save()
        }
    }

    fun removeDurabilityItem(itemId: String) {
        // removeAll returns true only if an entry matched, so the file is written only when
        // something was removed.
        if (durabilityRulesInternal.removeAll { it.itemId == itemId }) save()
    }

    fun setDurabilityThreshold(itemId: String, threshold: DurabilityThreshold) {
        // An unknown id (index -1) or an unchanged threshold is a no-op; otherwise the rule is
        // replaced in place by a copy, keeping its position in the list.
        val index = durabilityRulesInternal.indexOfFirst { it.itemId == itemId }
        if (index >= 0 && durabilityRulesInternal[index].threshold != threshold) {
            durabilityRulesInternal[index] = durabilityRulesInternal[index].copy(threshold = threshold)
            save()
        }
    }

    /**
     * Same duplicate rule as durability items, with new stock rules starting at FOUR.
     */
    fun addStockItem(itemId: String) {
        if (stockRulesInternal.none { it.itemId == itemId }) {
            stockRulesInternal.add(StockRule(itemId, StockThreshold.FOUR))
            save()
        }
    }

    fun removeStockItem(itemId: String) {
        if (stockRulesInternal.removeAll { it.itemId == itemId }) save()
    }

    fun setStockThreshold(itemId: String, threshold: StockThreshold) {
        val index = stockRulesInternal.indexOfFirst { it.itemId == itemId }
        if (index >= 0 && stockRulesInternal[index].threshold != threshold) {
            stockRulesInternal[index] = stockRulesInternal[index].copy(threshold = threshold)
            save()
        }
    }

    fun setPickupFilterMode(mode: PickupFilterMode) {
        // The early return skips rewriting the file when the mode is already set.
        if (_pickupFilterMode == mode) return
        _pickupFilterMode = mode
        save()
    }

    fun setPickupOverlayPosition(position: PickupOverlayPosition) {
        if (_pickupOverlayPosition == position) return
        _pickupOverlayPosition = position
        save()
    }

    fun setChatPlayerFilterMode(mode: ChatPlayerFilterMode) {
        if (_chatPlayerFilterMode == mode) return
        _chatPlayerFilterMode = mode
        save()
    }

    fun addChatPlayer(name: String) {
        // The name is trimmed, must be 1 to 16 letters, digits or underscores, and is rejected if
        // any entry matches ignoring case; with "steve" listed, adding " Steve " does nothing and
        // the stored casing stays "steve".
        val normalized = name.trim()
        if (Regex("[A-Za-z0-9_]{1,16}").matches(normalized) &&
            chatPlayerNamesInternal.none { it.equals(normalized, ignoreCase = true) }
        ) {
            chatPlayerNamesInternal.add(normalized)
            save()
        }
    }

    fun removeChatPlayer(name: String) {
        // Matching ignores case but does not trim, so " steve" removes nothing.
        if (chatPlayerNamesInternal.removeAll { it.equals(name, ignoreCase = true) }) save()
    }

    /**
     * Lookup ignores case; with "Alex" listed, "alex" is shown under ONLY_LIST, hidden under
     * HIDE_LIST, and shown under OFF regardless of the list.
     */
    fun shouldShowChatMessage(playerName: String): Boolean {
        val isListed = chatPlayerNamesInternal.any { it.equals(playerName, ignoreCase = true) }
        return when (chatPlayerFilterMode) {
            ChatPlayerFilterMode.OFF -> true
            ChatPlayerFilterMode.ONLY_LIST -> isListed
            ChatPlayerFilterMode.HIDE_LIST -> !isListed
        }
    }

    fun saveChatShortcut(oldLabel: String?, label: String, text: String) {
        // Label and text are trimmed, then cut to 32 and 256 characters; input that is blank after
        // trimming is dropped without saving.
        val cleanLabel = label.trim().take(32)
        val cleanText = text.trim().take(256)
        if (cleanLabel.isBlank() || cleanText.isBlank()) return
        // The old label must match exactly; a null or unmatched oldLabel gives -1, so the shortcut
        // is appended even if another one already has the same label.
        val index = oldLabel?.let { old -> chatShortcutsInternal.indexOfFirst { it.label == old } } ?: -1
        val shortcut = ChatShortcut(cleanLabel, cleanText)
        if (index >= 0) {
            chatShortcutsInternal[index] = shortcut
        } else {
            chatShortcutsInternal.add(shortcut)
        }
        save()
    }

    fun removeChatShortcut(label: String) {
        // Removes every shortcut whose label matches exactly, case included.
        if (chatShortcutsInternal.removeAll { it.label == label }) save()
    }

    /**
     * Pickup ids are compared exactly and stored untrimmed; a repeated id is ignored without
     * saving.
     */
    fun addPickupItem(itemId: String) { if (itemId !in pickupItemIdsInternal) { pickupItemIdsInternal.add(itemId); save() } }
    fun removePickupItem(itemId: String) { if (pickupItemIdsInternal.remove(itemId)) save() }
    fun updateZoomKeyState(isDown: Boolean) { zoomKeyDown = isDown && zoomLevel != ZoomLevel.OFF }

    /**
     * Any mode other than MAGIC forces the flag off on every call.
     */
    fun updateMagicFullbright(lightLevel: Int) {
        if (fullbrightMode != FullbrightMode.MAGIC) {
            magicFullbrightActive = false
            return
        }
        // Hysteresis: switch on at light level 7 or below, off again at 10 or above.
        magicFullbrightActive = when {
            magicFullbrightActive && lightLevel >= 10 -> false
            !magicFullbrightActive && lightLevel <= 7 -> true
            else -> magicFullbrightActive
        }
    }

    /**
     * ALWAYS ignores light level; MAGIC depends on the flag that updateMagicFullbright maintains.
     */
    fun isFullbrightActive() =
        fullbrightMode == FullbrightMode.ALWAYS ||
            (fullbrightMode == FullbrightMode.MAGIC && magicFullbrightActive)

    /**
     * An IOException can occur only while opening or reading the file, before any field is
     * assigned, so a failed load leaves the in-memory values as they were.
     */
    fun load() {
        if (!Files.exists(configFile)) return
        try {
            Files.newInputStream(configFile).use { input ->
                val p = Properties()
                p.load(input)
                // A missing key or an unknown enum name falls back to the default for that setting
                // independently of the others.
                _mode = p.getProperty("flyswitch.mode")
                    ?.let { value -> FlySwitchMode.entries.firstOrNull { it.name == value } }
                    ?: FlySwitchMode.SIMPLE_SWITCH
                _swimMode = p.getProperty("swimswitch.mode")
                    ?.let { value -> FlySwitchMode.entries.firstOrNull { it.name == value } }
                    ?: FlySwitchMode.SIMPLE_SWITCH
                // If fullbright.mode is absent or unknown, the older boolean key decides: exactly
                // "true" gives ALWAYS, anything else gives OFF.
                _fullbrightMode = p.getProperty("fullbright.mode")
                    ?.let { value -> FullbrightMode.entries.firstOrNull { it.name == value } }
                    ?: if (p.getProperty("fullbright.enabled")?.toBooleanStrictOrNull() == true) {
                        FullbrightMode.ALWAYS
                    } else {
                        FullbrightMode.OFF
                    }
                _zoomLevel = p.getProperty("camera.zoom")
                    ?.let { value -> ZoomLevel.entries.firstOrNull { it.name == value } }
                    ?: ZoomLevel.TWO_X
                _cameraDistance = p.getProperty("camera.distance")
                    ?.let { value -> CameraDistance.entries.firstOrNull { it.name == value } }
                    ?: CameraDistance.VANILLA
                _smoothTransition = p.getProperty("camera.smooth_transition")?.toBooleanStrictOrNull() ?: true
                _itemAlertMode = p.getProperty("items.alert_mode")
                    ?.let { value -> ItemAlertMode.entries.firstOrNull { it.name == value } }
                    ?: ItemAlertMode.VISUAL
                // The legacy threshold is used only when items.durability_rules is absent from the
                // file.
                val legacyDurabilityThreshold = p.getProperty("items.durability_threshold")
                    ?.let { value -> DurabilityThreshold.entries.firstOrNull { it.name == value } }
                    ?: DurabilityThreshold.TWENTY
                // Entries split on ";" and then at the last "="; a missing "=" or empty id
                // (separator at or below 0) drops the entry, as does an unknown threshold, and
                // distinctBy keeps the first rule per id. An emptied list is saved as an empty
                // string, which parses to no rules, so it stays empty instead of reverting to the
                // elytra default.
                durabilityRulesInternal = p.getProperty("items.durability_rules")
                    ?.split(";")
                    ?.mapNotNull { part ->
                        val separator = part.lastIndexOf('=')
                        if (separator <= 0) {
                            null
                        } else {
                            DurabilityRule(
                                itemId = part.substring(0, separator),
                                threshold = DurabilityThreshold.entries
                                    .firstOrNull { it.name == part.substring(separator + 1) }
                                    ?: return@mapNotNull null
                            )
                        }
                    }
                    ?.distinctBy { it.itemId }
                    ?.toMutableList()
                    ?: mutableListOf(DurabilityRule("minecraft:elytra", legacyDurabilityThreshold))
                val legacyStockThreshold = p.getProperty("items.stock_threshold")
                    ?.let { value -> StockThreshold.entries.firstOrNull { it.name == value } }
                    ?: StockThreshold.FOUR
                // The legacy target maps ROCKETS to the firework rocket id and SELECTED_ITEM to a
                // non-blank stored id; any other value yields no legacy rule.
                val legacyStockItem = when (p.getProperty("items.stock_target")) {
                    "ROCKETS" -> "minecraft:firework_rocket"
                    "SELECTED_ITEM" -> p.getProperty("items.selected_stock_item", "").takeIf { it.isNotBlank() }
                    else -> null
                }
                // Parsed like durability rules; if the key is absent, the legacy item gets one
                // rule at the legacy threshold, and without a legacy item the list is empty.
                stockRulesInternal = p.getProperty("items.stock_rules")
                    ?.split(";")
                    ?.mapNotNull { part ->
                        val separator = part.lastIndexOf('=')
                        if (separator <= 0) {
                            null
                        } else {
                            StockRule(
                                itemId = part.substring(0, separator),
                                threshold = StockThreshold.entries
                                    .firstOrNull { it.name == part.substring(separator + 1) }
                                    ?: return@mapNotNull null
                            )
                        }
                    }
                    ?.distinctBy { it.itemId }
                    ?.toMutableList()
                    ?: legacyStockItem?.let { mutableListOf(StockRule(it, legacyStockThreshold)) }
                    ?: mutableListOf()
                _pickupFilterMode = p.getProperty("items.pickup_filter_mode")
                    ?.let { value -> PickupFilterMode.entries.firstOrNull { it.name == value } }
                    ?: PickupFilterMode.INCLUDE_LIST
                _pickupOverlayPosition = p.getProperty("items.pickup_overlay_position")
                    ?.let { value -> PickupOverlayPosition.entries.firstOrNull { it.name == value } }
                    ?: PickupOverlayPosition.TOP_RIGHT
                _chatPlayerFilterMode = p.getProperty("chat.player_filter_mode")
                    ?.let { value -> ChatPlayerFilterMode.entries.firstOrNull { it.name == value } }
                    ?: ChatPlayerFilterMode.OFF
                // Stored names are revalidated with the same pattern as addChatPlayer, and
                // duplicates differing only in case keep the first occurrence.
                chatPlayerNamesInternal = p.getProperty("chat.player_filter", "")
                    .split(";")
                    .map { it.trim() }
                    .filter { Regex("[A-Za-z0-9_]{1,16}").matches(it) }
                    .distinctBy { it.lowercase(Locale.ROOT) }
                    .toMutableList()
                // Each shortcut is stored as base64url(label)~base64url(text).
                chatShortcutsInternal = p.getProperty("chat.shortcuts", "")
                    .split(";")
                    .mapNotNull { encoded ->
                        val separator = encoded.indexOf('~')
                        if (separator <= 0) {
                            null
                        } else {
                            // A segment that is not valid base64 makes the decoder throw, which
                            // runCatching turns into null so only that shortcut is dropped; the 32
                            // and 256 length limits are not reapplied here.
                            runCatching {
                                val decoder = Base64.getUrlDecoder()
                                ChatShortcut(
                                    String(decoder.decode(encoded.substring(0, separator)), Charsets.UTF_8),
                                    String(decoder.decode(encoded.substring(separator + 1)), Charsets.UTF_8)
                                )
                            }.getOrNull()?.takeIf { it.label.isNotBlank() && it.text.isNotBlank() }
                        }
                    }
                    .toMutableList()
                // Blank segments, including the single one from an empty value, are dropped, and
                // exact duplicates are removed.
                pickupItemIdsInternal = p.getProperty("items.pickup_filter", "")
                    .split(";")
                    .filter { it.isNotBlank() }
                    .distinct()
                    .toMutableList()
            }
        } catch (exception: IOException) {
            logger.error("Could not load camera settings", exception)
        }
    }

    /**
     * Every key is written on each save and the output stream replaces the old file, so legacy
     * keys that load() still reads disappear after the first save.
     */
    private fun save() {
        try {
            Files.createDirectories(configFile.parent)
            val p = Properties()
            p.setProperty("flyswitch.mode", mode.name)
            p.setProperty("swimswitch.mode", swimMode.name)
            p.setProperty("fullbright.mode", fullbrightMode.name)
            p.setProperty("camera.zoom", zoomLevel.name)
            p.setProperty("camera.distance", cameraDistance.name)
            p.setProperty("camera.smooth_transition", smoothTransition.toString())
            p.setProperty("items.alert_mode", itemAlertMode.name)
            p.setProperty(
                "items.durability_rules",
                durabilityRulesInternal.joinToString(";") { "${it.itemId}=${it.threshold.name}" }
            )
            p.setProperty(
                "items.stock_rules",
                stockRulesInternal.joinToString(";") { "${it.itemId}=${it.threshold.name}" }
            )
            p.setProperty("items.pickup_filter_mode", pickupFilterMode.name)
            p.setProperty("items.pickup_overlay_position", pickupOverlayPosition.name)
            p.setProperty("chat.player_filter_mode", chatPlayerFilterMode.name)
            // Names that passed the pattern contain no ";", so joining with it parses back
            // unchanged.
            p.setProperty("chat.player_filter", chatPlayerNamesInternal.joinToString(";"))
            // URL-safe base64 without padding uses only letters, digits, "-" and "_", so encoded
            // fields never contain the ";" or "~" separators; the decoder in load() accepts the
            // missing padding.
            val encoder = Base64.getUrlEncoder().withoutPadding()
            p.setProperty(
                "chat.shortcuts",
                chatShortcutsInternal.joinToString(";") { shortcut ->
                    encoder.encodeToString(shortcut.label.toByteArray(Charsets.UTF_8)) + "~" +
                        encoder.encodeToString(shortcut.text.toByteArray(Charsets.UTF_8))
                }
            )
            p.setProperty("items.pickup_filter", pickupItemIdsInternal.joinToString(";"))
            Files.newOutputStream(configFile).use { output ->
                p.store(output, "EF5AM settings")
            }
        } catch (exception: IOException) {
            // A failed write is only logged; the in-memory values keep the change, so it lasts for
            // the session but not in the file.
            logger.error("Could not save camera settings", exception)
        }
    }
}
