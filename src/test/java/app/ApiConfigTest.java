package app;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiConfigTest {

    @Test
    public void hostSettingsRedirectTheServers() {
        ApiConfig.reload();
        SharedPreferences prefs = App.getInstance().getSharedPreferences(ApiConfig.PREFS_NAME, 0);
        prefs.edit().putString("key_host_lite_statis", "127.0.0.1:9").commit();
        assertEquals("https://127.0.0.1:9/statistic/uu", ApiConfig.ApiUrls.statisticServerUrl);
        assertEquals("https://liteapi.ekatox.com/skin/list", ApiConfig.ApiUrls.skinListUrl);

        prefs.edit().putString(ApiConfig.KEY_CUSTOM_DOMAIN, "http://127.0.0.1:8080").commit();
        assertEquals("http://127.0.0.1:8080/skin/list", ApiConfig.ApiUrls.skinListUrl);
        assertEquals("http://127.0.0.1:8080/statistic/uu", ApiConfig.ApiUrls.statisticServerUrl);
        assertEquals("127.0.0.1:8080", ApiConfig.host);
    }
}
