/*
 * Log4c is a process-wide logging facade whose level and type entry points all funnel into the
 * private println. println takes a pooled LoggingEvent, hands it to each appender in the ItemList
 * given to init, and then recycles it. flush, release and upload walk the same appender list.
 * Until init has been called, every dispatching call does nothing. The two stack-formatting
 * methods share one StringBuilder, so they are synchronized on the object.
 */
package com.minenia.preff.liblog4c

import android.util.Log
import app.log2.LogNativeAppender
import com.minenia.preff.liblog4c.LogType.TYPE_BEHAVIOR
import com.minenia.preff.liblog4c.LogType.TYPE_CODE
import com.minenia.preff.liblog4c.LogType.TYPE_CRASH
import com.minenia.preff.liblog4c.LogType.TYPE_EXCEPTION
import com.minenia.preff.liblog4c.LogType.TYPE_METHOD
import com.minenia.preff.liblog4c.LogType.TYPE_NETWORK
import com.minenia.preff.liblog4c.LogType.TYPE_PERMISSION
import java.net.UnknownHostException
import items.ItemList
import message.LogUploadMessage
import logupload.LogUploadRequest

object Log4c {
    private val sb: StringBuilder

    /**
     * Written only through setDebug; nothing in this object reads it.
     */
    var DEBUG: Boolean = false
        private set
    /**
     * Holds the appender list; every dispatching method checks it for null before doing anything.
     */
    private var logger: ItemList? = null

    // Calls made before init() are silently ignored.
    private fun handleLoggerNullable() {
    }

    init {
        this.sb = StringBuilder(1024)
    }

    @JvmStatic
    fun behavior(tag: String, msg: String?) {
        println(Log.VERBOSE, tag, msg, TYPE_BEHAVIOR)
    }

    /**
     * The message is only the formatted trace, so a null throwable, or one with an
     * UnknownHostException in its cause chain, logs an empty string.
     */
    @JvmStatic
    fun c(tag: String, throwable: Throwable?) {
        println(Log.ERROR, tag, getStackTraceThrowString(throwable), TYPE_CRASH)
    }

    @JvmStatic
    fun c(tag: String, msg: String, throwable: Throwable?) {
        // trimIndent drops the blank first and last lines and the smallest common indent: with an
        // empty trace, "\n     msg\n     \n     " becomes "msg\n"; with a real trace, the element
        // lines have no indent, so msg keeps its five leading spaces.
        val finalMsg = ("\n" + "     " + msg + "\n     " + getStackTraceThrowString(throwable) + "\n     ").trimIndent()
        println(Log.ERROR, tag, finalMsg, TYPE_CRASH)
    }

    @JvmStatic
    fun d(tag: String, msg: String?) {
        // The type argument is omitted, so these events carry the default TYPE_CODE.
        println(Log.DEBUG, tag, msg)
    }

    @JvmStatic
    fun decompressAndDecryptTest(srcPath: String, dstPath: String, encryptKey: String) {
        // This does nothing unless some LogNative instance has already been constructed, because
        // only that constructor loads the native library.
        LogNative.decompressAndDecryptTest(srcPath, dstPath, encryptKey)
    }

    @JvmStatic
    fun e(tag: String, msg: String?) {
        println(Log.ERROR, tag, msg, TYPE_EXCEPTION)
    }

    @JvmStatic
    fun e(tag: String, throwable: Throwable?) {
        println(Log.ERROR, tag, getStackTraceThrowString(throwable), TYPE_EXCEPTION)
    }

    @JvmStatic
    fun e(tag: String, msg: String, throwable: Throwable?) {
        val finalMsg = ("\n" + "     " + msg + "\n     " + getStackTraceThrowString(throwable) + "\n     ").trimIndent()
        println(Log.ERROR, tag, finalMsg, TYPE_EXCEPTION)
    }

    @JvmStatic
    fun flush() {
        if (logger == null) {
            handleLoggerNullable()
        } else {
            logger?.let {
                // Each appender is flushed in list order on the calling thread.
                for (appender in it.items) {
                    appender.flush()
                }
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun getStackMsg(ex: String, msg: String): String {
        // The trace comes from the calling thread at this moment, not from an exception, so it
        // includes the frames that lead into this method.
        val traceElements = Thread.currentThread().stackTrace
        var stackInfo = ""

        sb.setLength(0)
        sb.append("$ex:$msg\n")

        // If the trace is empty, the method returns "" and the "ex:msg" header already in sb is
        // not returned.
        if (traceElements != null && traceElements.isNotEmpty()) {
            for (element in traceElements) {
                sb.append(
                    """
                        $element
                        
                        """.trimIndent()
                )
            }

            stackInfo = sb.toString()
        }
        return stackInfo
    }

    @JvmStatic
    @Synchronized
    fun getStackTraceThrowString(e: Throwable?): String {
        if (e == null) {
            return ""
        }

        // The whole cause chain is searched, so an UnknownHostException at any depth suppresses
        // the entire trace, not only that link.
        var cause: Throwable? = e
        while (cause != null) {
            if (cause is UnknownHostException) {
                return ""
            }
            cause = cause.cause
        }

        // For example, IOException("disk") gives the header "IOException:disk", and a null message
        // gives "IOException:null".
        val exp: String = e.javaClass.simpleName
        val msg: String? = e.message
        var stackInfo = ""

        sb.setLength(0)
        sb.append("$exp:$msg\n")

        val traceElements: Array<StackTraceElement>? = e.stackTrace

        if (traceElements != null && traceElements.isNotEmpty()) {
            // Each element ends up as its own line: trimIndent strips the raw string's indentation
            // and its blank first and last lines, leaving the element followed by a newline.
            for (element in traceElements) {
                sb.append(
                    """
                        $element

                        """.trimIndent()
                )
            }

            stackInfo = sb.toString()
        }
        return stackInfo
    }

    @JvmStatic
    fun i(tag: String, msg: String?) {
        println(Log.INFO, tag, msg)
    }

    @JvmStatic
    fun init(logger: ItemList) {
        // This replaces any earlier list without releasing or flushing its appenders.
        Log4c.logger = logger
    }

    @JvmStatic
    fun m(tag: String, msg: String?) {
        println(Log.VERBOSE, tag, msg, TYPE_METHOD)
    }

    @JvmStatic
    fun n(tag: String, msg: String?) {
        println(Log.VERBOSE, tag, msg, TYPE_NETWORK)
    }

    @JvmStatic
    fun permission(tag: String, msg: String?) {
        println(Log.VERBOSE, tag, msg, TYPE_PERMISSION)
    }

    @JvmStatic
    fun release() {
        if (logger == null) {
            handleLoggerNullable()
        } else {
            logger?.let {
                for (appender in it.items) {
                    appender.release()
                }
                // Clearing the list leaves logger non-null, so later logging, flush and upload
                // calls find no appenders and do nothing.
                it.items.clear()
            }
        }
    }

    @JvmStatic
    fun setDebug(debug: Boolean) {
        DEBUG = debug
    }

    @JvmStatic
    fun upload(request: LogUploadRequest) {
        if (logger == null) {
            handleLoggerNullable()
        } else {
            logger?.let {
                for (appender in it.items) {
                    // Only LogNativeAppender entries receive uploads; other appenders are skipped.
                    if ((appender is LogNativeAppender)) {
                        val msg = LogUploadMessage()
                        if (request.tag == null) {
                            // The same request object is mutated and shared, so a null tag is
                            // filled from the first native appender, and later appenders receive
                            // the request with that tag already set.
                            request.tag = appender.tag
                        }
                        msg.request = request
                        // Each native appender gets its own LogUploadMessage, and all of them
                        // point at the one request.
                        appender.executor.submitTask(msg)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun v(tag: String, msg: String?) {
        println(Log.VERBOSE, tag, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String?) {
        println(Log.WARN, tag, msg)
    }

    @JvmStatic
    fun a(level: Int, tag: String, msg: String?, type: Int) {
        println(level, tag, msg, type)
    }

    @JvmStatic
    private fun println(level: Int, tag: String, msg: String?, type: Int = TYPE_CODE) {
        if (logger == null) {
            handleLoggerNullable()
        } else {
            // All appenders receive the same instance, so none may keep it after append returns:
            // recycle wipes its fields and returns it to the pool for the next call.
            val event: LoggingEvent = LoggingEvent.obtain(level, tag, msg, type)
            logger?.let {
                for (appender in it.items) {
                    appender.append(event)
                }
            }
            event.recycle()
        }
    }
}
