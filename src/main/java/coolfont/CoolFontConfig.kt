package coolfont

/**
 * Server config of the cool-font bar: whether it has loaded, whether a local setting overrides it,
 * whether the bar is hidden, the font names it offers and the language code combinations the fonts
 * support.
 */
object CoolFontConfig {
    @JvmField var configLoaded: Boolean = false
    @JvmField var localOverride: Boolean = false
    @JvmField var hidden: Boolean = false
    @JvmField val fonts: MutableList<String> = ArrayList()
    @JvmField val supportedCombinations: MutableSet<String> = HashSet()

    @JvmStatic
    fun isSupportedCombination(combination: String?): Boolean =
        combination != null && supportedCombinations.contains(combination)
}
