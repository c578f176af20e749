package app.privacy2;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputMethod;

import com.brirevel.kb.KeyboardSession;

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
import app.candidate.control.InputViewSwitcher;
import server.LocalServer;

/** The translate banner's button sends the editor's text to the translate service and commits the answer. */
@RunWith(RobolectricTestRunner.class)
public class TranslateBannerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LocalServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void buttonCommitsTheTranslation() throws Exception {
        server = LocalServer.start(0, new File("stubs/server/data"), tmp.newFolder("store"));
        App.getInstance().getSharedPreferences(ApiConfig.PREFS_NAME, 0).edit()
                .putString(ApiConfig.KEY_CUSTOM_DOMAIN, server.baseUrl()).commit();
        ApiConfig.reload();
        KeyboardSession session = new KeyboardSession(0);
        ((InputMethod) session.ime.onCreateInputMethodInterface())
                .bindInput(new InputBinding(session.editor.onCreateInputConnection(new EditorInfo()), null, 0, 0));
        session.editor.setText("hola amigo");
        session.editor.setSelection(10);

        TranslateBannerView banner = new TranslateBannerView(InputViewSwitcher.instance.inputView);
        banner.getBtnLayout().performClick();
        for (int i = 0; i < 100 && banner.getCurrentState() == TranslateBannerView.STATE_LOADING; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("hola amigo hello friend ", session.editor.getText().toString());
    }
}
