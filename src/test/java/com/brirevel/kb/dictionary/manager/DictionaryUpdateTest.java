package com.brirevel.kb.dictionary.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.common.scheduler.SchedulerBroadcastReceiver;
import com.brirevel.kb.inputview.suggestions.MainSuggestionView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.ApiConfig;
import app.App;
import app.dictionary.DictionaryEngine;
import config.AppConfig2;
import ime.ImeHolder;
import server.LocalServer;

/** A dictionary update downloads the server's newer dictionary and the running keyboard types with it. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryUpdateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void updatedDictionaryIsReloadedByTheKeyboard() throws Exception {
        MainSuggestionView strip = typeAfterUpdate("sys.dic", "keyboards\t950\nkeyboard\t700\n", "keyb");
        assertEquals("keyboards", strip.suggestedWordViews[1].getText().toString());
    }

    /** The server's emoji.dic, put beside sys.dic by the update, offers a typed word's emoji on the strip (native graphics: the strip leaves out an emoji the font can't draw). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void updatedEmojiDictionaryOffersATypedWordsEmoji() throws Exception {
        MainSuggestionView strip = typeAfterUpdate("emoji.dic", "pizza\t🍕\n", "pizza");
        assertEquals("🍕", strip.suggestedWordViews[2].getText().toString());
        assertTrue(strip.suggestedWords.getSuggestedWordInfo(2).isVerified);
    }

    /** zh_HK's update goes on to its emoji dictionary when the list holds no zh_HK_quick dictionary. */
    @Test
    public void zhHkWithoutAQuickDictionaryStillGetsItsEmojiDictionary() throws Exception {
        File data = tmp.newFolder("data");
        for (String file : new String[]{"sys.dic", "emoji.dic"}) {
            File dict = new File(data, "files/dict/zh_HK/" + file);
            dict.getParentFile().mkdirs();
            Files.write(dict.toPath(), (file + "\t1\n").getBytes(StandardCharsets.UTF_8));
        }
        LocalServer server = LocalServer.start(0, data, tmp.newFolder("store"));
        try {
            App.getInstance().getSharedPreferences(ApiConfig.PREFS_NAME, 0).edit()
                    .putString(ApiConfig.KEY_CUSTOM_DOMAIN, server.baseUrl()).commit();
            ApiConfig.reload();
            DictionaryUtils.downloadLanguage("zh_HK", null);
            File emoji = new File(DictionaryUtils.getEmojiDictionaryPath("zh_HK"));
            for (int i = 0; i < 200 && !emoji.exists(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertTrue(emoji.exists());
        } finally {
            server.stop();
        }
    }

    /** Serves one file of en_US's dictionary folder, runs the scheduler's dictionary update and types into the reloaded keyboard. */
    private MainSuggestionView typeAfterUpdate(String file, String text, String typed) throws Exception {
        File data = tmp.newFolder("data");
        File dict = new File(data, "files/dict/en_US/" + file);
        dict.getParentFile().mkdirs();
        Files.write(dict.toPath(), text.getBytes(StandardCharsets.UTF_8));
        LocalServer server = LocalServer.start(0, data, tmp.newFolder("store"));
        try {
            App.getInstance().getSharedPreferences(ApiConfig.PREFS_NAME, 0).edit()
                    .putString(ApiConfig.KEY_CUSTOM_DOMAIN, server.baseUrl()).commit();
            ApiConfig.reload();
            AppConfig2.switchIme(AppConfig2.getImeInfo("en_US"), null, false);
            KeyboardSession session = new KeyboardSession(0);
            DictionaryEngine bundled = waitForEngine(session, null);

            new SchedulerBroadcastReceiver().onReceive(App.getInstance(), new Intent("download.dict.immediately.action"));
            waitForEngine(session, bundled);
            session.type(typed);
            return (MainSuggestionView) ImeHolder.instance.mainSuggestionView;
        } finally {
            server.stop();
        }
    }

    /** The loaded engine once it is not the given one, the main loop run meanwhile (download callbacks, broadcasts). */
    private static DictionaryEngine waitForEngine(KeyboardSession session, DictionaryEngine old) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            DictionaryEngine engine = session.ime.inputLogic.suggestionEngine.dictionaryManager.getEngine();
            if (engine != null && engine != old && engine.session != null) {
                return engine;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dictionary loaded");
    }
}
