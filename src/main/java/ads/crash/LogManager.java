/*
 * Keeps a named registry of logging channels and a broadcaster that fans each call out to all of
 * them. Each change to the registry rebuilds an array snapshot under a lock, so the fan-out loops
 * read loggerSnapshot without locking. A caller first sets a tag for the current thread on every
 * channel via withTag or withAdTag, then calls a level method on the returned broadcaster. Each
 * channel takes and clears its thread's tag while formatting, so the tag applies to one message
 * only.
 */
package ads.crash;

import androidx.annotation.NonNull;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

/**
 * 日志管理
 */
public final class LogManager {

    /**
     * Keyed by getName, so adding a logger under an existing name replaces the old one; the map's
     * own monitor guards it.
     */
    public static final HashMap<String, Logger> loggers = new HashMap<>();

    /**
     * Replaced as a whole array on each change; readers iterate whichever array they last saw.
     */
    public static volatile Logger[] loggerSnapshot = new Logger[0];

    public static final BroadcastLogger broadcaster = new BroadcastLogger();

    public static void addLogger(Logger logger) {
        // Keeps the broadcaster out of the registry; its fan-out would otherwise call itself
        // without end.
        if (logger == broadcaster) return;
        synchronized (loggers) {
            loggers.put(logger.getName(), logger);
            loggerSnapshot = loggers.values().toArray(new Logger[0]);
        }
    }

    public static void removeLogger(String name) {
        synchronized (loggers) {
            // The snapshot is rebuilt only when a logger was actually removed.
            if (loggers.remove(name) != null) {
                loggerSnapshot = loggers.values().toArray(new Logger[0]);
            }
        }
    }

    public static BroadcastLogger withAdTag() {
        for (Logger logger : loggerSnapshot) {
            logger.tag.set("bqt_ad_tag");
        }
        return broadcaster;
    }

    public static BroadcastLogger withTag(String tag) {
        for (Logger logger : loggerSnapshot) {
            logger.tag.set(tag);
        }
        return broadcaster;
    }

    /**
     * 日志通道
     */
    public static abstract class Logger {

        // tag used for the next message logged on this thread
        public final ThreadLocal<String> tag = new ThreadLocal<>();

        /**
         * Subclasses can override this to filter by tag; the default accepts every tag, including
         * null.
         */
        public boolean shouldLog(String tag) {
            return true;
        }

        /**
         * Clearing on read keeps the tag from carrying over into the next message logged on the
         * same thread.
         */
        public String consumeTag() {
            String tag = this.tag.get();
            if (tag != null) {
                this.tag.remove();
            }
            return tag;
        }

        public void debug(String message) {
            logInternal(3, message, null);
        }

        public void debug(Throwable ex) {
            logInternal(3, null, ex);
        }

        public void debug(Throwable ex, String message) {
            logInternal(3, message, ex);
        }

        /**
         * Levels used here are 3 for debug, 4 info, 5 warn and 6 error. The tag is consumed before
         * the filter, so a filtered message still clears it.
         */
        public final void logInternal(int level, String message, Throwable ex) {
            String tag = consumeTag();
            if (!shouldLog(tag)) {
                return;
            }
            // An empty message counts as none. With no throwable, nothing is logged; with one, the
            // stack trace alone becomes the message.
            if (message != null && message.length() == 0) {
                message = null;
            }
            if (message == null) {
                if (ex == null) {
                    return;
                }
                StringWriter sw = new StringWriter(256);
                PrintWriter pw = new PrintWriter(sw, false);
                ex.printStackTrace(pw);
                pw.flush();
                message = sw.toString();
            } else if (ex != null) {
                // The message and the stack trace are joined with a newline.
                StringBuilder sb = new StringBuilder(message).append('\n');
                StringWriter sw = new StringWriter(256);
                PrintWriter pw = new PrintWriter(sw, false);
                ex.printStackTrace(pw);
                pw.flush();
                sb.append(sw.toString());
                message = sb.toString();
            }
            log(level, tag, message);
        }

        public void error(String message) {
            logInternal(6, message, null);
        }

        public void error(Throwable ex) {
            // Passing "" makes the logged text just the stack trace.
            logInternal(6, "", ex);
        }

        public void error(Object... objs) {
            logInternal(6, LogHelper.joinArgs(objs), null);
        }

        public void info(Throwable ex) {
            // Always uses the same fixed literal as the message, followed by the stack trace.
            logInternal(4, "XAbstractProdTemplate", ex);
        }

        public void info(Object... objs) {
            logInternal(4, LogHelper.joinArgs(objs), null);
        }

        public void warn(String message) {
            logInternal(5, message, null);
        }

        public abstract void log(int level, String tag, String message);

        @NonNull
        public abstract String getName();
    }

    /**
     * 广播日志
     */
    public static final class BroadcastLogger extends Logger {

        /**
         * The broadcaster overrides each level method to delegate, so its own tag and logInternal
         * are never used. Each channel consumes the per-thread tag set by withTag or withAdTag.
         */
        @Override
        public final void debug(String message) {
            for (Logger logger : loggerSnapshot) {
                logger.debug(message);
            }
        }

        @Override
        public final void debug(Throwable ex) {
            for (Logger logger : loggerSnapshot) {
                logger.debug(ex);
            }
        }

        @Override
        public final void debug(Throwable ex, String message) {
            for (Logger logger : loggerSnapshot) {
                logger.debug(ex, message);
            }
        }

        /**
         * Never reached through the overridden level methods, so writing output is left to the
         * registered channels.
         */
        @Override
        public final void log(int level, String tag, String message) {
            // do nothing
        }

        @NonNull
        @Override
        public final String getName() {
            return "soul";
        }

        @Override
        public final void error(String message) {
            for (Logger logger : loggerSnapshot) {
                logger.error(message);
            }
        }

        @Override
        public final void error(Throwable ex) {
            for (Logger logger : loggerSnapshot) {
                logger.error(ex);
            }
        }

        @Override
        public final void error(Object... objs) {
            // The array is passed on as the varargs array, so each channel joins the same
            // elements.
            for (Logger logger : loggerSnapshot) {
                logger.error(objs);
            }
        }

        @Override
        public final void info(Throwable ex) {
            for (Logger logger : loggerSnapshot) {
                logger.info(ex);
            }
        }

        @Override
        public final void info(Object... objs) {
            for (Logger logger : loggerSnapshot) {
                logger.info(objs);
            }
        }

        @Override
        public final void warn(String message) {
            for (Logger logger : loggerSnapshot) {
                logger.warn(message);
            }
        }
    }

}
