package lansaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.inputview.convenient.PanelViews;
import com.brirevel.kb.util.ClickThrottle;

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
        View hello = openHelloPack();
        List<String> titles = new ArrayList<>();
        for (Object pack : LansaroPacksManager.instance.allPacks) {
            titles.add(((LansaroPack) pack).title);
        }
        assertEquals("[Hello, Cats]", titles.toString());
        hello.performClick();
        assertEquals(3, (int) stickerCount());
    }

    /** The tab's headings stand over their lists: the featured one over the featured row, "All packs" over the grid of packs. */
    @Test
    public void theHeadingsStandOverTheirPackLists() throws Exception {
        new KeyboardSession(0).showWindow();
        View hello = openHelloPack();
        View header = (View) hello.getParent().getParent();
        android.widget.TextView featured = header.findViewById(com.brirevel.kb.R.id.feature_packs_text);
        android.widget.TextView all = header.findViewById(com.brirevel.kb.R.id.all_packs_text);
        assertEquals("Lansaro Featured packs", featured.getText().toString());
        assertTrue(featured.getBottom() <= header.findViewById(com.brirevel.kb.R.id.featured_packs_list_view).getTop());
        assertEquals("All packs", all.getText().toString());
    }

    /** An open pack shows its back arrow, and tapping the arrow brings the packs back. */
    @Test
    public void anOpenPacksBackArrowShowsAndLeadsBackToThePacks() throws Exception {
        new KeyboardSession(0).showWindow();
        openHelloPack().performClick();
        stickerCount();
        View page = InputViewSwitcher.instance.candidateOverride;
        android.widget.ImageView back = (android.widget.ImageView) PanelViews.find(page, v -> v.getId() == com.brirevel.kb.R.id.pack_content_back);
        assertTrue(back.getDrawable().getIntrinsicWidth() > 0);
        back.performClick();
        assertEquals(View.VISIBLE, PanelViews.find(page, v -> v.getId() == com.brirevel.kb.R.id.pack_list_recycler_view).getVisibility());
        // The open pack's arrow, title and stickers leave with it.
        assertFalse(back.isShown());
    }

    /** A sticker is its picture with the loading mark over it, and a featured pack's card lies under its cover and title. */
    @Test
    public void stickersAndPackCardsLayTheirViewsOverEachOther() throws Exception {
        new KeyboardSession(0).showWindow();
        View hello = openHelloPack();
        View featured = PanelViews.find(InputViewSwitcher.instance.candidateOverride, v -> v.getTag() instanceof LansaroPack
                && ((View) v.getParent()).getId() == com.brirevel.kb.R.id.featured_packs_list_view);
        View card = featured.findViewById(com.brirevel.kb.R.id.lansaro_pack_item_bg);
        assertEquals(featured.getHeight(), card.getHeight());
        assertTrue(featured.findViewById(com.brirevel.kb.R.id.title).getBottom() <= card.getBottom());
        hello.performClick();
        stickerCount();
        LansaroStickerPage page = (LansaroStickerPage) LansaroPacksManager.instance.listener;
        View sticker = PanelViews.waitFor(() -> PanelViews.find(InputViewSwitcher.instance.candidateOverride, v -> Integer.valueOf(0).equals(v.getTag())
                && v.getParent() instanceof RecyclerView && ((RecyclerView) v.getParent()).getAdapter() == page.contentAdapter));
        View picture = sticker.findViewById(com.brirevel.kb.R.id.item_gif);
        assertEquals(sticker.getHeight(), picture.getHeight() + sticker.getPaddingTop() + sticker.getPaddingBottom());
        assertTrue(sticker.getHeight() <= ((View) sticker.getParent()).getHeight());
    }

    /** A PNG sticker goes into an editor that takes images as a PNG file labelled image/png. */
    @Test
    public void aPngStickerIsSentAsAPng() throws Exception {
        // FileProvider keeps the folders of the first test's app; this test's app has its own.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        List<String> received = new ArrayList<>();
        session.editor.setOnReceiveContentListener(new String[]{"image/*"}, (view, payload) -> {
            received.add(payload.getClip().getDescription().getMimeType(0) + " " + payload.getClip().getDescription().getLabel());
            return null;
        });
        EditorInfoCompat.setContentMimeTypes(session.ime.getCurrentInputEditorInfo(), new String[]{"image/*"});
        openHelloPack().performClick();
        stickerCount();
        ClickThrottle.lastClickTime = 0;
        LansaroStickerPage page = (LansaroStickerPage) LansaroPacksManager.instance.listener;
        PanelViews.waitFor(() -> PanelViews.find(InputViewSwitcher.instance.candidateOverride, v -> Integer.valueOf(0).equals(v.getTag())
                && v.getParent() instanceof RecyclerView && ((RecyclerView) v.getParent()).getAdapter() == page.contentAdapter)).performClick();
        PanelViews.waitFor(() -> received.isEmpty() ? null : received);
        assertTrue(received.get(0), received.get(0).startsWith("image/png ") && received.get(0).endsWith(".png"));
    }

    /** A packs answer with featured packs but no "all_packs", before any all-packs list came in, is taken without a crash. */
    @Test
    public void aPacksAnswerWithoutAllPacksIsTakenWithoutACrash() {
        LansaroPacksManager manager = LansaroPacksManager.instance;
        manager.allPacks = null;
        manager.onRequestSuccess(5, "{\"data\":{\"packs\":{\"featured_packs\":[{\"pack_id\":\"hello\",\"title\":\"Hello\"}]}}}");
        assertEquals(1, manager.featuredPacks.size());
    }

    /** A cached featured row while the full pack list has not come in yet is no cache hit, and no crash. */
    @Test
    public void featuredPacksWithoutTheFullListLoadAfresh() throws Exception {
        new KeyboardSession(0).showWindow();
        openHelloPack();
        LansaroPacksManager manager = LansaroPacksManager.instance;
        manager.featuredPacks = new ArrayList<>(manager.allPacks);
        manager.allPacks = null;
        manager.lastUpdate = System.currentTimeMillis();
        ((LansaroStickerPage) manager.listener).onEmpty();
        assertFalse(manager.loading);
    }

    /** Opens the sticker tab (key -28) and finds the "hello" pack's tile (taps of earlier tests forgotten). */
    private static View openHelloPack() throws Exception {
        ClickThrottle.lastClickTime = 0;
        InputViewSwitcher.instance.keyboardListener.onCodeInput(-28, 0, 0, false);
        return PanelViews.waitFor(() -> PanelViews.find(InputViewSwitcher.instance.candidateOverride,
                v -> v.getTag() instanceof LansaroPack && "hello".equals(((LansaroPack) v.getTag()).packId)));
    }

    /** How many stickers the opened pack shows, once they came in. */
    private static Integer stickerCount() throws Exception {
        LansaroStickerPage page = (LansaroStickerPage) LansaroPacksManager.instance.listener;
        return PanelViews.waitFor(() -> page.contentAdapter.stickers != null && !page.contentAdapter.stickers.isEmpty()
                && page.contentAdapter.stickers.get(0).id != null ? page.contentAdapter.stickers.size() : null);
    }
}
