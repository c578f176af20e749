package popup

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import app.App
import app.candidate.control.InputViewSwitcher
import app.search.SearchEngine
import websearch.WebSearchEngineSource
import android.widget.ImageView
import android.widget.LinearLayout
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ApiConfig
import app.net.HttpClient
import app.search.SearchHost
import app.theme.ThemeManager
import app.util.TaskExecutor
import app.websearch.model.SearchWordItem
import app.websearch.ui.SearchSuggestionAdapter
import com.brirevel.kb.inputview.candidate.search.KBSearchAdManager
import org.json.JSONObject
import report.ErrorReporter
import app.util.DensityUtil
import com.brirevel.kb.R
import com.brirevel.kb.inputview.KeyboardRegion
import com.brirevel.kb.minovik.business.TopAppsLocalState
import minovik.MinovikUtils

/**
 * The panel over the keyboard with two tabs: tab 0 ranks the top apps, tab 1 offers a web search
 * of the query with the chosen engine. It belongs to one keyboard region and is dead once the input
 * view has another region.
 */
class SearchSuggestionsPopup(val region: KeyboardRegion) : PopupBase(region.context, region),
    PopupWindow.OnDismissListener, View.OnClickListener, SearchEngineListener {

    /** Told when the panel shows a tab and when it goes away. */
    interface RankPanelListener {
        fun onPanelShown(tab: Int) {}
        fun onPanelDismissed() {}
    }

    var rankPanelListener: RankPanelListener? = null
    var currentTab = 0
    var query: String? = null
    var engine: SearchEngine = SearchEngine.createBing()
    @JvmField var engineSwitchView: View? = null
    /** The anchor's top in its window when the panel was laid out; PopupUpdateTask follows moves. */
    @JvmField var anchorTop = 0
    val popupHeight: Int = DensityUtil.dpToPx(App.getInstance(), 288.0f)

    val hostContext: Context
        get() = context

    fun isAlive(): Boolean = InputViewSwitcher.instance.keyboardRegion === region

    /**
     * Shows tab [tab]; the rank tab shows only when [rankEnabled]. [resetCategory] rebuilds the
     * content even when the same tab is showing.
     */
    fun show(rankEnabled: Boolean, tab: Int, query: String?, resetCategory: Boolean) {
        if (tab == 0 && !rankEnabled) {
            dismiss()
            return
        }
        // The content is built for one tab and query, so another one needs a new window.
        if (tab != currentTab || query != this.query || resetCategory) dismiss()
        currentTab = tab
        this.query = query
        show(Gravity.TOP or Gravity.START)
        if (isShowing) {
            if (tab == 0) TopAppsLocalState.updateLastShownPanel(context, "keyboard_rank")
            rankPanelListener?.onPanelShown(tab)
            Handler(Looper.getMainLooper()).post(PopupUpdateTask(this))
        }
    }

    fun hide() = dismiss()

    override fun createPopup() {
        val inflater = LayoutInflater.from(context)
        val content = if (currentTab == 0) {
            inflater.inflate(R.layout.poplayout_native_ranking_recommendation, null)
        } else {
            val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(Color.WHITE) }
            inflater.inflate(R.layout.item_search_suggestion, column, true).also {
                it.findViewById<TextView>(R.id.tv_web_search_word)!!.text = query
                it.findViewById<View>(R.id.ll_web_search_word)!!.setOnClickListener(this)
                engineSwitchView = it.findViewById(R.id.iv_arrow)
                // The arrow opens the engine picker; the chosen engine comes back in onEngineSelected.
                val icon = it.findViewById<ImageView>(R.id.iv_minovik_search_icon)!!
                engineSwitchView?.setOnClickListener { arrow ->
                    SearchEnginePopup(context, it, icon, arrow as ImageView, WebSearchEngineSource(context, this), this)
                        .show(Gravity.TOP)
                }
                // The words offered for the query (and the search ads) in rows below it.
                column.addView(RecyclerView(context).also { list ->
                    list.layoutManager = LinearLayoutManager(context)
                    list.adapter = suggestions
                }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
                loadSuggestions(query)
            }
        }
        val window = SizedPopupWindow(content, bounds.width(), bounds.height())
        MinovikUtils.hookPopupWindowLayoutType(window)
        window.setOnDismissListener(this)
        popupWindow = window
    }

    override fun updateLayout() {
        val location = IntArray(2)
        anchorView.getLocationInWindow(location)
        anchorTop = location[1]
        // Directly above the anchor at full screen width.
        bounds = Rect(0, anchorTop - popupHeight, context.resources.displayMetrics.widthPixels, anchorTop)
    }

    val suggestions = SearchSuggestionAdapter(context, this, ThemeManager.getInstance().currentTheme)

    /** Asks the server for the words that complete [text] off the main thread; the rows show them with the search ads. */
    fun loadSuggestions(text: String?) {
        if (text.isNullOrEmpty()) return
        SearchHost.currentHost = InputViewSwitcher.instance.getCurrentPackageName()
        TaskExecutor.execute {
            val words = ArrayList<Any>()
            runCatching {
                val data = JSONObject(HttpClient.get(ApiConfig.Urls.SEARCH_SUG_URL + "?q=" + Uri.encode(text))).optJSONArray("data")
                for (i in 0 until (data?.length() ?: 0)) words.add(SearchWordItem(data!!.getString(i), text))
            }.onFailure { ErrorReporter.report("popup/SearchSuggestionsPopup", "loadSuggestions", it) }
            words.addAll(KBSearchAdManager.getSearchAdList())
            Handler(Looper.getMainLooper()).post {
                suggestions.items = words
                suggestions.notifyDataSetChanged()
            }
        }
    }

    /** The search row opens the query, a word row its word, with the chosen engine. */
    override fun onClick(v: View) {
        val text = (v.tag as? SearchWordItem)?.word ?: query
        if (v.id != R.id.ll_web_search_word || text.isNullOrEmpty()) return
        val url = String.format(engine.searchUrl, Uri.encode(text))
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        dismiss()
    }

    override fun onEngineSelected(engine: SearchEngine) {
        this.engine = engine
    }

    override fun onDismiss() {
        rankPanelListener?.onPanelDismissed()
    }
}
