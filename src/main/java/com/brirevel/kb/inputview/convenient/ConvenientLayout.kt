/*
 * Runs a panel made of a ViewPager of pages and a horizontal RecyclerView strip of category tabs,
 * plus a back control, a delete key and optional search and manage icons, all styled from the
 * "convenient" section of the current theme. bindCategories is the entry point: it stores the
 * adapter, items, selection, style and listener, fills convenientCategoryAdapter and sets the
 * pager adapter, then showCategory moves the pager. Each page change reaches onPageSelected, which
 * syncs the tab selection, scrolls the tab strip and logs the page. Tab taps go through
 * tabClickListener to selectCategory and the pager, so taps and swipes both end in onPageSelected.
 * onFinishInflate must run first, since it assigns the lateinit views and creates the category
 * adapter; theme listeners are registered only while the view is attached.
 */
package com.brirevel.kb.inputview.convenient

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.emotion.R
import com.brirevel.kb.sticker.widget.CategoryFixedView
import com.brirevel.kb.widget.ConvienientCategoryView
import com.brirevel.kb.widget.EmojiCategory
import com.brirevel.kb.widget.EmojiTabView

import theme.ThemeLoadListener
import app.theme.CustomZipTheme
import app.theme.DefaultTheme
import app.theme.ThemeConfig
import app.theme.ThemeListener
import app.theme.ThemeManager
import app.theme.ThemeRecoverCallbackManager

import app.convenient.RedPointItem
import app.convenient.SimpleViewPagerAdapter
import app.convenient.ViewPagerAdapter

import globals.AppGlobals
import theme.ThemeSupport

import page.PageContext
import app.input.InputBootstrap
import keys.PrefKeys
import app.candidate.control.InputViewSwitcher
import app.candidate.control.TouchRepeatHandler
import app.util.DensityUtil
import app.graphics.ColorFilters
import tint.TintedDrawable
import app.KeyboardLayoutUtils
import app.prefs.process.PrefUtils
import provider.FixedCategoryProvider
import service.ServiceLocator
import router.AppRouterHolder

import kotlin.math.abs

/**
 * The view registers itself as the pager's page listener and, while attached, as a theme listener
 * and a theme-recover callback, so all three callbacks below arrive on this object.
 */
open class ConvenientLayout(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs), ViewPager.OnPageChangeListener, ThemeListener,
    ThemeRecoverCallbackManager.ThemeRecoverCallback {
    /**
     * The lateinit views are assigned in onFinishInflate; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var backContainer: FrameLayout
    lateinit var backText: TextView
    lateinit var backButton: ImageView
    /**
     * Null when the layout has no search view; setCategoryView(EmojiCategory) replaces it with the
     * category's own search icon.
     */
    var searchButton: ImageView? = null
    var manageImageView: ImageView? = null
    var manageSelectImageView: ImageView? = null
    var imgManageContainer: View? = null
    lateinit var deleteButton: ImageView
    lateinit var layoutDivider: View
    lateinit var viewPager: ScrollControlViewPager
    lateinit var bottomView: View
    /**
     * The tab strip; null until it is found in the inflated stub or handed in through
     * setCategoryView. Methods that need it return early while it is null.
     */
    private var categoryView: RecyclerView? = null
    /**
     * Created in onFinishInflate; resetCategory, selectCategory and bindCategories use it without
     * an initialization check.
     */
    lateinit var convenientCategoryAdapter: ConvenientCategoryAdapter
    var fixedCategoryView: CategoryFixedView? = null
    var viewProvider: LayoutChangeListener? = null
    private var categoryClickListener: CategoryClickListener? = null
    /**
     * Starts as PageContext.EMPTY so the back control has a target even before
     * setKeyboardActionListener runs.
     */
    private var keyboardActionListener: PageContext = PageContext.EMPTY

    /** The keyboard host that the panel's buttons send key codes to. */
    val actionListener: PageContext
        get() = keyboardActionListener

    // -1 means the width comes from the dimension resource
    var categoryItemWidth = 0
    /**
     * For example, categoryItemWidth 0 yields 0, while -1 yields the symbol_category_width
     * dimension. bindCategories switches it to -1 the first time a tab strip exists.
     */
    val itemWidth: Int
        get() = if (categoryItemWidth == -1) resources.getDimensionPixelOffset(R.dimen.symbol_category_width) else categoryItemWidth

    /**
     * Each tab view carries its index as an Int tag; taps on views with any other tag are ignored.
     * When the page adapter is a SimpleViewPagerAdapter, the last tab opens an activity instead of
     * a page: with 5 tabs, index 4 launches it and indexes 0 to 3 select pages.
     */
    private val tabClickListener = OnClickListener { v ->
        var idx = v.tag
        if (idx !is Int) {
            return@OnClickListener
        }
        val i = idx
        val adapter = this@ConvenientLayout.categoryData
        if (adapter is SimpleViewPagerAdapter && i == convenientCategoryAdapter.itemCount - 1) {
            val intent = Intent()
            val cn = ComponentName(AppGlobals.packageName, "com.brirevel.kb.self.SelfActivity")
            intent.setComponent(cn)
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
            // Activity; FLAG_ACTIVITY_SINGLE_TOP reuses an instance already at the top of its
            // task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("select_page", 1)
            context.startActivity(intent)
            EventLogger.logEvent(200931, "SettingClick")
        } else {
            selectCategory(i)
            if (InputViewSwitcher.instance.isModeActive(3)) {
                EventLogger.logIntEvent(
                    6, i
                )
            }
            // Marks the tapped view as selected at once, before the pager's callback updates the
            // adapter selection.
            v.setSelected(true)
            setViewPagerCurrentPosition(i)
        }
    }
    var themeEnabled = true
    var convenientCategoryContainer: ConvienientCategoryView? = null

    private val touchHandler = TouchRepeatHandler(
        context
    )
    var emojiCategory: EmojiCategory? = null
    var categoryData: ViewPagerAdapter? = null
    var categoryItems: Array<RedPointItem>? = null
    var selectedPosition = 0
    var displayStyle = 0
    /**
     * The page change is animated only when the target is at most one page away. From page 2,
     * going to 3 scrolls smoothly, while going to 5 (a distance of 3) jumps without animation.
     */
    private fun setViewPagerCurrentPosition(position: Int) {
        if (abs(viewPager.getCurrentItem() - position) < 2) {
            viewPager.setCurrentItem(position)
        } else {
            viewPager.setCurrentItem(position, false)
        }
    }

    /**
     * Runs for every page change, and showCategory also calls it directly when the pager is
     * already on the target page. It syncs the tab selection, keeps the selected tab inside the
     * visible part of the strip, hides the manage icons and logs the page title.
     */
    override fun onPageSelected(position: Int) {
        // Without a tab strip the whole method is skipped: no selection, no listener callback and
        // no logging.
        val recyclerView = categoryView ?: return
        selectCategory(position)
        viewProvider?.onPageChanged(position)
        convenientCategoryAdapter.updateSelection(position)
        // A synthetic ACTION_CANCEL ends any gesture the strip is still tracking before the
        // scrollToPosition calls below move it.
        val cancelEvent = MotionEvent.obtain(
            SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis(),
            MotionEvent.ACTION_CANCEL,
            0f,
            0f,
            0
        )
        recyclerView.dispatchTouchEvent(cancelEvent)
        // The event goes back to the MotionEvent pool here and must not be touched afterwards.
        cancelEvent.recycle()
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        val visibleCount = layoutManager.childCount
        // The selected tab is the first visible one, so the strip is asked to show an index half a
        // screen of tabs earlier. For example, with first visible 6 and 4 children the target is
        // 4; a negative result is clamped to 0.
        if (visibleCount > 0 && position == firstVisiblePosition) {
            val targetPos = firstVisiblePosition - (visibleCount / 2)
            recyclerView.layoutManager!!.scrollToPosition(if (targetPos > 0) targetPos else 0)
        }
        // The selected tab is the last visible one and may be clipped, so the strip is asked to
        // show that index.
        if (visibleCount > 0 && position == lastVisiblePosition) {
            recyclerView.layoutManager!!.scrollToPosition(lastVisiblePosition)
        }
        // For the second-to-last visible tab, the space from its left edge to the screen's right
        // edge is compared with one and a half tab widths plus padding. With a screen width of
        // 1080, a tab width of 100 and padding of 20, the limit is 170, so x from 910 onward
        // requests the middle visible index.
        if (visibleCount > 0 && position == lastVisiblePosition - 1) {
            val lastChild = layoutManager.findViewByPosition(position)
            if (lastChild != null) {
                val padding = lastChild.paddingRight + lastChild.paddingLeft
                val width = lastChild.width
                val x = lastChild.x
                if (DensityUtil.getRealWidth() - x <= width * 1.5 + padding) {
                    val scrollPos = firstVisiblePosition + visibleCount / 2
                    recyclerView.layoutManager!!.scrollToPosition(scrollPos)
                }
            }
        }
        // This mirrors the check above for the second visible tab. When its left edge lies within
        // half a tab width plus padding of the start, the strip is asked to show an index half a
        // screen earlier, clamped to 0.
        if (visibleCount > 0 && position == firstVisiblePosition + 1) {
            val firstChild = layoutManager.findViewByPosition(position)
            if (firstChild != null) {
                val padding = firstChild.paddingRight + firstChild.paddingLeft
                val width = firstChild.width
                val x = firstChild.x
                if (x <= width * 0.5 + padding) {
                    val targetPos = firstVisiblePosition - (visibleCount / 2)
                    recyclerView.layoutManager!!.scrollToPosition(if (targetPos > 0) targetPos else 0)
                }
            }
        }
        // This covers a jump far from the visible range, such as from tab 1 to tab 12, where no
        // holder exists for the target; the strip scrolls straight to it.
        if (recyclerView.findViewHolderForAdapterPosition(position) == null && visibleCount > 0 && (position > lastVisiblePosition || position < firstVisiblePosition)) {
            recyclerView.layoutManager!!.scrollToPosition(position)
        }
        // The manage icons are hidden on every page change, but only when all three views exist.
        val container = imgManageContainer
        val manage = manageImageView
        val manageSelect = manageSelectImageView
        if (container != null && manage != null && manageSelect != null) {
            container.visibility = View.GONE
            manage.visibility = View.GONE
            manageSelect.visibility = View.GONE
        }
        // The index is checked against the page list, so a position outside it logs nothing. A
        // page with an empty title is not logged either.
        val adapter = categoryData
        if (adapter != null) {
            val list = adapter.pages
            val page = if (list != null && position >= 0 && position < list.size) adapter.pages.get(position) else null
            if (page != null) {
                val title = page.title
                if (!TextUtils.isEmpty(title)) {
                    EventLogger.logEvent(201118, (ServiceLocator.getInstance().appRouter as AppRouterHolder).currentPackageName + "|" + title)
                }
            }
        }
    }

    /**
     * Intentionally empty; only the selected page and the scroll state are used.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * Clearing the background first makes the view apply it again even when the theme returns the
     * same Drawable instance; the view skips an unchanged background otherwise.
     */
    override fun onThemeRecovered(theme: CustomZipTheme) {
        val drawable = theme.getDrawable("convenient", "background")
        if (drawable != null) {
            setBackgroundDrawable(null)
            setBackgroundDrawable(drawable)
        }
    }

    /**
     * Pages are deactivated while the user drags and reactivated at idle. SCROLL_STATE_SETTLING
     * leaves them as they are.
     */
    override fun onPageScrollStateChanged(i: Int) {
        when (i) {
            ViewPager.SCROLL_STATE_DRAGGING -> setPagesEnabled(false)
            ViewPager.SCROLL_STATE_IDLE -> setPagesEnabled(true)
        }
    }

    /**
     * This can run during onFinishInflate, before convenientCategoryAdapter exists; the strip then
     * has no adapter until bindCategories attaches it. Removing the item animator lets
     * notifyDataSetChanged refresh the tabs without animation.
     */
    fun initCategoryRecycler() {
        val recyclerView = categoryView ?: return
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.itemAnimator = null
        // the adapter may not exist yet while the layout is still inflating
        recyclerView.adapter = if (::convenientCategoryAdapter.isInitialized) convenientCategoryAdapter else null
        recyclerView.setLayoutFrozen(false)
    }

    /**
     * The guard allows calls before onFinishInflate has assigned viewPager.
     */
    fun setPagesEnabled(enable: Boolean) {
        if (!::viewPager.isInitialized) {
            return
        }
        val adapter = viewPager.getAdapter()
        // Only ViewPagerAdapter pages support setActive; any other adapter is left alone.
        if (adapter != null && adapter is ViewPagerAdapter) {
            val pages = adapter
            for (i in 0 until adapter.pages.size) {
                pages.pages.get(i).setActive(enable)
            }
        }
    }

    val pagerAdapter: PagerAdapter?
        get() = if (::viewPager.isInitialized) viewPager.getAdapter() else null

    /**
     * Unlike pagerAdapter this property has no initialization guard, so it may be read only after
     * onFinishInflate.
     */
    val position: Int
        get() = viewPager.getCurrentItem()

    val convenientCategoryView: RecyclerView?
        get() = categoryView

    /**
     * Returns to the first category; it does nothing when there are no tabs. The fixed category
     * view calls this on a click.
     */
    fun resetCategory() {
        if (convenientCategoryAdapter.itemCount > 0) {
            selectCategory(0)
            setViewPagerCurrentPosition(0)
        }
    }

    /**
     * Acts only when the position differs from the adapter's selection, a listener is set and the
     * position is below the item count. It then clears the tab's red point, logs the key, redraws
     * the tab and notifies the listener. The adapter's own selection is updated by onPageSelected,
     * not here.
     */
    fun selectCategory(position: Int): Boolean {
        if (convenientCategoryAdapter.selectedPosition != position && categoryClickListener != null && position < convenientCategoryAdapter.itemCount) {
            val item = convenientCategoryAdapter.items!![position]
            val context = context
            if (item.hasRedPoint(context)) {
                KeyboardLayoutUtils.clearRedPoint(context, item.key)
                EventLogger.logEvent(200198, item.key)
                // get() may return null, and the redraw is then skipped.
                if (item.viewRef != null) {
                    item.viewRef.get()?.invalidate()
                }
            }
            categoryClickListener?.onCategorySelected(position)
        }
        return false
    }

    /**
     * bindCategories leaves the pager INVISIBLE, and this makes it visible again after jumping to
     * the page without animation. ViewPager dispatches onPageSelected only when the item actually
     * changes, so it is called directly when the pager already stood on this page.
     */
    fun showCategory(position: Int, style: Int) {
        val curPage = viewPager.getCurrentItem()
        viewPager.setCurrentItem(position, false)
        viewPager.setVisibility(View.VISIBLE)
        // Style 256 turns off swiping unless mode 18 is active. Nothing here sets scrollEnabled
        // back to true.
        if (style == 256 && !InputViewSwitcher.instance.isModeActive(18)) {
            viewPager.scrollEnabled = false
        }
        if (curPage == position) {
            onPageSelected(position)
        }
    }

    /**
     * Replaces the whole panel content. The arguments are also stored, so setCategoryView can bind
     * the same data again when the tab strip changes.
     */
    fun bindCategories(
        adapter: ViewPagerAdapter?,
        categories: Array<RedPointItem>?,
        select: Int,
        style: Int,
        listener: LayoutChangeListener?
    ) {
        categoryData = adapter
        selectedPosition = select
        displayStyle = style
        categoryItems = categories
        viewProvider = listener
        val fixedView = fixedCategoryView
        if (fixedView != null) {
            // The pinned tab shows the first category, and only when the listener is a
            // FixedCategoryProvider and there is at least one category. Type 0 uses the text
            // layout and any other type uses the other layout.
            if (listener is FixedCategoryProvider && categories != null && categories.size > 0) {
                val item = categories[0]
                // With attachToRoot true, inflate returns fixedView itself rather than the new
                // child, so the holder below wraps the container that now holds the tab.
                fixedView.removeAllViewsInLayout()
                val view: View = if (item.type == 0) {
                    LayoutInflater.from(fixedView.context)
                        .inflate(R.layout.gl_item_convenient_category_text, fixedView, true)
                } else {
                    LayoutInflater.from(fixedView.context)
                        .inflate(R.layout.gl_item_convenient_category, fixedView, true)
                }
                fixedView.mCategoryViewHolder = ConvenientCategoryAdapter.CategoryViewHolder(item.type, view)
                fixedView.mItem = item
                fixedView.setOnClickListener(object : OnClickListener {
                    override fun onClick(v: View) {
                        resetCategory()
                    }
                })
                convenientCategoryAdapter.fixedCategoryCallback = object : ConvenientCategoryAdapter.FixedCategoryCallback {}
                fixedView.setVisibility(View.VISIBLE)
                convenientCategoryAdapter.showFixedCategory = true
            } else {
                fixedView.setVisibility(View.GONE)
                fixedView.setOnClickListener(null)
                convenientCategoryAdapter.showFixedCategory = false
                convenientCategoryAdapter.fixedCategoryCallback = null
            }
        }

        // Style 256 hides the bottom bar; every other style shows it.
        bottomView.setVisibility(if (style != 256) View.VISIBLE else View.GONE)
        viewPager.setAdapter(adapter)
        // The pager stays hidden until showCategory runs, which may happen after a post.
        viewPager.setVisibility(View.INVISIBLE)
        // On the first bind with a strip present, the width switches to -1 and the adapter is
        // detached and attached again, so every tab is laid out anew at the dimension width. Later
        // binds skip this because the width stays -1.
        if (categoryItemWidth != -1) {
            val recyclerView = categoryView
            if (recyclerView != null) {
                categoryItemWidth = -1
                recyclerView.adapter = null
                recyclerView.adapter = convenientCategoryAdapter
            }
        }
        if (convenientCategoryAdapter.checkedPosition != -1) {
            convenientCategoryAdapter.checkedPosition = -1
            convenientCategoryAdapter.notifyDataSetChanged()
        }
        var target = select
        if (categories != null) {
            // The selection is reset to -1, so selectCategory treats any valid index as a change
            // and notifies the listener even if that index was selected before. When categories is
            // null the items and target stay unchanged.
            convenientCategoryAdapter.items = categories.toMutableList()
            convenientCategoryAdapter.selectedPosition = -1
            convenientCategoryAdapter.notifyDataSetChanged()
            // A requested index past the end falls back to 1, not 0, when there are at least two
            // categories. For example, with 3 categories and select 5 the target is 1.
            if (categories.size <= target) {
                target = if (categories.size > 1) 1 else 0
            }
        }
        // The adapter must be non-null here; the pager adapter records the chosen index.
        adapter!!.selectedPosition = target
        // With feature 13 enabled, showing the page is deferred to the view's message queue, so it
        // runs after the current layout work; curPos fixes the index the lambda will use.
        if (InputBootstrap.instance.service?.isFeatureEnabled(13) == true) {
            val curPos = target
            post { showCategory(curPos, style) }
        } else {
            showCategory(target, style)
        }
    }

    /**
     * Does nothing for a null theme or while themeEnabled is false. All colors and drawables come
     * from the theme's "convenient" section, and later steps override earlier ones: a non-zero
     * bottom color, for instance, replaces the background color just set.
     */
    override fun onThemeChanged(theme: ThemeConfig?) {
        if (theme == null || !themeEnabled) {
            return
        }
        val deleteColor = theme.getColor("convenient", "delete_color")
        val filter = ColorFilters.fromColor(deleteColor)
        bottomView.setBackgroundColor(theme.getColor("convenient", "background"))

        val bottomColor = theme.getColor("convenient", "convenient_bottom_color")
        // A color value of 0 counts as absent here and in the other non-zero checks below.
        if (bottomColor != 0) {
            bottomView.setBackgroundColor(bottomColor)
            val moreBottom = findViewById<View?>(R.id.convenient_more_bottom)
            moreBottom?.setBackgroundColor(bottomColor)
        }

        val backgroundColor = theme.getColor("convenient", "tab_background")
        // The default delete icon depends on ThemeSupport, a theme-supplied icon replaces it, and
        // the result is tinted with the tab icon color state list.
        var deleteDrawable: Drawable = resources.getDrawable(
            if (ThemeSupport.isSupported()) R.drawable.convenient_icn_delete else R.drawable.convenient_delete
        )
        val colorState = theme.getColorStateList("convenient", "tab_icon_color")
        var iconSuite = theme.getDrawable("convenient", "convenient_delete_icon")
        if (iconSuite != null) {
            deleteDrawable = iconSuite
        }

        val deleteDrawableDelete = TintedDrawable(deleteDrawable, colorState)
        val iconFilter = ColorFilters.fromColor(theme.getColor("convenient", "tab_icon_color"))
        deleteButton.setImageDrawable(deleteDrawableDelete)

        val pressedColor = theme.getColor("convenient", "tab_background")
        // The selector has only a pressed state, so unpressed views show no background drawable.
        // Each view gets its own copy via constantState.newDrawable(), because one Drawable
        // instance shared by several views would share its state and bounds.
        val selector = StateListDrawable()
        selector.addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(pressedColor))
        if (::convenientCategoryAdapter.isInitialized) {
            convenientCategoryAdapter.itemBackground = selector
        }
        backText.setTextColor(colorState)
        // With theme support, the controls get pressed-state backgrounds; without it, they get a
        // color filter and a flat tab background color.
        if (ThemeSupport.isSupported()) {
            if (selector.constantState != null) {
                deleteButton.setBackgroundDrawable(selector.constantState!!.newDrawable())
            }
            backText.setBackgroundColor(backgroundColor)
            backText.setBackgroundDrawable(selector.constantState!!.newDrawable())
            backContainer.setBackgroundDrawable(selector.constantState!!.newDrawable())
        } else {
            deleteButton.setColorFilter(filter)
            deleteButton.setBackgroundColor(backgroundColor)
            backButton.setColorFilter(filter)
            backButton.setBackgroundColor(backgroundColor)
            backContainer.setBackgroundColor(backgroundColor)
        }
        // When the theme's type flag equals 1 and the alternate icon color list exists, that list
        // replaces the tint on the delete icon and the back text color.
        if (theme.getInt("convenient", "miui_theme_type") == 1) {
            val miuiColor = theme.getColorStateList("convenient", "miui_tab_icon_color")
            if (miuiColor != null) {
                deleteButton.setImageDrawable(TintedDrawable(deleteDrawable, miuiColor))
                backText.setTextColor(miuiColor)
            }
        }
        // A theme delete background also shows the shadow view; without one the shadow is hidden
        // and the delete key keeps its earlier background.
        iconSuite = theme.getDrawable("convenient", "convenient_delete_bg")
        val deleteShadow = findViewById<View?>(R.id.symbol_view_delete_shadow)
        deleteShadow?.setVisibility(if (iconSuite != null) View.VISIBLE else View.GONE)
        if (iconSuite != null) {
            deleteButton.background = iconSuite
        }
        iconSuite = theme.getDrawable("convenient", "convenient_return_back_bg")
        if (iconSuite != null) {
            backContainer.background = iconSuite
        }
        // The search icon uses the delete color, while the manage icons below use the tab icon
        // color.
        searchButton?.setColorFilter(deleteColor)
        if (searchButton != null && selector.constantState != null) {
            searchButton!!.setBackgroundDrawable(selector.constantState!!.newDrawable())
        }
        if (manageImageView != null) {
            manageImageView!!.setColorFilter(iconFilter)
            if (selector.constantState != null) {
                manageImageView!!.setBackgroundDrawable(selector.constantState!!.newDrawable())
            }
        }
        if (manageSelectImageView != null) {
            manageSelectImageView!!.setColorFilter(iconFilter)
            if (selector.constantState != null) {
                manageSelectImageView!!.setBackgroundDrawable(selector.constantState!!.newDrawable())
            }
        }
        // This applies only when the category stub was inflated into a container. A DefaultTheme
        // named "white" takes divider_color for the divider. Every other theme takes
        // setting_icon_background_color, which a non-zero bottom divider color then overrides.
        if (convenientCategoryContainer != null) {
            convenientCategoryContainer!!.setBackgroundColor(
                theme.getColor(
                    "convenient",
                    "background"
                )
            )
            if ("white" == (if (theme is DefaultTheme) theme.themeName else null)) {
                layoutDivider.setBackgroundColor(theme.getColor("convenient", "divider_color"))
            } else {
                layoutDivider.setBackgroundColor(
                    theme.getColor(
                        "convenient",
                        "setting_icon_background_color"
                    )
                )
                val dividerColor = theme.getColor("convenient", "convenient_bottom_divider_color")
                if (dividerColor != 0) {
                    layoutDivider.setBackgroundColor(dividerColor)
                }
            }
            if (bottomColor != 0) {
                convenientCategoryContainer!!.setBackgroundColor(bottomColor)
            }
        }
    }

    /**
     * Registration here is undone in onDetachedFromWindow. The background is applied at once when
     * the theme already has it; a CustomZipTheme that lacks it gets a load listener that applies
     * it later.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        KeyboardLayoutUtils.addThemeListener(this)
        ThemeRecoverCallbackManager.getInstance().recoverCallbacks.add(this)
        val theme = ThemeManager.getInstance().currentTheme
        if (theme != null) {
            val drawable = theme.getDrawable("convenient", "background")
            if (drawable != null) {
                setBackgroundDrawable(null)
                setBackgroundDrawable(drawable)
            } else if (theme is CustomZipTheme) {
                // the custom theme loads its resources later
                val callback: ThemeLoadListener = object : ThemeLoadListener {
                    // Applies the background once the theme finishes loading, and logs only when
                    // the drawable is actually found.
                    override fun onLoaded(theme: CustomZipTheme) {
                        val result = theme.getDrawable("convenient", "background")
                        if (result != null) {
                            EventLogger.logEvent(100966, null)
                            setBackgroundDrawable(null)
                            setBackgroundDrawable(result)
                        }
                    }

                    override fun onLoadFailed() {
                        EventLogger.logEvent(100964, null)
                        EventLogger.logEvent(100965, null)
                    }
                }
                theme.setLoadListener(callback)
            }
        }
    }

    /**
     * Unregisters before super runs, so detached views stop receiving theme changes and recover
     * callbacks.
     */
    override fun onDetachedFromWindow() {
        KeyboardLayoutUtils.removeThemeListener(this)
        ThemeRecoverCallbackManager.getInstance().recoverCallbacks.remove(this)
        super.onDetachedFromWindow()
    }

    /**
     * Finds all views and wires their listeners; every other method depends on what is assigned
     * here.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        backContainer = findViewById<FrameLayout>(R.id.symbol_view_back_container)!!
        backText = findViewById<TextView>(R.id.symbol_view_back_txt)!!
        backButton = findViewById<ImageView>(R.id.symbol_view_back_btn)!!
        // The back control logs according to the active mode, may update the stored menu state,
        // switches to typing mode, then sends -16 to the keyboard host as a press followed by a
        // release.
        backContainer.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (InputViewSwitcher.instance.isModeActive(11)) {
                    EventLogger.logEvent(100184, null)
                } else if (InputViewSwitcher.instance.isModeActive(1) || InputViewSwitcher.instance.isModeActive(3) || InputViewSwitcher.instance.isModeActive(8) || InputViewSwitcher.instance.isModeActive(7)) {
                    EventLogger.logEvent(100185, null)
                }
                if (InputViewSwitcher.instance.isModeActive(1)) {
                    // In mode 1, a stored state of 0 becomes 1, so later reads see 1.
                    if (PrefUtils.getInt(0, context, PrefKeys.PREF_NAME, "key_emoji_menu_dialog_state") == 0) {
                        PrefUtils.putInt(
                            context,
                            1,
                            "key_emoji_menu_dialog_state"
                        )
                    }
                }
                EventLogger.logEvent(101326, null)
                InputViewSwitcher.instance.applyMode(InputViewSwitcher.MODE_TYPING, false)
                keyboardActionListener.onCodeInput(-16, -1, -1, false)
                keyboardActionListener.onRelease(-16, false)
            }
        })
        layoutDivider = findViewById<View>(R.id.convenient_layout_divider)!!
        // The branch picks which stub to inflate. With theme support, the category RecyclerView is
        // inflated and the back control shows text; without it, an EmojiTabView is inflated, and
        // categoryView stays null until setCategoryView supplies a strip.
        if (ThemeSupport.isSupported()) {
            val categorySub = findViewById<ViewStub?>(R.id.convenient_category)
            if (categorySub != null) {
                val container = categorySub.inflate() as ConvienientCategoryView
                convenientCategoryContainer = container
                val categoryView = container.findViewById<View>(R.id.symbol_view_category)
                if (categoryView is RecyclerView) {
                    this.categoryView = categoryView
                    initCategoryRecycler()
                }
            }

            backText.setVisibility(View.VISIBLE)
            backButton.setVisibility(View.GONE)
        } else {
            val categorySub = findViewById<ViewStub?>(R.id.candidate_emoji_menu_category)
            if (categorySub != null) {
                // The inflated view is not kept; inflating only replaces the stub in the
                // hierarchy.
                categorySub.inflate() as EmojiTabView
            }

            backText.setVisibility(View.GONE)
            backButton.setVisibility(View.VISIBLE)
        }
        searchButton = findViewById(R.id.symbol_view_search)
        if (searchButton != null) {
            searchButton!!.setOnClickListener(SearchClickListener(this))
        }
        manageImageView = findViewById(R.id.symbol_view_manage)
        manageSelectImageView = findViewById(R.id.symbol_view_manage_check)
        imgManageContainer = findViewById(R.id.symbol_manage_container)
        deleteButton = findViewById<ImageView>(R.id.symbol_view_delete)!!
        // The tag carries -5, and the repeat handler set as touch listener on the next line
        // receives this view along with its tag.
        deleteButton.setTag(-5)
        deleteButton.setOnTouchListener(touchHandler)
        viewPager = findViewById<ScrollControlViewPager>(R.id.symbol_view_pager)!!
        viewPager.setOnPageChangeListener(this)
        // The adapter is created after initCategoryRecycler may already have run, so the strip
        // gets it only through the reattach step in bindCategories.
        convenientCategoryAdapter = ConvenientCategoryAdapter(context)
        convenientCategoryAdapter.itemClickListener = tabClickListener
        bottomView = findViewById<View>(R.id.convenient_bottom)!!
        fixedCategoryView = findViewById(R.id.fixed_category_view)
    }

    fun setCategoryClickListener(listener: CategoryClickListener?) {
        categoryClickListener = listener
    }

    /**
     * A null strip, or the one already in use, is ignored. A new one is set up and bound again
     * from the stored fields.
     */
    fun setCategoryView(categoryView: RecyclerView?) {
        if (categoryView != null && this.categoryView !== categoryView) {
            this.categoryView = categoryView
            initCategoryRecycler()
            bindCategories(
                categoryData,
                categoryItems,
                selectedPosition,
                displayStyle,
                viewProvider
            )
        }
    }

    /**
     * Takes the category's strip and search icon, wires the search click, and binds again from the
     * stored fields. Passing the same EmojiCategory again does nothing.
     */
    fun setCategoryView(emojiCategory: EmojiCategory?) {
        if (emojiCategory != null && this.emojiCategory !== emojiCategory) {
            this.emojiCategory = emojiCategory
            categoryView = this.emojiCategory!!.categoryView
            searchButton = this.emojiCategory!!.imgSearch
            initCategoryRecycler()
            if (searchButton != null) {
                searchButton!!.setOnClickListener(SearchClickListener(this))
            }
            bindCategories(
                categoryData,
                categoryItems,
                selectedPosition,
                displayStyle,
                viewProvider
            )
        }
    }

    /**
     * A frozen strip ignores layout and scroll requests until it is unfrozen.
     */
    fun setCategoryViewFrozen(freeze: Boolean) {
        if (categoryView != null) {
            categoryView!!.setLayoutFrozen(freeze)
        }
    }

    /**
     * Also points the touch handler's keyHandler at the current IME controller's action listener;
     * when there is no IME, the handler keeps its previous keyHandler.
     */
    fun setKeyboardActionListener(l: PageContext) {
        keyboardActionListener = l
        InputViewSwitcher.instance.ime?.let { touchHandler.keyHandler = it.controller.actionListener }
    }

    /**
     * selectCategory calls this only when the tab actually changes and the position is within the
     * item count.
     */
    interface CategoryClickListener {
        fun onCategorySelected(position: Int)
    }
}
