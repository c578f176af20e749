package com.brirevel.kb.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brirevel.kb.R;
import com.config.AppFlavorConfig;
import com.brirevel.kb.account.AccountInfo;
import com.brirevel.kb.ranking.view.container.DicDialogActivity;
import com.brirevel.kb.util.ClickThrottle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account.request.AccountManager2;
import app.App;
import app.prefs.process.PrefUtils;
import cps.CpsEligibility;

@RunWith(RobolectricTestRunner.class)
public class SelfActivityTest {

    /** The taps' time stays in the throttle, and the clock starts again in the next test. */
    @After
    public void forgetTheTaps() {
        ClickThrottle.lastClickTime = 0L;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void myBoxSignsInThroughTheStandInAndLogsOut() throws Exception {
        PrefUtils.saveBoolean(App.getInstance(), "key_use_had_agree_privacy", true);
        // Opened the way the keyboard's convenient panel opens it: by component name, on page 1.
        Intent intent = new Intent().setComponent(new ComponentName(App.getInstance(), "com.brirevel.kb.self.SelfActivity"))
                .putExtra("select_page", 1);
        SelfActivity activity = Robolectric.buildActivity(SelfActivity.class, intent).setup().get();
        idle();
        String signedOut = activity.getString(R.string.tap_to_login);
        assertEquals(signedOut, activity.nameView.getText().toString());
        assertEquals(1, activity.viewPager.getCurrentItem());

        // In a flavor with sign-in, tapping the name opens the sign-in dialog; Google sign-in is not present here, so it stays signed out.
        AppFlavorConfig.IS_ENABLE_UGC_LOGIN = true;
        CpsEligibility.agree("test");
        ClickThrottle.lastClickTime = 0;
        activity.nameView.performClick();
        idle();
        DialogFragment login = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LoginDialog");
        assertEquals("Log in with Google", ((TextView) login.getView().findViewById(R.id.google_login)).getText().toString());
        login.getView().findViewById(R.id.google_login).performClick();
        idle();
        assertNull(AccountManager2.getAccount());
        AppFlavorConfig.IS_ENABLE_UGC_LOGIN = false;

        // Signed in as a test sets it: the header shows the account; logout confirms, then signs out.
        AccountInfo account = new AccountInfo();
        account.name = "Ana";
        account.type = "google";
        AccountManager2.getInstance().onLoginResult(account, null);
        assertEquals("Ana", activity.nameView.getText().toString());
        activity.findViewById(R.id.logout_btn).performClick();
        idle();
        DialogFragment logout = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LogoutDialog");
        logout.getView().findViewById(R.id.logout).performClick();
        assertNull(AccountManager2.getAccount());
        assertEquals(signedOut, activity.nameView.getText().toString());
    }

    @Test
    public void rankingEntryAddedFromMyBoxIsShownAsACardToShare() throws Exception {
        PrefUtils.saveBoolean(App.getInstance(), "key_use_had_agree_privacy", true);
        Intent intent = new Intent(App.getInstance(), SelfActivity.class).putExtra("select_page", 2).putExtra("start_ranking", true);
        SelfActivity activity = Robolectric.buildActivity(SelfActivity.class, intent).setup().get();
        Intent addEntry = shadowOf(activity).getNextStartedActivity();
        assertEquals(DicDialogActivity.class.getName(), addEntry.getComponent().getClassName());

        shadowOf(activity).receiveResult(addEntry, Activity.RESULT_OK, new Intent().putExtra("stroke", "yay").putExtra("candidate", "🥳"));
        idle();
        DialogFragment card = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RankingSharedSubDialog");
        assertEquals("🥳", ((TextView) card.getView().findViewById(R.id.candidate_text)).getText().toString());
        card.getView().performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void myBoxOpensWithItsFirstTabLookingSelected() throws Exception {
        PrefUtils.saveBoolean(App.getInstance(), "key_use_had_agree_privacy", true);
        SelfActivity activity = Robolectric.buildActivity(SelfActivity.class, new Intent(App.getInstance(), SelfActivity.class)).setup().get();
        idle();
        // Themes, the page shown, reads black; Stickers reads grey, as after a tab change.
        TextView themes = activity.tabLayout.getTabAt(0).getCustomView().findViewById(R.id.textView);
        TextView stickers = activity.tabLayout.getTabAt(1).getCustomView().findViewById(R.id.textView);
        assertEquals(0xff000000, themes.getCurrentTextColor());
        assertEquals(0x8A000000, stickers.getCurrentTextColor());
    }

    /** The sign-in dialog shows its login buttons; the consent's Cancel/Agree show only once a login is tapped without consent, in place of the buttons. */
    @Test
    public void signInShowsConsentOnlyWhenALoginIsTappedWithoutIt() throws Exception {
        PrefUtils.saveBoolean(App.getInstance(), "key_use_had_agree_privacy", false);
        SelfActivity activity = Robolectric.buildActivity(SelfActivity.class, new Intent(App.getInstance(), SelfActivity.class)).setup().get();
        idle();
        AppFlavorConfig.IS_ENABLE_UGC_LOGIN = true;
        try {
            activity.nameView.performClick();
            idle();
            DialogFragment login = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LoginDialog");
            assertTrue(login.getView().findViewById(R.id.facebook_login).isShown());
            assertFalse(login.getView().findViewById(R.id.gdprBtnYes).isShown());
            login.getView().findViewById(R.id.facebook_login).performClick();
            assertFalse(login.getView().findViewById(R.id.facebook_login).isShown());
            assertTrue(login.getView().findViewById(R.id.gdprBtnYes).isShown());
        } finally {
            AppFlavorConfig.IS_ENABLE_UGC_LOGIN = false;
        }
    }
}
