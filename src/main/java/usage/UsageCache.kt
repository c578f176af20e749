package usage

import java.util.concurrent.ConcurrentHashMap

/** Word usage counts kept in memory until the next dictionary refresh, which clears them. */
object UsageCache {
    @JvmField
    val cache: MutableMap<String, Int>? = ConcurrentHashMap()
}
