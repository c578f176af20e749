/*
 * Runs the half-screen suggestion panel: it takes search callbacks, fills an app grid of four
 * columns and a horizontal hot-word row, themes the views and switches between a full height and a
 * 20 dp strip. onHide inflates the layout and wires the adapters, reporters and close button. The
 * lambda-based lazy view lookups read mHalfZenriMexView once and keep the result, null included,
 * so they depend on onHide having inflated first. Every height change goes through updateHeight.
 * animatePanel and showPanel drive one shared ValueAnimator in opposite directions, and a stored
 * close time keeps the panel collapsed for ten minutes.
 */
package app.zenrimex

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.Base64
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirevel.kb.common.statistic.EventLogger
import app.util.DensityUtil
import app.browser.VisibleItemListener
import app.prefs.process.PrefUtils
import app.task.ActionRunnable
import app.task.DimenUtils
import com.minovik.R
import com.minovik.business.MinovikContext
import com.minovik.business.data.sug.SugUtils
import com.minovik.scene.gp.halfsugv2.GpSugUtils
import suggestion.SugItem
import cache.CandidateCache
import recommend.RecommendManager
import suggest2.HotWordAdapter
import suggest2.RecommendAppAdapter
import ui.theme.colors.ThemeColors
import java.util.ArrayList
import java.util.HashSet
import kotlin.math.max
import kotlin.math.min

/**
 * sug 推荐词面板
 */
class HalfZenriMex2(application: Application) : SearchResultCallback {
    /**
     * The Application is the context for inflating, for preferences and for loading drawables.
     */
    @JvmField
    val appContext: Context = application

    /** 半屏面板根View */
    @JvmField
    var mHalfZenriMexView: ViewGroup? = null

    /** 是否收起半屏面板 */
    var isHalfSugHide: Boolean = false

    /** 半屏面板整个高度 */
    var mHalfZenriMexHeight: Int = 0

    /** sug listview 的顶部可见的item 上报 */
    var mSugTopVisiblePos: VisibleItemListener? = null

    /** sug listview 的轮播词可见的item 上报 */
    var mSugRecommVisiblePos: VisibleItemListener? = null

    /** 面板开始展示的时间，用于计算展示时长 */
    var mHalfSugShownTime: Long = 0

    /** 相关推荐词列表view 上面部分 */
    val mSugResultRvView: Lazy<RecyclerView?> = lazy(PrimaryRecommendListGetter(this))

    /** 半屏面板面板 顶部 view */
    val mHalfSugHeaderLayout: Lazy<View?> = lazy(PrimaryZenriMexGetter(this))

    /** 半屏面板 下部分 view */
    val mHalfSugBottomLayout: Lazy<View?> = lazy { mHalfZenriMexView?.findViewById<View>(R.id.hot_word_content) }

    /** sug listview 的轮播词view RecyclerView */
    val mRecommendTopicRvView: Lazy<RecyclerView?> = lazy { mHalfZenriMexView?.findViewById<RecyclerView>(R.id.hot_word_rv) }

    /** sug listview 的轮播词view */
    val mRecommendTopicLayout: Lazy<View?> = lazy { mHalfZenriMexView?.findViewById<View>(R.id.hot_word_divider) }

    /** 面板view sug 标题 */
    val mHalfSugTitle: Lazy<TextView?> = lazy(PrimaryRecommendTitleGetter(this))

    /** 面板view sug 角标 */
    val mHalfSugIcon: Lazy<ImageView?> = lazy(PrimaryPanelBgImageGetter(this))

    /** 面板view sug 打开关闭面板按钮 */
    val mHalfSugCloseButton: Lazy<View?> = lazy { mHalfZenriMexView?.findViewById<View>(R.id.panel_close_btn) }

    /** 面板view sug 线位置 不同主题颜色不一样 */
    val mHalfSugTopLine: Lazy<View?> = lazy(PrimaryPanelDividerGetter(this))

    /** sug 的adapter */
    val mSugAdapter: Lazy<RecommendAppAdapter> = lazy(PrimaryRecommendAdapterFactory(this))

    /** hot word adapter */
    val mRecommAdapter: Lazy<HotWordAdapter> = lazy { HotWordAdapter(appContext) }

    /** 主题 */
    val mHalfSugStyle: Lazy<ThemeColors> = lazy(ThemeColorsSupplier)

    /** sug 推荐词曝光set */
    val mSugRecommendSet: HashSet<String> = HashSet<String>()

    /** 当前输入框的内容 */
    var mSugSearchContent: String? = ""

    /** 执行打开关闭面板动画 */
    val mPanelAnimator: Lazy<ValueAnimator> =
        lazy(SlidePanelAnimatorFactory(this))

    /**
     * Does nothing while the panel is collapsed; otherwise it tells RecommendManager whether the
     * grid has any items.
     */
    fun updateEmptyView() {
        if (!this.isHalfSugHide) {
            RecommendManager.updateEmptyState(
                this.sugRecyclerView,
                !sugAdapter.items.isEmpty()
            )
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSelectionChanged(action: Int) {
        // Action -11 only drops the cached panel entry; -16 also refreshes the grid and, when the
        // query is empty, resets the panel state and re-attaches it at full height.
        if (action == -11) {
            CandidateCache.Holder.instance.invalidate(getPanelKey())
        }
        if (action == -16) {
            val io = MinovikContext.getHandler()
            // When MinovikContext has no handler, the whole refresh is skipped.
            io?.post {
                sugAdapter.notifyDataSetChanged()
                val inputText = SugUtils.getCurrentQuery(false)

                // 完全为空展示推荐词
                if (inputText.isEmpty()) {
                    RecommendManager.setPanelState(true, false)
                    CandidateCache.Holder.instance.invalidate(getPanelKey())
                    this.updateHeight(true)
                }
            }
        }
    }

    /**
     * 输入框可能推荐的词条
     *
     * @param data
     */
    override fun onSugResults(data: ArrayList<SugItem>) {
        // The adapter gets the data at once, and the SwitchTask with mode 0 is posted 300 ms
        // later; with no grid view nothing is posted.
        this.sugAdapter.setData(data)
        val sugRecyclerView = this.sugRecyclerView
        if (sugRecyclerView != null) {
            sugRecyclerView.postDelayed(SwitchTask(
                this,
                0
            ), 300L)
        }
    }

    /**
     * 热词数据
     *
     * @param data
     */
    override fun onHotWords(data: ArrayList<SugItem>) {
        // Follows the same pattern as onSugResults for the hot-word row. If the row reporter has
        // not yet been created, the delayed flush does nothing.
        mRecommAdapter.value.setData(data)

        val view = mRecommendTopicRvView.value
        if (view != null) {
            view.postDelayed({ mSugRecommVisiblePos?.notifyVisibleItems() }, 300L)
        }
    }

    /**
     * Sends the hide report for the current showing, refreshes the empty state, cancels the shared
     * slide and drops the cached panel entry. Cancelling a running ValueAnimator also fires its
     * end listeners.
     */
    override fun onShow() {
        this.reportExposure()
        this.updateEmptyView()
        mPanelAnimator.value.cancel()
        CandidateCache.Holder.instance.invalidate(getPanelKey())
    }

    /**
     * Rebuilds the panel from scratch. The layout is inflated with a null parent, so it only
     * reaches the screen through updateHeight. A root that is not a ViewGroup leaves
     * mHalfZenriMexView null.
     */
    override fun onHide() {
        val activity = this.appContext
        this.mHalfZenriMexView =
            LayoutInflater.from(activity).inflate(R.layout.layout_gp_half_sug_no_search, null)
                .let { it as? ViewGroup }

        val height = DensityUtil.screenHeight
        // The height is 36.7% of the screen height, clamped to 213–250 dp, where unit 1 is
        // TypedValue.COMPLEX_UNIT_DIP. For example, a 2400 px screen gives 880, which the cap cuts
        // to 750 if 250 dp converts to 750.
        this.mHalfZenriMexHeight = (height * 0.367).toInt()
        this.mHalfZenriMexHeight = min(
            max(DimenUtils.applyDimension(1, 213f).toInt(), this.mHalfZenriMexHeight),
            DimenUtils.applyDimension(1, 250f).toInt()
        )

        // The last close time is written by animatePanel and reset to 0 by showPanel; it reads 0
        // when never stored.
        val lastHide = PrefUtils.getLong(0L, activity, String(Base64.decode("U1BfS0VZX0NMT1NFX1RJTUU=\n", 0)))

        val inputText = SugUtils.getCurrentQuery(false)
        val hasNoContent = inputText.isEmpty()

        // The panel starts collapsed if it was closed within ten minutes or the query is not
        // empty. For example, a close 5 minutes ago gives 300000 < 600000, so it stays collapsed.
        isHalfSugHide = System.currentTimeMillis() - lastHide < 10 * 60 * 1000 || !hasNoContent
        val view = mHalfSugCloseButton
        // On a collapsed start, the close button is drawn turned 180 degrees.
        if (isHalfSugHide) {
            val value = view.value
            value?.rotation = 180.0f
        }


        // 创建半屏面板
        this.updateHeight(!isHalfSugHide)

        // The lambda reads mSugTopVisiblePos when it runs, so it flushes the reporter that is
        // assigned further down in this method.
        if (!this.isHalfSugHide) {
            val sugList = this.sugRecyclerView
            sugList?.postDelayed({ mSugTopVisiblePos?.notifyVisibleItems() }, 1000L)
        }

        // RecommendManager is given the starting collapsed state only when the query is empty.
        if (SugUtils.getCurrentQuery(false).isNullOrEmpty()) {
            RecommendManager.setPanelState(true, isHalfSugHide)
        }

        // This starts the showing timer read by reportExposure and animatePanel.
        this.mHalfSugShownTime = System.currentTimeMillis()
        val rvView = this.sugRecyclerView
        if (rvView != null) {
            rvView.adapter = this.sugAdapter
            rvView.layoutManager =
                GridLayoutManager(rvView.getContext(), 4)
            val sugAdapter = this.sugAdapter
            // The grid shows four items per row, and clicks go to ItemClickAction.
            sugAdapter.onItemClick = ItemClickAction
        }

        val topicRvLazy = mRecommendTopicRvView
        val topicRv = topicRvLazy.value
        val recommAdapterLazy = this.mRecommAdapter
        if (topicRv != null) {
            topicRv.adapter = recommAdapterLazy.value
            topicRv.layoutManager =
                LinearLayoutManager(topicRv.getContext(), LinearLayoutManager.HORIZONTAL, false)
            val recommAdapter = recommAdapterLazy.value
            // The hot words scroll horizontally in one row, and clicks go to ItemSelectAction.
            recommAdapter.onItemClick = ItemSelectAction
        }

        val closeButton = view.value
        closeButton?.setOnClickListener(ClickHandler(this, 0))

        // The pressed colour is used both as the header background and as the hot-word stroke.
        val pressedColor: Int = style.getPressedColor()
        val headerLayout = this.mHalfSugHeaderLayout.value
        headerLayout?.setBackgroundColor(pressedColor)
        val recommAdapter = recommAdapterLazy.value
        val defaultColor: Int = style.getSuggestionTextColor()
        recommAdapter.strokeColor = pressedColor
        recommAdapter.textColor = defaultColor
        // The notify call makes rows that are already bound redraw with the new colours.
        recommAdapter.notifyDataSetChanged()
        val topicLayout = this.mRecommendTopicLayout.value
        topicLayout?.setBackgroundColor(style.getDefaultColor())
        // The panel stands on the band's colour, not over the keys.
        mHalfZenriMexView?.setBackgroundColor(style.getDefaultColor())
        val suggestionTextColor: Int = style.getSuggestionTextColor()
        val title = this.mHalfSugTitle.value
        title?.setTextColor(suggestionTextColor)
        val skinIconTextColor = style.getSkinIconTextColor()
        val sugListAdapter = this.sugAdapter
        sugListAdapter.textColor = skinIconTextColor
        sugListAdapter.notifyDataSetChanged()
        // If the drawable does not load, tinted stays null and the button is left with no
        // background.
        if (closeButton != null) {
            // 关闭按钮图标按主题颜色着色
            var tinted: Drawable? = null
            val closeDrawable = AppCompatResources.getDrawable(activity, R.drawable.sug_panel_close)
            if (closeDrawable != null) {
                val tintList = ColorStateList.valueOf(skinIconTextColor)
                tinted = DrawableCompat.wrap(closeDrawable)
                DrawableCompat.setTintList(tinted, tintList)
            }
            closeButton.background = tinted
        }
        val topLineColor: Int = style.getTextColor()
        val bottomLayout = this.mHalfSugBottomLayout.value
        bottomLayout?.setBackgroundColor(topLineColor)
        // The divider uses the text colour passed through blendAlpha with 0.35.
        val blendAlpha = ThemeColors.blendAlpha(0.35f, style.getTextColor())
        val sugTopLine = mHalfSugTopLine.value
        sugTopLine?.setBackgroundColor(blendAlpha)
        val backgroundDrawable: Drawable? = style.getBackgroundDrawable()
        // Without a theme drawable the panel keeps its colour.
        if (backgroundDrawable != null) {
            val sugTopLeft = mHalfSugIcon.value
            sugTopLeft?.setImageDrawable(backgroundDrawable)
        }

        val sugRecyclerView = this.sugRecyclerView

        // Both reporters get the same mSugRecommendSet, which showPanel clears when the panel is
        // reopened.
        if (sugRecyclerView != null) {
            this.mSugTopVisiblePos =
                GpSugUtils.addVisibleItemReporter(
                    sugRecyclerView,
                    this.mSugRecommendSet,
                    RecommendShowRef(RecommendManager)
                )
        }

        val topicRecyclerView = topicRvLazy.value
        if (topicRecyclerView != null) {
            this.mSugRecommVisiblePos = GpSugUtils.addVisibleItemReporter(
                topicRecyclerView,
                this.mSugRecommendSet,
                RecommendShowBinding(RecommendManager)
            )
        }
    }

    /**
     * Returns the collapsed flag.
     */
    override fun isSearching(): Boolean {
        return this.isHalfSugHide
    }

    override fun onQueryChanged(newQuery: String?) {
        val lastQuery = this.mSugSearchContent

        // Two transitions act here. When the first character is typed into an empty query while
        // the panel is expanded, ActionRunnable mode 4 is posted after 100 ms. When a query is
        // cleared while the panel is collapsed, the panel reopens at once unless it was closed
        // less than ten minutes ago; a stored 0 passes that test.
        if (!lastQuery.isNullOrEmpty() || newQuery.isNullOrEmpty() || this.isHalfSugHide) {
            if (!lastQuery.isNullOrEmpty() && newQuery.isNullOrEmpty() && this.isHalfSugHide) {
                val lastHideTime = PrefUtils.getLong(
                    0L,
                    this.appContext,
                    String(Base64.decode("U1BfS0VZX0NMT1NFX1RJTUU=\n", 0))
                )

                if (System.currentTimeMillis() - lastHideTime > 10 * 60 * 1000) {
                    this.showPanel(true)
                }
            }
        } else {
            MinovikContext.getHandler()
                .postDelayed(ActionRunnable(this, 4), 100L)
        }

        // The new query is saved last, so the next call compares against it.
        this.mSugSearchContent = newQuery
    }

    override fun onRecommendList(recommendations: List<SugItem>) {}

    /** sug风格 */
    val style: ThemeColors get() = mHalfSugStyle.value

    /** 面板的 key */
    override fun getPanelKey(): String {
        // This key is decoded anew on each call and is passed to every CandidateCache.invalidate
        // call in this class.
        return String(Base64.decode("cmVnaW9uX2dwX2hhbGZzY3JlZW5fdmVydGljYWxfcHJlX3N1Z18=\n", 0))
    }

    /** sug 推荐词adapter */
    val sugAdapter: RecommendAppAdapter get() = mSugAdapter.value

    /** 相关推荐词列表view 上面部分 */
    val sugRecyclerView: RecyclerView? get() = mSugResultRvView.value

    /**
     * 更新面板高度
     */
    fun updateHeight(expanded: Boolean) {
        // The cached entry is dropped before the view is attached again, either at the computed
        // full height or at the 20 dp strip, with 1003 passed unchanged.
        CandidateCache.Holder.instance.invalidate(getPanelKey())
        if (expanded) {
            CandidateCache.Holder.instance.attach(this, this.mHalfZenriMexView, mHalfZenriMexHeight, 1003)
        } else {
            CandidateCache.Holder.instance.attach(this, this.mHalfZenriMexView, HALF_SUG_PANEL_LESS_HEIGHT.toInt(), 1003)
        }
    }

    /**
     * 开始执行动画
     */
    fun animatePanel(immediate: Boolean) {
        // An animated call with an empty query stores the current time as the close time that
        // onHide and onQueryChanged compare against. An immediate call leaves the stored time
        // unchanged.
        if (!immediate) {
            val inputText = SugUtils.getCurrentQuery(false)
            if (inputText.isEmpty()) {
                PrefUtils.putLong(System.currentTimeMillis(), this.appContext, String(Base64.decode("U1BfS0VZX0NMT1NFX1RJTUU=\n", 0)))
            }
        }
        // 上报
        // Visible items are flushed before the panel changes state.
        mSugTopVisiblePos?.notifyVisibleItems()
        mSugRecommVisiblePos?.notifyVisibleItems()
        this.updateEmptyView()
        // A zero duration finishes the run on its first frame instead of over 400 ms.
        mPanelAnimator.value.setDuration(if (immediate) 0L else 400L)
        mPanelAnimator.value.start()

        // This is the time since the panel was shown. For example, shown at 10000 and called at
        // 13500 gives 3500 ms.
        val selectTime = System.currentTimeMillis() - this.mHalfSugShownTime
        val hasRecommData = sugAdapter.items.isNotEmpty()
        RecommendManager.reportShow(true, selectTime, hasRecommData, null)
    }

    /** 显示整个面板 */
    fun showPanel(immediate: Boolean) {
        EventLogger.logEvent(220242, RecommendManager.statParams(true))

        if (!immediate) {
            // An animated reopen resets the close time to 0, which ends the ten-minute hold.
            PrefUtils.putLong(0L, this.appContext, String(Base64.decode("U1BfS0VZX0NMT1NFX1RJTUU=\n", 0)))
        }
        mPanelAnimator.value.setDuration(if (immediate) 0L else 400L)
        // reverse runs the shared animator in the direction opposite to start in animatePanel.
        mPanelAnimator.value.reverse()
        this.mHalfSugShownTime = System.currentTimeMillis()
        RecommendManager.setPanelState(true, false)
        // The set is emptied so that both reporters begin this showing with no entries.
        this.mSugRecommendSet.clear()

        val sugRecyclerView = this.sugRecyclerView
        if (sugRecyclerView != null) {
            // The flush waits 500 ms, which is longer than the 400 ms slide.
            sugRecyclerView.postDelayed({
                mSugTopVisiblePos?.notifyVisibleItems()
                mSugRecommVisiblePos?.notifyVisibleItems()
            }, 500L)
        }
    }

    /** 曝光数据上报 */
    fun reportExposure() {
        // Sends reportHide with the time since the last showing began; nothing is sent while the
        // panel is collapsed.
        if (!this.isHalfSugHide) {
            val selectTime = System.currentTimeMillis() - this.mHalfSugShownTime
            val hasRecommData = this.sugAdapter.items.isNotEmpty()
            RecommendManager.reportHide(true, selectTime, hasRecommData, null)
        }
    }

    companion object {
        init {
            String(Base64.decode("cmVnaW9uX2dwX2hhbGZzY3JlZW5fdmVydGljYWxfcHJlX3N1Z18=\n", 0))
            String(Base64.decode("U1BfS0VZX0NMT1NFX1RJTUU=\n", 0))
        }

        /**
         * This is 20 dp in pixels, the strip height used by updateHeight, computed once when the
         * companion is initialised.
         */
        val HALF_SUG_PANEL_LESS_HEIGHT: Float = DimenUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f)
    }
}
