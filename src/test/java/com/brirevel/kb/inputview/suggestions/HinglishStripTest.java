package com.brirevel.kb.inputview.suggestions;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.KeyboardSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.candidate.control.InputViewSwitcher;
import config.AppConfig2;

@RunWith(RobolectricTestRunner.class)
public class HinglishStripTest {

    @Test
    public void hinglishWordsShowInTheScrollingStripWithItsHindiWordView() throws Exception {
        AppConfig2.addLanguage("hi-abc");
        AppConfig2.switchIme(AppConfig2.getImeInfo("hi-abc"), null, false);
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        // Hinglish (a language the keyboard ships) takes the scrolling strip; "k" is typed until
        // its dictionary, loaded off the main thread, offers words.
        MainSuggestionScrollView strip = null;
        for (int i = 0; i < 60 && (strip == null || strip.candidateRecyclerView.getAdapter() == null
                || strip.candidateRecyclerView.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            session.type("k");
            ShadowLooper.idleMainLooper();
            strip = InputViewSwitcher.instance.candidateView.getScrollSuggestionView();
        }
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder first = strip.candidateRecyclerView.findViewHolderForAdapterPosition(0);
        assertTrue(String.valueOf(first), first instanceof MainSuggestionScrollView.SuggestionViewHolderHI);
        // The words lie in a row at the strip's height.
        assertTrue(first.itemView.getHeight() > 0 && first.itemView.getHeight() == strip.getHeight());
    }
}
