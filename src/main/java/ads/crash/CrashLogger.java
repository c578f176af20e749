/*
 * Logs the name of a thread that ended with an uncaught exception, together with the full stack
 * trace, under the ThreadPoolFactory tag.
 */
package ads.crash;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashLogger implements Thread.UncaughtExceptionHandler {

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        StringWriter trace = new StringWriter();
        // Printing into a StringWriter turns the whole trace, causes included, into one string for
        // the log call.
        e.printStackTrace(new PrintWriter(trace));
        LogManager.withTag("ThreadPoolFactory").error("threadName=" + t.getName() + "crashInfo:", trace.toString());
    }
}
