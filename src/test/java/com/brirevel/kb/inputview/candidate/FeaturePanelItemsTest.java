package com.brirevel.kb.inputview.candidate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.inputview.candidate.subcandidate.CandidateMushroomSettingsEntryView;
import com.brirevel.kb.settings.SettingsActivity;
import com.brirevel.kb.settings.SettingsMainFragment;
import com.brirevel.kb.skins.SkinIndexActivity;
import com.config.KeyboardFlavorConfig;

import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardHeightManager;
import app.candidate.menu.FontMenuItem;
import app.candidate.menu.FontSizeMenuItem;
import app.candidate.menu.KbSizeMenuItem;
import app.candidate.menu.NumberRowMenuItem;
import app.candidate.menu.SettingsMenuItem;
import app.candidate.menu.ThemeMenuItem;
import app.candidate.menu.UpdateMenuItem;
import app.candidate.menu.UpgradeMenuItem;
import app.candidate.menu.ToolbarMenuItem;
import app.fontsize.FontSizeChangeDialog;
import app.prefs.process.PrefUtils;

/** Tiles of the feature panel, tapped as the user taps them in the shown keyboard. */
@RunWith(RobolectricTestRunner.class)
public class FeaturePanelItemsTest {

    private KeyboardSession session;

    /** Shows the keyboard and opens the feature panel from the toolbar's entry. */
    private CandidateMushroomSettingsEntryView openPanel() {
        session = new KeyboardSession(0);
        ReflectionHelpers.setField(session.ime, "mIsInputViewShown", true);
        ReflectionHelpers.setField(session.ime, "mDecorViewVisible", true);
        PrefUtils.putBoolean(session.ime, "key_data_collection_dialog_has_confirm", true);
        Settings.Secure.putInt(session.ime.getContentResolver(), Settings.Secure.DEVICE_PROVISIONED, 1);
        ShadowLooper.idleMainLooper();
        InputViewSwitcher.instance.candidateView.getCandidateContainer().findViewById(R.id.root_mushroom_entry).performClick();
        CandidateMushroomSettingsEntryView panel = (CandidateMushroomSettingsEntryView) InputViewSwitcher.instance.panelView;
        Shadows.shadowOf(panel).callOnAttachedToWindow();
        return panel;
    }

    /** Opens the feature panel from the toolbar's entry and taps the tile of this item. */
    private void tapTile(Class<? extends ToolbarMenuItem> type) {
        CandidateMushroomSettingsEntryView panel = openPanel();
        int position = 0;
        while (!type.isInstance(panel.adapter.getItemAt(position))) {
            position++;
        }
        RecyclerView list = panel.recyclerView;
        list.scrollToPosition(position + 1);
        layOut(panel);
        list.findViewHolderForAdapterPosition(position + 1).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Tile clicks counted from the panel (event 201436) in the statistics not yet sent. */
    private static long panelClicksCounted() throws Exception {
        FutureTask<Long> counted = new FutureTask<>(() -> EventLogger.eventCounts.entrySet().stream()
                .filter(e -> e.getKey().startsWith("201436=") && e.getKey().contains("from_candidate_item_page"))
                .mapToLong(Map.Entry::getValue).sum());
        EventLogger.handler.post(counted);
        return counted.get(10, TimeUnit.SECONDS);
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1600);
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    @Test
    public void fontSizeSliderAppliedGivesTheKeysItsScale() {
        tapTile(FontSizeMenuItem.class);
        View dialog = FontSizeChangeDialog.popupWindow.getContentView();
        assertTrue(FontSizeChangeDialog.popupWindow.isShowing());
        ((SeekBar) dialog.findViewById(R.id.font_size_seek_bar)).setProgress(6);
        dialog.findViewById(R.id.txt_apply).performClick();
        assertEquals(25f / 22f, KeyboardHeightManager.fontSizeRatio, 0.001f);
    }

    @Test
    public void openingThePanelCountsNoTileAsClicked() throws Exception {
        long before = panelClicksCounted();
        openPanel();
        assertEquals(before, panelClicksCounted());
    }

    @Test
    public void fontTileIsTakenAsATapNotRefused() throws Exception {
        long before = panelClicksCounted();
        tapTile(FontMenuItem.class);
        assertEquals(before + 1, panelClicksCounted());
    }

    @Test
    public void keyboardSizeDraggedUpGrowsAndResetRestoresIt() {
        // The keyboard is sized for this screen, not the one an earlier test sized it for.
        KeyboardHeightManager.markDirty();
        tapTile(KbSizeMenuItem.class);
        int before = KeyboardHeightManager.getKeyboardHeight(session.ime, false);
        View adjust = InputViewSwitcher.instance.inputView.findViewById(R.id.adjust);
        touch(adjust, MotionEvent.ACTION_DOWN, 300);
        touch(adjust, MotionEvent.ACTION_MOVE, 200);
        touch(adjust, MotionEvent.ACTION_UP, 200);
        assertTrue(KeyboardHeightManager.getKeyboardHeight(session.ime, false) > before);
        InputViewSwitcher.instance.inputView.findViewById(R.id.restore).performClick();
        assertEquals(before, KeyboardHeightManager.getKeyboardHeight(session.ime, false));
    }

    @Test
    public void numberRowTileOpensTheKeyboardSettings() {
        tapTile(NumberRowMenuItem.class);
        Intent started = Shadows.shadowOf(session.ime.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("number_row_key", started.getStringExtra("start_by_who"));
        // It opens on the screen that holds the Number row switch.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        assertNotNull(((PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference("number_row"));
    }

    @Test
    public void settingsTileOpensTheSkinStoreOnItsSettingsTab() {
        tapTile(SettingsMenuItem.class);
        Intent started = Shadows.shadowOf(session.ime.getApplication()).getNextStartedActivity();
        assertEquals(SkinIndexActivity.class.getName(), started.getComponent().getClassName());
        SkinIndexActivity store = Robolectric.buildActivity(SkinIndexActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment settings = store.getSupportFragmentManager().findFragmentByTag("pn.a");
        assertTrue(settings instanceof SettingsMainFragment && settings.isVisible());
    }

    @Test
    public void themeTileOpensTheSkinStoreOnItsThemesTab() {
        tapTile(ThemeMenuItem.class);
        Intent started = Shadows.shadowOf(session.ime.getApplication()).getNextStartedActivity();
        assertEquals(SkinIndexActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("extra_entry", 0));
    }

    /** The server config offers a newer version than the installed one. */
    private static void offerNewVersion() {
        RuntimeEnvironment.getApplication().getSharedPreferences("SwitchManager", android.content.Context.MODE_PRIVATE).edit()
                .putString("SwitchManager_key_app_update_info", "{\"code\":999999,\"url\":\"https://example.org/kb.apk\"}").commit();
    }

    @Test
    public void updateTileOpensTheOfferedVersionsPage() {
        offerNewVersion();
        tapTile(UpdateMenuItem.class);
        Intent started = Shadows.shadowOf(session.ime.getApplication()).getNextStartedActivity();
        assertEquals("https://example.org/kb.apk", started.getDataString());
    }

    @Test
    public void upgradeTileOfAStoreBuildOpensTheStorePage() {
        offerNewVersion();
        KeyboardFlavorConfig.IS_GP_UPDATE = true;
        try {
            Intent store = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName()));
            android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
            app.activityInfo = new android.content.pm.ActivityInfo();
            app.activityInfo.packageName = "com.android.vending";
            app.activityInfo.name = "Store";
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store.setPackage("com.android.vending"), app);
            tapTile(UpgradeMenuItem.class);
        } finally {
            KeyboardFlavorConfig.IS_GP_UPDATE = false;
        }
        Intent started = Shadows.shadowOf(session.ime.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), started.getDataString());
    }
}
