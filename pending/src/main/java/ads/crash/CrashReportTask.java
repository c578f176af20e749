/*
 * Forwards a crash saved in shared preferences to the crash reporter from a background task.
 * execute reads the stored trace and ad text through the owner's context. Only a non-empty trace
 * leads to a report, which carries the saved source and a map of the ad and the stack trace. The
 * whole preferences file is then cleared. Failures are logged rather than thrown.
 */
package ads.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;

public final class CrashReportTask extends BackgroundTask {
    public final CrashRecorder owner;

    public CrashReportTask(CrashRecorder owner_) {
        super();
        this.owner = owner_;
    }

    // Sends a stored crash report, if there is one, and then clears the stored data.
    @Override
    public final void execute() {
        CrashRecorder owner_ = this.owner;
        try {
            // Mode 0 is Context.MODE_PRIVATE, and a missing key reads as an empty string, so an
            // absent trace and a blank trace are treated alike.
            String trace = owner_.context.getSharedPreferences("galvizo_mobads_crash", 0).getString("key_crash_trace", "");
            String ad = owner_.context.getSharedPreferences("galvizo_mobads_crash", 0).getString("key_crash_ad", "");
            // When there is no trace, nothing is sent and the stored data is left in place.
            if (!TextUtils.isEmpty(trace)) {
                CrashReporter instance = CrashReporter.instance;
                Context context = owner_.context;
                // The shared reporter gets this context only if it has none yet; a context it
                // already holds is kept.
                if (instance.context == null) {
                    instance.context = context;
                }
                String source = context.getSharedPreferences("galvizo_mobads_crash", 0).getString("key_crash_source", "");
                try {
                    HashMap hashMap = new HashMap();
                    hashMap.put("ad", ad);
                    hashMap.put("stacktrace", trace);
                    instance.report(source, hashMap);
                } catch (Exception e) {
                    instance.logger.getClass();
                    LogHelper.logException(e);
                }
                SharedPreferences.Editor edit = owner_.context.getSharedPreferences("galvizo_mobads_crash", 0).edit();
                // clear removes every key in the file, including the source and ad, and apply
                // writes the change asynchronously.
                edit.clear();
                edit.apply();
            }
        } catch (Exception e) {
            LogHelper.getInstance().getClass();
            LogHelper.logException(e);
        }
    }
}
