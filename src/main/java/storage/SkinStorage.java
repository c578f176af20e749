package storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import app.App;
import report.ErrorReporter;

/** When each skin was last used, kept in the file skin_usage.properties of the app's files. */
public final class SkinStorage {
    private SkinStorage() {
    }

    public static synchronized void recordUsage(String skinId) {
        File file = new File(App.getInstance().getFilesDir(), "skin_usage.properties");
        Properties usage = new Properties();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                usage.load(in);
            } catch (IOException e) {
                ErrorReporter.report("storage/SkinStorage", "recordUsage", e);
            }
        }
        usage.setProperty(skinId, String.valueOf(System.currentTimeMillis()));
        try (OutputStream out = new FileOutputStream(file)) {
            usage.store(out, null);
        } catch (IOException e) {
            ErrorReporter.report("storage/SkinStorage", "recordUsage", e);
        }
    }
}
