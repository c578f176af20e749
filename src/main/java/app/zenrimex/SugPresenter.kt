package app.zenrimex

import android.util.Base64
import android.view.inputmethod.EditorInfo
import app.message.GaidProvider
import app.net.ResultListener
import app.provider.CandidateSuggestListener
import app.suggest5.PreSugCacheConfig
import candidate.ListenerBase
import com.minovik.business.MinovikContext
import com.minovik.business.data.sug.SugUtils
import com.minovik.scene.gp.halfsugv2.GpSugUtils
import org.json.JSONObject
import suggestion.SugItem

/**
 * Controller of the recommended-apps / hot-words panel (HalfZenriMex2): while the store's search
 * box is empty it shows the server's pre-suggestions, which SugResultSplitter hands to the panel.
 */
class SugPresenter : CandidateSuggestListener, ListenerBase, VisibilityChecker {
    var panel: HalfZenriMex2? = null

    /** The panel that hears the lists; null once released, so a late answer is dropped. */
    var callback: SearchResultCallback? = null
    val splitter = SugResultSplitter(this)

    /** Parses the server's answer off the main thread and hands the items on on it. */
    val answerListener = object : ResultListener {
        override fun onResult(str: String) {
            val data = JSONObject(str).optJSONArray("data")
            val items = ArrayList<SugItem>()
            for (i in 0 until (data?.length() ?: 0)) {
                items.add(SugItem.parse(data!!.getJSONObject(i).toString()))
            }
            MinovikContext.mainHandler.post { splitter.onData(items) }
        }

        override fun onFailure(errorCode: Int, e: Exception?) {
            MinovikContext.mainHandler.post { splitter.onData(ArrayList()) }
        }

        override fun onComplete() {
            // Both outcomes were handed on above.
        }
    }

    override fun check(vararg params: Any?): Boolean {
        val editorInfo = GaidProvider.getArg<Any>(0, *params) as? EditorInfo ?: return false
        return GpSugUtils.isVerticalPreSugEnabled() && GpSugUtils.isSugAllowedForEditor(editorInfo)
    }

    override fun onStartInput(editorInfo: EditorInfo?) {
        if (check(editorInfo) && SugUtils.getInputText(false).isEmpty()) {
            showPanel()
        }
    }

    override fun updateComposingText(text: String?) {
        panel?.onQueryChanged(text)
    }

    override fun isSuggestEnabled(): Boolean = panel != null

    override fun onSelectionChanged(index: Int) {
        panel?.onSelectionChanged(index)
    }

    override fun isVisible(): Boolean = panel?.isHalfSugHide == false

    override fun refreshLanguageSupport() {
        // The panel's languages are checked on each start (GpSugUtils.isSugAllowedForEditor).
    }

    override fun releaseSuggestState() {
        panel?.onShow()
        panel = null
        callback = null
    }

    /** Puts a new panel over the keyboard and asks the server for the lists of its type. */
    fun showPanel() {
        val newPanel = HalfZenriMex2(MinovikContext.application)
        panel = newPanel
        callback = newPanel
        newPanel.onHide()
        val config = PreSugCacheConfig()
        config.requestMode = String(Base64.decode("MQ==\n", 0))
        config.sourceType = GpSugUtils.getSugType()
        config.request(answerListener, String(Base64.decode("cHJlU3Vn\n", 0)))
    }
}
