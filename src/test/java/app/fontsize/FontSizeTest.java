package app.fontsize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardHeightManager;
import app.candidate.menu.FontSizeMenuItem;

@RunWith(RobolectricTestRunner.class)
public class FontSizeTest {

    /** The font size is a static, which outlives a test that applied one (FeaturePanelItemsTest): each test starts at the normal size. */
    @Before
    @After
    public void normalSize() {
        KeyboardHeightManager.fontSizeRatio = -1f;
    }

    @Test
    public void appliedFontSizeEnlargesTheKeyLetters() {
        KeyboardSession session = new KeyboardSession(0);
        int before = InputViewSwitcher.instance.mainKeyboardView.drawParams.letterSize;
        new FontSizeMenuItem().onToolbarAction(InputViewSwitcher.instance.inputView, session.ime.controller, false);
        View dialog = FontSizeChangeDialog.popupWindow.getContentView();
        // The last step of the slider: (6 + 19) / 22 of the normal size.
        SeekBar slider = dialog.findViewById(R.id.font_size_seek_bar);
        // What the user sees at a phone's width: the small and large "A" around a slider of 7 steps.
        dialog.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals("A", ((TextView) dialog.findViewById(R.id.start_a)).getText().toString());
        assertEquals(6, slider.getMax());
        assertTrue(slider.getMeasuredHeight() > 0);
        slider.setProgress(6);
        ShadowLooper.idleMainLooper();
        dialog.findViewById(R.id.txt_apply).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals((int) (before * 25f / 22f), InputViewSwitcher.instance.mainKeyboardView.drawParams.letterSize, 1);
    }

    /** In its popup's own size on a phone (the toolbar's strip) the slider, the two "A"s and Apply all show. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void thePopupShowsItsSliderAndApplyInItsStrip() {
        KeyboardHeightManager.markDirty();
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        new FontSizeMenuItem().onToolbarAction(InputViewSwitcher.instance.inputView, session.ime.controller, false);
        android.widget.PopupWindow popup = FontSizeChangeDialog.popupWindow;
        View dialog = popup.getContentView();
        dialog.measure(View.MeasureSpec.makeMeasureSpec(popup.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(popup.getHeight(), View.MeasureSpec.EXACTLY));
        dialog.layout(0, 0, popup.getWidth(), popup.getHeight());
        for (int id : new int[]{R.id.start_a, R.id.font_size_seek_bar, R.id.end_a, R.id.txt_apply}) {
            View v = dialog.findViewById(id);
            assertTrue(v.getWidth() > 0 && v.getHeight() > 0 && v.getBottom() <= popup.getHeight());
        }
    }
}
