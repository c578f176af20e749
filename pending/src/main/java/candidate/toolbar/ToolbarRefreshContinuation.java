/*
 * Runs after a Task that yields a Boolean: it shows or hides the candidate menu's voice button,
 * then refreshes the menu's items, emoji, clipboard and icon tint in that order. A null or false
 * result hides voice; true leaves the choice to VoiceItem.isVoiceVisible with the stored theme.
 */
package candidate.toolbar;

import bolts.Continuation;
import bolts.Task;

import com.config.AppFlavorConfig;
import com.brirevel.kb.inputview.candidate.CandidateMenuView;
import com.brirevel.kb.voice.VoiceSDKManager;

import app.candidate.menu.VoiceItem;
import app.theme.ThemeConfig;

public final class ToolbarRefreshContinuation implements Continuation {

    public final CandidateMenuView menuView;
    public final ThemeConfig theme;

    public ToolbarRefreshContinuation(CandidateMenuView candidateMenuView, ThemeConfig themeConfig) {
        this.menuView = candidateMenuView;
        this.theme = themeConfig;
    }

    @Override
    public final Object then(Task task) {
        int i2 = CandidateMenuView.ZERO_VALUE;

        CandidateMenuView candidateMenuView = this.menuView;
        // Throws NullPointerException here if the stored menu view is null.
        candidateMenuView.getClass();

        Boolean bool = (Boolean) task.getResult();
        boolean voiceVisible = false;
        if (bool == null || !bool.booleanValue()) {
            VoiceSDKManager.getInstance().getClass();
        } else {
            voiceVisible = VoiceItem.isVoiceVisible(this.theme);
        }
        // The flavor flag picks which of the two voice buttons is updated, and the other is left
        // alone; 0 is View.VISIBLE and 8 is View.GONE.
        if (AppFlavorConfig.IS_NEW_TOOLBAR_ORDER) {
            CandidateMenuView.setVisibilityOf(voiceVisible ? 0 : 8, candidateMenuView.voiceVoButton);
        } else {
            CandidateMenuView.setVisibilityOf(voiceVisible ? 0 : 8, candidateMenuView.voiceButton);
        }
        candidateMenuView.initItems();
        candidateMenuView.updateEmojiVisibility();
        candidateMenuView.updateClipboardVisibility();
        candidateMenuView.tintIcons();
        // Returns null, so any continuation chained after this one receives a null result.
        return null;
    }
}
