package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationStartsAsNewInstall() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        assertTrue(app.isMainProcess());
        assertTrue(AppHolder.isMainProcess);
        assertTrue(app.installInfo.isNewUser);
        assertSame(app, AppHolder.getApplication());
        assertSame(app, globals.AppGlobals.context);
        assertEquals(0, app.getPrevVersionCode());
        assertEquals(639, app.getSharedPreferences("app_install_info", 0).getInt("key_install_version_code", 0));
    }
}
