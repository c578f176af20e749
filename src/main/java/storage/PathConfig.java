package storage;

import app.App;
import com.brirevel.kb.common.util.ExternalStrageUtil;

/** The app's storage roots as paths: the external files root (when the SD card is there) and the internal one. */
public final class PathConfig {
    private PathConfig() {
    }

    public static String getExternalDir() {
        return ExternalStrageUtil.getExternalFilesRoot(App.getInstance()).getPath();
    }

    public static String getInternalDir() {
        return ExternalStrageUtil.getInternalFilesRoot(App.getInstance()).getPath();
    }
}
