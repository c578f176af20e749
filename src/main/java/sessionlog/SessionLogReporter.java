package sessionlog;

import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ApiConfig;
import app.AppHolder;
import app.log.LogFileManager;
import app.log.LogFlushTask;
import app.log.LogReporter;
import app.log.LogWriteTask;
import app.util.BackgroundExecutor;
import logging.StatisticUploadSwitch;

/**
 * The typing-session log: when the input view closes, the session SessionLogHelper kept is written
 * as one upload file and the pending files are sent (on wifi). Only while the user allowed it
 * (session_log_switch) and statistics are on.
 */
public final class SessionLogReporter extends LogReporter {
    private static final SessionLogReporter INSTANCE = new SessionLogReporter();

    public static SessionLogReporter getInstance() {
        return INSTANCE;
    }

    /** Writes the session so far and empties it; writing and then sending run off the main thread. */
    public void writeSession(SessionLogHelper helper) {
        JSONArray session;
        synchronized (helper) {
            if (helper.entries.isEmpty()) {
                return;
            }
            session = new JSONArray();
            for (JSONObject entry : helper.entries) {
                session.put(entry);
            }
            helper.entries.clear();
        }
        if (!isEnabled()) {
            return;
        }
        prepare();
        final Runnable write = new LogWriteTask(this, session.toString());
        final Runnable flush = new LogFlushTask(this);
        BackgroundExecutor.execute(() -> {
            write.run();
            flush.run();
        });
    }

    @Override
    public boolean isEnabled() {
        return StatisticUploadSwitch.isEnabled() && PreferenceManager.getDefaultSharedPreferences(AppHolder.getApplication())
                .getBoolean("session_log_switch", false);
    }

    @Override
    public void prepare() {
        LogFileManager.getInstance().reporters.add(this);
    }

    @Override
    public String getLogType() {
        return "sessionLog";
    }

    @Override
    public String getTag() {
        return "SessionLog";
    }

    @Override
    public String getUploadUrl() {
        return ApiConfig.ApiUrls.getBaseUrl() + "coredata/common?product=preff&device=android&type=sessionlog";
    }
}
