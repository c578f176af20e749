package app.cyririx;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.R;
import com.brirevel.kb.predict.TextArtPredictStore;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.candidate.control.InputViewSwitcher;
import app.predict.sticker.StickerPredictPopupWindow;

/** The prediction popup: a word typed alone brings up its text arts (the text-art panel's predicted words) over the keyboard. */
@RunWith(RobolectricTestRunner.class)
public class PredictPopupTaskTest {
    @After
    public void tearDown() {
        InputViewSwitcher.instance.releasePredictPopup(false);
    }

    @Test
    public void typedWordShowsItsTextArtsInThePopup() {
        KeyboardSession session = new KeyboardSession(EditorInfo.IME_ACTION_NONE);
        session.showWindow();
        session.type("love");
        for (int i = 0; i < 250 && !TextArtPredictStore.instance.getIndexMap().containsKey("love"); i++) {
            LockSupport.parkNanos(20_000_000L);
        }
        session.tap(' ');
        StickerPredictPopupWindow popup = null;
        for (int i = 0; i < 250 && (popup == null || popup.getPopupWindow() == null); i++) {
            LockSupport.parkNanos(20_000_000L);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            popup = InputViewSwitcher.instance.predictPopup;
        }
        assertNotNull(popup);
        ViewGroup content = popup.getPopupWindow().getContentView().findViewById(R.id.popup_content);
        assertTrue(((TextView) content.getChildAt(0).findViewById(R.id.predict_aa_item_text)).getText().toString().contains("♥♥♥♥♥♥♥"));
    }
}
