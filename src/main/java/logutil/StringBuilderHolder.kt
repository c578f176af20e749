package logutil

/** One StringBuilder per thread, reused by the log formatters. */
object StringBuilderHolder {
    @JvmField
    val threadLocalBuilder: ThreadLocal<StringBuilder> = ThreadLocal.withInitial { StringBuilder() }
}
