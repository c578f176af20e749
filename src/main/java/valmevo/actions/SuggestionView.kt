/*
 * Shows a horizontal row of app items derived from what the user is typing, and routes taps on
 * them. setSuggestions stores each SuggestedWords and pushes one chosen word info into a state
 * flow. While the view is attached, a coroutine debounces that flow, lets netInputFetcher decide
 * whether it becomes a query, and submits it with the previous query and the time since that
 * query. A second collector copies each fetcher result into datas and then into the adapter
 * through refreshAdapter. onThemeChanged derives the row's text and background colours, and
 * detaching cancels the coroutines and empties the list.
 */
package valmevo.actions

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.App
import app.SwitchConfigs
import app.feedback.SuggestedWords
import app.input.ImeViewController
import app.keyboard.KeyboardListener
import app.theme.DefaultTheme
import app.theme.ThemeConfig
import app.theme.ThemeListener
import app.theme.ThemeManager
import com.brirevel.kb.bean.GpAdSugConfig
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.inputview.valmevo.ValmeVoUtils
import com.brirevel.kb.inputview.valmevo.data.ValmeVoNetInput
import com.brirevel.kb.inputview.valmevo.data.ValmeVoNetInputFetcher
import com.brirevel.kb.inputview.websearch.SkinEmptyService
import com.brirevel.kb.keyboard.R
import com.brirevel.kb.util.CandidateViewUtils
import helper.ImeInputHelper
import ime.ImeHolder
import app.candidate.control.InputViewSwitcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import ui.adprompt.AdPromptHelper
import tint.TintedDrawable as TintDrawable

@FlowPreview
class SuggestionView(
    private val ctx: Context
) : FrameLayout(ctx, null), ThemeListener {
    /**
     * Typed word of the latest setSuggestions call, kept even when it is empty or null.
     */
    var lastSuggestionTypeWord: String? = null
    /**
     * Latest SuggestedWords, read by updateSuggestionView to fill the main candidate view.
     */
    private var suggestions: SuggestedWords? = null
    private val attrs: AttributeSet? = null
    /**
     * The layout is inflated into this view on first access, so the row and its RecyclerView are
     * created only when a method first needs them.
     */
    private val rootViewLazy = lazy { View.inflate(context, R.layout.ad_suggestion_layout, this) as ViewGroup }
    private val sugRvLazy = lazy { getRootContainer().findViewById<RecyclerView>(R.id.sugarRV)!! }
    val adapter: ValmeVoAdapter = ValmeVoAdapter(ctx)
    /**
     * Items from the latest fetcher result; refreshAdapter copies them into the adapter and
     * derives showSuggestion from whether this list is empty.
     */
    val datas: MutableList<ValmeVoAdapter.SugItem> = ArrayList()
    private val scope = MainScope()
    /**
     * Holds only the newest word info; a StateFlow skips a value equal to its current one, so an
     * identical repeat is not passed on again.
     */
    private val suggestionFlow = MutableStateFlow<SuggestedWords.SuggestedWordInfo?>(null)
    val netInputFetcher: ValmeVoNetInputFetcher = ValmeVoNetInputFetcher()
    private var currentInput = ""
    private var updateJob: Job? = null
    private var deleteView: ImageView? = null
    /**
     * Set to false by refreshAdapter when datas is empty; getShowSuggestion also requires text
     * before the cursor.
     */
    private var showSuggestion = true
    private var listener: KeyboardListener? = null

    init {
        // A tapped item that has an onlineApp is opened directly, but only on API 26 or later.
        // Otherwise, or on older devices, the item's word goes to the listener as a manual pick,
        // and nothing happens if no listener is set.
        adapter.itemClickListener = {
            val found = it.onlineApp
            if (found != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) app.searchlaunch.OnlineAppOpener.openOnlineApp(found, it.source) else listener?.pickSuggestionManually(it.suggestedWord)
        }

        SwitchConfigs.getObjectValue(GpAdSugConfig::class.java, "key_req_gp_sug_api")
    }

    private fun getRootContainer(): ViewGroup {
        return rootViewLazy.value
    }

    private fun getSugRv(): RecyclerView {
        return sugRvLazy.value
    }

    /**
     * Hands the stored SuggestedWords to the candidate view's main suggestion view, creating that
     * view first, then switches the candidate view type; turning soft drawing off is posted so it
     * runs after the current work on the queue.
     */
    fun updateSuggestionView() {
        val suggestedWords = suggestions

        val candidateView = InputViewSwitcher.instance.candidateView
        candidateView.ensureMainSuggestionView()
        candidateView.mainSuggestionView!!.setSuggestions(suggestedWords)
        InputViewSwitcher.instance.candidateView.setViewType(27, false)
        CandidateViewUtils.post {
            candidateView.setSoftDrawKeyboard(false)
        }
    }

    /**
     * The layout manager and adapter are set only the first time, while the RecyclerView has no
     * adapter; after that each call just replaces the adapter items with datas and redraws the
     * whole list.
     */
    fun refreshAdapter() {
        val old = getSugRv().adapter
        val adapter = this.adapter
        if (old == null) {
            getSugRv().layoutManager = LinearLayoutManager(
                ctx,
                LinearLayoutManager.HORIZONTAL, false
            )
            getSugRv().adapter = adapter
        }
        showSuggestion = datas.isNotEmpty()
        adapter.items.clear()
        adapter.items.addAll(datas)
        adapter.notifyDataSetChanged()
    }

    fun getAttrs(): AttributeSet? {
        return attrs
    }

    /**
     * Ten characters before the cursor are peeked; if there is no input logic or that text is
     * empty, false is returned even when datas has items.
     */
    fun getShowSuggestion(): Boolean {
        val textBefore = ImeInputHelper.getInstance().inputLogic()?.peekTextBeforeCursor(10)
        return showSuggestion && !textBefore.isNullOrEmpty()
    }

    fun setShowSuggestion(showSuggestion: Boolean) {
        this.showSuggestion = showSuggestion
    }

    fun setListener(listener: KeyboardListener) {
        this.listener = listener
    }

    /**
     * Colours come from the theme's candidate section, but a DefaultTheme that is the Preff/white
     * theme or the black theme uses fixed colours instead. A null theme falls back to black text
     * and a transparent background.
     */
    override fun onThemeChanged(theme: ThemeConfig?) {
        val allHighlight = SwitchConfigs.getObjectValue(
            ValmeVoUtils.ValmeVoSwitch::class.java,
            "ad_suggestion_switch_v2"
        )?.isAllHighlight ?: false
        // The theme's suggestion text colours (plain and selected) and list background.
        val suggestionColors = theme?.getColorStateList("candidate", "suggestion_text_color")
        val themeTextColor = suggestionColors?.defaultColor ?: Color.BLACK
        // The selected colour is the state list's colour for state_selected, falling back to the
        // plain colour when that state has no entry.
        val themeSelectedTextColor = suggestionColors?.getColorForState(intArrayOf(android.R.attr.state_selected), themeTextColor) ?: themeTextColor
        val themeBackgroundColor = theme?.getColor("candidate", "suggestion_list_background") ?: Color.TRANSPARENT
        val defaultTheme = theme as? DefaultTheme
        var normalTextColor = if (defaultTheme != null && defaultTheme.isPreffOrWhiteTheme) {
            Color.parseColor("#68696B")
        } else if (defaultTheme != null && defaultTheme.isBlackTheme) {
            Color.parseColor("#ECECEC")
        } else {
            themeTextColor
        }
        val selectTextColor = if (defaultTheme != null && defaultTheme.isPreffOrWhiteTheme) {
            Color.parseColor("#0076DB")
        } else if (defaultTheme != null && defaultTheme.isBlackTheme) {
            Color.parseColor("#ECECEC")
        } else {
            themeSelectedTextColor
        }
        val bgColor = if (defaultTheme != null && defaultTheme.isPreffOrWhiteTheme) {
            Color.parseColor("#FFFFFF")
        } else if (defaultTheme != null && defaultTheme.isBlackTheme) {
            Color.parseColor("#805B5B5B")
        } else {
            themeBackgroundColor
        }

        var stateList: ColorStateList? = null
        // In global search mode the list background is cleared and the normal text colour is
        // re-read from the state list's default entry. On a non-dynamic theme whose
        // miui_theme_type is 1, the miui_suggestion_text_color list replaces it, and whichever
        // list is chosen also tints the close button.
        if (ValmeVoUtils.isNeedShowGlobalSearch) {
            getSugRv().background = null
            val colorStateList = theme?.getColorStateList("candidate", "suggestion_text_color")
            normalTextColor = colorStateList?.getColorForState(intArrayOf(), -1) ?: themeTextColor

            if (theme != null && 1 == theme.getInt("convenient", "miui_theme_type") && !theme.isDynamicTheme) {
                stateList = theme.getColorStateList("candidate", "miui_suggestion_text_color")
                normalTextColor = stateList?.getColorForState(intArrayOf(), -1) ?: themeTextColor
            } else {
                stateList = colorStateList
            }

            // The close icon is retinted only when the button exists and is visible, so a hidden
            // button keeps its old drawable.
            if (ValmeVoUtils.isNeedShowGlobalSearchCloseBtn && deleteView != null && (deleteView?.visibility ?: View.GONE) == View.VISIBLE) {
                deleteView?.setImageDrawable(
                    TintDrawable(resources.getDrawable(R.drawable.icon_sug_browser_close), stateList)
                )
            }

        } else if (defaultTheme != null && defaultTheme.isPreffOrWhiteTheme) {
            getSugRv().setBackgroundColor(Color.parseColor("#EEEFF1"))
        } else if (defaultTheme != null && defaultTheme.isBlackTheme) {
            getSugRv().setBackgroundColor(Color.parseColor("#292929"))
        } else {
            getSugRv().background = null
        }

        // With allHighlight off, the second colour equals the normal colour, so only the third
        // slot keeps the selected colour. Example: on the white theme with allHighlight false, the
        // first two slots get the #68696B colour and the third gets the #0076DB colour.
        val sugColor = ValmeVoAdapter.SugColor(
            normalTextColor,
            if (allHighlight) selectTextColor else normalTextColor,
            selectTextColor,
            bgColor
        )

        // Posting runs the adapter update on the view's message queue after this call returns.
        post {
            adapter.setSugColor(sugColor)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered here and removed in onDetachedFromWindow, so theme changes reach this view
        // only while it is attached.
        ThemeManager.getInstance().addThemeListener(this, true)

        // These locals live for one attachment only, so each reattach starts with an empty
        // previous query and uses the attach time as the reference for the first interval.
        var preQuery = ""
        var preTime = System.currentTimeMillis()

        // The outer job is the parent of both collectors, which is what lets a single cancel on
        // detach stop them together.
        updateJob = scope.launch(Dispatchers.Main) {
            // The apps found for each submitted query fill the row.
            launch {
                netInputFetcher.results.collect {
                    datas.clear()
                    datas.addAll(it)
                    refreshAdapter()
                }
            }
            // Null values and global search entries are dropped, and only a value that stays
            // unchanged for 30 ms is passed on; filtering and debounce run on Dispatchers.Default
            // while collect runs on Main.
            suggestionFlow
                .mapNotNull { it }
                .filter { it.type != SuggestedWords.SuggestedWordInfo.SUGGESTION_TYPE_GLOBAL_SEARCH }
                .debounce(30L)
                .flowOn(Dispatchers.Default)
                .collect {
                    // A null result means the fetcher does not turn this word into a query; in
                    // that case only the reset branch below can apply.
                    val curQuery = netInputFetcher.checkAndGetInput(it)
                    when {
                        curQuery != null -> {
                            val curTime = System.currentTimeMillis()
                            // Example: "ca" submitted at 1000 ms and then "cat" at 1400 ms gives
                            // "cat" with referQuery "ca" and an interval of 400 ms; the first
                            // query after attach is measured from the attach time.
                            netInputFetcher.submitInput(ValmeVoNetInput(curQuery, SuggestedWords.SuggestedWordInfo.SUGGESTION_TYPE_GP_AD_HISTORY,
                                referQuery = preQuery,
                                timeIntervalFromLastInput = curTime - preTime))
                            preQuery = curQuery
                            preTime = curTime
                        }

                        (it.word.isNullOrEmpty() && it.hasType(SuggestedWords.SuggestedWordInfo.SUGGESTION_TYPE_GP_AD_COMPLETION_FLAG))
                                || it.suggestReason == SuggestedWords.SuggestedWordInfo.SUGGESTION_REASON_RESET -> {
                            preQuery = ""
                            netInputFetcher.resetInputs()
                        }
                    }
                }
        }
        // Editor info is read only when an IME instance exists.
        val info: EditorInfo? =
            if (ImeHolder.instance.ime != null)
                ImeViewController.getCurrentEditorInfo() else null
        val report = StatisticEvent(201402)
        report.put(info?.packageName.toString(), "host")
        report.send()

        val intent = Intent(App.getInstance(), SkinEmptyService::class.java)
        App.getInstance().startService(intent)

        // The close button is looked up once, and only when the global search close button is
        // enabled; a click on it clears the fetcher inputs. Every attach hides it again.
        if (ValmeVoUtils.isNeedShowGlobalSearchCloseBtn && deleteView == null) {
            deleteView = getRootContainer().findViewById<ImageView>(R.id.symbol_view_delete)
            deleteView?.setOnClickListener {
                netInputFetcher.resetInputs()
            }
        }
        deleteView?.visibility = GONE
    }

    override fun onDetachedFromWindow() {
        // Cancelling the parent job also stops both collectors, so results that arrive after
        // detach no longer change datas.
        updateJob?.cancel()
        datas.clear()
        // Refreshing with the emptied list clears the adapter and sets showSuggestion to false.
        refreshAdapter()
        ThemeManager.getInstance().removeThemeListener(this)
        currentInput = ""

        super.onDetachedFromWindow()
    }

    /**
     * The shared AdPromptHelper is created lazily with double-checked locking in both branches;
     * showing calls show on it, while hiding calls hide on its prompt view only if one exists.
     */
    fun setShowPromptView(isShow: Boolean) {
        if (isShow) {
            if (AdPromptHelper.instance == null) {
                synchronized(AdPromptHelper::class.java) {
                    if (AdPromptHelper.instance == null) {
                        AdPromptHelper.instance = AdPromptHelper()
                    }
                }
            }
            AdPromptHelper.instance!!.show()
        } else {
            if (AdPromptHelper.instance == null) {
                synchronized(AdPromptHelper::class.java) {
                    if (AdPromptHelper.instance == null) {
                        AdPromptHelper.instance = AdPromptHelper()
                    }
                }
            }
            AdPromptHelper.instance!!.promptView?.hide()
        }
    }

    /**
     * The suggestions are stored on every call, but a word info is pushed to the flow only when
     * the typed word is non-empty.
     */
    fun setSuggestions(suggestedWords: SuggestedWords) {
        val composingText = suggestedWords.typedWord
        lastSuggestionTypeWord = composingText
        suggestions = suggestedWords

        if (composingText.isNullOrEmpty() != true) {
            scope.launch(Dispatchers.Main) {
                val composingState = if (ImeHolder.instance.ime != null) {
                    ImeInputHelper.getInstance().inputLogic()?.getComposingState()
                } else null
                // When the composing state is dirty, the second word info is taken instead of the
                // first; either may be null if the list is too short, and the flow's mapNotNull
                // then drops it.
                val sug = if (composingState?.isDirty == true) {
                    suggestedWords.suggestedWordInfoList.getOrNull(1)
                } else {
                    suggestedWords.suggestedWordInfoList.firstOrNull()
                }
                suggestionFlow.value = sug
                // Scrolling to the start keeps the first item in view after new suggestions, and
                // it also inflates the RecyclerView if that has not happened yet.
                getSugRv().scrollToPosition(0)
            }
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
