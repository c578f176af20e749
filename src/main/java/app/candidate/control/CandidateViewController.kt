/*
 * Manages the candidate strip above the keyboard and decides which single child view fills its
 * CandidateContainer. Callers pass an integer view type to setViewType, which picks a show method;
 * every show method ends in showView, the one place that swaps the container's child and sets its
 * side padding. Suggestion strips are held strongly and built on first use, while menus, the GIF
 * search box and category views sit behind weak references and are inflated again once collected.
 * Suggestion lists are sent to the secondary, scroll, main or prompt strip using the same locale
 * rules that showMainSuggestions uses to pick the visible strip. The class also hosts the GIF
 * search box with its own InputConnection, the number keyboard for type 15, and the checks that
 * decide whether the ranking popup may show.
 */
package app.candidate.control

import valmevo.actions.ValmeVoAdapter
import valmevo.actions.SuggestionView
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputConnection
import android.widget.ImageView
import android.widget.TextView
import app.App
import keyboard.builder.KeyboardBuildParams
import keyboard.builder.KeyboardBuilder
import floating.drag.DragKeyboardController
import com.android.inputmethod.keyboard.NumberKeyboard
import com.android.inputmethod.latin.utils.InputTypeUtils
import com.brirevel.kb.LatinIME
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.dictionary.manager.DictionaryUtils
import com.brirevel.kb.emotion.EmotionSuggestionView
import com.brirevel.kb.inputview.valmevo.ValmeVoUtils
import com.brirevel.kb.inputview.candidate.CandidateContainer
import com.brirevel.kb.inputview.candidate.CandidateTranslateEmojiView
import com.brirevel.kb.inputview.convenient.gif.ClipPopCallback
import com.brirevel.kb.inputview.convenient.gif.GifSearchEditText
import com.brirevel.kb.inputview.suggestions.MainSuggestionScrollView
import com.brirevel.kb.inputview.suggestions.MainSuggestionView
import com.brirevel.kb.minovik.business.PanelShownState
import com.brirevel.kb.minovik.business.TopAppsFeatureConfig
import com.brirevel.kb.minovik.business.TopAppsHelper
import com.brirevel.kb.minovik.business.TopAppsLocalState
import com.brirevel.kb.util.CandidateViewUtils
import com.brirevel.kb.util.DebugConfig
import com.brirevel.kb.util.FlipDeviceUtil
import com.brirevel.kb.util.FoldableDeviceUtil
import com.brirevel.kb.util.ToastHelper
import com.brirevel.kb.util.UiHandlerHolder
import com.brirevel.kb.widget.ConvenientTabView
import com.brirevel.kb.widget.EmojiCategory
import theme.ThemeSupport
import config.AppConfig2
import cps.CpsEligibility
import crypto.StandardDecryptor
import app.dialog.KeyboardDialogManager
import app.graphics.ColorFilters
import tint.TintedDrawable
import emojisearch.EmojiSearchState
import emotion.EmotionRepository
import app.feedback.SuggestedWords
import keyboard.floating.FloatingController
import ime.ImeHolder
import app.keyboard.KeyInfo
import locale.LocaleUtils
import app.keyboard.controls.OneHandedManager
import minovik.MinovikUtils
import popup.RankingPopup
import popup.SearchSuggestionsPopup
import app.prefs.process.CountPrefs
import app.prefs.process.MainProcessPrefs
import app.prefs.process.PrefUtils
import report.ErrorReporter
import router.AppRouterHolder
import service.ServiceLocator
import app.suggestion.ui.SecondarySuggestionView
import app.theme.CustomZipTheme
import app.theme.ThemeManager
import candidate.toolbar.InputPanel
import toolbar.ToolbarState
import app.privacy2.TranslateManager
import app.util.DensityUtil
import app.util.ViewUtil
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Calendar

/**
 * Both context and imeService receive the LatinIME; view must be a CandidateContainer, or the cast
 * in the candidateContainer initializer throws ClassCastException while the object is being built.
 */
class CandidateViewController(context: LatinIME, view: View, val imeService: LatinIME) {
    /**
     * Holds the view last passed to showView, which may be null; setViewType compares it with the
     * prompt view, and type -1 clears it before the default view is shown.
     */
    @JvmField
    var currentView: View? = null

    /**
     * The main, scroll and secondary strips are created on demand by the ensure methods, and each
     * is also stored in ImeHolder when it is created.
     */
    var mainSuggestionView: MainSuggestionView? = null
    var secondarySuggestionView: SecondarySuggestionView? = null
    var scrollSuggestionView: MainSuggestionScrollView? = null
    /**
     * Built by createNumberKeyboard for view type 15; hideNumberKeyboard and resetNumberKeyboard
     * dereference it with !!, so they need it to exist.
     */
    var numberKeyboard: NumberKeyboard? = null
    @JvmField
    var candidateControlView: InputPanel? = null

    /**
     * Each of these caches is read through get(), and the matching getter inflates a new view once
     * the reference is cleared; gifMenuRef and convenientTabRef are also checked in showView to
     * turn the emoji background on.
     */
    var gifMenuRef: WeakReference<View>? = null
    var gifSearchRef: WeakReference<View>? = null
    var convenientTabRef: WeakReference<View>? = null
    var backViewRef: WeakReference<View>? = null
    var aminoCategoryRef: WeakReference<View>? = null
    var emotionViewRef: WeakReference<EmotionSuggestionView>? = null
    /**
     * Keeps the InputConnection made in showGifSearch so later focus changes reuse it while it is
     * still reachable.
     */
    var gifInputConnectionRef: WeakReference<InputConnection>? = null

    /**
     * Set when view type 3 opens the GIF menu and cleared by the first over-length edit in the
     * search box, so the length toast appears at most once per opening.
     */
    var textFullToastPending = false
    @JvmField
    var lastViewType = -1
    @JvmField
    var emojiSearchMode = false
    /**
     * Only the first showView with a non-null view defers the attach through a posted task; later
     * calls add views directly and cancel that task if it has not run yet.
     */
    var firstLayoutPending = true
    @JvmField
    var pendingLayoutTask: Runnable? = null

    @JvmField var topAppsRankPanel: SearchSuggestionsPopup? = null
    var rankPopup: RankingPopup? = null
    @JvmField var promptSuggestionView: SuggestionView? = null
    /**
     * Shared by the GIF search box; its onTextClicked hook calls it directly as well.
     */
    val focusListener: View.OnFocusChangeListener = CandidateFocusListener()
    val context: Context = context
    val candidateContainer: CandidateContainer = view as CandidateContainer
    /**
     * Read once at construction; while true, the number keyboard is never shown and
     * isNumberKeyboardShown returns false.
     */
    var compactMode: Boolean = KeyboardModeState.isCompactMode()
    /**
     * Each search shown is reported through showGifPosition: position 1 when a type 8 title bar
     * opens, and 0 when a search word is submitted or prompted.
     */
    val searchLogger = StandardDecryptor()

    private inner class CandidateFocusListener : View.OnFocusChangeListener {
        // Gaining focus while input mode 8 or 7 is active sends the keys to the GIF search box.
        // Any other case, including losing focus, calls applyInputMode(null, 0) to hand input
        // back.
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus) {
                val instance = InputViewSwitcher.instance
                if (instance.isModeActive(8) || instance.isModeActive(7)) {
                    showGifSearch(this@CandidateViewController)
                    return
                }
            }
            imeService.applyInputMode(null, 0)
        }
    }

    class AminoCloseClickListener : View.OnClickListener {
        /**
         * Returns the keyboard to typing mode with the flag true.
         */
        override fun onClick(v: View?) {
            InputViewSwitcher.instance.applyMode(InputViewSwitcher.MODE_TYPING, true)
        }
    }

    /**
     * Keeps the query together with the prompt label and the edit box, so the delayed runnable can
     * swap one for the other after the mode change.
     */
    class SearchWordClickListener(val controller: CandidateViewController, val query: String?, val promptView: TextView, val searchText: GifSearchEditText) : View.OnClickListener {
        /**
         * Switches to typing mode, clears the suggestions and resets the input logic, then posts
         * SearchHideRunnable on the UI handler with a delay of 100 ms.
         */
        override fun onClick(v: View?) {
            val instance = InputViewSwitcher.instance
            instance.applyMode(InputViewSwitcher.MODE_TYPING, true)
            val ime = instance.ime
            if (ime != null) {
                val imeController = ime.controller
                imeController.inputLogic.clearSuggestions()
                val inputLogic = imeController.inputLogic
                if (inputLogic != null) {
                    inputLogic.resetState()
                }
            }
            UiHandlerHolder.getUiHandler().postDelayed(SearchHideRunnable(this), 100)
        }

        class SearchHideRunnable(val owner: SearchWordClickListener) : Runnable {
            /**
             * Does nothing when no panel can be obtained (getTopAppsRankPanel needs a shown
             * keyboard region) or when its host Activity is finishing. Otherwise it calls show
             * with false, tab 1 and the query, resumes the toolbar, hides the label in favour of
             * the edit box, and refreshes menu and keyboard.
             */
            override fun run() {
                val panel = owner.controller.getTopAppsRankPanel() ?: return
                val hostContext = panel.hostContext
                if (hostContext is Activity && hostContext.isFinishing) return
                panel.show(false, 1, owner.query, false)
                owner.controller.candidateControlView?.onResume()
                owner.promptView.setVisibility(View.GONE)
                owner.searchText.setVisibility(View.VISIBLE)
                val instance = InputViewSwitcher.instance
                instance.refreshMenu()
                instance.refreshKeyboard()
            }
        }
    }

    /**
     * The first matching rule chooses the strip: the secondary flag, then the scroll strip for the
     * listed locales, then the main strip when emoji search is on or the prompt view is not
     * needed, and finally the prompt view, which gets EMPTY in place of null. Example: language
     * "en" with typing locales "en,hi-abc" matches the second rule and goes to the scroll strip.
     */
    fun updateSuggestions(suggestedWords: SuggestedWords?, isSecondaryWord: Boolean) {
        val language = LocaleUtils.toLocale(AppConfig2.getImeInfo().localeTag).language
        // The typing locales are joined with commas, so the contains check below matches "hi-abc"
        // anywhere in the list.
        val selectedLanguages = AppConfig2.getTypingLocales().joinToString(",")
        if (isSecondaryWord) {
            this.ensureSecondarySuggestionView()
            secondarySuggestionView!!.setSuggestions(suggestedWords)
        } else if (TextUtils.equals(language, "zh") || TextUtils.equals(language, "ja") || TextUtils.equals(language, "hi-abc") || !TextUtils.isEmpty(selectedLanguages) && selectedLanguages.contains("hi-abc")) {
            this.ensureScrollSuggestionView()
            scrollSuggestionView!!.setSuggestions(suggestedWords)
        } else if (emojiSearchMode || !ValmeVoUtils.isNeedShowValmeVo) {
            this.ensureMainSuggestionView()
            mainSuggestionView!!.setSuggestions(suggestedWords)
        } else {
            this.getPromptSuggestionView().setSuggestions(suggestedWords ?: SuggestedWords.EMPTY)
        }
    }

    /**
     * The background flag is computed before the null check, so showView(null) still turns the
     * emoji background off and sets currentView to null, but it leaves the container's children in
     * place.
     */
    fun showView(view: View?) {
        val isEmojiBackground = (this.convenientTabRef != null && this.convenientTabRef?.get() === view) ||
                (this.gifMenuRef != null && this.gifMenuRef?.get() === view)
        candidateContainer.emojiBackgroundOn = isEmojiBackground
        candidateContainer.updateBackground()

        if (view != null) {
            // On the first call the view is not added now: a DeferredViewAttacher is posted and
            // kept, so a later showView can remove it before it runs and attach its own view
            // instead.
            if (firstLayoutPending) {
                val task = DeferredViewAttacher(this, candidateContainer, view)
                pendingLayoutTask = task
                CandidateViewUtils.post(task)
                firstLayoutPending = false
            } else {
                pendingLayoutTask?.let {
                    CandidateViewUtils.remove(it)
                    pendingLayoutTask = null
                }
                // Nothing is re-added when the container already holds exactly this view.
                // Otherwise the view is detached from any old parent first, because addView throws
                // IllegalStateException for a view that still has a parent.
                if (candidateContainer.childCount != 1 || candidateContainer.getChildAt(0) != view) {
                    candidateContainer.removeAllViews()
                    ViewUtil.removeFromParent(view)
                    candidateContainer.addView(view)
                }
            }
        }

        // With a non-zero side padding, the tab view handles it through setFillWidth and other
        // views get it on both sides, keeping their top and bottom padding. With zero padding, the
        // tab view hides its fill views and rebuilds its tabs, and other views lose their
        // horizontal padding. The number keyboard's padding is left alone in both cases.
        val sidePadding = InputViewSwitcher.getSidePadding()
        if (sidePadding != 0) {
            if (view is ConvenientTabView) {
                view.setFillWidth(sidePadding)
            } else if (view !is NumberKeyboard) {
                view?.let { it.setPaddingRelative(sidePadding, it.paddingTop, sidePadding, it.paddingBottom) }
            }
        } else if (view is ConvenientTabView) {
            if (view.fillLast != null && view.fillFirst != null) {
                view.fillFirst.visibility = View.GONE
                view.fillLast.visibility = View.GONE
                view.refreshTabs()
            }
        } else if (view !is NumberKeyboard) {
            view?.let { it.setPaddingRelative(0, it.paddingTop, 0, it.paddingBottom) }
        }
        this.currentView = view
    }

    fun showDefaultView(isThemeUpdate: Boolean) {
        if (this.candidateControlView == null) {
            // The InputPanel is inflated once with attachToRoot false and then kept, so later
            // calls show the same instance.
            this.candidateControlView = LayoutInflater.from(context).inflate(R.layout.layout_candidate_controller_v2, candidateContainer, false) as InputPanel
        }
        this.showView(this.candidateControlView as View?)
    }

    /**
     * The code sent by the last-back icon is -20 by default, -29 for type 8 and -16 whenever
     * shouldDecrypt is set, because that check runs last. Example: type 8 with shouldDecrypt true
     * gives -16 and records lastViewType 11.
     */
    fun showControlTitle(type: Int, title: String?, isThemeUpdate: Boolean, shouldDecrypt: Boolean) {
        val view = this.getBackControlView()
        var lastAction = -20
        // The title bar takes the strip's place, so a later setViewType(0) brings the toolbar back.
        lastViewType = -1

        // Recording 11 instead of -1 means a following setViewType(11) returns at the
        // repeated-type check without reaching the when.
        if (type == 8) {
            lastViewType = 11
            this.searchLogger.showGifPosition(1, title)
            lastAction = -29
        }

        if (shouldDecrypt) {
            lastAction = -16
        }

        // The !! lookups throw NullPointerException if the back layout lacks one of these ids.
        val ivMainBack = view.findViewById<ImageView>(R.id.iv_control_back_main)!!
        ivMainBack.setOnClickListener(ClipboardItemClickListener(this, title))
        ivMainBack.visibility = View.VISIBLE

        val ivLastBack = view.findViewById<ImageView>(R.id.iv_control_back_last)!!
        ivLastBack.setOnClickListener(OptionClickListener(this, isThemeUpdate, lastAction))

        val tvTitle = view.findViewById<TextView>(R.id.tv_control_title)!!
        tvTitle.setText(title)
        // The 16 sp base size is scaled by the keyboard ratio; for example, a ratio of 0.8 gives
        // 12.8 sp.
        if (KeyboardModeState.isKeyboardShown()) {
            tvTitle.setTextSize(KeyboardModeState.getKeyboardRatio() * 16.0f)
        }

        this.showView(view)

        // This runs after showView, so for any theme that is not a CustomZipTheme the theme's
        // background colour replaces the one set by updateBackground.
        val theme = ThemeManager.getInstance().currentTheme
        if (theme != null && theme !is CustomZipTheme) {
            val backgroundColor = theme.getColor("convenient", "background")
            candidateContainer.setBackgroundColor(backgroundColor)
        }
    }

    /**
     * The cached tab view is reused when it is still reachable. If inflation throws, the error is
     * reported and showView receives null, which only updates the background and clears
     * currentView.
     */
    fun showEmojiCategoryView() {
        var view = convenientTabRef?.get()
        if (view == null) {
            try {
                val resId = if (ThemeSupport.isSupported()) {
                    var layoutId = R.layout.layout_candidate_convenient_tab
                    val currentTheme = ThemeManager.getInstance().currentTheme
                    // A current theme whose convenient theme type is 1 switches to the alternate
                    // tab layout.
                    if (currentTheme != null && currentTheme.getInt("convenient", "miui_theme_type") == 1) {
                        layoutId = R.layout.layout_candidate_miui_convenient_tab
                    }
                    if (!ThemeSupport.isSupported()) {
                        layoutId = R.layout.candidate_emoji_category
                    }
                    layoutId
                } else {
                    R.layout.candidate_emoji_category
                }
                view = LayoutInflater.from(context).inflate(resId, candidateContainer, false)
                this.convenientTabRef = WeakReference(view)
            } catch (e: Exception) {
                ErrorReporter.report("com/brirevel/kb/inputview/CandidateViewController", "switchToEmojiMenuView", e)
                e.printStackTrace()
            }
        }
        this.showView(view)
        // While the language-switch guide flag is still false, this marks the guide as ready to
        // show.
        if (!MainProcessPrefs.getBoolean(context, "key_guide_keyboard_language_switch", false)) {
            MainProcessPrefs.putBoolean(context, "key_guide_keyboard_language_switch_prepare", true)
        }
    }

    /**
     * Uses the same locale rules as updateSuggestions, but shows the chosen strip, hides the
     * competing strips and the prompt view, and ends with onLayoutChanged. forceSecondary shows
     * the secondary strip without changing the visibility of the others.
     */
    fun showMainSuggestions(isThemeUpdate: Boolean, forceSecondary: Boolean) {
        val language = LocaleUtils.toLocale(AppConfig2.getImeInfo().localeTag).language
        val selectedLanguages = AppConfig2.getTypingLocales().joinToString(",")

        if (forceSecondary) {
            this.ensureSecondarySuggestionView()
            this.showView(secondarySuggestionView)
        } else if (TextUtils.equals(language, "zh") || TextUtils.equals(language, "ja") || TextUtils.equals(language, "hi-abc") || !TextUtils.isEmpty(selectedLanguages) && selectedLanguages.contains("hi-abc")) {
            this.ensureScrollSuggestionView()
            // The hide and show calls run before showView; each of them also refreshes the emoji
            // search buttons of that strip, and does nothing if the strip has not been created
            // yet.
            this.setMainSuggestionVisible(false)
            this.setScrollSuggestionVisible(true)
            this.getPromptSuggestionView().setVisibility(View.GONE)
            this.showView(scrollSuggestionView)
        } else if (emojiSearchMode || !ValmeVoUtils.isNeedShowValmeVo) {
            this.ensureMainSuggestionView()
            this.setMainSuggestionVisible(true)
            this.setScrollSuggestionVisible(false)
            this.getPromptSuggestionView().setVisibility(View.GONE)
            this.showView(mainSuggestionView)
        } else {
            this.setMainSuggestionVisible(false)
            this.setScrollSuggestionVisible(false)
            this.getPromptSuggestionView().setVisibility(View.VISIBLE)
            this.showView(this.getPromptSuggestionView())
        }

        candidateControlView?.onLayoutChanged()
    }

    /**
     * The toolbar height and whether the prompt may show are updated on every call, even for a
     * repeated type; only types 0, 1, 4 and 27 allow the prompt.
     */
    fun setViewType(newViewType: Int, isFloatingPanel: Boolean) {
        candidateControlView?.setHeight(newViewType)
        this.getPromptSuggestionView().setShowPromptView(newViewType == 0 || newViewType == 1 || newViewType == 4 || newViewType == 27)

        val promptView = this.promptSuggestionView
        // Special path for type 0 or 1 while the prompt view is on screen, has no last word, holds
        // data and is showing suggestions. Both of its exits return before lastViewType is updated
        // and the view is switched.
        if (promptView != null && (newViewType == 0 || newViewType == 1) && currentView === promptView) {
            if (promptView.lastSuggestionTypeWord == null && !promptView.datas.isEmpty()) {
                if (promptView.getShowSuggestion()) {
                    if (ValmeVoUtils.isNeedShowGpAdSug || ValmeVoUtils.isNeedShowGlobalSearch) {
                        val localData = promptView.datas
                        // When the single item is of type 0, the data is cleared and type 0 is
                        // requested again through the switcher's candidate view, which may be a
                        // different controller from this one.
                        if (localData.size == 1 && (localData[0] as ValmeVoAdapter.SugItem).type == 0) {
                            localData.clear()
                            InputViewSwitcher.instance.candidateView.setViewType(0, false)
                            return
                        }
                    }

                    val adapter = promptView.adapter
                    // Otherwise the first type-0 item is replaced by a copy with empty text and
                    // the adapter is refreshed; if no item has type 0, the call returns with
                    // nothing changed.
                    val globalSearchIndex = adapter.items.indexOfFirst { it.type == 0 }
                    if (globalSearchIndex < 0) return
                    adapter.items[globalSearchIndex] = adapter.items[globalSearchIndex].copy(text = "")
                    adapter.notifyDataSetChanged()
                    return
                }
            }
        }

        // A repeated type returns here, so each show method runs only when the type changes; the
        // container is made visible before any switch.
        if (lastViewType == newViewType) return
        if (candidateContainer.visibility != View.VISIBLE) {
            candidateContainer.visibility = View.VISIBLE
        }

        // The previous type is kept so type 17 can tell whether it follows type 1.
        val oldViewType = lastViewType
        lastViewType = newViewType

        when (newViewType) {
            -1 -> {
                lastViewType = 0
                this.currentView = null
                this.showDefaultView(isFloatingPanel)
            }
            0 -> {
                // Type 0 empties the scroll strip's items and hides its more button, so old
                // candidates do not show the next time that strip appears.
                scrollSuggestionView?.let { panel ->
                    panel.adapter?.let {
                        it.items = ArrayList()
                        it.notifyDataSetChanged()
                    }
                    panel.moreButton?.visibility = View.GONE
                }
                if (!emojiSearchMode) this.showDefaultView(isFloatingPanel) else this.showMainSuggestions(isFloatingPanel, false)
            }
            1, 20 -> this.showMainSuggestions(isFloatingPanel, false)
            19 -> this.showTopAppsRank(false)
            21 -> if (ThemeSupport.isSupported()) this.showEmojiCategoryView() else this.showMainSuggestions(isFloatingPanel, false)
            // These types only record lastViewType and make the container visible; the container's
            // child stays as it is.
            10, 16, 14, 4 -> {}
            3 -> {
                // Type 3 arms the length toast and reuses or inflates the GIF menu tagged
                // "gif_menu". It shows the menu only when the container has no view with that tag,
                // puts the search view in it as the only child, and focuses an emptied box. That
                // focus reaches focusListener, which sends keys to the box when mode 8 or 7 is
                // active.
                textFullToastPending = true
                val container = gifMenuRef?.get() ?: LayoutInflater.from(context).inflate(R.layout.layout_candidate_gif_menu, candidateContainer, false).also {
                    it.tag = "gif_menu"
                    gifMenuRef = WeakReference(it)
                }
                val gifSearch = this.getGifSearchView()
                if (candidateContainer.findViewWithTag<View>("gif_menu") == null) {
                    this.showView(container)
                }
                ViewUtil.setSingleChild(container as ViewGroup, gifSearch, null)
                val searchInput = gifSearch.findViewById<GifSearchEditText>(R.id.search)!!
                searchInput?.apply {
                    applyTheme(ThemeManager.getInstance().currentTheme)
                    setText(null as CharSequence?)
                    isFocusable = true
                    isFocusableInTouchMode = true
                    requestFocus()
                }
            }
            7, 9, 8, 12, 13 -> this.showEmojiCategoryView()
            15 -> {
                // Fold screens pad the number keyboard by the fold threshold; other screens use
                // 0.079 of the keyboard height, applied on large screens or when the keyboard is
                // shown. Example: a 800 px keyboard gives (800 × 0.079).toInt() = 63 px top and
                // bottom. In compact mode the toolbar is shown instead.
                if (!compactMode) {
                    if ((ServiceLocator.getInstance().skinProvider as AppRouterHolder).isFoldScreen()) {
                        this.createNumberKeyboard(FoldableDeviceUtil.foldThreshold.toDouble(), true)
                    } else {
                        this.createNumberKeyboard(0.079, (ServiceLocator.getInstance().skinProvider as AppRouterHolder).isLargeScreen() || KeyboardModeState.isKeyboardShown())
                    }

                    this.showView(numberKeyboard)
                    // lastViewType is already 15 here, so when the keyboard session is not
                    // visible, hideNumberKeyboard sets the keyboard to INVISIBLE; when it is
                    // visible, the keyboard is set back to VISIBLE.
                    if (InputViewSwitcher.instance.keyboardSession.isVisible) {
                        if (!compactMode && lastViewType == 15 && numberKeyboard?.visibility != View.VISIBLE) {
                            numberKeyboard?.visibility = View.VISIBLE
                        }
                    } else {
                        this.hideNumberKeyboard()
                    }
                } else {
                    this.showDefaultView(isFloatingPanel)
                }
            }
            17 -> {
                // The composed word is settled only when type 17 directly follows type 1 and the
                // main strip exists; other earlier types go straight to the emotion view.
                if (oldViewType == 1) {
                    mainSuggestionView?.let {
                        val logic = imeService.controller.inputLogic
                        if (logic.wordComposer.hasComposingText()) {
                            val highlightedWord = it.highlightWord
                            val composeString = logic.wordComposer.composedText.toString()
                            // While a word is composed, it is committed when none is highlighted.
                            // A space is typed when a compose string exists.
                            if (highlightedWord == null) {
                                logic.commitAndGetTail(composeString)
                            }
                            if (composeString.isNotEmpty()) {
                                imeService.controller.inputLogic.onTextInput(" ")
                            }
                        } else {
                            // Without a composed word, the word state is reset and the selection is
                            // restored.
                            val selectionStart = logic.selectionStart
                            // The selection is read before resetState and then applied again
                            // through the input connection, if one exists.
                            val selectionEnd = logic.selectionEnd
                            logic.resetState()
                            logic.ime.getInputConnection()?.setSelection(selectionStart, selectionEnd)
                        }
                    }
                }
                // The emotion view is reused while its reference lives; a new one gets the action
                // listener and view type 0 and is cached.
                val emotionView = emotionViewRef?.get() ?: emotionViewRef?.get().let {
                    View.inflate(context, R.layout.layout_emotion_sugview, null).let { inflatedView ->
                        val emView = inflatedView as EmotionSuggestionView
                        emView.setListener(imeService.controller.actionListener)
                        emView.setViewType(0)
                        emotionViewRef = WeakReference(emView)
                        emView
                    }
                }
                // Each time, the view receives a new ArrayList copy of the repository's emoji
                // list.
                emotionView.setData(ArrayList(EmotionRepository.getInstance(context).emojies))
                this.showView(emotionView)
            }
            18 -> {
                // Type 18 inflates a new translate view on every switch, since it is not cached.
                val translateView = LayoutInflater.from(context).inflate(R.layout.layout_candidate_translate_emoji, candidateContainer, false) as CandidateTranslateEmojiView
                translateView.setKeyboardActionListener(imeService.controller.actionListener)
                this.showView(translateView)
            }
            // Type 25 may pass null if inflating the category view fails; type 26 forces the
            // secondary strip; type 27 shows the main strip whatever the locale.
            25 -> this.showView(this.getAminoCategoryView())
            26 -> this.showMainSuggestions(isFloatingPanel, true)
            27 -> {
                this.ensureMainSuggestionView()
                this.setMainSuggestionVisible(true)
                this.setScrollSuggestionVisible(false)
                this.getPromptSuggestionView().setVisibility(View.GONE)
                this.showView(mainSuggestionView)
            }
            else -> throw IllegalArgumentException("Unknown view type: $newViewType")
        }
    }

    /**
     * Returns true only when every check passes: this is the switcher's candidate view; the
     * feature switch, native ranking and top apps are on; the display window has not passed; the
     * editor's package is a listed scene; its daily count is under the limit; and none of the
     * blocking states below holds.
     */
    fun shouldShowNativeRank(): Boolean {
        val instance = InputViewSwitcher.instance
        if (instance.candidateView !== this) {
            return false
        }
        val app = App.getInstance()
        if (DebugConfig.DEBUG) {
            TopAppsFeatureConfig.getConfig().switch
        }
        if (TopAppsFeatureConfig.getConfig().switch) {
            if (TopAppsFeatureConfig.getConfig().nativeRankEnable && TopAppsHelper.isTopAppsEnabled()) {
                val integer = TopAppsFeatureConfig.getConfig().nativeRankDisplayDays
                val timeMillis = System.currentTimeMillis()
                // The day count is multiplied as a Long, so large values do not overflow; for
                // example, 3 days give a window of 259,200,000 ms from the config start time.
                if (timeMillis - TopAppsLocalState.getLocalState(app).configStartTime < (integer * 86400000L)) {
                    val list = TopAppsFeatureConfig.getConfig().nativeRankDisplayScene
                    val currentInputEditorInfo = instance.ime?.currentInputEditorInfo
                    val packageName = currentInputEditorInfo?.packageName
                    if (DebugConfig.DEBUG) {
                        list.firstOrNull { it.scene == packageName }
                    }

                    if (list.none { it.scene == packageName }) {
                        return false
                    }

                    // The package is looked up again through the switcher's IME; a missing editor,
                    // package or scene falls through to false.
                    val inputEditorInfo = InputViewSwitcher.instance.ime?.currentInputEditorInfo
                    if (inputEditorInfo != null) {
                        val editorPackage = inputEditorInfo.packageName
                        if (editorPackage != null) {
                            val scene = TopAppsFeatureConfig.getConfig().nativeRankDisplayScene.firstOrNull { it.scene == editorPackage }
                            if (scene != null) {
                                var panelShownState = TopAppsLocalState.getPanelShownState(app, editorPackage)
                                val lastShowTime = panelShownState.lastShowTime
                                val currentTime = System.currentTimeMillis()
                                val lastShowDay = Calendar.getInstance()
                                lastShowDay.setTimeInMillis(lastShowTime)
                                val today = Calendar.getInstance()
                                today.setTimeInMillis(currentTime)
                                // The shown counter only counts panels shown on the current day
                                if (lastShowDay.get(Calendar.YEAR) != today.get(Calendar.YEAR) || lastShowDay.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR)) {
                                    // A state from an earlier day is cleared in storage and
                                    // replaced by a local state with a count of 0. Example: three
                                    // shows yesterday count as none today.
                                    TopAppsLocalState.clearNativePanelShownState(app, editorPackage)
                                    panelShownState = PanelShownState(editorPackage, 0, 0L)
                                }
                                val count = scene.count
                                if (DebugConfig.DEBUG) {
                                    val shownTimes = panelShownState.shownTimes
                                    val count2 = scene.count
                                }

                                // A scene count of -1 skips the daily limit; otherwise, for
                                // example, a count of 2 with 2 shows already today returns false.
                                return if (count != -1 && panelShownState.shownTimes >= count) {
                                    false
                                } else if (!CpsEligibility.isEligible()) {
                                    false
                                } else if (KeyboardDialogManager.shouldShowPrivacyDialog()) {
                                    false
                                } else if (!imeService.isInputViewShown()) {
                                    false
                                } else if (!InputTypeUtils.isNormalInput(imeService.currentInputEditorInfo)) {
                                    false
                                } else if (!DragKeyboardController.getInstance().isEnabled() && !FloatingController.instance.isDraggable()) {
                                    // With neither drag nor floating mode active, the panel still
                                    // needs one-handed mode off, enough height, no typing mode,
                                    // translation off and no toolbar panel showing.
                                    if (!OneHandedManager.isActive() && !isHeightInsufficient() && !InputViewSwitcher.instance.isTypingMode() && !TranslateManager.isActive()) {
                                        val state = ToolbarState.getInstance().currentPanel
                                        !(state != null && state.showing)
                                    } else {
                                        false
                                    }
                                } else {
                                    false
                                }
                            }
                            return false
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Runs only while the number keyboard is shown, and rebuilds it only when the current
     * keyboard's stored height or width differs from the size now measured.
     */
    fun updateNumberKeyboard() {
        if (this.isNumberKeyboardShown()) {
            val keyboard = this.numberKeyboard ?: return
            val context = this.context
            val keyboardHeight = KeyboardHeightManager.getKeyboardHeight(context)
            val keyboardWidth = KeyboardHeightManager.getKeyboardWidth(context)
            val keyInfo = KeyInfo(imeService, keyboardHeight, keyboardWidth)
            val currentKeyboard = keyboard.getKeyboard()

            if (currentKeyboard != null) {
                val keyboardId = currentKeyboard.keyboardId
                if (keyboardId != null && keyboardId.height == keyInfo.height && keyboardId.width == keyInfo.width) {
                    return
                }
            }

            val density: Double
            // Same padding rule as view type 15: the fold threshold on fold screens, otherwise
            // 0.079 when the screen is large or the keyboard is shown, and no padding in other
            // cases.
            var useCustomHeight = (ServiceLocator.getInstance().skinProvider as AppRouterHolder).isFoldScreen()
            if (useCustomHeight) {
                density = FoldableDeviceUtil.foldThreshold.toDouble()
            } else {
                useCustomHeight = (ServiceLocator.getInstance().skinProvider as AppRouterHolder).isLargeScreen() || KeyboardModeState.isKeyboardShown()
                density = 0.079
            }

            val buildParams = KeyboardBuildParams().apply {
                width = KeyboardHeightManager.getKeyboardWidth(context)
                height = KeyboardHeightManager.getKeyboardHeight(context)
                if (useCustomHeight) {
                    topPadding = (KeyboardHeightManager.getKeyboardHeight(App.getInstance()).toDouble() * density).toInt()
                    bottomPadding = topPadding
                }
            }
            val newBuilder = KeyboardBuilder(context, buildParams)
            newBuilder.load(R.xml.kbd_password_num, keyInfo)
            keyboard.setKeyboard(newBuilder.build())
        }
    }

    /**
     * Creates the strip once, wires it to the action listener and input logic, and stores it in
     * ImeHolder.
     */
    fun ensureSecondarySuggestionView() {
        if (this.secondarySuggestionView == null) {
            this.secondarySuggestionView = SecondarySuggestionView(this.context)
            this.secondarySuggestionView!!.setListener(this.imeService.controller.actionListener)
            this.secondarySuggestionView!!.setInputLogic(this.imeService.controller.inputLogic)
            ImeHolder.instance.secondarySuggestionView = this.secondarySuggestionView
        }
    }

    /**
     * height is a fraction of the keyboard height used for padding, not a size in pixels. A new
     * keyboard is inflated whenever useCustomHeight is true, so padded keyboards are replaced on
     * each call while an unpadded one is reused.
     */
    fun createNumberKeyboard(height: Double, useCustomHeight: Boolean) {
        if (this.numberKeyboard == null || useCustomHeight) {
            val context = this.context
            this.numberKeyboard = LayoutInflater.from(context).inflate(R.layout.number_keyboard, candidateContainer, false) as NumberKeyboard
            this.numberKeyboard!!.setKeyboardActionListener(imeService.controller.actionListener)

            val buildParams = KeyboardBuildParams().apply {
                width = KeyboardHeightManager.getKeyboardWidth(context)
                this.height = KeyboardHeightManager.getKeyboardHeight(context)
                if (useCustomHeight) {
                    topPadding = (KeyboardHeightManager.getKeyboardHeight(App.getInstance()).toDouble() * height).toInt()
                    bottomPadding = topPadding
                }
            }
            val keyboardHeight = KeyboardHeightManager.getKeyboardHeight(context)
            val keyboardWidth = KeyboardHeightManager.getKeyboardWidth(context)
            val keyInfo = KeyInfo(imeService, keyboardHeight, keyboardWidth)
            val builder = KeyboardBuilder(context, buildParams)
            builder.load(R.xml.kbd_password_num, keyInfo)
            this.numberKeyboard!!.setKeyboard(builder.build())
        }
    }

    /**
     * Built from its layout with the container as parent but not attached; showView attaches it
     * later.
     */
    fun ensureScrollSuggestionView() {
        if (this.scrollSuggestionView == null) {
            this.scrollSuggestionView = LayoutInflater.from(this.context).inflate(R.layout.layout_scroll_candidate_suggestion, candidateContainer, false) as MainSuggestionScrollView
            this.scrollSuggestionView!!.setListener(this.imeService.controller.actionListener)
            this.scrollSuggestionView!!.setInputLogic(this.imeService.controller.inputLogic)
            ImeHolder.instance.scrollSuggestionView = this.scrollSuggestionView
        }
    }

    /**
     * Like the scroll strip, it is inflated unattached, wired to the listener and input logic, and
     * stored in ImeHolder.
     */
    fun ensureMainSuggestionView() {
        if (this.mainSuggestionView == null) {
            this.mainSuggestionView = LayoutInflater.from(this.context).inflate(R.layout.layout_candidate_suggestion, candidateContainer, false) as MainSuggestionView
            this.mainSuggestionView!!.setListener(this.imeService.controller.actionListener)
            this.mainSuggestionView!!.setInputLogic(this.imeService.controller.inputLogic)
            ImeHolder.instance.mainSuggestionView = this.mainSuggestionView
        }
    }

    /**
     * Created on first use with only the action listener attached, and not stored in ImeHolder;
     * the returned view is never null.
     */
    fun getPromptSuggestionView(): SuggestionView {
        if (this.promptSuggestionView == null) {
            this.promptSuggestionView = SuggestionView(this.context).also { it.setListener(this.imeService.controller.actionListener) }
        }
        return this.promptSuggestionView!!
    }

    /**
     * Returns null when inflation fails. The close listener and theme tint are applied again on
     * every call, so a cached view takes up a theme change.
     */
    fun getAminoCategoryView(): View? {
        var view = this.aminoCategoryRef?.get()
        if (view == null) {
            try {
                view = LayoutInflater.from(this.context).inflate(R.layout.layout_candidate_amino_category, candidateContainer, false)
                this.aminoCategoryRef = WeakReference(view)
            } catch (e: Exception) {
                ErrorReporter.report("com/brirevel/kb/inputview/CandidateViewController", "getAminoCategoryView", e)
                e.printStackTrace()
            }
        }

        view?.let {
            val closeButton = it.findViewById<ImageView>(R.id.amino_layout_close)!!
            closeButton.setOnClickListener(AminoCloseClickListener())
            val theme = ThemeManager.getInstance().currentTheme
            if (theme != null) {
                val stateList = theme.getColorStateList("convenient", "tab_icon_color")
                closeButton.setImageDrawable(TintedDrawable(closeButton.getDrawable(), stateList))
            }
        }
        return view
    }

    /**
     * The cached back bar is restyled on every call. In floating mode its icons are 60 % of 24 dp
     * and the margins 60 % of 16 dp; for example, at density 2.0 the icons are 28 px and the
     * margins 19 px.
     */
    fun getBackControlView(): View {
        var view = this.backViewRef?.get()
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.layout_candidate_back, candidateContainer, false)
            this.backViewRef = WeakReference(view)
        }

        val backIcon = view.findViewById<ImageView>(R.id.iv_control_back_last)!!
        val iconMain = view.findViewById<ImageView>(R.id.iv_control_back_main)!!

        if (KeyboardModeState.isFloatingMode()) {
            val backIconSize = (DensityUtil.dpToPxFloat(App.getInstance(), 24.0f) * 0.6f).toInt()
            val horizontalMargin = (DensityUtil.dpToPxFloat(App.getInstance(), 16.0f) * 0.6f).toInt()

            val backIconLayoutParams = backIcon.getLayoutParams()
            backIconLayoutParams.width = backIconSize
            backIconLayoutParams.height = backIconSize
            if (backIconLayoutParams is ViewGroup.MarginLayoutParams) {
                backIconLayoutParams.marginStart = horizontalMargin
                backIconLayoutParams.marginEnd = horizontalMargin
            }
            backIcon.setLayoutParams(backIconLayoutParams)

            val iconMainLayoutParams = iconMain.getLayoutParams()
            iconMainLayoutParams.width = backIconSize
            iconMainLayoutParams.height = backIconSize
            iconMain.setLayoutParams(iconMainLayoutParams)
        }

        val titleView = view.findViewById<TextView>(R.id.tv_control_title)!!
        val doneButton = view.findViewById<TextView>(R.id.iv_control_done)!!

        val theme = ThemeManager.getInstance().currentTheme
        if (theme != null) {
            val tintColor = theme.getColor("convenient", "emoji_tab_icon_color")
            val mainDrawable = theme.getDrawable("convenient", "back_main_keyboard_icon")
            if (mainDrawable != null) {
                iconMain.setImageDrawable(mainDrawable)
            }
            val lastDrawable = theme.getDrawable("convenient", "tab_back_icon")
            if (lastDrawable != null) {
                lastDrawable.setAutoMirrored(true)
                backIcon.setImageDrawable(lastDrawable)
            }

            // One colour filter built from the theme's tab icon colour tints both icons, and the
            // same colour is used for the title text.
            val colorFilter = ColorFilters.create(tintColor)
            backIcon.setColorFilter(null)
            backIcon.setColorFilter(colorFilter)
            iconMain.setColorFilter(colorFilter)
            titleView.setTextColor(tintColor)
            view.setBackgroundColor(theme.getColor("convenient", "background"))
        }

        // The main back icon is always shown and the done button always hidden, whatever state the
        // cached view was left in.
        iconMain.visibility = View.VISIBLE
        doneButton.visibility = View.GONE
        return view
    }

    /**
     * Returns null when the tab view has been collected or was inflated from a layout that is not
     * an EmojiCategory.
     */
    fun getEmojiCategory(): EmojiCategory? {
        return convenientTabRef?.get() as? EmojiCategory
    }

    /**
     * The search view is inflated without a parent, so it can later become the only child of the
     * GIF menu. Its listeners are attached only when it is created, while theme colours, selection
     * and cursor are reset on every call.
     */
    fun getGifSearchView(): View {
        var view = this.gifSearchRef?.get()
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.layout_candidate_gif_search, null, false)
            val cancelButton = view.findViewById<ImageView>(R.id.control_gif_search_cancel)!!
            cancelButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The cancel button reports a statistic, sends a press and release of key -16
                    // through the action listener, and resets the shared cursor value.
                    StatisticHelper.report(100361, null)
                    imeService.controller.actionListener.onPressKey(-16, 0, 0, false)
                    imeService.controller.actionListener.onReleaseKey(-16, false)
                    gifSearchCursor = 0
                }
            })
            val editText = view.findViewById<GifSearchEditText>(R.id.search)!!
            editText.setOnFocusChangeListener(this.focusListener)
            editText.setListener(object : GifSearchEditText.Listener {
                // A tap on the searched word while the box keeps its focus (no focus change) sends the keys to the box again.
                override fun onTextClicked(view: GifSearchEditText) {
                    if (view.hasFocus()) focusListener.onFocusChange(view, true)
                }
            })
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Example: a quoted text of 32 characters counts as 30 and is kept, but 33
                    // counts as 31, so it is cut to its first 30 characters and the closing quote
                    // is lost. setText here runs the watcher again, but the new length is then at
                    // most 30, so nothing more is cut.
                    val editable = editText.getText() ?: return
                    val editattxt = editable.toString()
                    var length = editable.length
                    // Surrounding quotes do not count towards the limit
                    if (editattxt.startsWith("\"") && editattxt.endsWith("\"")) {
                        length -= 2
                    }

                    if (length > 30) {
                        if (textFullToastPending) {
                            textFullToastPending = false
                            ToastHelper.getInstance().show(R.string.gif_searc_textfull_tost, 0)
                        }
                        val selectionEnd = Selection.getSelectionEnd(editable)
                        editText.setText(editable.toString().substring(0, 30))
                        val currentEditable = editText.getText() ?: return
                        // The old selection end is clamped to the shortened text, so the cursor
                        // stays at or before its end.
                        Selection.setSelection(currentEditable, if (selectionEnd > currentEditable.length) currentEditable.length else selectionEnd)
                    }
                }
                override fun afterTextChanged(s: Editable?) {}
            })
            this.gifSearchRef = WeakReference(view)
        }

        val cancelButton = view.findViewById<ImageView>(R.id.control_gif_search_cancel)!!
        val theme = ThemeManager.getInstance().currentTheme
        if (theme != null) {
            view.setBackgroundColor(theme.getColor("convenient", "background"))
            val color = theme.getColor("convenient", "delete_color")
            cancelButton.setColorFilter(ColorFilters.create(color))
        }

        val editText = view.findViewById<GifSearchEditText>(R.id.search)!!
        editText.setSelection(0)
        editText.setCursorVisible(true)
        return view
    }

    fun getTopAppsRankPanel(): SearchSuggestionsPopup? {
        // A new panel is built only while the keyboard region is shown. Otherwise the old panel,
        // even a dead one, or null is returned, so callers check isAlive.
        if (topAppsRankPanel == null || !topAppsRankPanel!!.isAlive()) {
            val region = InputViewSwitcher.instance.keyboardRegion
            if (region != null && region.isShown) {
                topAppsRankPanel = SearchSuggestionsPopup(region)
                topAppsRankPanel!!.rankPanelListener = object : SearchSuggestionsPopup.RankPanelListener {}
            }
        }
        return topAppsRankPanel
    }

    /**
     * When shouldReturn is set or the key is -20, this sends a press of -16, announces a string
     * for accessibility, releases -16, and switches to type 0. It then always sends the given key.
     * Example: -20 without shouldReturn sends -16, switches to type 0, then sends -20.
     */
    fun handleGifBackKey(keyCode: Int, shouldReturn: Boolean) {
        if (shouldReturn || keyCode == -20) {
            imeService.controller.actionListener.onPressKey(-16, 0, 0, false)

            val callback = InputViewSwitcher.instance.keyboardSession
            callback?.announceForAccessibility(App.getInstance().resources.getString(R.string.accessibility_settings))

            imeService.controller.actionListener.onReleaseKey(-16, false)
            if (shouldReturn) {
                // Clearing the recorded type makes sure the setViewType(0) below is not skipped as
                // a repeat.
                this.lastViewType = -1
            }
            this.setViewType(0, true)
        }

        imeService.controller.actionListener.onPressKey(keyCode, 0, 0, false)
        imeService.controller.actionListener.onReleaseKey(keyCode, false)
    }

    fun isNumberKeyboardShown(): Boolean {
        return !compactMode && numberKeyboard?.visibility == View.VISIBLE
    }

    fun refreshRankPopup(isForce: Boolean) {
        // The checks run now and again inside the posted task, since the state may change before
        // the task runs.
        if (!shouldShowNativeRank()) return
        CandidateViewUtils.post(object : Runnable {
            override fun run() {
                if (!shouldShowNativeRank()) return
                if (rankPopup == null || !rankPopup!!.isAlive()) {
                    val region = InputViewSwitcher.instance.keyboardRegion
                    if (region != null && region.isShown) {
                        rankPopup = RankingPopup(region)
                    }
                }
                val panel = rankPopup
                // An existing live popup refreshes its apps only when forced or when the order
                // title is empty.
                if ((isForce || TextUtils.isEmpty(MinovikUtils.getOrderTitle())) && panel != null && panel.isAlive()) {
                    panel.refreshTopApps()
                }
            }
        })
    }

    /**
     * Whatever happens with the panel, this ends by showing the suggestions, hiding the clipboard
     * popup and turning off the prompt. The panel is offered only when the feature is on, top apps
     * are enabled and there is enough height.
     */
    fun showTopAppsRank(isThemeUpdate: Boolean) {
        MinovikUtils.flushPending()
        if (DebugConfig.DEBUG) {
            TopAppsFeatureConfig.getConfig().switch
        }

        run showRank@{
            if (TopAppsFeatureConfig.getConfig().switch && TopAppsHelper.isTopAppsEnabled() && !isHeightInsufficient()) {
                val panel = getTopAppsRankPanel()
                if (panel != null && panel.isAlive()) {
                    if (!isThemeUpdate) {
                        val app = App.getInstance()
                        if (!TopAppsHelper.isRankDefaultPanel(app)) {
                            if (TopAppsHelper.isRankDefaultPanel(app)) {
                                panel.show(true, 0, null, false)
                                return@showRank
                            }
                            // When the last panel shown was not "keyboard_rank", the panel is
                            // shown with its last argument false and the rest of the block is
                            // skipped.
                            if (TopAppsLocalState.getLocalState(app).lastShownPanel != "keyboard_rank") {
                                panel.show(true, 0, null, false)
                                return@showRank
                            }
                        }
                    }

                    // On a theme update the stored last category id is set back to 0 before the
                    // panel is shown with its last argument true.
                    if (isThemeUpdate) {
                        PrefUtils.putInt(App.getInstance(), 0, "key_top_apps_rank_last_category_id")
                    }
                    panel.show(true, 0, null, true)
                }
            } else {
                // When the feature checks fail, a live panel is hidden, so no stale ranking stays
                // open.
                val panel = getTopAppsRankPanel()
                if (panel != null && panel.isAlive()) {
                    panel.show(false, 0, null, false)
                }
            }
        }

        this.showMainSuggestions(false, false)
        InputViewSwitcher.instance.hideClipboardPopup(false)
        promptSuggestionView?.setShowPromptView(false)
    }

    fun hideNumberKeyboard() {
        // INVISIBLE hides the keys but keeps their space in the layout; this applies only to a
        // visible type-15 keyboard outside compact mode.
        if (!compactMode && this.lastViewType == 15 && numberKeyboard!!.visibility == View.VISIBLE) {
            numberKeyboard!!.visibility = View.INVISIBLE
        }
    }

    /**
     * The buttons are read from the scroll or main strip, so the strip passed in must already
     * exist. During emoji search (types 20 or 21, or the switcher's search), the back button
     * replaces the GIF and search buttons, and type 21 also empties the main strip.
     */
    fun updateEmojiSearchButtons(isScrollView: Boolean) {
        val emojiSearchBackView: View?
        val candidateGifButton: View?
        val candidateSearchButton: View?

        if (isScrollView) {
            emojiSearchBackView = this.scrollSuggestionView!!.findViewById(R.id.emoji_search_candidate_back)
            candidateGifButton = this.scrollSuggestionView!!.findViewById(R.id.candidate_gif_button)
            candidateSearchButton = this.scrollSuggestionView!!.findViewById(R.id.candidate_search_button)
        } else {
            emojiSearchBackView = this.mainSuggestionView!!.findViewById(R.id.emoji_search_candidate_back)
            candidateGifButton = this.mainSuggestionView!!.findViewById(R.id.candidate_gif_button)
            candidateSearchButton = this.mainSuggestionView!!.findViewById(R.id.candidate_search_button)
        }

        if (emojiSearchBackView != null) {
            if (lastViewType == 20 || lastViewType == 21 || InputViewSwitcher.instance.isEmojiSearchActive()) {
                if (mainSuggestionView != null && lastViewType == 21) {
                    mainSuggestionView!!.setSuggestions(SuggestedWords.EMPTY)
                }
                emojiSearchBackView.visibility = View.VISIBLE
                candidateGifButton?.visibility = View.GONE
                candidateSearchButton?.visibility = View.GONE
                emojiSearchBackView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val instance = InputViewSwitcher.instance
                        if (instance.ime != null) {
                            scrollSuggestionView?.dismissPopup()
                            EmojiSearchState.getInstance().isSearching = false
                            // Ends the emoji search: closes the popups, clears the search state,
                            // returns to typing mode and shows type 0.
                            this@CandidateViewController.dismiss()
                            instance.applyMode(InputViewSwitcher.MODE_TYPING, true)
                            setViewType(0, true)
                            EventLogger.logEvent(101366, null)
                        }
                    }
                })
            } else if (emojiSearchMode) {
                emojiSearchBackView.visibility = View.VISIBLE
                candidateGifButton?.visibility = View.GONE
                candidateSearchButton?.visibility = View.GONE
                emojiSearchBackView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Here back only acts while the ranking panel is showing: it resets its
                        // tab to 0, closes it and returns to typing.
                        topAppsRankPanel?.let {
                            if (it.isShowing()) {
                                it.currentTab = 0
                                it.dismiss()
                                InputViewSwitcher.instance.applyMode(InputViewSwitcher.MODE_TYPING, true)
                            }
                        }
                    }
                })
            } else {
                // Only the back button is hidden; the GIF and search buttons keep whatever
                // visibility they had.
                emojiSearchBackView.visibility = View.GONE
            }
        }
    }

    fun setScrollSuggestionVisible(visible: Boolean) {
        // Does nothing before the strip exists; otherwise it also refreshes that strip's emoji
        // search buttons.
        if (this.scrollSuggestionView != null) {
            this.scrollSuggestionView!!.visibility = if (visible) View.VISIBLE else View.GONE
            this.updateEmojiSearchButtons(true)
        }
    }

    fun setMainSuggestionVisible(visible: Boolean) {
        // Also refreshes the main strip's buttons, and does nothing before the strip exists.
        if (this.mainSuggestionView != null) {
            this.mainSuggestionView!!.visibility = if (visible) View.VISIBLE else View.GONE
            this.updateEmojiSearchButtons(false)
        }
    }

    /** Draws the keyboard under the bar in software (soft) or back on the default hardware path. */
    fun setSoftDrawKeyboard(soft: Boolean) {
        val keyboardView = InputViewSwitcher.instance.mainKeyboardView ?: return
        keyboardView.setLayerType(if (soft) View.LAYER_TYPE_SOFTWARE else View.LAYER_TYPE_NONE, null)
    }

    /**
     * Empties the main, scroll and secondary strips once their input is closed.
     */
    fun reset() {
        mainSuggestionView?.setSuggestions(SuggestedWords.EMPTY)
        scrollSuggestionView?.setSuggestions(SuggestedWords.EMPTY)
        secondarySuggestionView?.setSuggestions(SuggestedWords.EMPTY)
    }

    /**
     * Closes what is open over the strip: the expanded scroll suggestions and the ranking panel.
     */
    fun dismiss() {
        scrollSuggestionView?.dismissPopup()
        rankPopup?.dismiss()
    }

    fun resetNumberKeyboard() {
        // Unlike the other two builders, this always pads by 0.079 of the keyboard height whatever
        // the screen type, and it requires numberKeyboard to exist.
        val buildParams = KeyboardBuildParams().apply {
            width = KeyboardHeightManager.getKeyboardWidth(context)
            height = KeyboardHeightManager.getKeyboardHeight(context)
        }
        val density = KeyboardHeightManager.getKeyboardHeight(App.getInstance()).toDouble()
        buildParams.topPadding = (density * 0.079).toInt()
        buildParams.bottomPadding = buildParams.topPadding

        val keyboardHeight = KeyboardHeightManager.getKeyboardHeight(this.context)
        val keyboardWidth = KeyboardHeightManager.getKeyboardWidth(this.context)
        val keyInfo = KeyInfo(imeService, keyboardHeight, keyboardWidth)
        val builder = KeyboardBuilder(this.context, buildParams)
        builder.load(R.xml.kbd_password_num, keyInfo)
        numberKeyboard!!.setKeyboard(builder.build())
    }

    fun showGifSearchWord(searchContent: String?) {
        InputViewSwitcher.instance.dismissGifSearchMark()
        this.searchLogger.let {
            StatisticHelper.report(100019, null)
            StatisticHelper.report(200278, imeService.getCurrentInputEditorInfo().packageName)
            // The statistics above are reported even when the search view has been collected and
            // this returns early.
            val gifSearchView = gifSearchRef?.get() ?: return
            val searchInput = gifSearchView.findViewById<GifSearchEditText>(R.id.search)!!
            gifSearchView.findViewById<TextView>(R.id.tv_minovik_show_search_word)!!.visibility = View.GONE
            searchInput.visibility = View.VISIBLE

            // With no argument, the text already in the box is searched; otherwise the argument is
            // written into the box first.
            var finalSearchContent = if (TextUtils.isEmpty(searchContent)) {
                searchInput.text.toString()
            } else {
                searchInput.setText(searchContent)
                searchContent!!
            }

            // Here the full text counts, quotes included; for example, 35 characters are cut to 30
            // and the toast is shown every time.
            if (finalSearchContent.length > 30) {
                ToastHelper.getInstance().show(R.string.gif_searc_textfull_tost, 0)
                finalSearchContent = finalSearchContent.substring(0, 30)
            }

            if (CountPrefs.getBoolean(this.context, "key_show_session_log_value", false)) {
                val logContent = StringBuilder()
                logContent.append(finalSearchContent).append("| ").append(DictionaryUtils.getDictVersion())
                StatisticHelper.report(200281, logContent.toString())
            }
            it.showGifPosition(0, finalSearchContent)

            // An empty query is reported as empty and then written back to the box as a single
            // space.
            if (finalSearchContent.isEmpty()) {
                finalSearchContent = " "
            }
            searchInput.setText(finalSearchContent)
            searchInput.setCursorVisible(false)
            searchInput.setTextClickable(true)
            // searchCommitted marks the box as holding a submitted word; the next composing text
            // in showGifSearch clears it before typing goes on.
            searchInput.searchCommitted = true
            searchInput.setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * The label and the box receive the full content; only the value logged and reported is cut to
     * 50 characters, with a toast.
     */
    fun showSearchWordPrompt(content: String?) {
        InputViewSwitcher.instance.dismissGifSearchMark()
        this.searchLogger.let {
            EventLogger.logEvent(100019, null)
            EventLogger.logEvent(200278, imeService.getCurrentInputEditorInfo().packageName)
            val gifSearchView = gifSearchRef?.get() ?: return
            val searchInput = gifSearchView.findViewById<GifSearchEditText>(R.id.search)!!
            val promptTextView = gifSearchView.findViewById<TextView>(R.id.tv_minovik_show_search_word)!!
            promptTextView.setText(content)

            // In portrait the word appears as a prompt label in place
            // of the box; otherwise it is written into the box.
            if (imeService.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                promptTextView.visibility = View.VISIBLE
                searchInput.visibility = View.GONE
            } else {
                searchInput.setText(content)
                searchInput.setCursorVisible(false)
                searchInput.searchCommitted = true
                searchInput.setCompoundDrawables(null, null, null, null)
            }

            // Tapping the prompt label starts SearchWordClickListener, which later swaps the label
            // for the edit box.
            promptTextView.setOnClickListener(SearchWordClickListener(this, content, promptTextView, searchInput))

            var finalContent = content
            if (content!!.length > 50) {
                ToastHelper.getInstance().show(R.string.gif_searc_textfull_tost, 0)
                finalContent = content.substring(0, 50)
            }

            if (CountPrefs.getBoolean(this.context, "key_show_session_log_value", false)) {
                val logContent = StringBuilder()
                logContent.append(finalContent).append("| ").append(DictionaryUtils.getDictVersion())
                EventLogger.logEvent(200281, logContent.toString())
            }
            it.showGifPosition(0, finalContent)
        }
    }

    fun setPromptVisible(visibility: Boolean) {
        this.promptSuggestionView?.setShowPromptView(visibility)
    }

    companion object {
        /**
         * Reset to 0 when the GIF search cancel button is tapped.
         */
        @JvmField
        var gifSearchCursor: Int = 0

        /** Where the GIF search was last opened from (1: the suggestion bar's search button). */
        @JvmField
        var clickSource: Int = 0

        /**
         * Reuses the box's InputConnection while it lives, or builds one on ClipPopCallback and
         * caches it. applyInputMode with mode 1 then routes input to it, and a press and release
         * of -25 follows.
         */
        @JvmStatic
        fun showGifSearch(controller: CandidateViewController) {
            val view = controller.getGifSearchView()
            var connection: InputConnection? = controller.gifInputConnectionRef?.get()
            if (connection == null) {
                val searchInput = view.findViewById<GifSearchEditText>(R.id.search)!!
                connection = object : ClipPopCallback(searchInput) {
                    // Enter (an editor's action comes as one too) searches the box's text, edited or not.
                    override fun sendKeyEvent(event: KeyEvent): Boolean {
                        // Other keys go to the base class. Enter is consumed on both press and
                        // release, but searches only on release, so one press runs one search.
                        if (event.keyCode != KeyEvent.KEYCODE_ENTER) return super.sendKeyEvent(event)
                        if (event.action == KeyEvent.ACTION_UP) controller.showGifSearchWord(null)
                        return true
                    }

                    // Letters typed after a committed search start a new query in place of its word.
                    override fun setComposingText(text: CharSequence?, newCursorPosition: Int): Boolean {
                        if (searchInput.searchCommitted) {
                            searchInput.searchCommitted = false
                            searchInput.setCursorVisible(true)
                            searchInput.setText(null as CharSequence?)
                        }
                        return super.setComposingText(text, newCursorPosition)
                    }
                }
                controller.gifInputConnectionRef = WeakReference(connection)
            }
            controller.imeService.applyInputMode(connection, 1)
            val subtypeSwitcher = controller.imeService.controller.actionListener
            subtypeSwitcher.onPressKey(-25, 0, 0, false)
            subtypeSwitcher.onReleaseKey(-25, false)
        }

        /**
         * True for one-handed mode, foldable and flip screens, or when the screen height minus the
         * keyboard view, 368 dp, the status bar and the navigation bar is negative. Example: 2400
         * − 800 − 1104 (368 dp at 3×) − 72 − 144 = 280 px, so the height is enough.
         */
        @JvmStatic
        fun isHeightInsufficient(): Boolean {
            return KeyboardModeState.oneHandedEnabled || FoldableDeviceUtil.isFoldableDevice() || FlipDeviceUtil.isFlippableScreen() || DensityUtil.getRealHeight() - KeyboardHeightManager.getKeyboardViewHeight(
                App.getInstance()
            ) - DensityUtil.dpToPx(App.getInstance(), 368f) - DensityUtil.getStatusBarHeight(
                App.getInstance()
            ) - DensityUtil.getNavigationBarHeight(App.getInstance()) < 0
        }
    }
}
