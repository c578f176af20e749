package sessionlog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;

import com.brirevel.kb.KeyboardSession;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.ApiConfig;
import app.App;
import app.prefs.process.CountPrefs;
import app.util.FileUtils;
import server.LocalServer;

/** Closing the keyboard writes the typing session to a log file, which goes up on wifi. */
@RunWith(RobolectricTestRunner.class)
public class SessionLogReporterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LocalServer server;

    @Before
    public void start() throws Exception {
        server = LocalServer.start(0, new File("stubs/server/data"), tmp.newFolder("store"));
        ApiConfig.reload();
        // A session an earlier test's keyboard wrote off wifi would go up first (the log folder stays the first test's).
        FileUtils.deleteFile(SessionLogReporter.getInstance().getUploadDirPath());
        App.getInstance().getSharedPreferences(ApiConfig.PREFS_NAME, 0).edit()
                .putString(ApiConfig.KEY_CUSTOM_DOMAIN, server.baseUrl()).commit();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void closedKeyboardUploadsTheSessionOnWifi() throws Exception {
        App app = App.getInstance();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("session_log_switch", true).commit();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        KeyboardSession session = new KeyboardSession(EditorInfo.IME_ACTION_DONE);
        SessionLogHelper.getInstance().logAction("candidate_emoji_open");
        session.ime.onFinishInputView(true);
        String sent = "";
        for (int i = 0; i < 50 && sent.isEmpty(); i++) {
            Thread.sleep(100);
            for (File f : server.received("sessionlog")) {
                try (GZIPInputStream in = new GZIPInputStream(Files.newInputStream(f.toPath()))) {
                    sent += new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        assertTrue(sent, sent.contains("candidate_emoji_open"));
    }

    /** The first upload of a day goes up however much went up the day before. */
    @Test
    public void yesterdaysUploadsDoNotDropTodaysSession() throws Exception {
        CountPrefs.putLong(System.currentTimeMillis() / (1000 * 60 * 60 * 24) - 1, App.getInstance(), "act_date_wd");
        CountPrefs.putLong(1L << 40, App.getInstance(), "act_size_wd");
        closedKeyboardUploadsTheSessionOnWifi();
    }
}
