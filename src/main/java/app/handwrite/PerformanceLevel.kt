package app.handwrite

/**
 * The device's speed class for the handwriting view, 0 (slowest) to 4, from its processor count:
 * one core gives 0, two or three give 1, and each further two cores one more, up to 4.
 */
object PerformanceLevel {
    @JvmStatic
    fun getLevel(): Int = (Runtime.getRuntime().availableProcessors() / 2).coerceIn(0, 4)
}
