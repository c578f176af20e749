package app.raldetix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.App;
import app.emoji.scene.EmojiSceneFactory;
import app.prefs.process.PrefUtils;
import keys.PrefKeys;

/** The emoji style setting: a downloaded style pack draws its own images; a missing one falls back to the built-in style. */
@RunWith(RobolectricTestRunner.class)
public class EmojiStyleTest {

    @Test
    public void downloadedPackDrawsItsEmojiAndAMissingOneFallsBack() throws Exception {
        String pack = EmojiSceneFactory.iosApkPath;
        assertTrue(EmojiSceneFactory.createStyle(3) instanceof InnerStyle);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(ZipRaldeTix.getZipFilePath(pack)))) {
            put(zip, "emoji_map.json", "{\"\uD83D\uDE00\":\"grin.png\"}".getBytes(StandardCharsets.UTF_8));
            put(zip, "config.txt", "{\"version\":2}".getBytes(StandardCharsets.UTF_8));
            put(zip, "grin.png", png.toByteArray());
        }
        PrefUtils.putString(App.getInstance(), PrefKeys.PREF_FILE, "key_emoji_download_apk", pack);
        EmojiSceneFactory.apkExistenceCache.clear();

        RaldeTix style = EmojiSceneFactory.createStyle(3);
        assertTrue(style instanceof ZipRaldeTix && style.isAvailable());
        assertNotNull(style.getDrawable("\uD83D\uDE00"));
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}
