/*
 * Runs the half-screen suggestion panel through one input session. onStartInput gates the editor
 * and may open the panel. updateComposingText records each query and posts delayedUpdate either at
 * once or after 300 ms. releaseSuggestState reports exposure, unregisters the listener and drops
 * the panel. The inactive flag orders these steps: showPanel does nothing until onStartInput
 * clears it, and a release sets it again. showPanel sets panel and panelShown together, and a
 * release clears them together.
 */
package app.zenrimex

import com.minovik.business.PullUpRecorder
import android.text.TextUtils
import android.util.Base64
import android.view.inputmethod.EditorInfo
import app.message.GaidProvider
import app.browser.EventLogger
import candidate.ListenerBase
import app.provider.CandidateSuggestListener
import callback.KeyedDataSource
import app.tracking.ExposureController
import com.minovik.business.MinovikContext
import com.minovik.business.data.sug.SugUtils
import com.minovik.scene.gp.halfsugv2.GpSugUtils
import status.ResultCode
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Controller for the half-screen suggestion panel.
 * Manages input composing text, panel show/hide, and suggestion list updates.
 */
class HalfSugController : CandidateSuggestListener, ListenerBase, VisibilityChecker {

    companion object {
        const val defaultFlag = 0

        init {
            String(Base64.decode("R1BIYWxmU3VnUHJlc2VudGVy\n", 0))
        }
    }

    var panel: HalfZenriMex? = null
    /**
     * True from showPanel until release; isSuggestEnabled reports it.
     */
    var panelShown: Boolean = false
    var subscriber: KeyedDataSource? = HalfSugDataSource()
    var currentText: String = ""
    /**
     * Read to choose between posting delayedUpdate at once or after 300 ms.
     */
    var lastInputTime: Long = 0L
    val exposureBatcher = ExposureController(null)
    /**
     * Items passed to exposureBatcher.report; this is replaced with a fresh list when the query
     * becomes empty.
     */
    var pendingItems: ArrayList<Any> = ArrayList()
    val eventReporter = ResultCode(1006)
    /**
     * Starts true, so showPanel is a no-op until onStartInput accepts an editor.
     */
    var inactive: Boolean = true
    /**
     * Set when an editor is accepted; a release within 200 ms of it is ignored.
     */
    var lastStartTime: Long = 0L
    val delayedUpdate = QueryUpdateTask(this)
    var requestCount: Int = defaultFlag
    var sequence: Int = 0
    /**
     * Maps each query, uppercased with the default locale, to the sequence number of its latest
     * entry. A repeated query keeps its first insertion slot but takes the newer number. For
     * example, "ab", "abc", "AB" gives {AB=3, ABC=2}.
     */
    val inputHistory: LinkedHashMap<String, Int> = LinkedHashMap<String, Int>()
    val listenerImpl = ListUpdateCallback(this)

    init {
        val flag = MinovikContext.flag
    }

    override fun isSuggestEnabled(): Boolean {
        return panelShown
    }

    override fun onSelectionChanged(index: Int) {
        val p = panel
        p?.onSelectionChanged(index)
    }

    override fun onStartInput(editorInfo: EditorInfo?) {
        String(Base64.decode("R3BIYWxmSW5wdXRTdWdGYWNhZGU=\n", 0))
        String(Base64.decode("b25TdGFydFN1Zzog\n", 0))

        // A store search box pulled up too often in a listed app gets no panel (the pull-up block strategy).
        val allowed = check(editorInfo) && !PullUpRecorder.recordPullUp(editorInfo?.packageName)
        // Both the editor check and the pull-up record must pass. Because && short-circuits,
        // recordPullUp is not called when check fails.
        if (allowed) {
            lastStartTime = System.currentTimeMillis()
            inactive = false
            
            val inputText = SugUtils.getInputText(false)
            // The panel opens at start only if the field already holds text; an empty field waits
            // for updateComposingText.
            if (inputText.isNotEmpty()) {
                showPanel()
                updateComposingText(inputText)
            }
        }
    }

    override fun updateComposingText(text: String?) {
        String(Base64.decode("R3BIYWxmSW5wdXRTdWdGYWNhZGU=\n", 0))
        String(Base64.decode("b25JbnB1dFVwZGF0ZTog\n", 0))

        // Trims control characters and spaces (everything up to ' ')
        val trimmed = if (TextUtils.isEmpty(text)) text else text?.trim { it <= ' ' }
        // Null, empty or all-blank text takes this path. It reports the pending exposure with an
        // empty model id, starts a fresh pending list, and clears suggestions 100 ms later instead
        // of posting a query update.
        if (trimmed == null || trimmed.isEmpty()) {
            exposureBatcher.report(false, pendingItems, "", eventReporter)
            pendingItems = ArrayList()
            currentText = ""
            val runnable = ClearSugTask(this)
            MinovikContext.mainHandler.postDelayed(runnable, 100L)
            return
        }
        
        // Opens the panel on the first non-empty text when none exists; showPanel still returns
        // early while inactive.
        if (currentText.isEmpty() && trimmed.isNotEmpty() && panel == null) {
            showPanel()
        }
        
        val currentPanel = panel
        // The panel gets the raw text, not the trimmed one. text cannot be null here, since null
        // returned above.
        currentPanel?.onQueryChanged(text!!)
        
        if (!TextUtils.isEmpty(trimmed)) {
            val fullyTrimmed = trimmed.trim { it <= ' ' }
            val upper = fullyTrimmed.uppercase(Locale.getDefault())
            sequence++
            inputHistory[upper] = sequence
        }
        
        val handler = MinovikContext.mainHandler
        // Removing first keeps at most one delayedUpdate pending, so a burst of keystrokes
        // collapses into one run.
        handler.removeCallbacks(delayedUpdate)
        
        currentText = trimmed
        val elapsed = System.currentTimeMillis() - lastInputTime
        // For example, 450 ms since lastInputTime posts at once, while 120 ms waits 300 ms.
        if (elapsed > 300L) {
            handler.post(delayedUpdate)
        } else {
            handler.postDelayed(delayedUpdate, 300L)
        }
    }

    override fun isVisible(): Boolean {
        return panel != null && !panel!!.wasShownRecently
    }

    override fun check(vararg params: Any?): Boolean {
        // Returns false unless the first argument is an EditorInfo.
        val editorInfo = GaidProvider.getArg<Any>(0, *params) as? EditorInfo ?: return false
        val allowed = GpSugUtils.isSugAllowedForEditor(editorInfo)
        return allowed
    }

    override fun refreshLanguageSupport() {
    }

    fun getName(): String {
        val result = String(Base64.decode("R3BIYWxmSW5wdXRTdWdGYWNhZGU=\n", 0))
        return result
    }

    override fun releaseSuggestState() {
        String(Base64.decode("R3BIYWxmSW5wdXRTdWdGYWNhZGU=\n", 0))
        String(Base64.decode("b25EZXN0cm95U3VnOiA=\n", 0))

        val elapsed = System.currentTimeMillis() - lastStartTime
        // A release within 200 ms of the last accepted start is ignored entirely, which leaves
        // inactive false and the panel in place.
        if (elapsed < 200L) {
            return
        }
        
        if (panelShown) {
            // Pending exposure is reported with the last model id before the batcher is cleared.
            exposureBatcher.report(false, pendingItems, GpSugUtils.lastSugModelId, eventReporter)
            exposureBatcher.clear()
            
            EventLogger.query(String(Base64.decode("cGx1dHVzX29yZGVyX2hhbGZfZ3Bfc3VnX2Rpc21pc3M=\n", 0)))
            
            val sub = subscriber
            // Unregisters listenerImpl under the current query text.
            sub?.unregister(currentText, listenerImpl)
            
            val currentPanel = panel
            currentPanel?.onShow()
            // Clearing both makes isSuggestEnabled and isVisible return false.
            panel = null
            panelShown = false
        }
        inactive = true
    }

    fun showPanel() {
        if (inactive) {
            return
        }
        EventLogger.query(String(Base64.decode("cGx1dHVzX29yZGVyX2hhbGZfZ3Bfc3VnX3Nob3c=\n", 0)))
        panelShown = true
        val app = MinovikContext.application
        // Each call builds a new HalfZenriMex on the application context and stores it in panel.
        val newPanel = HalfZenriMex(app)
        panel = newPanel
        newPanel.onHide()
    }
}
