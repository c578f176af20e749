package app;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.prefs.process.PrefUtils;

import keys.PrefKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigHolderTest {

    @Test
    public void loadAppConfigParsesStoredConfig() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfigHolder.application = app;
        PrefUtils.putString(app, PrefKeys.prefFile, "app_config", "{\"logRate\":30,\"logSingleFileSize\":2048}");
        AppConfigHolder.loadAppConfig();
        assertEquals(30, AppConfigHolder.appConfig.getLogRate());
        assertEquals(2048, AppConfigHolder.appConfig.getLogSingleFileSize());
    }
}
