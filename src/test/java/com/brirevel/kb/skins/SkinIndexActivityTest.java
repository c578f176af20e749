package com.brirevel.kb.skins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.R;
import com.brirevel.kb.skins.detail.SkinDetailActivity;
import com.brirevel.kb.skins.preview.SkinKeyboardPreviewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.skin.theme.SkinListFragment;
import app.skin.theme.ThemeBannerView;

import app.ApiConfig;
import app.candidate.control.InputViewSwitcher;
import app.theme.DefaultTheme;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import entries.SkinItemEntry;
import entries.SkinTitleEntry;
import rows.SkinAdapter;
import server.LocalServer;
import server.LocalServerRule;

@RunWith(RobolectricTestRunner.class)
public class SkinIndexActivityTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void launcherShowsTheThemesTabThenTheStickersTab() {
        Context context = RuntimeEnvironment.getApplication();
        // The way the home screen starts the launcher.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context, SkinIndexActivity.class);
        SkinIndexActivity activity = Robolectric.buildActivity(SkinIndexActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment themes = activity.getSupportFragmentManager().findFragmentByTag("ThemeFragment");
        assertNotNull(themes);
        assertTrue(themes.isAdded() && !themes.isHidden());
        ImageView themesIcon = activity.findViewById(R.id.theme_icon);
        ImageView stickersIcon = activity.findViewById(R.id.sticker_icon);
        Object themesOn = themesIcon.getDrawable().getCurrent().getConstantState();
        Object stickersOff = stickersIcon.getDrawable().getCurrent().getConstantState();

        activity.findViewById(R.id.sticker).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("com.brirevel.kb.skins.home.sticker.d"));
        assertTrue(themes.isHidden());
        // Each tab's icon shows its state: Stickers now looks selected, Themes no longer.
        assertNotSame(stickersOff, stickersIcon.getDrawable().getCurrent().getConstantState());
        assertNotSame(themesOn, themesIcon.getDrawable().getCurrent().getConstantState());
    }

    @Test
    public void defaultThemeEntryAppliesTheChosenSkin() {
        Context context = RuntimeEnvironment.getApplication();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(context.getPackageName(), "com.brirevel.kb.LatinIME", "kb", null)));
        Intent intent = new Intent(context, SkinIndexActivity.class);
        intent.putExtra("extra_entry", 19);
        intent.putExtra("extra_default_theme_index", 1);
        SkinIndexActivity activity = Robolectric.buildActivity(SkinIndexActivity.class, intent).setup().get();

        assertEquals("black", ThemeManager.getInstance().getThemeId());
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && !SkinKeyboardPreviewActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);

        // The keyboard opened next shows the applied theme's key colour.
        new KeyboardSession(0).showWindow();
        ThemeConfig black = ThemeManager.getInstance().currentTheme;
        assertEquals("black", ((DefaultTheme) black).themeName);
        assertSame(black, InputViewSwitcher.instance.mainKeyboardView.getTheme());
        assertEquals(black.getColor("keyboard", "key_color"), InputViewSwitcher.instance.mainKeyboardView.keyTextColor);
    }

    /** Back from the editor the keyboard's theme menu opened, the DIY button opens it again for the same part. */
    @Test
    public void diyButtonKeepsTheInputTypeTheKeyboardAskedFor() {
        // The way the keyboard's theme menu starts the launcher.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkinIndexActivity.class)
                .putExtra("extra_entry", 6).putExtra("extra_input_type", "keyboard_type");
        SkinIndexActivity activity = Robolectric.buildActivity(SkinIndexActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // Passes over the editor the entry opened at once.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        activity.findViewById(R.id.action_button).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.brirevel.kb.skins.customskin.CustomSkinActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("keyboard_type", editor.getStringExtra("extra_input_type"));
    }

    @Test
    public void themesTabShowsTheServersSkinsByCategoryAndOpensOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SkinIndexActivity activity = Robolectric.buildActivity(SkinIndexActivity.class, new Intent(context, SkinIndexActivity.class)).setup().get();
        Fragment themes = activity.getSupportFragmentManager().findFragmentByTag("ThemeFragment");
        RecyclerView list = null;
        for (int i = 0; i < 150 && (list == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            Fragment grid = themes.getChildFragmentManager().findFragmentById(R.id.fragment_container);
            list = grid == null ? null : ((SkinListFragment) grid).getRecyclerView();
        }
        List<String> rows = new ArrayList<>();
        for (Object row : ((SkinAdapter) list.getAdapter()).items) {
            rows.add(row instanceof SkinTitleEntry ? "#" + ((SkinTitleEntry) row).title : ((SkinItemEntry) row).item.title);
        }
        // Rangoli and Diwali are offered in India only, Neon to a newer Android.
        assertEquals("[Blue, #Cute, Kitty, Gold]", rows.toString());
        // Above the grid: the set-up entry and the menu show their art; the DIY button says what it does.
        View top = themes.getView();
        assertTrue(top.findViewById(R.id.skin_entry).getWidth() > 0 && ((ImageView) top.findViewById(R.id.skin_entry)).getDrawable() != null);
        assertTrue(((ImageView) top.findViewById(R.id.menu_button)).getDrawable() != null);
        assertEquals("Create your own theme", ((TextView) top.findViewById(R.id.action_button)).getText().toString());
        // Its tip says what it makes, and the grid keeps a visible share of a small phone's screen.
        assertEquals("Make your own keyboard theme with your favourite photo.", ((TextView) top.findViewById(R.id.tips_bubble)).getText().toString());
        assertTrue(list.getHeight() > 0);

        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        shadowOf(activity).clearNextStartedActivities();
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SkinDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("skin_bean").contains("com.skins.theme.blue"));
    }

    @Test
    public void categoryTabsShowTheirNamesAsTheServerSpellsThemSelectedOrNot() throws Exception {
        SkinIndexActivity activity = Robolectric.buildActivity(SkinIndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SkinIndexActivity.class)).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        for (int i = 0; i < 150 && tabs.getTabCount() < 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // "Cute", not selected yet, is drawn by its tab's own text view: in the case of the selected "Popular", not in capitals.
        TextView cute = (TextView) ((ViewGroup) tabs.getTabAt(1).view).getChildAt(1);
        assertEquals("Cute", cute.getText().toString());
        assertFalse(cute.isAllCaps());
    }

    @Test
    public void themesTabBannerShowsTheServersBanners() throws Exception {
        SkinIndexActivity activity = Robolectric.buildActivity(SkinIndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SkinIndexActivity.class)).setup().get();
        ThemeBannerView banner = activity.findViewById(R.id.banner);
        for (int i = 0; i < 150 && banner.strip.getChildCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, banner.strip.getChildCount());
        assertEquals("Kitty", banner.strip.getChildAt(0).getContentDescription());
        banner.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(banner.getVisibility() == View.VISIBLE && banner.getMeasuredHeight() > 0);
    }

    @Test
    public void withoutTheServerBothTabsShowTheNetworkErrorAndARetry() throws Exception {
        LocalServer gone = LocalServer.start(0, new File("stubs/server/data"), Files.createTempDirectory("store").toFile());
        gone.stop();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(ApiConfig.PREFS_NAME, 0).edit().putString(ApiConfig.KEY_CUSTOM_DOMAIN, gone.baseUrl()).commit();
        ApiConfig.reload();
        SkinIndexActivity activity = Robolectric.buildActivity(SkinIndexActivity.class, new Intent(context, SkinIndexActivity.class)).setup().get();
        View themes = activity.getSupportFragmentManager().findFragmentByTag("ThemeFragment").getView();
        assertEquals("Try again", ((TextView) waitFor(themes, R.id.refresh)).getText().toString());
        assertEquals(View.GONE, themes.findViewById(R.id.loading_view).getVisibility());

        activity.findViewById(R.id.sticker).performClick();
        ShadowLooper.idleMainLooper();
        View stickers = activity.getSupportFragmentManager().findFragmentByTag("com.brirevel.kb.skins.home.sticker.d").getView();
        assertTrue(waitFor(stickers, R.id.refresh).getHeight() > 0);
    }

    @Test
    public void settingsTabGroupRowOpensTheSettingsOnThatGroup() {
        app.prefs.process.PrefUtils.putBoolean(app.App.getInstance(), "key_use_had_agree_privacy", true);
        // The keyboard's toolbar opens the launcher on its settings tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkinIndexActivity.class).putExtra("extra_entry", 7);
        SkinIndexActivity activity = Robolectric.buildActivity(SkinIndexActivity.class, intent).setup().get();
        ((androidx.preference.PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag("pn.a"))
                .findPreference("settings_main_correction").performClick();
        ShadowLooper.idleMainLooper();
        // The tabs keep their own fragments (a group put in the tab's place broke Back after a tab switch).
        com.brirevel.kb.settings.SettingsActivity hub = Robolectric.buildActivity(com.brirevel.kb.settings.SettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(hub.getSupportFragmentManager().findFragmentById(android.R.id.content)
                instanceof com.brirevel.kb.settings.SettingsCorrectionFragment);
    }

    /** The view of that id once it is laid out with a size, within three seconds. */
    private static View waitFor(View root, int id) throws InterruptedException {
        View view = root.findViewById(id);
        for (int i = 0; i < 150 && (view == null || view.getHeight() == 0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            view = root.findViewById(id);
        }
        return view;
    }
}
