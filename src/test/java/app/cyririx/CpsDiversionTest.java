package app.cyririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.inputview.candidate.CandidateMenuViewV2;
import com.brirevel.kb.minovik.cpsbudget.CyriRixBubbleManager;
import com.brirevel.kb.minovik.cpsbudget.CyriRixDialogChecker;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.App;
import app.browser.RemoteConfigStore;
import app.prefs.process.MainProcessPrefs;
import app.candidate.control.InputViewSwitcher;
import cps.CpsEligibility;
import server.LocalServerRule;

/**
 * After the user typed in a shopping platform's app, the keyboard in a search app shows the CPS tips
 * bubble from the server's config (a tap opens the platform's deals) and queues the diversion dialog;
 * each only as often as its quota allows.
 */
@RunWith(RobolectricTestRunner.class)
public class CpsDiversionTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void shoppingVisitBringsBubbleAndDialogWithinQuota() throws Exception {
        CpsEligibility.agree("test");
        MainProcessPrefs.putBoolean(App.getInstance(), "language_recommend_shown", true);
        RemoteConfigStore.storeConfig(new JSONObject().put("cps_diversion_dialog_switch", new JSONObject().put("enable", true)));
        shadowOf((AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        for (int i = 0; i < 100 && (CyriRixBubbleManager.getBubbleData() == null || CyriRixDialogChecker.dialogData == null); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Uri deals = Uri.parse("https://www.amazon.com/deals");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.chrome";
        shadowOf(App.getInstance().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, deals), browser);

        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        start(session, "com.amazon.mShop.android.shopping");
        start(session, "com.android.chrome");
        CandidateMenuViewV2 toolbar = (CandidateMenuViewV2) InputViewSwitcher.instance.candidateView.candidateControlView;
        assertEquals("Deals on Amazon", toolbar.getCpsBubbleView().contentView.getText().toString());
        // The bubble shows in the toolbar, its words readable.
        assertTrue(toolbar.getCpsBubbleView().isShown() && toolbar.getCpsBubbleView().contentView.getHeight() > 0);
        toolbar.getCpsBubbleView().performClick();
        assertEquals(deals, shadowOf(App.getInstance()).getNextStartedActivity().getData());
        // The next start keeps the platform's entry in the toolbar (its icon through Glide); a tap on it opens the deals.
        start(session, "com.android.chrome");
        toolbar.cpsIconLayout.performClick();
        assertEquals(deals, shadowOf(App.getInstance()).getNextStartedActivity().getData());
        CyriRixDialog dialog = (CyriRixDialog) session.ime.actionHandler.getPendingDialogs().stream()
                .filter(d -> d instanceof CyriRixDialog).findFirst().get();
        assertTrue(dialog.buildDialog() != null && dialog.getJumpInfo().getDetail().equals("Deals on Amazon"));
        // Shown once: the dialog's quota (one show in its window) is reached.
        assertFalse(CyriRixDialogChecker.shouldShowDialog(session.ime.getCurrentInputEditorInfo()));
    }

    /** The keyboard comes up on an editor of the app packageName, and the dialog check it runs when idle. */
    private static void start(KeyboardSession session, String packageName) {
        EditorInfo info = new EditorInfo();
        info.inputType = android.text.InputType.TYPE_CLASS_TEXT;
        info.packageName = packageName;
        ReflectionHelpers.setField(session.ime, "mInputEditorInfo", info);
        session.ime.onStartInput(info, false);
        session.ime.onStartInputView(info, false);
        ShadowLooper.idleMainLooper();
        session.ime.actionHandler.getCheckRunnable().run();
        ShadowLooper.idleMainLooper();
    }
}
