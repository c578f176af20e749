package hashtag;

import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.inputview.convenient.PanelViews;
import com.brirevel.kb.inputview.suggestions.HashTagSuggestionBarView;
import com.config.EmotionFlavorConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.candidate.control.InputViewSwitcher;
import server.LocalServerRule;

/** The hashtag bar over the candidate bar in Instagram, against the local server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HashtagSuggestionTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void typedTagShowsRelatedTagsAndATappedOneIsCommitted() throws Exception {
        // This build's flavor has hashtags off; a flavor with them on.
        EmotionFlavorConfig.HASHTAG_LOCAL_SWITCH = true;
        try {
            KeyboardSession session = new KeyboardSession(0);
            session.showWindow();
            EditorInfo info = new EditorInfo();
            InputConnection editor = session.editor.onCreateInputConnection(info);
            info.packageName = "com.instagram.android";
            info.inputType = InputType.TYPE_CLASS_TEXT;
            // The system binds the Instagram editor to the shown keyboard.
            ReflectionHelpers.setField(session.ime, "mStartedInputConnection", editor);
            ReflectionHelpers.setField(session.ime, "mInputEditorInfo", info);
            session.ime.onStartInputView(info, false);
            editor.commitText("#cat ", 1);
            session.ime.onUpdateSelection(0, 0, 5, 5, -1, -1);

            HashTagSuggestionBarView bar = (HashTagSuggestionBarView) InputViewSwitcher.instance.hashTagView;
            TextView first = PanelViews.waitFor(() -> (TextView) PanelViews.find(bar, v -> v instanceof TextView));
            assertEquals("#catsofinstagram", first.getText().toString());
            first.performClick();
            assertEquals("#cat #catsofinstagram ", session.editor.getText().toString());
        } finally {
            EmotionFlavorConfig.HASHTAG_LOCAL_SWITCH = false;
        }
    }
}
