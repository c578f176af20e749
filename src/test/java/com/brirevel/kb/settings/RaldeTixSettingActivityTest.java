package com.brirevel.kb.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.preference.PreferenceFragmentCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.ApiConfig;
import app.App;
import app.emoji.scene.EmojiSceneFactory;
import app.raldetix.RaldeTix;
import app.raldetix.ZipRaldeTix;
import app.prefs.process.PrefUtils;
import com.brirevel.kb.LatinIME;
import com.brirevel.kb.R;
import emoji.StyleItem;
import keys.PrefKeys;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class RaldeTixSettingActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theHubRowOpensTheStylesAndAPickedStyleIsStored() throws Exception {
        LocalServer server = LocalServer.start(0, new File("stubs/server/data"), tmp.newFolder("store"));
        try {
            RaldeTixSettingActivity activity = openStyles(server);
            assertTrue(activity.styleList.toString().contains("emoji.plugin.emojione"));
            // The System row (the phone's own emoji) credits no picture set; the EmojiOne row does.
            for (int i = 0; i < 2; i++) {
                StyleItem item = activity.adapter.getItem(i);
                View credit = ((RaldeTixSettingActivity.RaldeTixAdapter.StyleItemHolder) activity.recyclerView
                        .findViewHolderForAdapterPosition(i)).copyrightView;
                assertEquals(item.title.equals("EmojiOne"), credit.isShown());
            }
            int row = 0;
            while (activity.adapter.getItem(row).checked || activity.adapter.getItem(row).scene instanceof RaldeTixSettingActivity.PackageStyle) {
                row++;
            }
            StyleItem picked = activity.adapter.getItem(row);
            ((RaldeTixSettingActivity.RaldeTixAdapter.StyleItemHolder) activity.recyclerView
                    .findViewHolderForAdapterPosition(row)).layoutView.performClick();
            assertTrue(picked.checked);
            // The picked row's radio looks checked, another style's unchecked.
            int other = 0;
            while (other == row || activity.adapter.getItem(other).scene instanceof RaldeTixSettingActivity.PackageStyle) {
                other++;
            }
            ShadowLooper.idleMainLooper();
            assertNotEquals(fill(activity, row), fill(activity, other));
            assertEquals(picked.scene.getStyle().getStyleType(),
                    PrefUtils.getInt(-1, App.getInstance(), PrefKeys.PREF_FILE, "key_setting_emoji_style"));
        } finally {
            server.stop();
        }
    }

    /** The iOS row, the one style the screen downloads: the server's listed zip comes down and becomes the emoji style. */
    @Test
    public void theIosRowDownloadsItsListedStyleAndAppliesIt() throws Exception {
        // A fresh process: the styles' folder is this app's, and no style was looked for on disk yet.
        app.raldetix.ZipRaldeTix.cacheDir = null;
        EmojiSceneFactory.apkExistenceCache.clear();
        LocalServer server = LocalServer.start(0, new File("stubs/server/data"), tmp.newFolder("store"));
        // The process's memory of which style packs are there (an earlier test's pack too) starts empty.
        EmojiSceneFactory.apkExistenceCache.clear();
        try {
            RaldeTixSettingActivity activity = openStyles(server);
            int row = activity.adapter.getItemCount() - 1;
            assertEquals(activity.getString(R.string.emoji_style_ios), activity.adapter.getItem(row).title);
            ((RaldeTixSettingActivity.RaldeTixAdapter.StyleItemHolder) activity.recyclerView
                    .findViewHolderForAdapterPosition(row)).layoutView.performClick();
            // The list draws all its rows again after each step of the download (as a scroll does).
            ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
            for (int i = 0; i < 2000 && PrefUtils.getInt(-1, App.getInstance(), PrefKeys.PREF_FILE, "key_setting_emoji_style") != 3; i++) {
                if (looper.isIdle()) {
                    Thread.sleep(5);
                } else {
                    looper.runOneTask();
                }
                activity.adapter.notifyDataSetChanged();
                layOut(activity.recyclerView);
            }
            assertEquals(3, PrefUtils.getInt(-1, App.getInstance(), PrefKeys.PREF_FILE, "key_setting_emoji_style"));
            // The keyboard's emoji panel draws with it.
            new com.brirevel.kb.KeyboardSession(0).showWindow();
            app.candidate.control.InputViewSwitcher.instance.keyboardListener.onCodeInput(-33, 0, 0, false);
            RaldeTix style = emoji.history.EmojiViewProvider.instance.getStyleProvider().getStyle();
            assertTrue(String.valueOf(style), style instanceof ZipRaldeTix && style.isAvailable());
        } finally {
            EmojiSceneFactory.apkExistenceCache.clear();
            server.stop();
        }
    }

    /** Each style's row shows its sample emoji: the picture set's rows draw one picture per slot (the iOS style's too, before its pack is downloaded). */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachStylesRowShowsItsSampleEmoji() throws Exception {
        app.candidate.control.KeyboardHeightManager.markDirty();
        LocalServer server = LocalServer.start(0, new File("stubs/server/data"), tmp.newFolder("store"));
        try {
            RaldeTixSettingActivity activity = openStyles(server);
            View screen = activity.getWindow().getDecorView();
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 2340);
            Bitmap shot = Bitmap.createBitmap(1080, 2340, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            new File("target/screens").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/screens/emoji_styles.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            for (int i = 0; i < activity.adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder row = activity.recyclerView.findViewHolderForAdapterPosition(i);
                if (row instanceof RaldeTixSettingActivity.RaldeTixAdapter.ImageStyleHolder) {
                    RaldeTixSettingActivity.RaldeTixAdapter.ImageStyleHolder images = (RaldeTixSettingActivity.RaldeTixAdapter.ImageStyleHolder) row;
                    assertNotNull(activity.adapter.getItem(i).title, images.titleIcon.getDrawable());
                    for (ImageView slot : images.emojiIcons) {
                        assertNotNull(activity.adapter.getItem(i).title, slot.getDrawable());
                    }
                }
            }
        } finally {
            server.stop();
        }
    }

    /** The picture set's rows tell their sample emoji apart: each slot, and the title icon, draws in its own colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePictureSetsSampleEmojiDifferFromEachOther() throws Exception {
        LocalServer server = LocalServer.start(0, new File("stubs/server/data"), tmp.newFolder("store"));
        try {
            RaldeTixSettingActivity activity = openStyles(server);
            int row = 0;
            while (!(activity.recyclerView.findViewHolderForAdapterPosition(row) instanceof RaldeTixSettingActivity.RaldeTixAdapter.ImageStyleHolder)) {
                row++;
            }
            RaldeTixSettingActivity.RaldeTixAdapter.ImageStyleHolder images = (RaldeTixSettingActivity.RaldeTixAdapter.ImageStyleHolder) activity.recyclerView.findViewHolderForAdapterPosition(row);
            Set<Integer> colours = new HashSet<>();
            colours.add(centre(images.titleIcon));
            for (ImageView slot : images.emojiIcons) {
                colours.add(centre(slot));
            }
            assertEquals(images.emojiIcons.length + 1, colours.size());
        } finally {
            server.stop();
        }
    }

    /** The colour at the middle of an image view's picture. */
    private static int centre(ImageView view) {
        Bitmap picture = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    /** The fill colour of the radio on the style list's row. */
    private static Object fill(RaldeTixSettingActivity activity, int row) {
        return ((GradientDrawable) ((RaldeTixSettingActivity.RaldeTixAdapter.StyleItemHolder) activity.recyclerView
                .findViewHolderForAdapterPosition(row)).checkBox.getDrawable()).getColor();
    }

    /** The style screen opened from the settings hub's row, its list of downloadable styles loaded and its rows laid out. */
    private static RaldeTixSettingActivity openStyles(LocalServer server) throws InterruptedException {
        // The keyboard service runs, as on a device where it is enabled: a picked style resets its emoji view.
        Robolectric.setupService(LatinIME.class);
        ApiConfig.reload();
        App.getInstance().getSharedPreferences(ApiConfig.PREFS_NAME, 0).edit()
                .putString(ApiConfig.KEY_CUSTOM_DOMAIN, server.baseUrl()).commit();
        Intent hubIntent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        hubIntent.putExtra("SettingsActivity", "SettingsMainFragment");
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class, hubIntent).setup().get();
        ((PreferenceFragmentCompat) hub.getSupportFragmentManager().findFragmentByTag("SettingsMainFragment"))
                .findPreference("settings_main_emoji_style").performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        RaldeTixSettingActivity activity = Robolectric.buildActivity(RaldeTixSettingActivity.class, next).setup().get();
        for (int i = 0; i < 200 && activity.styleList == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        layOut(activity.recyclerView);
        return activity;
    }

    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
