package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import org.junit.Test;

import java.io.File;

import com.brirevel.kb.common.util.ExternalStrageUtil;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.process.PrefUtils;
import boot.BootReceiver;
import com.brirevel.PreffApp;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationStartsAsNewInstall() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PreffApp);
        assertSame(app, App.getInstance());
        assertTrue(app.isMainProcess());
        assertTrue(AppHolder.isMainProcess);
        assertTrue(app.installInfo.isNewUser);
        assertSame(app, AppHolder.getApplication());
        assertSame(app, globals.AppGlobals.context);
        assertEquals(0, app.getPrevVersionCode());
        assertEquals(639, app.getSharedPreferences("app_install_info", 0).getInt("key_install_version_code", 0));
    }

    @Test
    public void preffAppStartRegistersBootReceiverAndMigratesSettings() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertTrue(AppConfigHolder.isInitialized);
        boolean bootReceiverRegistered = false;
        for (ShadowApplication.Wrapper wrapper : org.robolectric.Shadows.shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof BootReceiver
                    && wrapper.getIntentFilter().hasAction(Intent.ACTION_USER_UNLOCKED)) {
                bootReceiverRegistered = true;
            }
        }
        assertTrue(bootReceiverRegistered);
        // A new install takes the music volume over to the default theme (10 when never set).
        assertEquals(10, PrefUtils.getInt(app, -1, "key_keyboard_default_theme_music_volume"));
    }

    @Test
    public void startDeletesTheLeftOverTemporaryFiles() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // What the ranking share leaves behind (RankingShareDialog writes its image there).
        File image = new File(ExternalStrageUtil.getFileDir(app, "tmp"), "ranking_share_image_1.png");
        // The clean of the test's own start may still be running and take the folder with it.
        for (int i = 0; i < 50 && !image.exists(); i++) {
            image.getParentFile().mkdirs();
            try {
                image.createNewFile();
            } catch (java.io.IOException folderGone) {
                Thread.sleep(20);
            }
        }
        assertTrue(image.exists());
        app.onCreate();
        for (int i = 0; i < 100 && image.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(image.exists());
    }
}
