package app.dorritec;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirevel.kb.KeyboardSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.App;
import app.candidate.control.InputViewSwitcher;
import app.prefs.process.CountPrefs;

/** The space-bar language guide: over the keyboard when it is due (state 1), then done (state 2). */
@RunWith(RobolectricTestRunner.class)
public class SpaceGuideManagerTest {

    @Test
    public void dueGuideShowsOverTheKeyboardOnce() {
        CountPrefs.putInt(App.getInstance(), 1, "key_show_space_guide");
        new KeyboardSession(0);
        shadowOf(Looper.getMainLooper()).idle();
        SpaceGuideManager guide = SpaceGuideManager.INSTANCE;
        assertSame(InputViewSwitcher.instance.keyboardRegion, guide.guideView.getParent());

        guide.guideView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        assertNull(guide.guideView.getParent());
        guide.dismiss();
        new KeyboardSession(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(guide.guideView);
    }
}
