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

    /** The magnifier left of the category tabs shows on the strip: the strip takes the tab background, not the icon's dark colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSearchButtonShowsOnTheCategoryStrip() throws Exception {
        android.widget.ImageView search = openedPanelsSearchButton();
        android.graphics.Bitmap shot = drawnCategoryStrip(search);
        int background = shot.getPixel(search.getLeft() + 1, search.getTop() + 1);
        int icon = shot.getPixel(search.getLeft() + search.getWidth() / 2, search.getTop() + search.getHeight() / 2);
        for (int x = search.getLeft(); x < search.getRight(); x++) {
            int p = shot.getPixel(x, search.getTop() + search.getHeight() / 2);
            if (Math.abs(android.graphics.Color.red(p) - android.graphics.Color.red(background)) > Math.abs(android.graphics.Color.red(icon) - android.graphics.Color.red(background))) {
                icon = p;
            }
        }
        assertTrue(Math.abs(android.graphics.Color.red(icon) - android.graphics.Color.red(background)) > 100);
    }

    /** No red dot stands on the category strip while no tab has news: the strip's add button (which nothing shows) keeps its dot hidden. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCategoryStripShowsNoRedDotWithoutNews() throws Exception {
        android.widget.ImageView search = openedPanelsSearchButton();
        android.graphics.Bitmap shot = drawnCategoryStrip(search);
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                assertTrue(shot.getPixel(x, y) != android.graphics.Color.RED);
            }
        }
    }

    /** Opens the emoji panel on the shown keyboard; its search button, once the category strip is laid out. */
    private static android.widget.ImageView openedPanelsSearchButton() throws Exception {
        new KeyboardSession(0).showWindow();
        InputViewSwitcher.instance.keyboardListener.onCodeInput(-33, 0, 0, false);
        android.widget.ImageView search = ((ConvenientLayout) InputViewSwitcher.instance.candidateOverride).getSearchButton();
        PanelViews.waitFor(() -> search.getWidth() > 0 ? search : null);
        return search;
    }

    /** The category strip that holds the search button, drawn. */
    private static android.graphics.Bitmap drawnCategoryStrip(View search) {
        View strip = (View) search.getParent();
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        strip.draw(new android.graphics.Canvas(shot));
        return shot;
    }
}
