package app.cyririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.R;
import com.brirevel.kb.inputview.convenient.aa.AABean;
import com.brirevel.kb.predict.PredictHelper;
import com.brirevel.kb.predict.TextArtPredictStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.candidate.control.InputViewSwitcher;
import app.predict.sticker.StickerPredictPopupWindow;

/** The prediction popup: the typed word's text arts in a popup over the keyboard. */
@RunWith(RobolectricTestRunner.class)
public class PredictPopupTaskTest {
    @After
    public void tearDown() {
        TextArtPredictStore.instance.getIndexMap().clear();
        InputViewSwitcher.instance.releaseTranslator(false);
    }

    @Test
    public void typedWordShowsItsTextArtsInThePopup() {
        KeyboardSession session = new KeyboardSession(EditorInfo.IME_ACTION_NONE);
        session.showWindow();
        List<AABean> arts = new ArrayList<>();
        arts.add(new AABean("(^_^)/", false, "hi"));
        TextArtPredictStore.instance.getIndexMap().put("hi", arts);
        PredictHelper helper = new PredictHelper();
        helper.setRecordDirty(true);

        new PredictPopupTask(1, helper, " Hi ").run();

        StickerPredictPopupWindow popup = InputViewSwitcher.instance.etTranslator;
        assertTrue(popup.getPopupWindow().isShowing());
        ViewGroup content = popup.getPopupWindow().getContentView().findViewById(R.id.popup_content);
        assertEquals(1, content.getChildCount());
        assertEquals("(^_^)/", ((TextView) content.getChildAt(0).findViewById(R.id.predict_aa_item_text)).getText().toString());
    }
}
