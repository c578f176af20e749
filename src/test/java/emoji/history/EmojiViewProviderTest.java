package emoji.history;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.inputview.convenient.ConvenientLayout;
import com.brirevel.kb.inputview.suggestions.MainSuggestionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.candidate.control.InputViewSwitcher;
import ime.ImeHolder;

@RunWith(RobolectricTestRunner.class)
public class EmojiViewProviderTest {

    @Test
    public void emojiKeyOpensTheEmojiPanel() {
        KeyboardSession session = new KeyboardSession(0);
        session.type("h");
        ((MainSuggestionView) ImeHolder.instance.mainSuggestionView).emojiButton.performClick();
        View panel = InputViewSwitcher.instance.candidateOverride;
        assertTrue(panel instanceof ConvenientLayout);
    }
}
