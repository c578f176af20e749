package toolbar

import coolfont.CoolFontConfig

/**
 * State of the cool-font bar over the keyboard: whether cool fonts are on, the fonts loaded and the
 * one selected, whether the bar is expanded and active, and its height. FontMenuItem knows it as
 * CoolFontManager.
 */
class ToolbarState private constructor() {

    /** The fonts the bar shows, one selection slot per font, and the selected font (-1: none). */
    class CoolFont {
        @JvmField val items: MutableList<String> = ArrayList()
        @JvmField val selections: MutableList<Int?> = ArrayList()
        @JvmField var selection: Int = -1

        fun reset() {
            selections.clear()
            for (i in items.indices) selections.add(if (i == selection) 1 else 0)
        }
    }

    /** The font applied to the current editor's package. */
    class InputHelper {
        @JvmField var packageName: String? = null
        @JvmField var appliedSelection: Int = -1

        fun applySelection(selection: Int) {
            appliedSelection = selection
        }
    }

    /** Loads the font names from the config. */
    inner class FontLoader {
        val fonts: MutableList<String> = ArrayList()

        fun load() {
            fonts.clear()
            fonts.addAll(CoolFontConfig.fonts)
        }
    }

    /** Puts loaded fonts on the bar, keeping the selection when it still points at a font. */
    inner class FontApplier {
        fun applyFonts(fonts: List<String>) {
            coolFont.items.clear()
            coolFont.items.addAll(fonts)
            if (coolFont.selection >= fonts.size) coolFont.selection = -1
            coolFont.reset()
            shouldUpdate = true
        }
    }

    /** The bar as a panel over the keyboard; showing while the bar is expanded. */
    inner class Panel {
        val showing: Boolean
            get() = expanded
    }

    @JvmField var enabled: Boolean = false
    @JvmField var initialized: Boolean = false
    @JvmField var shouldUpdate: Boolean = false
    @JvmField var expanded: Boolean = false
    @JvmField var lastFontCodeCombination: String? = null
    /** Height of the bar in pixels while it is expanded; set by the view that lays it out. */
    @JvmField var barHeight: Int = 0
    @JvmField val coolFont = CoolFont()
    @JvmField val inputHelper = InputHelper()
    @JvmField val fontLoader = FontLoader()
    @JvmField val fontApplier = FontApplier()
    private val panel = Panel()

    var isActive: Boolean = false
        private set

    fun setActive(active: Boolean) {
        isActive = active
    }

    val isSelected: Boolean
        get() = coolFont.selection >= 0

    val coolFontCount: Int
        get() = if (enabled) coolFont.items.size else 0

    val height: Int
        get() = if (expanded) barHeight else 0

    val currentPanel: Panel?
        get() = if (expanded) panel else null

    fun initialize() {
        initialized = true
        reload()
    }

    fun reload() {
        fontLoader.load()
        fontApplier.applyFonts(fontLoader.fonts)
    }

    /** Turns cool fonts on or off; turning them off clears the selection and collapses the bar. */
    fun update(enable: Boolean) {
        enabled = enable
        if (!enable) {
            coolFont.selection = -1
            hide()
        }
        coolFont.reset()
        shouldUpdate = true
        refresh()
    }

    /** Applies a pending change to the input helper. */
    fun refresh() {
        if (!shouldUpdate) return
        inputHelper.applySelection(if (enabled) coolFont.selection else -1)
        shouldUpdate = false
    }

    fun hide() {
        expanded = false
        isActive = false
    }

    companion object {
        private val INSTANCE = ToolbarState()

        @JvmStatic
        fun getInstance(): ToolbarState = INSTANCE

        @JvmStatic
        fun getState(): ToolbarState = INSTANCE

        @JvmStatic
        fun isFontSelected(): Boolean = INSTANCE.isSelected
    }
}
