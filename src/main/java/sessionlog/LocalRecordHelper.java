package sessionlog;

import java.io.File;

import app.AppHolder;

/** Where the session log keeps its records on this device: files/session_record. */
public final class LocalRecordHelper {
    public static final String recordDir = new File(AppHolder.getApplication().getFilesDir(), "session_record").getPath();
}
