/*
 * On any dialog dismissal, passes -16 and true to the current candidate view's handleGifBackKey,
 * and does nothing when no candidate view exists.
 */
package app.candidate.control;

import android.content.DialogInterface;

/**
 * 弹窗关闭时重置候选视图
 */
public final class DismissResetListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface popupDialog) {
        CandidateViewController candidateView = InputViewSwitcher.instance.candidateView;
        if (candidateView != null) {
            candidateView.handleGifBackKey(-16, true);
        }
    }
}
