package app.candidate.drag

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.h_2

// Holders of view type 0 are never animated; their animation is reported as finished right away.
class DisabledTypeItemAnimator : h_2() {
    /**
     * Each move animation runs for 80 ms.
     */
    init {
        setMoveDuration(80L)
    }

    /**
     * A type-0 holder reports finished at once and returns false; other types defer to the parent
     * and always return true.
     */
    override fun d(holder: RecyclerView.ViewHolder?): Boolean {
        if (holder != null && holder.getItemViewType() == 0) {
            dispatchAnimationFinished(holder)
            return false
        }
        super.d(holder)
        return true
    }

    override fun c(holder: RecyclerView.ViewHolder?, fromLeft: Int, fromTop: Int, toLeft: Int, toTop: Int): Boolean {
        if (holder != null && holder.getItemViewType() == 0) {
            dispatchAnimationFinished(holder)
            return false
        }
        return super.c(holder, fromLeft, fromTop, toLeft, toTop)
    }

    override fun a(holder: RecyclerView.ViewHolder?): Boolean {
        if (holder != null && holder.getItemViewType() == 0) {
            dispatchAnimationFinished(holder)
            return false
        }
        super.a(holder)
        return true
    }

    override fun b(
        oldHolder: RecyclerView.ViewHolder?,
        newHolder: RecyclerView.ViewHolder?,
        fromLeft: Int,
        fromTop: Int,
        toLeft: Int,
        toTop: Int
    ): Boolean {
        // If either holder is type 0, both are reported finished and the pair is never animated.
        if (oldHolder != null && oldHolder.getItemViewType() == 0 ||
            newHolder != null && newHolder.getItemViewType() == 0
        ) {
            dispatchAnimationFinished(oldHolder)
            dispatchAnimationFinished(newHolder)
            return false
        }
        return super.b(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop)
    }

    /**
     * Returning true lets the same holder be reused for a change animation instead of an old and
     * new pair.
     */
    override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean {
        return true
    }
}
