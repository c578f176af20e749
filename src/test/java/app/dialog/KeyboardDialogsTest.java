package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.R;
import com.brirevel.kb.cloudinput.CloudInputUtils;
import com.brirevel.kb.inputview.convenient.PanelViews;
import com.brirevel.kb.skins.SkinIndexActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import app.App;
import app.dialogs.DialogManager;
import app.prefs.process.CountPrefs;
import app.prefs.process.MainProcessPrefs;
import app.prefs.process.PrefUtils;
import app.util.CountryDetector;
import config.AppConfig2;
import province.ProvinceView;
import server.LocalServerRule;
import update.AppUpdateOffer;

/** The dialogs the keyboard's dialog queue (KeyboardDialogManager) and the app screen's queue (DialogManager) show, and what their buttons do. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardDialogsTest {
    private static final String UPDATE_URL = "https://example.com/app-update";

    @Rule
    public LocalServerRule server = new LocalServerRule();

    /** Starts the keyboard on an editor and shows its window; the idle check queues and shows a dialog. */
    private static Dialog queuedDialog() throws Exception {
        PrefUtils.putBoolean(App.getInstance(), "key_data_collection_dialog_has_confirm", true);
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        return PanelViews.waitFor(() -> session.ime.dialogManager.isDialogShowing() ? session.ime.dialogManager.getCurrentDialog() : null);
    }

    private static void returningUser() {
        App.getInstance().installInfo.isNewUser = false;
        App.getInstance().installInfo.lastVersionCode = 280;
    }

    /** The server's app-update offer as the device keeps it (a newer version than the installed one). */
    private static void storeUpdateOffer() {
        App.getInstance().getSharedPreferences("SwitchManager", Context.MODE_PRIVATE).edit()
                .putString("SwitchManager_" + AppUpdateOffer.CONFIG_KEY, "{\"code\":99999999,\"url\":\"" + UPDATE_URL + "\"}").commit();
    }

    private static void assertOpened(String url) {
        Intent opened = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(url, opened.getDataString());
    }

    /** A returning user from before the GDPR change is offered the consent; agreeing records it. */
    @Test
    public void gdprDialogAgreeRecordsConsent() throws Exception {
        returningUser();
        Dialog dialog = queuedDialog();
        assertEquals("Agree", ((TextView) dialog.findViewById(R.id.gdprBtnAgree)).getText().toString());
        // The message names the button it asks for.
        assertTrue(((TextView) dialog.findViewById(R.id.gdprTvPolicy)).getText().toString().contains("By tapping Agree"));
        dialog.findViewById(R.id.gdprBtnAgree).performClick();
        assertTrue(PrefUtils.getBoolean(App.getInstance(), "key_use_had_agree_privacy", false));
    }

    /** Outside India (a US SIM) a provisioned device's first start asks for consent with one Agree; it stores the choice and closes. */
    @Test
    public void privacyDialogOutsideIndiaAgreeStoresTheChoice() throws Exception {
        TelephonyManager telephony = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("us");
        shadowOf(telephony).setSimOperator("310260");
        Settings.Secure.putInt(App.getInstance().getContentResolver(), Settings.Secure.DEVICE_PROVISIONED, 1);
        // An earlier test's country (e.g. India) may still be cached; detect it again from this SIM.
        CountryDetector.cachedCountry = null;
        try {
            Dialog dialog = queuedDialog();
            // India's Agree / Not now pair is not shown.
            assertFalse(dialog.findViewById(R.id.disagree_in_button).isShown());
            View agree = dialog.findViewById(R.id.agree_button);
            assertTrue(agree.getHeight() > 0);
            agree.performClick();
            assertTrue(PrefUtils.getBoolean(App.getInstance(), "key_privacy_dialog_status", false));
            assertFalse(dialog.isShowing());
        } finally {
            // The detected country is cached in a static, which outlives this test.
            CountryDetector.cachedCountry = null;
        }
    }

    /** Voice input asked for the microphone a moment ago: the keyboard's next start says why, and its button opens the app's settings. */
    @Test
    public void voicePermissionDialogSaysWhyAndOpensTheAppSettings() throws Exception {
        CountPrefs.putBoolean(App.getInstance(), "key_voice_audio_permission_showed", true);
        CountPrefs.putLong(System.currentTimeMillis(), App.getInstance(), "key_voice_audio_permission_timestamp");
        MainProcessPrefs.putInt(App.getInstance(), 2, "key_start_input_view");
        Dialog dialog = queuedDialog();
        TextView title = dialog.findViewById(R.id.title);
        assertEquals("Allow the microphone", title.getText().toString());
        assertTrue(title.getHeight() > 0 && dialog.findViewById(R.id.go_to_setting).getHeight() > 0);
        dialog.findViewById(R.id.go_to_setting).performClick();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(App.getInstance()).getNextStartedActivity().getAction());
    }

    /** The system language changed since the last start: OK switches the keyboard to it. */
    @Test
    public void localeChangedDialogOkSwitchesToTheSystemLanguage() throws Exception {
        PrefUtils.putString(App.getInstance(), "key_system_locale", "en_US");
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.UK);
        try {
            Dialog dialog = queuedDialog();
            TextView ok = dialog.findViewById(R.id.dialog_ok);
            assertTrue(ok.getText().toString().equals("Switch") && ok.getHeight() > 0);
            ok.performClick();
            assertEquals("en_GB", AppConfig2.getImeInfo().id);
            // The keys on screen are the new language's at once.
            assertEquals("en_GB", app.candidate.control.InputViewSwitcher.instance.keyboard.keyboardId.imeInfo.id);
        } finally {
            Locale.setDefault(before);
        }
    }

    /** A new user who agreed to the privacy policy is offered the province list; a pick is stored and closes it. */
    @Test
    public void languageRecommendDialogStoresThePickedProvince() throws Exception {
        App.getInstance().installInfo.isNewUser = true;
        PrefUtils.putBoolean(App.getInstance(), "key_use_had_agree_privacy", true);
        Dialog dialog = queuedDialog();
        ProvinceView provinces = (ProvinceView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        provinces.measure(1080, 1920);
        provinces.layout(0, 0, 1080, 1920);
        // Row 0 says what the dialog asks; the provinces follow.
        assertEquals("Choose your state", ((TextView) provinces.getChildAt(0).findViewById(R.id.title)).getText().toString());
        provinces.getChildAt(3).performClick();
        String picked = App.getInstance().getResources().getStringArray(R.array.india_provinces)[2];
        assertEquals(picked, PrefUtils.getString(App.getInstance(), "preff_main", "key_current_province", ""));
        assertFalse(dialog.isShowing());
    }

    /** With the server's cloud input on for this app and language, the third start offers it; OK turns it on. */
    @Test
    public void cloudInputGuideOkTurnsCloudInputOn() throws Exception {
        returningUser();
        PrefUtils.putBoolean(App.getInstance(), "key_use_had_agree_privacy", true);
        PrefUtils.putBoolean(App.getInstance(), "key_share_status_enabled", true);
        PrefUtils.putInt(App.getInstance(), 2, "key_cloud_input_keyboard_show_times");
        PrefUtils.putString(App.getInstance(), "key_server_cloud_input_switch_info", "{\"status\":\"on\",\"kbd_lang\":[\"en_US\"],\"packages\":[\""
                + App.getInstance().getPackageName() + "\"]}");
        CloudInputUtils.serverStatusInfo = null;
        CloudInputUtils.shareStatusEnabled = null;
        CloudInputUtils.localSwitch = null;
        try {
            Dialog dialog = queuedDialog();
            dialog.findViewById(R.id.cloud_input_ok).performClick();
            assertTrue(CloudInputUtils.isLocalCloudInputEnabled());
            assertFalse(dialog.isShowing());
        } finally {
            // The switches are cached in statics, which outlive this test's preferences.
            CloudInputUtils.serverStatusInfo = null;
            CloudInputUtils.shareStatusEnabled = null;
            CloudInputUtils.localSwitch = null;
        }
    }

    /** The server offers a newer version: the keyboard shows the update sheet; OK opens its page. */
    @Test
    public void updateDialogOkOpensTheUpdatePage() throws Exception {
        storeUpdateOffer();
        Dialog dialog = queuedDialog();
        dialog.findViewById(R.id.bottom_dialog_ok).performClick();
        assertOpened(UPDATE_URL);
        assertFalse(AppUpdateOffer.hasUpdate());
    }

    /** The app screen's queue (SkinIndexActivity's resume) shows the same offer as its own sheet; OK opens the page. */
    @Test
    public void skinIndexScreenShowsTheUpdateOffer() throws Exception {
        storeUpdateOffer();
        DialogManager.instance = null;
        SkinIndexActivity activity = Robolectric.buildActivity(SkinIndexActivity.class).setup().get();
        DialogFragment sheet = PanelViews.waitFor(() -> (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("wh.e"));
        assertNotNull(sheet.getDialog());
        sheet.getDialog().findViewById(R.id.bottom_dialog_ok).performClick();
        assertOpened(UPDATE_URL);
    }
}
