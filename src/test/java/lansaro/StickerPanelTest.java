package lansaro;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.inputview.convenient.PanelViews;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.candidate.control.InputViewSwitcher;
import server.LocalServerRule;

/** The sticker panel (tab bar key -28): Lansaro packs and their stickers from the local server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StickerPanelTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void stickerTabShowsTheRegionsPacksAndAPacksStickers() throws Exception {
        new KeyboardSession(0).showWindow();
        InputViewSwitcher.instance.keyboardListener.onCodeInput(-28, 0, 0, false);
        LansaroStickerPage page = (LansaroStickerPage) LansaroPacksManager.instance.listener;
        View hello = PanelViews.waitFor(() -> PanelViews.find(InputViewSwitcher.instance.candidateOverride,
                v -> v.getTag() instanceof LansaroPack && "hello".equals(((LansaroPack) v.getTag()).packId)));
        List<String> titles = new ArrayList<>();
        for (Object pack : LansaroPacksManager.instance.allPacks) {
            titles.add(((LansaroPack) pack).title);
        }
        assertEquals("[Hello, Cats]", titles.toString());
        hello.performClick();
        int count = PanelViews.waitFor(() -> page.contentAdapter.stickers != null && !page.contentAdapter.stickers.isEmpty()
                && page.contentAdapter.stickers.get(0).id != null ? page.contentAdapter.stickers.size() : null);
        assertEquals(3, count);
    }
}
