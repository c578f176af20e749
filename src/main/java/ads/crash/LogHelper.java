/*
 * Static wrappers that send messages to every registered LogManager channel through its
 * broadcaster, under either a caller-given tag or the fixed ad tag. Each wrapper swallows any
 * Exception so a logging call cannot throw to its caller. getInstance uses double-checked locking
 * on a volatile field.
 */
package ads.crash;

/**
 * 日志工具方法
 */

public final class LogHelper {

    public static volatile LogHelper instance;

    public static LogHelper getInstance() {
        if (instance == null) {
            synchronized (LogHelper.class) {
                if (instance == null) {
                    instance = new LogHelper();
                }
            }
        }
        return instance;
    }

    public static void logWithTag(String tag, String msg) {
        try {
            LogManager.withTag(tag).debug(msg);
        } catch (Exception e) {
        }
    }

    public static void logException(Throwable throwable) {
        try {
            // logInternal turns the empty message into none, so only the stack trace is logged.
            LogManager.withTag("logger").debug(throwable, "");
        } catch (Exception e) {
        }
    }

    public static void logAdError(String message) {
        try {
            LogManager.withAdTag().error(message);
        } catch (Exception e) {
        }
    }

    public static void logAdInfo(String key, String message) {
        try {
            LogManager.withAdTag().info(key, message);
        } catch (Exception e) {
        }
    }

    public static void logAdException(Throwable e) {
        try {
            LogManager.withAdTag().error(e);
        } catch (Exception ex) {
        }
    }

    /**
     * 格式化要记录的日志
     */
    public static String joinArgs(Object[] objects) {
        // Appends each element followed by a space, so the result ends with a space and nulls
        // print as "null"; {1, "a"} gives "1 a ".
        StringBuilder sb = new StringBuilder();
        for (Object obj : objects) {
            sb.append(obj).append(' ');
        }
        return sb.toString();
    }

}
