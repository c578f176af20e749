package dispatch

import android.view.View
import com.brirevel.kb.inputview.candidate.subcandidate.SubCandidateAdapter

/**
 * Posts list changes to the owner view's message queue and runs each only if the view is still
 * attached when it comes up, so a panel closed meanwhile is not touched.
 */
open class GuardedDispatcher(private val owner: View) : SubCandidateAdapter.TaskDispatcher {
    override fun post(task: () -> Unit) {
        owner.post {
            if (owner.isAttachedToWindow) {
                task()
            }
        }
    }
}
