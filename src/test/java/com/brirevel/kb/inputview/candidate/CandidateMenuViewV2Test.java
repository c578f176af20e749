package com.brirevel.kb.inputview.candidate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brirevel.kb.KeyboardSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.candidate.control.CandidateViewController;
import app.candidate.control.InputViewSwitcher;

@RunWith(RobolectricTestRunner.class)
public class CandidateMenuViewV2Test {

    @Test
    public void candidateBarShowsTheToolbarAtInputStart() {
        new KeyboardSession(0);
        ShadowLooper.idleMainLooper();
        CandidateViewController bar = InputViewSwitcher.instance.candidateView;
        CandidateMenuViewV2 toolbar = (CandidateMenuViewV2) bar.candidateControlView;
        assertSame(bar.getCandidateContainer(), toolbar.getParent());
        assertTrue(toolbar.candidateAdapter.getItemCount() > 0);
    }

    /** The emoji entry's slot covers the list's own emoji item, its last column: one emoji icon shows, whole. */
    @Test
    @Config(qualifiers = "w320dp-h640dp-xhdpi")
    public void theEmojiEntryShowsOnceAtTheBarsEnd() {
        app.App.getInstance().getSharedPreferences(app.SwitchConfigs.PREF_NAME, 0).edit()
                .putString(app.SwitchConfigs.KEY_PREFIX + "candidate_emoji_entry", "true").commit();
        new KeyboardSession(0).showWindow();
        CandidateMenuViewV2 toolbar = (CandidateMenuViewV2) InputViewSwitcher.instance.candidateView.candidateControlView;
        android.view.View last = toolbar.candidateRecycler.getChildAt(toolbar.candidateRecycler.getChildCount() - 1);
        assertTrue(last.getTag() instanceof app.candidate.menu.EmojiItem);
        assertEquals(last.getLeft(), toolbar.emojiLayout.getLeft());
        assertTrue(last.getRight() <= toolbar.candidateRecycler.getWidth());
    }

    /** Where the list holds no emoji item (the custom toolbar), the emoji slot stands beside its last item, within the bar. */
    @Test
    @Config(qualifiers = "w320dp-h640dp-xhdpi")
    public void theEmojiEntryStandsBesideACustomToolbar() {
        android.content.SharedPreferences switches = app.App.getInstance().getSharedPreferences(app.SwitchConfigs.PREF_NAME, 0);
        switches.edit().putString(app.SwitchConfigs.KEY_PREFIX + "candidate_emoji_entry", "true")
                .putString(app.SwitchConfigs.KEY_PREFIX + "key_custom_toolbar_switch", "true").commit();
        new KeyboardSession(0).showWindow();
        CandidateMenuViewV2 toolbar = (CandidateMenuViewV2) InputViewSwitcher.instance.candidateView.candidateControlView;
        android.view.View last = toolbar.candidateRecycler.getChildAt(toolbar.candidateRecycler.getChildCount() - 1);
        assertEquals(last.getRight(), toolbar.emojiLayout.getLeft());
        assertTrue(toolbar.emojiLayout.getRight() <= toolbar.candidateRecycler.getWidth());
    }
}
