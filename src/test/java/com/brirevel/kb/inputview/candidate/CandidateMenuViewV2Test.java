package com.brirevel.kb.inputview.candidate;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brirevel.kb.KeyboardSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
}
