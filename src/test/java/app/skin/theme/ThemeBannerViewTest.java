package app.skin.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeBannerViewTest {
    @Test
    public void showsOnePicturePerBannerAndOpensItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        ThemeBannerView banner = new ThemeBannerView(app, null);
        banner.showData("[{\"id\":1,\"title\":\"a\",\"banner\":\"http://127.0.0.1/a.png\",\"jump_url\":\"http://x.test/a\"},"
                + "{\"id\":2,\"title\":\"b\",\"banner\":\"http://127.0.0.1/b.png\"}]");

        assertEquals(2, banner.strip.getChildCount());
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.strip.getChildAt(0).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("http://x.test/a", opened.getDataString());

        banner.showData("[]");
        assertEquals(View.GONE, banner.getVisibility());
    }
}
