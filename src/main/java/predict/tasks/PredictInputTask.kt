/*
 * Reads the current text from the theme manager service and posts a prediction task to the
 * candidate view. It posts an immediate PredictPopupTask when the trimmed text is non-blank, at
 * most 20 characters long and nothing is being composed; otherwise it posts a DelayedTask.
 */
package predict.tasks

import android.text.TextUtils
import app.cyririx.PredictPopupTask
import app.suggest3.DelayedTask
import com.brirevel.kb.predict.PredictHelper
import com.brirevel.kb.util.CandidateViewUtils
import java.util.concurrent.Callable
import service.ServiceLocator

class PredictInputTask(
    private val helper: PredictHelper
) : Callable<Unit> {

    override fun call() {
        val input = ServiceLocator.getInstance().themeManager.getText()
        // Trimming with it <= ' ' drops spaces and control characters; e.g. "  hello " trims to 5
        // characters and qualifies.
        val shouldPopupImmediately =
            !TextUtils.isEmpty(input) &&
                    !TextUtils.isEmpty(input.toString().trim { it <= ' ' }) &&
                    input.toString().trim { it <= ' ' }.length <= 20 &&
                    TextUtils.isEmpty(ServiceLocator.getInstance().themeManager.getComposingText())

        if (shouldPopupImmediately) {
            CandidateViewUtils.post(
                PredictPopupTask(1, helper, input)
            )
        } else {
            CandidateViewUtils.post(
                DelayedTask(helper, 4)
            )
        }
    }
}
