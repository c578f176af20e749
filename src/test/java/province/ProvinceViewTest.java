package province;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import app.prefs.process.PrefUtils;
import keys.PrefKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProvinceViewTest {

    @Test
    public void pickingAProvinceStoresItAndClosesTheDialog() {
        Context context = RuntimeEnvironment.getApplication();
        ProvinceView view = new ProvinceView(context);
        boolean[] finished = {false};
        view.setCallback((ProvinceView.Callback) () -> finished[0] = true);
        FrameLayout parent = new FrameLayout(context);
        parent.addView(view);
        view.measure(1080, 1920);
        view.layout(0, 0, 1080, 1920);

        view.getChildAt(4).performClick();

        String picked = context.getResources().getStringArray(com.brirevel.kb.R.array.india_provinces)[3];
        assertEquals(picked, PrefUtils.getString(context, PrefKeys.PREF_FILE_NAME, "key_current_province", ""));
        assertEquals(picked, view.getCurrentProvince());
        assertTrue(finished[0]);
    }
}
