package bridge;

import app.candidate.control.InputViewSwitcher;
import candidate.CandidateInfo;
import module.CandidateDelegate;

/** Answers from the section the keyboard's view switcher shows now. */
public final class CandidateDelegateImpl implements CandidateDelegate {
    @Override
    public boolean isCandidateSelected(int type) {
        CandidateInfo current = InputViewSwitcher.instance.currentCandidate;
        return current != null && current.type == type;
    }
}
