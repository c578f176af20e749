/*
 * Runs a half-screen suggestion panel. onHide does the setup: it inflates a fresh layout into
 * rootView, sizes the panel, decides from a saved close time whether to open collapsed, attaches
 * the panel to CandidateCache, wires click listeners and paints the views from the theme.
 * showSuggestions then fills the list, the single promoted item and the no-result hint, while
 * onShow reports a result label and invalidates the cache entry. Views are found lazily in
 * rootView, so onHide must run before any of them is read.
 */
package app.zenrimex

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.Base64
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.browser.DrawableTinter
import app.util.DensityUtil
import app.browser.VisibleItemTracker
import app.prefs.process.PrefUtils
import recommend.RecommendManager
import suggestion.SugItem
import app.text.HighlightSpan
import app.theme.ColorSourceImpl
import cache.CandidateCache
import app.task.DimenUtils
import candidate.ListenerBase
import com.minovik.R
import com.minovik.business.MinovikContext
import com.minovik.widgets.ExposureRecyclerView
import com.minovik.widgets.RoundImageView
import image.loader.ImageLoader
import suggest2.PredictWordAdapter
import ui.theme.colors.ThemeColors

class HalfZenriMex(application: Application) : ListenerBase, InputCallback {
    val adapter: Lazy<PredictWordAdapter> = lazy(SecondaryPredictAdapterFactory(this))
    /**
     * Each findViewById lazy resolves once: read before rootView is set, it keeps null, and a
     * later onHide that inflates a new rootView does not refresh views already resolved.
     */
    val backIconView: Lazy<ImageView?> = lazy { rootView?.findViewById<ImageView>(R.id.half_sug_back) }
    val bottomDivider: Lazy<View?> = lazy { rootView?.findViewById<View>(R.id.half_sug_bottom_divider) }
    val cancelView: Lazy<View?> = lazy { rootView?.findViewById<View>(R.id.half_sug_cancel) }
    val clearIcon: Lazy<ImageView?> = lazy { rootView?.findViewById<ImageView>(R.id.half_sug_clear) }
    @JvmField
    val context: Context = application
    var currentSuggestion: SugItem? = null
    val expandToggle: Lazy<View?> = lazy { rootView?.findViewById<View>(R.id.panel_close_btn) }
    val hintTextView: Lazy<TextView?> = lazy { rootView?.findViewById<TextView>(R.id.half_sug_no_result_hint) }
    val iconView: Lazy<RoundImageView?> = lazy(SecondaryAdIconGetter(this))
    val inputField: Lazy<EditText?> = lazy { rootView?.findViewById<EditText>(R.id.half_sug_input) }
    val actionView: Lazy<View?> = lazy(SecondaryRecommendLayoutGetter(this))
    val noResultsView: Lazy<View?> = lazy { rootView?.findViewById<View>(R.id.half_sug_no_result) }
    /**
     * Set in onHide; onShow subtracts it from the current time to report how long the panel was
     * open.
     */
    var openTimeMillis: Long = 0
    val panelContainer: Lazy<View?> = lazy(SecondaryZenriMexGetter(this))
    /**
     * Expanded height in pixels, computed in onHide as 36.7% of the screen height clamped to
     * 221–302 dp.
     */
    var panelHeight = 0
    val ratingView: Lazy<TextView?> = lazy(SecondaryAdStarGetter(this))
    val resultsContainer: Lazy<View?> = lazy { rootView?.findViewById<View>(R.id.half_sug_results) }
    @JvmField
    var rootView: ViewGroup? = null
    var suggestionCallback: VisibleItemTracker? = null
    val searchBarBackground: Lazy<View?> = lazy(SecondarySearchBarGetter(this))
    val searchIcon: Lazy<ImageView?> = lazy(SecondarySearchIconGetter(this))
    val secondaryTextView: Lazy<TextView?> = lazy { rootView?.findViewById<TextView>(R.id.half_sug_subtitle) }
    /**
     * Emptied on every new data set from showSuggestions.
     */
    val seenItems = HashSet<String>()
    val shadowView: Lazy<View?> = lazy { rootView?.findViewById<View>(R.id.half_sug_shadow) }
    val spinAnimator: Lazy<ValueAnimator> = lazy(BottomPanelAnimatorFactory(this))
    /**
     * True when the panel was last closed under ten minutes ago; the panel then starts collapsed
     * and the search and suggestion reports are skipped.
     */
    var wasShownRecently = false
    /**
     * Highlight style for the promoted item's title, coloured with the skin icon text colour on
     * first use.
     */
    val styleConfig: Lazy<HighlightSpan> = lazy { HighlightSpan(getTheme().getSkinIconTextColor()) }
    val submitButton: Lazy<TextView?> = lazy(SecondaryAdGetButtonGetter(this))
    val suggestionList: Lazy<ExposureRecyclerView?> = lazy(SecondaryPredictListGetter(this))
    val tagsView: Lazy<TextView?> = lazy { rootView?.findViewById<TextView>(R.id.half_sug_tags) }
    val themeHelper: Lazy<ThemeColors> = lazy(ThemeColorsProvider2)
    val titleView: Lazy<TextView?> = lazy(SecondarySuggestionTitleGetter(this))
    val topDivider: Lazy<View?> = lazy(SecondaryPanelDividerGetter(this))

    override fun onShow() {
        var label: String
        // Nothing is reported when the panel opened collapsed.
        if (!wasShownRecently) {
            val hintView = getHintView()
            // A visible hint wins, then an empty adapter
            // with a hidden action view.
            label = if (hintView != null && hintView.visibility == View.VISIBLE) {
                String(Base64.decode("bm8gc3VnZ2VzdGlvbg==\n", 0))
            } else if (getAdapter().items.isEmpty() && actionView.value?.visibility != View.VISIBLE) {
                String(Base64.decode("d2FpdGluZw==\n", 0))
            } else {
                String(Base64.decode("c2hvdyBkYXRh\n", 0))
            }
            // Elapsed time is in milliseconds since onHide stamped openTimeMillis.
            RecommendManager.reportSearchResult(false, System.currentTimeMillis() - openTimeMillis, null, label)
        }
        // Any running animation is stopped and this panel's cache entry invalidated whether or not
        // a report was sent.
        spinAnimator.value.cancel()
        CandidateCache.Holder.instance.invalidate(getPanelKey())
    }

    /**
     * Pushes the query into the input field with the caret at its end, so a null query puts the
     * caret at 0. The hint is hidden only for an empty query; a non-empty one leaves it as it was.
     */
    override fun onQueryChanged(query: String?) {
        clearIcon.value?.visibility = if (TextUtils.isEmpty(query)) View.GONE else View.VISIBLE
        getInputField()?.setText(query)
        getInputField()?.setSelection(query?.length ?: 0)
        if (TextUtils.isEmpty(query)) {
            getHintView()?.visibility = View.GONE
        }
    }

    fun getInputField(): EditText? {
        return inputField.value
    }

    /**
     * The same key identifies this panel in every CandidateCache call here, from setExpanded,
     * onShow and onSelectionChanged.
     */
    override fun getPanelKey(): String {
        return String(Base64.decode("cmVnaW9uX2dwX2hhbGZzY3JlZW5faW5wdXRfc3Vn\n", 0))
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSelectionChanged(action: Int) {
        // Action -11 drops the cache entry; -16 posts a full list refresh through the shared
        // handler, and nothing happens if that handler is null. Other codes are ignored.
        if (action == -11) {
            CandidateCache.Holder.instance.invalidate(getPanelKey())
        }
        if (action == -16) {
            MinovikContext.handler?.post { getAdapter().notifyDataSetChanged() }
        }
    }

    fun getHintView(): TextView? {
        return hintTextView.value
    }

    fun getAdapter(): PredictWordAdapter {
        return adapter.value
    }

    /**
     * Reports the recently-closed flag set in onHide.
     */
    override fun isSearching(): Boolean {
        return wasShownRecently
    }

    @SuppressLint("SetTextI18n")
    fun showSuggestions(arrayList: ArrayList<SugItem>, sugItem: SugItem?, showEmptyHint: Boolean) {
        // The list is replaced first, then a DeferredTaskRunnable is queued on the list view so it
        // runs after the new data is set.
        getAdapter().setData(arrayList)
        suggestionList.value?.post(DeferredTaskRunnable(this, 0))
        actionView.value?.visibility = if (sugItem != null) View.VISIBLE else View.GONE
        // The hint shows only when the caller asks for it and there are neither list items nor a
        // promoted item; an empty list with a promoted item still hides it.
        if (showEmptyHint) {
            val hintView = getHintView()
            if (hintView != null) {
                hintView.visibility = if (arrayList.isEmpty() && sugItem == null) View.VISIBLE else View.GONE
            }
        } else {
            getHintView()?.visibility = View.GONE
        }
        // Replaced on every call, so a null sugItem clears the previous one.
        currentSuggestion = sugItem
        if (sugItem != null) {
            // The default browser icon shows until the app icon loads, and stays if it fails.
            iconView.value?.let {
                it.setImageResource(R.drawable.icon_sug_browser_default)
                ImageLoader.getInstance(context).display(it, sugItem.imageUrl)
            }
            titleView.value?.text = sugItem.buildTitle(context, styleConfig.value)
            // A non-empty tags value gets a trailing comma, so "Tools" becomes "Tools,"; empty or
            // null tags show nothing.
            tagsView.value?.text = if (!TextUtils.isEmpty(sugItem.tags)) sugItem.tags + "," else ""
            // A rating of 4.5 shows as "4.5★".
            ratingView.value?.text = "${sugItem.rating}★"
            if (!wasShownRecently) {
                RecommendManager.reportSuggestion(sugItem)
            }
        }
        seenItems.clear()
    }

    override fun onHide() {
        val inflater = LayoutInflater.from(context)
        // A new view tree is inflated on every call and replaces rootView.
        val view = inflater.inflate(R.layout.layout_gp_half_sug, null)
        rootView = view as? ViewGroup
        val screenHeight = DensityUtil.screenHeight.toDouble()
        // On a 2000 px screen this gives 734 px; at density 3 the clamp bounds are 663 and 906 px,
        // so 734 stands.
        panelHeight = (screenHeight * 0.367).toInt()
        panelHeight = Math.min(
            Math.max(DimenUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 221f).toInt(), panelHeight),
            DimenUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 302f).toInt()
        )
        val savedTime = PrefUtils.getLong(0L, context, String(Base64.decode("U1BfS0VZX0NMT1NFX1RJTUU=\n", 0)))
        // Recent means the stored close time is less than 600000 ms, ten minutes, old; with
        // nothing stored the default 0 makes it false.
        wasShownRecently = System.currentTimeMillis() - savedTime < 600000L
        if (wasShownRecently) {
            // A collapsed start turns the toggle 180 degrees.
            expandToggle.value?.rotation = 180.0f
        }
        // Opens at full height normally and at the peek height when recently closed;
        // RecommendManager is told the same state.
        setExpanded(!wasShownRecently)
        RecommendManager.setPanelState(false, wasShownRecently)
        openTimeMillis = System.currentTimeMillis()
        resultsContainer.value?.visibility = View.VISIBLE
        noResultsView.value?.visibility = View.GONE
        val list = suggestionList.value
        if (list != null) {
            // The adapter is attached and given SugItemClickHandler only when the list view
            // exists.
            list.adapter = getAdapter()
            getAdapter().onItemClick = SugItemClickHandler
            // Items are not laid out in reverse.
            list.layoutManager = LinearLayoutManager(list.context, LinearLayoutManager.VERTICAL, false)
        }
        getInputField()?.requestFocus()
        clearIcon.value?.setOnClickListener(ActionClickListener(this, 0))
        actionView.value?.setOnClickListener(SugClickListener(this, 0))
        cancelView.value?.setOnClickListener(CancelClickListener())
        expandToggle.value?.setOnClickListener(PanelToggleClickListener(this, 0))

        val defaultColor = getTheme().getDefaultColor()
        panelContainer.value?.setBackgroundColor(defaultColor)

        val sugAdapter = getAdapter()
        val textColor = getTheme().getSuggestionTextColor()
        val iconColor = getTheme().getSkinIconTextColor()
        val pressedColor = getTheme().getPressedColor()
        sugAdapter.textColor = textColor
        sugAdapter.dividerColor = pressedColor
        val adapterContext = sugAdapter.context
        // Both list icons are tinted with the suggestion text colour so they match the item text.
        sugAdapter.leftIcon = DrawableTinter.tintDrawable(adapterContext, R.drawable.ic_half_sug_search, textColor)
        sugAdapter.rightIcon = DrawableTinter.tintDrawable(adapterContext, R.drawable.ic_right, textColor)
        sugAdapter.keywordFormatter = HighlightSpan(iconColor)
        sugAdapter.notifyDataSetChanged()

        val submit = submitButton.value
        if (submit != null) {
            val theme = getTheme()
            val submitTextColor: Int
            // Submit text is white (-1) when the theme forces white text or a ColorSourceImpl is
            // using default colours; otherwise, including a null source, it takes the theme's
            // default colour. A colour source of another class makes the cast throw.
            if (!theme.forceWhiteText) {
                val source = theme.colorSource
                submitTextColor = if (source == null || !(source as ColorSourceImpl).isUsingDefaultColors()) {
                    theme.getDefaultColor()
                } else {
                    -1
                }
            } else {
                submitTextColor = -1
            }
            submit.setTextColor(submitTextColor)
        }
        searchBarBackground.value?.setBackgroundColor(getTheme().getPressedColor())

        // The themed accent color replaces the default one unless default colors are in use
        val theme = getTheme()
        // Starts from the default accent and takes theme.accentColor only when it is non-null and
        // no default-colour source is active.
        var accentColor = theme.defaultAccentColor
        val source = theme.colorSource
        if (source == null || !(source as ColorSourceImpl).isUsingDefaultColors()) {
            val value = theme.accentColor
            if (value != null) {
                accentColor = value
            }
        }
        // Only a GradientDrawable background is recoloured; any other keeps its colour, while the
        // title still gets the accent.
        val background = submitButton.value?.background
        val gradient = background as? GradientDrawable
        gradient?.setColor(accentColor)
        titleView.value?.setTextColor(accentColor)

        val suggestionTextColor = getTheme().getSuggestionTextColor()
        secondaryTextView.value?.setTextColor(suggestionTextColor)
        getInputField()?.setTextColor(suggestionTextColor)

        val hintColor = getTheme().getSkinIconTextColor()
        getInputField()?.setHintTextColor(hintColor)
        expandToggle.value?.background = DrawableTinter.tintDrawable(context, R.drawable.sug_panel_close, hintColor)
        searchIcon.value?.setImageDrawable(DrawableTinter.tintDrawable(context, R.drawable.ic_half_sug_search, hintColor))
        clearIcon.value?.setImageDrawable(DrawableTinter.tintDrawable(context, R.drawable.ic_half_sug_clear, hintColor))
        tagsView.value?.setTextColor(hintColor)
        ratingView.value?.setTextColor(hintColor)
        getHintView()?.setTextColor(hintColor)

        val lineColor = getTheme().getTextColor()
        topDivider.value?.setBackgroundColor(lineColor)
        bottomDivider.value?.setBackgroundColor(lineColor)

        // The shadow uses the theme text colour blended with a 0.35 alpha factor.
        val shadowColor = ThemeColors.blendAlpha(0.35f, getTheme().getTextColor())
        shadowView.value?.setBackgroundColor(shadowColor)

        val backgroundDrawable = getTheme().getBackgroundDrawable()
        // The theme's keyboard background lies behind the whole panel; without one the panel keeps its colour.
        if (backgroundDrawable != null) {
            backIconView.value?.setImageDrawable(backgroundDrawable)
        }
    }

    fun setExpanded(expanded: Boolean) {
        // The old cache entry is invalidated before attaching again, at either panelHeight or
        // PEEK_HEIGHT truncated to whole pixels.
        val instance = CandidateCache.Holder.instance
        instance.invalidate(getPanelKey())
        if (expanded) {
            instance.attach(this, rootView, panelHeight, 1005)
        } else {
            instance.attach(this, rootView, PEEK_HEIGHT.toInt(), 1005)
        }
    }

    fun getTheme(): ThemeColors {
        return themeHelper.value
    }

    companion object {
        @JvmField
        val PEEK_HEIGHT: Float

        init {
            String(Base64.decode("cmVnaW9uX2dwX2hhbGZzY3JlZW5faW5wdXRfc3Vn\n", 0))
            String(Base64.decode("U1BfS0VZX0NMT1NFX1RJTUU=\n", 0))
            // Peek height is 20 dp in pixels, 60 at density 3.
            PEEK_HEIGHT = DimenUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f)
        }
    }
}
