/*
 * Holds a process-wide map of settings categories in registration order. registerCategory
 * validates a category, then stores it; registeredCategories returns a snapshot. Both lock the
 * object, so calls run one at a time.
 */
package net.cydenex.ef5am.api.client.settings

/** Static registration entry point for ElytraF5 settings categories. */
object ElytraF5SettingsApi {
    const val API_VERSION: Int = 1

    private val categories = LinkedHashMap<String, SettingsCategory>()

    @JvmStatic
    @Synchronized
    fun registerCategory(category: SettingsCategory) {
        // Needs exactly one colon between lowercase parts: "mymod:general" passes, "general"
        // fails.
        require(category.id.matches(Regex("[a-z0-9_.-]+:[a-z0-9_./-]+"))) { "Settings category id must be namespaced: ${category.id}" }
        // Ids [a, a, b] give 2 distinct against 3, so registration fails.
        require(category.options.map { it.id }.distinct().size == category.options.size) { "Settings option ids must be unique within category ${category.id}" }
        require(category.options.all { it.id.matches(Regex("[a-z0-9_.-]+")) }) { "Settings option ids may contain lowercase letters, digits, '.', '_' and '-'." }
        category.options.filterIsInstance<ChoiceSettingOption>().forEach { option ->
            require(option.choices.isNotEmpty()) { "Choice setting ${category.id}:${option.id} must have at least one choice" }
            require(option.choices.map { it.id }.distinct().size == option.choices.size) { "Choice ids must be unique for setting ${category.id}:${option.id}" }
            // Invokes currentChoice once; it must already return a listed choice id.
            require(option.currentChoice() in option.choices.map { it.id }) { "Current choice is not registered for setting ${category.id}:${option.id}" }
        }
        // Runs after validation, so invalid input reports IllegalArgumentException first.
        check(category.id !in categories) { "A settings category is already registered with id ${category.id}" }

        // toList snapshots the options, so later edits to the caller's list don't reach the
        // registry.
        categories[category.id] = category.copy(options = category.options.toList())
    }

    @JvmStatic
    @Synchronized
    fun registeredCategories(): List<SettingsCategory> = categories.values.toList()
}
