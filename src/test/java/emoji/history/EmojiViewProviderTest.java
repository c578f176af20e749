package emoji.history;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.R;
import com.brirevel.kb.inputview.convenient.ConvenientLayout;
import com.brirevel.kb.inputview.convenient.PanelViews;
import com.brirevel.kb.inputview.suggestions.MainSuggestionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.candidate.control.InputViewSwitcher;
import ime.ImeHolder;

@RunWith(RobolectricTestRunner.class)
public class EmojiViewProviderTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emojiKeyOpensTheEmojiPanel() throws Exception {
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        session.type("h");
        ((MainSuggestionView) ImeHolder.instance.mainSuggestionView).emojiButton.performClick();
        View panel = InputViewSwitcher.instance.candidateOverride;
        assertTrue(panel instanceof ConvenientLayout);
        // Its category tabs over its grid of emoji, both inside the panel.
        View tabs = panel.findViewById(R.id.symbol_view_category);
        View grid = ((ConvenientLayout) panel).viewPager;
        PanelViews.waitFor(() -> PanelViews.find(grid, v -> v instanceof TextView
                && "😀".contentEquals(((TextView) v).getText()) && v.getWidth() > 0));
        assertTrue(tabs.getHeight() > 0 && grid.getTop() >= tabs.getBottom() && grid.getBottom() <= panel.getHeight());
    }
}
