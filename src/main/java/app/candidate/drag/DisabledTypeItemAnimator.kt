/*
 * Animates a RecyclerView with DefaultItemAnimator behaviour for every view type but 0, using a
 * shorter 80 ms move.
 */
package app.candidate.drag

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DefaultItemAnimator

// Holders of view type 0 are never animated; their animation is reported as finished right away.
class DisabledTypeItemAnimator : DefaultItemAnimator() {
    init {
        // Only the move duration changes; add, remove and change keep the DefaultItemAnimator
        // durations.
        setMoveDuration(80L)
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder?): Boolean {
        if (holder != null && holder.getItemViewType() == 0) {
            dispatchAnimationFinished(holder)
            // Returning false tells RecyclerView that no animation is pending, so
            // runPendingAnimations is not requested for this holder.
            return false
        }
        // The super result is ignored and true is returned, so a pending run is always requested
        // for other view types.
        super.animateRemove(holder)
        return true
    }

    override fun animateMove(holder: RecyclerView.ViewHolder?, fromLeft: Int, fromTop: Int, toLeft: Int, toTop: Int): Boolean {
        if (holder != null && holder.getItemViewType() == 0) {
            dispatchAnimationFinished(holder)
            return false
        }
        return super.animateMove(holder, fromLeft, fromTop, toLeft, toTop)
    }

    override fun animateAdd(holder: RecyclerView.ViewHolder?): Boolean {
        if (holder != null && holder.getItemViewType() == 0) {
            dispatchAnimationFinished(holder)
            return false
        }
        super.animateAdd(holder)
        return true
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder?,
        newHolder: RecyclerView.ViewHolder?,
        fromLeft: Int,
        fromTop: Int,
        toLeft: Int,
        toTop: Int
    ): Boolean {
        // If either holder is type 0, neither is animated and each non-null holder is reported
        // finished. For example, a change from type 1 to type 0 happens without animation.
        if (oldHolder != null && oldHolder.getItemViewType() == 0 ||
            newHolder != null && newHolder.getItemViewType() == 0
        ) {
            oldHolder?.let { dispatchAnimationFinished(it) }
            newHolder?.let { dispatchAnimationFinished(it) }
            return false
        }
        return super.animateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop)
    }

    /**
     * Always true, so an updated item keeps its holder. RecyclerView then passes the same object
     * as both oldHolder and newHolder to animateChange.
     */
    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean {
        return true
    }
}
