package recommend;

import static org.junit.Assert.assertEquals;

import app.App;
import app.prefs.process.PrefUtils;
import keys.PrefKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookPromoTest {

    private static int status() {
        return PrefUtils.getInt(0, App.getInstance(), PrefKeys.PREFS_NAME, "key_facebook_dialog_status");
    }

    @Test
    public void onlyTheFirstCallMarksThePromoShown() {
        FacebookPromo.markDialogShown();
        assertEquals(1, status());
        PrefUtils.putInt(App.getInstance(), 2, "key_facebook_dialog_status");
        FacebookPromo.markDialogShown();
        assertEquals(2, status());
    }
}
