package com.brirevel.kb.inputview.convenient.aa;

import static org.junit.Assert.assertEquals;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.inputview.convenient.PanelViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.candidate.control.InputViewSwitcher;

/** The kaomoji (tab bar key -21) and text-art (-18) panels. */
@RunWith(RobolectricTestRunner.class)
public class TextArtPanelTest {

    @Test
    public void tappedKaomojiAndTextArtGoToTheEditor() throws Exception {
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        session.type("hi");
        tap(-21, "(◕‿◕)");
        tap(-18, "ʕ•ᴥ•ʔ");
        assertEquals("hi(◕‿◕)ʕ•ᴥ•ʔ", session.editor.getText().toString());
    }

    private static void tap(int tab, String text) throws InterruptedException {
        InputViewSwitcher.instance.keyboardListener.onCodeInput(tab, 0, 0, false);
        PanelViews.waitFor(() -> PanelViews.find(InputViewSwitcher.instance.candidateOverride,
                v -> v.getTag() instanceof AABean && text.equals(((AABean) v.getTag()).getText()))).performClick();
    }
}
