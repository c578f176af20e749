package app.perflog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.App;
import com.minenia.preff.liblog4c.Log4c;
import server.LocalServerRule;

/**
 * The app's start points Log4c at the process's log folder, and the log-upload broadcast sends
 * that folder to the log server (the native log library is absent: its guard turns the native
 * calls into no-ops and the Java side runs).
 */
@RunWith(RobolectricTestRunner.class)
public class PerfLogUploadTest {
    @Rule
    public LocalServerRule local = new LocalServerRule();

    @Test
    public void uploadBroadcastSendsTheLogFolder() throws Exception {
        App app = App.getInstance();
        // The folder the app's log start (LogInitTask) gave the main process's log.
        File dir = new File(app.getFilesDir(), "logs/main");
        dir.mkdirs();
        File log = new File(dir, "Log4c_main_1.log");
        Files.write(log.toPath(), "cost|keyboard_show|42".getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(new Intent("preff.action.upload.log").setPackage(app.getPackageName()));
        for (int i = 0; i < 100 && local.server.received("log-fields").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("cost|keyboard_show|42",
                new String(Files.readAllBytes(local.server.received("log").get(0).toPath()), StandardCharsets.UTF_8));
        JSONObject fields = new JSONObject(new String(Files.readAllBytes(local.server.received("log-fields").get(0).toPath()),
                StandardCharsets.UTF_8));
        assertEquals(log.getName(), fields.getString("file_name"));
        assertTrue(fields.has("log_key"));
    }

    @After
    public void releaseLog() {
        Log4c.release();
    }
}
