/*
 * An adapter observer that stops any fling or smooth scroll of the menu's candidate RecyclerView
 * whenever a range of items is reported changed. Inserts, removals and moves fall through to the
 * base class's empty handlers.
 */
package candidate.toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.inputview.candidate.CandidateMenuViewV2;

public final class StopScrollObserver extends RecyclerView.AdapterDataObserver {

    public final CandidateMenuViewV2 menuView;

    public StopScrollObserver(CandidateMenuViewV2 menuView) {
        this.menuView = menuView;
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount) {
        this.menuView.candidateRecycler.stopScroll();
    }
}
