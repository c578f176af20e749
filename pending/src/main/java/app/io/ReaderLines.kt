package app.io

import app.sequence.OnceSequence
import java.io.BufferedReader

/**
 * Reads all remaining lines into a list and closes the reader afterwards.
 */
public fun java.io.BufferedReader.readLines(): java.util.ArrayList<kotlin.String> {
    val lines = ArrayList<String>()
    val action = LineAction(lines)
    try {
        val sequence: Sequence<String> = LineSequence(this)
        // The line sequence may only be iterated once
        val once = if (sequence !is OnceSequence<*>) OnceSequence(sequence) else sequence
        for (line in once) {
            action(line)
        }
    } catch (e: Throwable) {
        // Closes the reader with the failure as the cause before the same throwable is rethrown.
        try {
            throw e
        } finally {
            closeWithCause(this, e)
        }
    }
    // Reached only on success, so the reader is closed exactly once with no cause.
    closeWithCause(this, null)
    return lines
}
