/*
 * Passes every listener call on to the child listeners that passed their own check, so a host can
 * treat several suggestion sources as one. isSuggestEnabled is true if any child reports it, and
 * check is true once at least one child was accepted. Before forwarding a selection event, a
 * shared pre-suggestion test may log a statistic and record the current text for event 10.
 */
package app.suggest3

import android.util.Base64
import android.view.inputmethod.EditorInfo
import app.browser.EventLogger
import app.provider.CandidateSuggestListener
import recommend.RecommendManager
import app.zenrimex.VisibilityChecker
import com.minovik.business.data.sug.SugUtils
import com.minovik.scene.gp.HistoryRecorder
import com.minovik.scene.gp.halfsugv2.GpSugUtils

class CompositeSuggest : CandidateSuggestListener {
    val children = ArrayList<CandidateSuggestListener>()

    /**
     * A child is kept only if its own check accepts editorInfo; the caller gets that verdict
     * back.
     */
    fun addChild(child: CandidateSuggestListener, editorInfo: EditorInfo): Boolean {
        // check runs before the add, and a rejected child is dropped. A child that passes twice is
        // added twice.
        val ok = child.check(editorInfo)
        if (ok) children.add(child)
        return ok
    }

    override fun isSuggestEnabled(): Boolean {
        return children.any { it.isSuggestEnabled() }
    }

    override fun onStartInput(editorInfo: EditorInfo?) {
        children.forEach { it.onStartInput(editorInfo) }
    }

    override fun updateComposingText(text: String?) {
        children.forEach { it.updateComposingText(text) }
    }

    override fun onSelectionChanged(event: Int) {
        val hasPre = GpSugUtils.isAnyPreSugEnabled() || GpSugUtils.isInputSugEnabled()
        val all = children
        if (hasPre) {
            // Only children that are VisibilityChecker instances and report visible count as
            // active.
            val active = all.filter { it is VisibilityChecker && it.isVisible() }
            when (event) {
                10 -> {
                    val text = SugUtils.getInputText(false)
                    val noText = text == null || text.length == 0
                    val noActive = active.isEmpty()
                    // The 220236 flags combine "no text" and "no visible child". The event is
                    // skipped while RecommendManager is muted.
                    if (!RecommendManager.muted) {
                        EventLogger.logEvent(
                            220236,
                            RecommendManager.join(RecommendManager.flag(noText), RecommendManager.flag(noActive))
                        )
                    }
                    // Non-empty text is recorded under a decoded history key.
                    if (text.length > 0) {
                        HistoryRecorder.record(text, Base64.decode("Z3BzdWdfaGlzdG9yeV9rZXk=\n", Base64.DEFAULT).toString(Charsets.UTF_8))
                    }
                }
            }
        }
        // Every child receives the event in insertion order, whether or not the pre-suggestion
        // branch ran.
        all.forEach { it.onSelectionChanged(event) }
    }

    override fun check(vararg args: Any?): Boolean = children.isNotEmpty()
    override fun refreshLanguageSupport() { children.forEach { it.refreshLanguageSupport() } }
    override fun releaseSuggestState() { children.forEach { it.releaseSuggestState() } }
}
