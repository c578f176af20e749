package work

import android.content.Context
import androidx.work.WorkManager
import androidx.work.WorkRequest
import com.brirevel.kb.file.workManager

/**
 * The app's door to WorkManager: queues deferred jobs and cancels them by tag.
 */
class WorkSchedulerHelper private constructor(private val workManager: WorkManager) {

    fun enqueue(request: WorkRequest) {
        workManager.enqueue(request)
    }

    fun cancelByTag(tag: String) {
        workManager.cancelAllWorkByTag(tag)
    }

    fun cancel(tag: String) = cancelByTag(tag)

    companion object {
        @JvmStatic
        fun get(context: Context): WorkSchedulerHelper =
            WorkSchedulerHelper(workManager(context))

        @JvmStatic
        fun getInstance(context: Context): WorkSchedulerHelper = get(context)
    }
}
