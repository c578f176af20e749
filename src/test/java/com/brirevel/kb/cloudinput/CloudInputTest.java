package com.brirevel.kb.cloudinput;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputMethod;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.inputview.suggestions.MainSuggestionView;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.ApiConfig;
import app.App;
import app.prefs.process.PrefUtils;
import config.AppConfig2;
import ime.ImeHolder;
import server.LocalServer;

/** With cloud input on, the text before the cursor goes to the server and its word joins the strip in the cloud word view. */
@RunWith(RobolectricTestRunner.class)
public class CloudInputTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LocalServer server;

    @After
    public void stop() {
        CloudInputUtils.parseServerStatus("");
        server.stop();
    }

    @Test
    public void cloudWordJoinsTheStrip() throws Exception {
        server = LocalServer.start(0, new File("stubs/server/data"), tmp.newFolder("store"));
        App application = App.getInstance();
        application.getSharedPreferences(ApiConfig.PREFS_NAME, 0).edit().putString(ApiConfig.KEY_CUSTOM_DOMAIN, server.baseUrl()).commit();
        ApiConfig.reload();
        AppConfig2.switchIme(AppConfig2.getImeInfo("en_US"), null, false);
        PrefUtils.putBoolean(application, "key_share_status_enabled", true);
        PrefUtils.putBoolean(application, "key_local_cloud_input_switch", true);
        CloudInputUtils.shareStatusEnabled = null;
        CloudInputUtils.refreshLocalSwitch();
        CloudInputUtils.parseServerStatus("{\"status\":\"on\",\"network\":5,\"kbd_lang\":[\"en_US\"]}");

        KeyboardSession session = new KeyboardSession(0);
        ((InputMethod) session.ime.onCreateInputMethodInterface())
                .bindInput(new InputBinding(session.editor.onCreateInputConnection(new EditorInfo()), null, 0, 0));
        for (int i = 0; i < 200 && session.ime.inputLogic.suggestionEngine.dictionaryManager.getEngine() == null; i++) {
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        session.type("thank");
        session.tap(' ');
        session.type("you");
        session.tap(' ');
        MainSuggestionView strip = (MainSuggestionView) ImeHolder.instance.mainSuggestionView;
        for (int i = 0; i < 100 && !"so".contentEquals(strip.wordCloudView.getText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The cloud word takes the first slot in its own view.
        assertEquals("so", strip.wordCloudView.getText().toString());
        assertEquals(android.view.View.VISIBLE, strip.wordCloudView.getVisibility());
    }
}
