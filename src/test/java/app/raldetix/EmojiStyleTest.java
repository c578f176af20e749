package app.raldetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.inputview.convenient.PanelViews;
import com.brirevel.kb.inputview.suggestions.MainSuggestionView;
import com.brirevel.kb.skins.util.ExtSkinBroadcastReceiver;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adapter.EmojiItem;
import app.App;
import app.candidate.control.InputViewSwitcher;
import app.emoji.scene.EmojiSceneFactory;
import app.emojifilter.EmojiGlyphCache;
import app.prefs.process.PrefUtils;
import emoji.history.EmojiViewProvider;
import ime.ImeHolder;
import keys.PrefKeys;

/** The emoji style setting: a downloaded style pack draws its own images; a missing one falls back to the built-in style. */
@RunWith(RobolectricTestRunner.class)
public class EmojiStyleTest {

    @Test
    public void downloadedPackDrawsItsEmojiAndAMissingOneFallsBack() throws Exception {
        String pack = EmojiSceneFactory.iosApkPath;
        assertTrue(EmojiSceneFactory.createStyle(3) instanceof InnerStyle);

        writeIosPack();
        PrefUtils.putString(App.getInstance(), PrefKeys.PREF_FILE, "key_emoji_download_apk", pack);
        EmojiSceneFactory.apkExistenceCache.clear();

        RaldeTix style = EmojiSceneFactory.createStyle(3);
        assertTrue(style instanceof ZipRaldeTix && style.isAvailable());
        assertNotNull(style.getDrawable("\uD83D\uDE00"));
    }

    /** The system (JSON) style leaves to the font what it draws; in WhatsApp's emoji pages it draws the rest as images. */
    @Test
    public void theSystemStyleDrawsAnEmojiTheFontLacksAsAnImageInThePanel() throws Exception {
        writeIosPack();
        PrefUtils.putBoolean(App.getInstance(), "has_download_ios_emoji", true);
        EmojiGlyphCache.cache.put("\uD83D\uDE00", false);
        PrefUtils.putInt(App.getInstance(), 1, "key_setting_emoji_style");
        KeyboardSession session = openEmojiPanel("com.whatsapp");

        TextView cell = (TextView) PanelViews.waitFor(() -> PanelViews.find(InputViewSwitcher.instance.candidateOverride,
                v -> v.getTag() instanceof EmojiItem && "\uD83D\uDE00".equals(((EmojiItem) v.getTag()).text)));
        assertTrue(EmojiViewProvider.instance.getScene(session.ime).getStyle() instanceof JsonRaldeTix);
        assertEquals(1, ((Spanned) cell.getText()).getSpans(0, cell.length(), ImageSpan.class).length);
    }

    /** The downloaded iOS style's pictures are drawn as tall as a line of the panel's text they stand in, not at their pixel size. */
    @Test
    public void theIosStylesPicturesAreSizedLikeThePanelsText() throws Exception {
        writeIosPack();
        PrefUtils.putString(App.getInstance(), PrefKeys.PREF_FILE, "key_emoji_download_apk", EmojiSceneFactory.iosApkPath);
        EmojiSceneFactory.apkExistenceCache.clear();
        PrefUtils.putInt(App.getInstance(), 3, "key_setting_emoji_style");
        openEmojiPanel("com.whatsapp");

        TextView cell = (TextView) PanelViews.waitFor(() -> PanelViews.find(InputViewSwitcher.instance.candidateOverride,
                v -> v.getTag() instanceof EmojiItem && "\uD83D\uDE00".equals(((EmojiItem) v.getTag()).text) && v.getWidth() > 0));
        ImageSpan picture = ((Spanned) cell.getText()).getSpans(0, cell.length(), ImageSpan.class)[0];
        assertEquals(cell.getLineHeight(), picture.getDrawable().getBounds().height());
    }

    /** With the EmojiOne style picked, the heart and victory hand stay on their pages and Frequently used shows each of its emoji. */
    @Test
    public void theEmojiOneStyleKeepsTheHeartVictoryHandAndEveryRecent() throws Exception {
        PrefUtils.putInt(App.getInstance(), 0, "key_setting_emoji_style");
        openEmojiPanel("com.whatsapp");
        androidx.viewpager.widget.ViewPager pager = ((com.brirevel.kb.inputview.convenient.ConvenientLayout) InputViewSwitcher.instance.candidateOverride).viewPager;
        // The smileys page, then the symbols page.
        PanelViews.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 7 ? pager : null).setCurrentItem(1);
        emoji.history.EmojiHistoryPage history = EmojiViewProvider.instance.getHistoryView();
        PanelViews.waitFor(() -> PanelViews.find(pager, v -> v.getTag() instanceof EmojiItem && "\u270C".equals(((EmojiItem) v.getTag()).text) && v.getParent() != history.recyclerView));
        pager.setCurrentItem(7);
        PanelViews.waitFor(() -> PanelViews.find(pager, v -> v.getTag() instanceof EmojiItem && "\u2764".equals(((EmojiItem) v.getTag()).text) && v.getParent() != history.recyclerView));
        assertEquals(history.recentEmojis, history.adapterRef.get().items);
    }

    /** An installed emoji APK that hands itself to the app becomes the style the emoji pages draw with. */
    @Test
    public void anInstalledEmojiApkBecomesTheStyleOfTheEmojiPages() throws Exception {
        App app = App.getInstance();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = EmojiSceneFactory.twemojiApkPath;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.applicationInfo.metaData = new Bundle();
        pkg.applicationInfo.metaData.putString("theme_name", "twemoji");
        shadowOf(app.getPackageManager()).installPackage(pkg);
        Bundle bundle = new Bundle();
        bundle.putString("type", "emoji");
        bundle.putString("emoji_extpackage", pkg.packageName);
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, ExtSkinBroadcastReceiver.class)).putExtra("bundle", bundle));
        PanelViews.waitFor(() -> PrefUtils.getInt(app, 0, "key_setting_emoji_style") == 2 ? true : null);

        openEmojiPanel("com.example.notes");
        RaldeTix style = EmojiViewProvider.instance.getStyleProvider().getStyle();
        assertTrue(String.valueOf(style), style instanceof ApkRaldeTix);
        assertEquals(pkg.packageName, ((ApkRaldeTix) style).packageName);
    }

    /** The keyboard typing into the given app, with its emoji panel open. */
    private static KeyboardSession openEmojiPanel(String editorApp) {
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        session.ime.getCurrentInputEditorInfo().packageName = editorApp;
        session.type("h");
        ((MainSuggestionView) ImeHolder.instance.mainSuggestionView).emojiButton.performClick();
        return session;
    }

    /** The iOS style pack as it is downloaded: its emoji map, version and one image. */
    private static void writeIosPack() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(ZipRaldeTix.getZipFilePath(EmojiSceneFactory.iosApkPath)))) {
            put(zip, "emoji_map.json", "{\"\uD83D\uDE00\":\"grin.png\"}".getBytes(StandardCharsets.UTF_8));
            put(zip, "config.txt", "{\"version\":2}".getBytes(StandardCharsets.UTF_8));
            put(zip, "grin.png", png.toByteArray());
        }
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}
