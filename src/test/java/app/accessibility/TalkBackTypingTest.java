package app.accessibility;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.inputview.suggestions.MainSuggestionView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAccessibilityManager;
import org.robolectric.shadows.ShadowLooper;

import config.AppConfig2;
import ime.ImeHolder;
import suggest.DictionaryManager;

@RunWith(RobolectricTestRunner.class)
public class TalkBackTypingTest {

    private final ShadowAccessibilityManager talkBack = shadowOf(AccessibilityHelperManager.getInstance().accessibilityManager);

    @After
    public void talkBackOff() {
        talkBack.setTouchExplorationEnabled(false);
        talkBack.setEnabled(false);
    }

    @Test
    public void touchExploringASuggestionSpeaksIt() throws InterruptedException {
        talkBack.setEnabled(true);
        talkBack.setTouchExplorationEnabled(true);
        AppConfig2.switchIme(AppConfig2.getImeInfo("en_US"), null, false);
        KeyboardSession session = new KeyboardSession(0);
        // The bundled dictionary loads in the background.
        DictionaryManager dictionaries = session.ime.inputLogic.suggestionEngine.dictionaryManager;
        for (int i = 0; i < 200 && (dictionaries.getEngine() == null || dictionaries.getEngine().session == null); i++) {
            Thread.sleep(50);
        }
        session.type("he");
        session.showWindow();
        MainSuggestionView strip = (MainSuggestionView) ImeHolder.instance.mainSuggestionView;
        for (int i = 0; i < 100 && strip.suggestedWords.suggestedWordInfoList.size() < 2; i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        View word = strip.suggestedWordViews[1];
        String text = strip.suggestedWords.getSuggestedWordInfo(1).word;
        MotionEvent enter = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_ENTER, word.getLeft() + word.getWidth() / 2f, word.getHeight() / 2f, 0);
        enter.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        strip.dispatchGenericMotionEvent(enter);
        boolean spoken = false;
        for (AccessibilityEvent event : talkBack.getSentAccessibilityEvents()) {
            spoken |= event.getEventType() == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER && event.getText().toString().contains(text);
        }
        assertTrue(text + " in " + talkBack.getSentAccessibilityEvents(), spoken);
    }
}
