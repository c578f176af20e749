package app.privacy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputMethod;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.R;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.ApiConfig;
import app.App;
import app.candidate.control.InputViewSwitcher;
import app.prefs.process.PrefUtils;
import keys.PrefKeys;
import server.LocalServer;

/** The translate banner: its button sends the editor's text to the translate service and commits the answer; its language picker sets the target. */
@RunWith(RobolectricTestRunner.class)
public class TranslateBannerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LocalServer server;

    @After
    public void stop() {
        TranslateManager.INSTANCE.setFloatView(null);
        server.stop();
    }

    /** The keyboard typing into an editor, with the local server as the translate service. */
    private KeyboardSession startKeyboard() throws Exception {
        server = LocalServer.start(0, new File("stubs/server/data"), tmp.newFolder("store"));
        App.getInstance().getSharedPreferences(ApiConfig.PREFS_NAME, 0).edit()
                .putString(ApiConfig.KEY_CUSTOM_DOMAIN, server.baseUrl()).commit();
        ApiConfig.reload();
        KeyboardSession session = new KeyboardSession(0);
        ((InputMethod) session.ime.onCreateInputMethodInterface())
                .bindInput(new InputBinding(session.editor.onCreateInputConnection(new EditorInfo()), null, 0, 0));
        return session;
    }

    @Test
    public void buttonCommitsTheTranslation() throws Exception {
        KeyboardSession session = startKeyboard();
        TranslateBannerView banner = new TranslateBannerView(InputViewSwitcher.instance.inputView);
        assertEquals("hola amigo hello friend ", translate(session, banner, "hola amigo"));
    }

    /** The bar's back icon (which leaves translate), its languages' arrow and its picker arrow each show a picture. */
    @Test
    public void barsIconsShow() throws Exception {
        startKeyboard();
        TranslateBannerView banner = new TranslateBannerView(InputViewSwitcher.instance.inputView);
        assertNotNull(banner.getBackIcon().getDrawable());
        assertNotNull(banner.getChangeIcon().getDrawable());
        assertNotNull(banner.getArrowDownIcon().getDrawable());
    }

    /** Taps the bar's translate button with text in the editor; the editor's text once the answer is in. */
    private static String translate(KeyboardSession session, TranslateBannerView banner, String text) throws Exception {
        session.editor.setText(text);
        session.editor.setSelection(text.length());
        banner.getBtnLayout().performClick();
        for (int i = 0; i < 100 && banner.getCurrentState() == TranslateBannerView.STATE_LOADING; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return session.editor.getText().toString();
    }

    /** The bar's language picker: the target picked on its wheel is saved and the next translation goes into it. */
    @Test
    public void pickedTargetIsSavedAndTranslatedInto() throws Exception {
        KeyboardSession session = startKeyboard();
        session.showWindow();
        // The bar as TranslateManager.show() puts it over the keyboard.
        TranslateBannerView banner = new TranslateBannerView(InputViewSwitcher.instance.inputView);
        TranslateManager.INSTANCE.setFloatView(banner);
        // With no language lists yet, the first tap fetches them; the next one opens the picker.
        banner.getChangeButton().performClick();
        for (int i = 0; i < 100 && (TranslateManager.INSTANCE.getTargetLangs() == null || TranslateManager.INSTANCE.getTargetLangs().size() < 2); i++) {
            Thread.sleep(50);
        }
        banner.getChangeButton().performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Translate from and into", ((TextView) dialog.findViewById(R.id.tv_select)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.translate_change_icon)).getDrawable());
        // The target wheel ([English, Spanish] between blank rows) rolled one row on: Spanish is in the middle.
        RecyclerView target = dialog.findViewById(R.id.rv_target);
        target.scrollBy(0, target.getChildAt(0).getHeight());
        dialog.findViewById(R.id.translate_lang_confirm).performClick();

        assertEquals("Spanish", banner.getTargetLangText().getText().toString());
        assertEquals("{\"name\":\"Spanish\",\"code\":\"es\"}",
                PrefUtils.getString(App.getInstance(), PrefKeys.prefFileName, "key_translate_cur_target_lang", ""));
        assertEquals("hello friend hola amigo ", translate(session, banner, "hello friend"));
    }
}
