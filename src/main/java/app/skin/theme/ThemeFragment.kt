/*
 * Runs the skin store screen: a tab bar of skin categories over a SkinListFragment, a banner with
 * a tips bubble, and buttons that open the custom-skin editor or finish the host activity.
 * initViewModel must bind the three view models before anything reads them. initView then
 * registers LiveData observers that rebuild the tabs and the list when categories arrive, swap the
 * loading and network-error views, and keep the selected tab matched to
 * SkinIndexViewModel.selectedIndex. Each tab's own tag holds the list position where its category
 * starts, and TabJumpListener scrolls there. The KEY_THEME_TIPS_CLICK preference, written when the
 * editor is opened, stops the tips bubble from animating again.
 */
package app.skin.theme

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import app.App
import app.OrientationViewModel
import app.accessibility.AccessibilityUtils
import app.base.DataBindingConfig
import binding.LayoutThemeBinding
import report.ErrorReporter
import app.prefs.process.DasPrefs
import app.prefs.process.SkinProcessPrefs
import app.promo.StoreVideoUtils
import app.ui.BaseBindingActivity
import app.ui.rate.SkinEntryClickListener
import app.ui.rate.SkinManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.skins.customskin.CustomSkinActivity
import com.brirevel.kb.skins.data.ApkSkinProvider
import com.brirevel.kb.skins.model.SkinCategoryUIData
import com.brirevel.kb.util.DebugConfig
import com.brirevel.kb.util.LayoutUtils
import com.brirevel.kb.util.LiveDataObserverAdapter
import com.brirevel.kb.util.ObserverForwarder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import skin.index.SkinIndexViewModel
import java.util.Locale
import kotlin.jvm.internal.Ref

class ThemeFragment : BaseBindingActivity<LayoutThemeBinding>() {
    /**
     * These lateinit view models are assigned only in initViewModel, so any member that reads them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var themeFragmentVM: SkinCategoryViewModel
    lateinit var skinIndexActivityVM: SkinIndexViewModel
    lateinit var appStateVm: OrientationViewModel

    /**
     * Reads themeFragmentVM, so this must not run before initViewModel has assigned it.
     */
    override fun createBindingConfig(): DataBindingConfig =
        DataBindingConfig(R.layout.layout_theme, themeFragmentVM)

    override fun initViewModel() {
        themeFragmentVM = ViewModelProvider(this)[SkinCategoryViewModel::class.java]
        skinIndexActivityVM = getActivityViewModel(SkinIndexViewModel::class.java)
        // Scoped to the Application, cast to ViewModelStoreOwner, so the same OrientationViewModel
        // instance is shared beyond this screen and its activity.
        appStateVm = ViewModelProvider(requireActivity().application as ViewModelStoreOwner)[
            OrientationViewModel::class.java
        ]
    }

    override fun initView(arguments: Bundle) {
        val binding = binding
        // When binding is null, none of the view wiring below runs, but the network-error, loading
        // and category observers after this block are still registered.
        if (binding != null) {
            themeFragmentVM.let { vm ->
                vm.viewModelScope.launch(Dispatchers.Main) {
                    vm.refreshSkinCategories()
                }
            }
            themeFragmentVM.bannerData.observe(viewLifecycleOwner, BannerDataHandler(binding, this))

            binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {}

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    if (tab != null) {
                        // The custom TextView is created the first time a tab changes state and
                        // reused after that, so selected and unselected styling always land on the
                        // same view.
                        val customView = tab.customView
                        val textView: TextView
                        if (customView == null) {
                            textView = TextView(requireContext())
                            tab.setCustomView(textView)
                        } else {
                            textView = customView as TextView
                        }
                        textView.textSize = 15f
                        textView.typeface = Typeface.DEFAULT_BOLD
                        textView.text = tab.text
                        textView.setTextColor(
                            context!!.resources.getColor(R.color.color_skin_bottom_tab_tv_select)
                        )
                        // tab.view.tag is set to the untranslated category name in the categories
                        // observer, so the logged value stays the same whatever language the tab
                        // text is shown in.
                        EventLogger.logEvent(201204, tab.view.tag.toString())
                    }
                }

                // Undoes the selected styling: 13sp, regular typeface and the normal color, on the
                // same lazily created TextView.
                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    val customView = tab!!.customView
                    val textView: TextView
                    if (customView == null) {
                        textView = TextView(requireContext())
                        tab.setCustomView(textView)
                    } else {
                        textView = customView as TextView
                    }
                    textView.textSize = 13f
                    textView.typeface = Typeface.DEFAULT
                    textView.text = tab.text
                    textView.setTextColor(
                        context!!.resources.getColor(R.color.color_skin_bottom_tab_tv_normal)
                    )
                }
            })

            val tabSelectionSync = TabSelectionSync(binding)
            // Whenever selectedIndex changes, TabSelectionSync selects the matching tab, which in
            // turn fires onTabSelected above.
            skinIndexActivityVM.selectedIndex.observe(viewLifecycleOwner, tabSelectionSync)

            skinIndexActivityVM.index.observe(viewLifecycleOwner) { integer: Int? ->
                if (integer == START_INDEX) {
                    showTipsAnimation(this)
                }
            }
            val tabState = TabStateListener(binding, this)
            // TabStateListener gets every app bar offset change; the state values it reacts to
            // come from AppBarStateListener.
            binding.appBar.addOnOffsetChangedListener(tabState)
            // The behavior is looked up inside post, and both casts are null-safe, so if either
            // cast fails, no drag callback is set.
            binding.appBar.post { ((binding.appBar.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? AppBarLayout.Behavior)?.setDragCallback(AppBarOffsetListener()) }
            // Every loadingState value, whatever it is, expands the app bar with animation.
            skinIndexActivityVM.loadingState.observe(viewLifecycleOwner, AppBarExpandHandler(binding))

            // Register the skin entry view with the skin manager
            val skinManager = SkinManager.getInstance()
            val entryClickListener = SkinEntryClickListener(skinManager)
            binding.skinEntry.setOnClickListener(entryClickListener)
            // The entry view is also added to SkinManager.entryViews, so the manager holds a
            // reference to this binding's view.
            skinManager.entryViews.add(binding.skinEntry)
            refreshSkinEntryVisibility()
            binding.placeholderStart.visibility = View.INVISIBLE
            binding.placeholderEnd.visibility = View.INVISIBLE
            binding.actionButton.setOnClickListener(
                ThemeClickListener(this, 1)
            )
            binding.menuButton.setOnClickListener(
                ThemeClickListener(this, 2)
            )
            binding.tipsContainer.setOnClickListener(
                ThemeClickListener(this, 3)
            )
        }
        // Registered with this as the lifecycle owner, not viewLifecycleOwner, and outside the
        // binding check, so it is set up even when binding was null.
        themeFragmentVM.networkError.observe(this) {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.network_error),
                Toast.LENGTH_SHORT
            ).show()
            // The loading view gives way to the error view, whose button loads the store again.
            val binding = this.binding ?: return@observe
            binding.loadingView.visibility = View.GONE
            binding.networkErrorStub.visibility = View.VISIBLE
            // findViewById returns null until the error stub has put its refresh button in the
            // hierarchy, and then no retry listener is set.
            binding.root.findViewById<View>(R.id.refresh)?.setOnClickListener {
                binding.networkErrorStub.visibility = View.GONE
                binding.loadingView.visibility = View.VISIBLE
                themeFragmentVM.viewModelScope.launch(Dispatchers.Main) { themeFragmentVM.loadSkinIndexData() }
            }
        }

        // The loading view stays visible until the first category list arrives, that is, while the
        // tab bar is still empty.
        binding?.loadingView?.visibility = View.VISIBLE
        themeFragmentVM.let { vm ->
            vm.viewModelScope.launch(Dispatchers.Main) {
                vm.loadSkinIndexData()
            }
        }
        themeFragmentVM.categories.observe(this) { list: List<SkinCategoryUIData> ->
            if (DebugConfig.DEBUG) {
                val size = list.size
            }
            val binding = this.binding
            if (binding != null) {
                val tabs = binding.tabLayout
                // Only on the first list, while there are no tabs yet, is the loading view hidden;
                // later lists leave it alone.
                if (tabs.tabCount == 0) {
                    binding.loadingView.post { binding.loadingView.visibility = View.GONE }
                }
                // Each emission replaces the child list with a new SkinListFragment built from the
                // full list; commitAllowingStateLoss lets the commit go through even after the
                // state has been saved.
                val listFragment = SkinListFragment(list)
                childFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, listFragment)
                    .commitAllowingStateLoss()
                // Tabs are rebuilt from scratch on each emission, so the tags computed below
                // always match the list just handed to SkinListFragment.
                tabs.removeAllTabs()
                val language = Locale.getDefault().language
                var index = 0
                var first = true
                for (skinCategoryUIData in list) {
                    // Categories with no skins get no tab and do not advance index.
                    if (skinCategoryUIData.list.isEmpty()) {
                        continue
                    }
                    val tab = tabs.newTab()
                    tab.setText(skinCategoryUIData.category)
                    tab.view.tag = skinCategoryUIData.category
                    // If one of the category's i18n entries has a lang equal to the lowercased
                    // system language, its name replaces the default text; the first match wins,
                    // and with no match the plain category name stays.
                    val categoryI18n = skinCategoryUIData.category_i18n
                    if (categoryI18n != null) {
                        for (itemI18n in categoryI18n) {
                            if (TextUtils.equals(
                                    language.lowercase(Locale.getDefault()),
                                    itemI18n.lang
                                )
                            ) {
                                tab.setText(itemI18n.name)
                                break
                            }
                        }
                    }
                    // The tag holds the position of the category's first item in the list
                    if (first) {
                        tab.setTag(index)
                        index += skinCategoryUIData.list.size
                        first = false
                    } else {
                        // Worked example: categories with 4, 3 and 2 skins get tags 0, 5 and 9,
                        // because after the first category the running index grows by size plus
                        // one (0→4, then 4+3+1=8).
                        tab.setTag(index + 1)
                        index += skinCategoryUIData.list.size + 1
                    }
                    // The click listener is set on the tab's view, so a tap both selects the tab
                    // and scrolls the list.
                    tab.view.setOnClickListener(TabJumpListener(tab, this))
                    tabs.addTab(tab)
                }
                if (LayoutUtils.isRtlLayout()) {
                    // In RTL layouts, the scroll is reset to the first tab after layout, once the
                    // tab bar has been refilled.
                    tabs.post { binding.tabLayout.setScrollPosition(0, 0f, true) }
                }
            }
        }
        // On true, the index data and the categories are reloaded in two separately launched
        // coroutines, not one after the other in a single coroutine.
        val refreshObserver = Observer<Boolean> { refresh ->
            if (refresh) {
                themeFragmentVM.let { vm ->
                    vm.viewModelScope.launch(Dispatchers.Main) {
                        vm.loadSkinIndexData()
                    }
                }
                themeFragmentVM.let { vm ->
                    vm.viewModelScope.launch(Dispatchers.Main) {
                        vm.refreshSkinCategories()
                    }
                }
            }
        }
        // A shared flag, starting true, is handed with refreshObserver to ObserverForwarder, which
        // sits between keyboardVisibleLive and the refresh.
        val isFirstValue = Ref.BooleanRef()
        isFirstValue.element = true
        appStateVm.keyboardVisibleLive.observe(
            viewLifecycleOwner,
            LiveDataObserverAdapter(ObserverForwarder(isFirstValue, refreshObserver))
        )
        EventLogger.logEvent(101435, null)
    }

    fun refreshSkinEntryVisibility() {
        val binding = binding ?: return
        // shouldHideEntry returns true when the entry should be hidden, so true maps to GONE and
        // false to VISIBLE.
        val visiblity = SkinManager.getInstance().shouldHideEntry(App.getInstance())
        if (visiblity) {
            binding.skinEntry.visibility = View.GONE
        } else {
            binding.skinEntry.visibility = View.VISIBLE
        }
    }

    /**
     * from is passed to the editor as extra_from; the click listeners pass "theme_button" or
     * "theme_tips".
     */
    fun openCustomSkin(view: View?, from: String?) {
        // When accessibility is enabled, the editor is not opened; the unsupported message is
        // announced on the clicked view instead.
        if (AccessibilityUtils.isAccessibilityEnabled(App.getInstance())) {
            AccessibilityUtils.announceText(
                resources.getString(R.string.accessibility_not_support), view
            )
            return
        }
        StatisticHelper.report(100425, null)
        val binding = binding
        // Hiding the tips container and setting KEY_THEME_TIPS_CLICK to true make
        // showTipsAnimation and BannerDataHandler skip the bubble from now on.
        binding?.tipsContainer?.visibility = View.GONE
        val context = App.getInstance()
        SkinProcessPrefs.checkSkinProcess(context)
        DasPrefs.saveBoolean(
            context, SkinProcessPrefs.skinTag,
            "KEY_THEME_TIPS_CLICK", true, false
        )
        val activity: ComponentActivity? = activity
        if (activity != null) {
            // The host activity's extra_input_type is passed on only when it is non-empty.
            val inputType = activity.intent?.getStringExtra("extra_input_type")
            val intent = Intent(activity, CustomSkinActivity::class.java)
            if (!TextUtils.isEmpty(inputType)) {
                intent.putExtra("extra_input_type", inputType)
            }
            intent.putExtra("extra_entry", 1)
            intent.putExtra("extra_from", from)
            // The editor is started through the host activity, so its result is delivered to the
            // activity with this request code.
            activity.startActivityForResult(intent, 34323)
        }
    }

    /**
     * Re-checks the skin entry each time the screen is shown again, since shouldHideEntry may
     * answer differently by then.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshSkinEntryVisibility()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the APK skin list is reloaded each time the screen comes back
        // to the foreground.
        ApkSkinProvider.instance.reload()
        StoreVideoUtils.checkPermissionThen { StoreVideoUtils.preloadStoreSkinAds() }
    }

    companion object {
        const val START_INDEX = 0

        /**
         * Shakes the tips bubble unless its container is GONE or the tips preference is already
         * true. The offset is 20, or -20 in RTL, so the values run -20, 20, -20, 20, 0 over 600 ms
         * and end back at rest.
         */
        @JvmStatic
        fun showTipsAnimation(p: ThemeFragment) {
            if (p.binding?.tipsContainer?.visibility == View.GONE) return
            val ctx = App.getInstance()
            SkinProcessPrefs.checkSkinProcess(ctx)
            if (!DasPrefs.getBoolean(
                    ctx, SkinProcessPrefs.skinTag,
                    "KEY_THEME_TIPS_CLICK", false
                )
            ) {
                val offset = (20f * (if (LayoutUtils.isRtlLayout()) -1 else 1))
                val binding = p.binding
                if (binding != null) {
                    ObjectAnimator.ofFloat(
                        binding.tipsBubble, "translationX",
                        -offset, offset, -offset, offset, 0f
                    ).apply {
                        duration = 600
                    }.start()
                }
            }
        }
    }

    private class BannerDataHandler(
        private val binding: LayoutThemeBinding,
        private val fragment: ThemeFragment
    ) : (Any?) -> Unit {
        override fun invoke(it: Any?) {
            (binding.banner).showData(it as String)
            val p = fragment
            val ctx = App.getInstance()
            SkinProcessPrefs.checkSkinProcess(ctx)
            if (!DasPrefs.getBoolean(
                    ctx, SkinProcessPrefs.skinTag,
                    "KEY_THEME_TIPS_CLICK", false
                )
            ) {
                val fragmentBinding = p.binding
                if (fragmentBinding != null) {
                    // Example: for a 200px-wide bubble in LTR, it starts at translationX 250 and
                    // slides back to its current translationX; in RTL it starts at -250.
                    val target: View = fragmentBinding.tipsBubble
                    // Slide the tips bubble in from outside its width back to its current position
                    val animar = ObjectAnimator.ofFloat(
                        target, "translationX",
                        (if (LayoutUtils.isRtlLayout()) -target.width - 50 else target.width + 50).toFloat(),
                        target.translationX
                    ).apply { duration = 600 }
                    // The slide-in waits 500 ms, and when it ends, showTipsAnimation adds the
                    // shake, which checks the preference again.
                    animar.startDelay = 500
                    animar.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) = showTipsAnimation(p)
                    })
                    animar.start()
                }
            }
        }
    }

    /**
     * Turns an Int index into a tab selection. An index with no tab is ignored.
     */
    private class TabSelectionSync(private val binding: LayoutThemeBinding) : (Any?) -> Unit {
        override fun invoke(it: Any?) {
            it as Int
            val tabLayout = binding.tabLayout
            val tab = tabLayout.getTabAt(it)
            if (tab != null) {
                // A tab returned by getTabAt should always have a parent; this throw covers the
                // case where it does not.
                val parent = tab.parent
                    ?: throw IllegalArgumentException("Tab not attached to a TabLayout")
                val selectedTabPosition = parent.selectedTabPosition
                // The tab is selected only if no tab or a different tab is selected, so an
                // unchanged index does not fire onTabSelected again.
                if (selectedTabPosition == -1 || selectedTabPosition != tab.position) {
                    binding.tabLayout.selectTab(binding.tabLayout.getTabAt(it), true)
                }
            }
        }
    }

    private class TabStateListener(
        private val binding: LayoutThemeBinding,
        private val fragment: ThemeFragment
    ) : AppBarStateListener() {
        override fun onStateChanged(state: Int, oldState: Int) {
            val p = fragment
            val b = binding
            // On a change from state 2 to state 3, the overlay fades in, featuredStatus becomes
            // true and the tab background animates from color_skin_tab to color_skin_tab_0.
            if (state == 3 && oldState == 2) {
                ObjectAnimator.ofFloat(binding.fadeOverlay, "alpha", 0f, 1f).setDuration(150)
                    .start()
                p.skinIndexActivityVM.featuredStatus.value = true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        ObjectAnimator.ofArgb(
                            b.tabLayout, "backgroundColor",
                            *intArrayOf(
                                p.context!!.resources
                                    .getColor(R.color.color_skin_tab),
                                p.context!!.resources
                                    .getColor(R.color.color_skin_tab_0)
                            )
                        ).apply {
                            duration = 150
                            addListener(object : AnimatorListenerAdapter() {
                                // After the color animation, the background is replaced by the
                                // shape_tab_layout drawable, which is also the fallback when the
                                // animator throws and the only step below Lollipop, where ofArgb
                                // is unavailable.
                                override fun onAnimationEnd(animation: Animator) = b.tabLayout.setBackgroundResource(R.drawable.shape_tab_layout)
                            })
                        }.start()
                    } catch (e: Exception) {
                        ErrorReporter.report("com/brirevel/kb/skins/home/theme/ThemeFragment\$initView$1$5", "onStateChanged", e)
                        b.tabLayout.setBackgroundResource(R.drawable.shape_tab_layout)
                    }
                } else {
                    b.tabLayout.setBackgroundResource(R.drawable.shape_tab_layout)
                }
            } else if (state == 2 && oldState == 3) {
                // The reverse change, from state 3 to state 2, fades the overlay out, clears
                // featuredStatus and animates back to color_skin_tab; here the end state is that
                // color, not the drawable. Any other pair of states does nothing.
                ObjectAnimator.ofFloat(
                    b.fadeOverlay, "alpha", 1f, 0f
                ).setDuration(150).start()
                p.skinIndexActivityVM.featuredStatus.value = false

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        ObjectAnimator.ofArgb(
                            b.tabLayout, "backgroundColor",
                            *intArrayOf(
                                p.context!!.resources
                                    .getColor(R.color.color_skin_tab_0),
                                p.context!!.resources
                                    .getColor(R.color.color_skin_tab)
                            )
                        ).apply {
                            duration = 150
                        }.start()
                    } catch (e: Exception) {
                        ErrorReporter.report("com/brirevel/kb/skins/home/theme/ThemeFragment\$initView$1$5", "onStateChanged", e)
                        b.tabLayout.setBackgroundResource(R.color.color_skin_tab)
                    }
                } else {
                    b.tabLayout.setBackgroundResource(R.color.color_skin_tab)
                }
            }
        }
    }

    /** Keeps the app bar from being dragged by itself: it moves only with the skin list's scroll. */
    class AppBarOffsetListener : AppBarLayout.Behavior.DragCallback() {
        override fun canDrag(appBarLayout: AppBarLayout): Boolean = false
    }

    /** The tab bar's buttons: 1 the DIY button and 3 the tips bubble open the custom-skin editor, 2 closes the store. */
    private class ThemeClickListener(private val fragment: ThemeFragment, private val kind: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            // Any kind other than 1 or 2 falls through to the tips-bubble path.
            when (kind) {
                1 -> fragment.openCustomSkin(v, "theme_button")
                2 -> fragment.activity?.finish()
                else -> fragment.openCustomSkin(v, "theme_tips")
            }
        }
    }

    /** A category tab: scrolls the skin grid to the category's first row (the tab's tag) and collapses the banner. */
    private class TabJumpListener(private val tab: TabLayout.Tab, private val fragment: ThemeFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            tab.select()
            // A tab whose tag is not an Int does nothing after being selected.
            val position = tab.tag as? Int ?: return
            val list = (fragment.childFragmentManager.findFragmentById(R.id.fragment_container) as? SkinListFragment)?.recyclerView
            (list?.layoutManager as? GridLayoutManager)?.scrollToPositionWithOffset(position, 0)
            // The app bar is expanded only for a tag of 0, that is, the first category; any other
            // tag collapses it with animation.
            fragment.binding?.appBar?.setExpanded(position == 0, true)
        }
    }

    /**
     * The emitted value is ignored; any emission expands the app bar.
     */
    private class AppBarExpandHandler(private val binding: LayoutThemeBinding) : (Any?) -> Unit {
        override fun invoke(it: Any?) {
            binding.appBar.setExpanded(true, true)
        }
    }
}
