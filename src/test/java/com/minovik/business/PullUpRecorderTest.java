package com.minovik.business;

import static org.junit.Assert.assertEquals;

import android.util.Base64;
import android.view.inputmethod.EditorInfo;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.util.AreaHelper;
import com.minovik.MinovikEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.App;
import app.browser.RemoteConfigStore;
import keys.PrefKeys;

/** The pull-up block strategy: a store search box pulled up too often in a listed app gets no panel. */
@RunWith(RobolectricTestRunner.class)
public class PullUpRecorderTest {

    @Test
    public void storePanelIsBlockedPastTheStrategysCount() throws Exception {
        KeyboardSession session = new KeyboardSession(EditorInfo.IME_ACTION_SEARCH);
        // The module's config turns the store panel on for the keyboard's language (key names stay hidden).
        App.getInstance().getSharedPreferences(PrefKeys.prefFile, 0).edit()
                .putString(new String(Base64.decode("c3VnX3ZpZXdfbWFuYWdlcl9rZXlfc3VnX3N3aXRjaA==\n", 0)), new String(Base64.decode("b24=\n", 0)))
                .putString(new String(Base64.decode("c3VnX3ZpZXdfbWFuYWdlcl9rZXlfc3VnX3ZpZXdfbGFuZw==\n", 0)), AreaHelper.getLanguageCodes())
                .commit();
        // At most two pull-ups in ten minutes in the store app.
        RemoteConfigStore.storeConfig(new JSONObject().put(PullUpRecorder.INSTANCE.getKEY_CONFIG(), new JSONObject()
                .put("switch", new String(Base64.decode("b24=\n", 0)))
                .put("pkgs", new JSONArray().put("com.android.vending"))
                .put("strategies", new JSONArray().put(new JSONObject().put("duration", 600).put("maxCount", 2)))));
        session.editor.setText("whats");
        session.editor.setSelection(5);

        List<Boolean> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Thread.sleep(250); // the panel keeps through a restart within 200 ms
            EditorInfo info = new EditorInfo();
            session.ime.applyInputMode(session.editor.onCreateInputConnection(info), 1);
            info.packageName = "com.android.vending";
            session.ime.onStartInputView(info, true);
            shown.add(MinovikEntry.get().getImp().halfSug.getPanel() != null);
        }
        assertEquals(List.of(true, true, false), shown);
    }
}
