/*
 * A zero-argument Kotlin function bound to a CandidateMenuViewV2. It jumps the candidate
 * RecyclerView to its first item without smooth scrolling and returns Unit.
 */
package candidate.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.brirevel.kb.inputview.candidate.CandidateMenuViewV2;

import wr.LambdaBase;

public final class ScrollToTopAction extends LambdaBase implements Function0 {

    public final CandidateMenuViewV2 menuView;

    public ScrollToTopAction(CandidateMenuViewV2 menuView) {
        super(0);
        this.menuView = menuView;
    }

    @Override
    public final Object invoke() {
        this.menuView.candidateRecycler.scrollToPosition(0);
        return Unit.INSTANCE;
    }
}
