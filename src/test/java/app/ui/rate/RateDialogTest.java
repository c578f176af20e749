package app.ui.rate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brirevel.kb.R;
import com.brirevel.kb.account.AccountInfo;
import com.brirevel.kb.skins.detail.CustomSkinDetailActivity;
import com.brirevel.kb.util.ClickThrottle;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account.request.AccountManager2;
import app.App;
import app.prefs.process.PrefUtils;
import server.LocalServerRule;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /** The taps' time stays in the throttle, and the clock starts again in the next test. */
    @After
    public void forgetTheTaps() {
        ClickThrottle.lastClickTime = 0L;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private String stored() {
        try {
            return new String(Files.readAllBytes(server.server.stored("skin-comments.json").toPath()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void signedInUserRatesACustomSkin() throws Exception {
        PrefUtils.saveBoolean(App.getInstance(), "key_use_had_agree_privacy", true);
        AccountInfo account = new AccountInfo();
        account.accessToken = "token-1";
        AccountManager2.getInstance().onLoginResult(account, null);
        try {
            Intent intent = new Intent(App.getInstance(), CustomSkinDetailActivity.class)
                    .putExtra("custom_skin_bean", "{\"id\":\"901\",\"skinId\":\"custom_901\",\"title\":\"Night sky\",\"star\":\"4.5\",\"downloads\":\"10\",\"comments\":\"2\"}");
            CustomSkinDetailActivity activity = Robolectric.buildActivity(CustomSkinDetailActivity.class, intent).setup().get();
            activity.findViewById(R.id.comment_layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RateDialogFragment rate = (RateDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomRatingDialog");
            rate.ratingBar.setRating(4);
            rate.commentEdit.setText("Great colours");
            ClickThrottle.lastClickTime = 0;
            rate.submitButton.performClick();
            waitFor(() -> stored().contains("Great colours"));
            assertTrue(stored().contains("\"skin\":\"901\"") && stored().contains("\"star\":\"4.0\""));
            waitFor(() -> !rate.isAdded());
        } finally {
            AccountManager2.getInstance().logout();
        }
    }
}
