package app.zenrimex

/** A suggestion listener that can tell whether its panel is on screen now. */
interface VisibilityChecker {
    fun isVisible(): Boolean
}
