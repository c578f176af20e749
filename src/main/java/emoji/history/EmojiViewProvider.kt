/*
 * Supplies the emoji panel of the keyboard's convenient area through the shared instance.
 * updateProvider picks an EmojiScene from the target package and the saved emoji style.
 * createTabItems and buildContent then build category tabs and pager pages in the same order:
 * history at index 0, the scene's own entries, then an optional like page and an optional ranking
 * page. onCategorySelected logs the choice, may show the update-emoji dialog and clears the
 * ranking red point. lastPosition is persisted under separate keys for the tt scene and the normal
 * layout; getCount reads it back to choose the starting position.
 */
package emoji.history

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import app.App
import globals.AppGlobals
import app.KeyboardLayoutUtils
import app.SwitchConfigs
import app.candidate.control.InputViewSwitcher
import app.convenient.BasePage
import app.convenient.ItemPage
import app.convenient.Page
import app.convenient.RedPointItem
import app.convenient.ViewPagerAdapter
import app.dialog.KeyboardDialogManager
import app.emoji.banner.EmojiBannerManager
import app.ranking.EmojiLikeManager
import app.emoji.scene.AbstractFilterScene
import app.emoji.scene.EmojiScene
import app.emoji.scene.EmojiSceneFactory
import app.emoji.scene.MessengerScene
import app.emoji.scene.NormalScene
import app.emoji.scene.WhatsappScene
import emoji.EmojiUpdateBanner
import app.raldetix.RaldeTix
import app.raldetix.InnerStyle
import report.ErrorReporter
import app.input.InputBootstrap
import app.keyboard.KeyboardListener
import keys.PrefKeys
import app.prefs.process.CountPrefs
import prefs.MultiProcessPrefs
import app.prefs.process.PrefUtils
import app.ranking.EmojiRankingManager
import app.predict.sticker.StickerUtils
import app.tab.HistoryTab
import app.theme.DefaultTheme
import app.theme.ThemeManager
import com.config.EmotionFlavorConfig
import com.brirevel.kb.common.redpoint.RedPointManager
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.emotion.R
import com.brirevel.kb.inputview.convenient.ConvenientLayout
import com.brirevel.kb.ranking.view.keyboard.EmojiLikePage
import com.brirevel.kb.ranking.view.keyboard.EmojiRankingPage
import com.brirevel.kb.util.DebugConfig
import com.brirevel.kb.util.LayoutUtils
import org.json.JSONArray
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Acts both as the item page that builds the emoji tabs and pages and as the listener for taps on
 * those category tabs, because getCallback returns this object.
 */
class EmojiViewProvider : ItemPage<String>(), ConvenientLayout.CategoryClickListener {

    /**
     * Scene that supplies categories, pages and the emoji style. updateProvider replaces it, reset
     * clears it, and buildContent and createTabItems both need it to be non-null.
     */
    var styleProvider: EmojiScene? = null
    /**
     * Raw JSON array string of liked emojis read from preferences. An empty string, an empty array
     * or unparsable text all leave hasLikeData false in buildContent.
     */
    var likeData: String? = null
    /**
     * Set only in buildContent and read by createTabItems, so pages must be built before tabs for
     * the like tab to line up with its page.
     */
    var hasLikeData = false
    var historyView: EmojiHistoryPage? = null
    /**
     * Held weakly so the singleton does not keep the page alive. A collected page counts as no
     * like page when onCategorySelected works out the ranking tab index.
     */
    var likePageRef: WeakReference<EmojiLikePage>? = null
    var rankingHeadRef: WeakReference<EmojiRankingPage>? = null
    var currentPackage: String? = null
    /**
     * Weak handle on the adapter from buildContent, used to look up the page behind a tapped
     * category.
     */
    var listRef: WeakReference<ViewPagerAdapter>? = null
    /**
     * Set by reset(deferred = true). The next createContentView then runs the reset before
     * anything else.
     */
    var needsReset = false
    var rankingEnabled = false
    /**
     * Cached scene with style type 0, kept apart from styleProvider and served by
     * getDefaultStyleScene.
     */
    var fallbackProvider: NormalScene? = null
    /**
     * Index of the last selected category, or -1 if none. It is written by getCount and
     * onCategorySelected, read by createTabItems to decide whether the ranking tab shows its red
     * point, and reset to -1 when it falls outside the tab array.
     */
    var lastPosition = -1
    var reloadOnShow = true
    /**
     * RTL state seen at the last build. A change in createContentView forces the pages to be
     * rebuilt.
     */
    var emojiFlag = LayoutUtils.isRtlLayout()

    /**
     * Single shared provider. Other code, including onCategorySelected and reset, reaches state
     * through this object rather than through a new one.
     */
    companion object {
        @JvmField
        val instance = EmojiViewProvider()
    }

    override fun onItemSelected(position: Int) {
        val adapter = listRef?.get() ?: return
        val page = adapter.getPage(position) as? BasePage ?: return
    }

    /**
     * Builds the category bar items in the same index order as the pages from buildContent. Index
     * 0 is history, then the scene's categories. The like tab goes at 2, or 3 in the tt scene,
     * when hasLikeData is set. The ranking tab follows it at 3 or 4, or sits at 2 or 3 when there
     * is no like data.
     */
    override fun createTabItems(context: Context): Array<RedPointItem>? {
        val items = ArrayList<RedPointItem>()

        val currentTheme = ThemeManager.getInstance().currentTheme
        val isDefaultTheme = KeyboardLayoutUtils.isDefaultTheme()
        val skinName = (currentTheme as? DefaultTheme)?.skinName

        // Recent tab
        val recentItem: RedPointItem
        val rankingItem: RedPointItem
        // Default themes use the white/black icon set, and the sakura skin gets its own history
        // icon. Any other theme uses the plain icons.
        if (isDefaultTheme) {
            recentItem = if (skinName == "sakura") {
                HistoryTab(R.drawable.skura_convenient_history_normal)
            } else {
                HistoryTab(R.drawable.white_black_convenient_history_normal)
            }
            rankingItem = RedPointItem.create(R.drawable.white_black_convenient_emoji_ranking)
        } else {
            recentItem = HistoryTab(R.drawable.convenient_history_normal)
            rankingItem = RedPointItem.create(R.drawable.convenient_emoji_ranking)
        }
        context.resources.getString(R.string.accessibility_history_emojis)
        context.resources.getString(R.string.accessibility_trending_emojis)

        // items[0] = recentItem, items[1..n] = styleProvider categories
        items.add(recentItem)
        // Without a scene there are no categories to show, so no tab array is returned at all.
        val provider = styleProvider ?: return null
        val categories = provider.getCategories(context)
        if (categories != null) {
            items.addAll(categories)
        }

        // The tt scene has one extra leading entry, so every inserted tab shifts one place right.
        val ttScene = DiskCache.isTtScene()
        var offset = 1
        if (ttScene) offset = 2

        // Worked trace outside the tt scene: offset 1, so like goes to index 2. Offset then
        // becomes 3 and ranking goes to index 3. This matches insertIndex + 1 and insertIndex + 2
        // in buildContent.
        if (hasLikeData) {
            items.add(offset + 1, if (isDefaultTheme) {
                RedPointItem.create(R.drawable.white_black_convenient_emoji_like)
            } else {
                RedPointItem.create(R.drawable.convenient_emoji_like)
            })
            offset += 2
            if (rankingEnabled) {
                // The ranking tab shows a named red-point item instead of the icon, unless the
                // last selected position was 3, which is the ranking tab when a like tab exists
                // outside the tt scene.
                if (lastPosition != 3 && EmojiRankingManager.getInstance().shouldShowRedPoint()) {
                    EventLogger.logEvent(101323, null)
                    val tabName = EmojiRankingManager.getInstance().getTabName()
                    // A red-point item labelled with the ranking manager's tab name takes the
                    // place of the plain ranking icon.
                    val rank = RedPointItem(2, null)
                    rank.name = tabName
                    items.add(offset, rank)
                } else {
                    items.add(offset, rankingItem)
                }
            }
        } else {
            // Without like data the ranking tab sits directly after the scene categories, at index
            // 2, or 3 in the tt scene.
            offset += 1
            if (rankingEnabled) {
                // Position 2 is the ranking tab here outside the tt scene, so having last selected
                // it suppresses the red-point variant.
                if (lastPosition == 2 || !EmojiRankingManager.getInstance().shouldShowRedPoint()) {
                    items.add(offset, rankingItem)
                } else {
                    EventLogger.logEvent(101323, null)
                    val tabName = EmojiRankingManager.getInstance().getTabName()
                    val rank = RedPointItem(2, null)
                    rank.name = tabName
                    items.add(offset, rank)
                }
            }
        }

        val result = items.toTypedArray()
        // A saved position past the end of the new tab list is dropped, so that later comparisons
        // do not treat a stale index as a valid tab.
        if (lastPosition >= result.size) {
            lastPosition = -1
        }
        return result
    }

    /**
     * Despite its name, the value returned here comes from the persisted lastPosition logic, and
     * it also updates lastPosition. The outcome depends on whether the tt scene is active now and
     * whether it was active when recycle last ran.
     */
    override fun getCount(): Int {
        val isScene = CountPrefs.getBoolean(AppGlobals.context, "key_keyboard_emoji_is_last_tt_scene", false)
        val ttScene = DiskCache.isTtScene()

        // Both now and last time outside the tt scene. If like or ranking is enabled, the position
        // is forced to the ranking tab: 2 without like data, 3 with it. That value is saved and
        // returned.
        if (!ttScene && !isScene) {
            val likeEnabled = DiskCache.isLikeEnabled()
            val rankingEnabled = DiskCache.isRankingEnabled()
            if (likeEnabled || rankingEnabled) {
                lastPosition = if (!hasLikeData) 2 else 3
                CountPrefs.putInt(AppGlobals.context, lastPosition, "key_keyboard_emoji_last_position")
                return lastPosition
            }
            // Otherwise the saved normal-layout position is used, and -1 falls back to the base
            // count.
            lastPosition = CountPrefs.getInt(AppGlobals.context, -1, "key_keyboard_emoji_last_position")
            return if (lastPosition == -1) super.getCount() else lastPosition
        } else {
            // The tt scene was active last time and still is, so its own saved position is reused,
            // with 1 as the default.
            return if (DiskCache.isTtScene() && isScene) {
                lastPosition = CountPrefs.getInt(AppGlobals.context, -1, "key_keyboard_tt_emoji_last_position")
                if (lastPosition == -1) 1 else lastPosition
            } else if (DiskCache.isTtScene() && !isScene) {
                1
            } else {
                // The tt scene was active last time but is not now. Indices above 1 move back by
                // one because the tt layout had an extra leading tab. For example, a saved 4
                // becomes 3, while 0 or 1 are kept and -1 falls back to the base count.
                lastPosition = CountPrefs.getInt(AppGlobals.context, -1, "key_keyboard_tt_emoji_last_position")
                if (lastPosition == -1) super.getCount()
                else if (lastPosition <= 1) lastPosition
                else lastPosition - 1
            }
        }
    }

    /**
     * Brings scene and flags up to date before the base class builds the view. Any change in liked
     * emojis, ranking switch or RTL direction sets needsRefresh, so stale pages are not reused.
     */
    override fun createContentView(context: Context, listener: KeyboardListener): ViewPagerAdapter {
        // A deferred reset runs here first, so that updateProvider below sees the cleared state.
        if (needsReset) {
            needsReset = false
            reset(context, false, false)
        }
        updateProvider(context, false)
        val newLikeData = PrefUtils.getString(AppGlobals.context, EmojiLikeManager.prefFileName, "emoji_liked", "")
        if (newLikeData != likeData) {
            likeData = newLikeData
            needsRefresh = true
        }
        val newRanking = DiskCache.isRankingSwitchOn()
        if (rankingEnabled != newRanking) {
            rankingEnabled = newRanking
            needsRefresh = true
        }
        val newFlag = LayoutUtils.isRtlLayout()
        if (emojiFlag != newFlag) {
            emojiFlag = newFlag
            needsRefresh = true
        }
        return super.createContentView(context, listener)
    }

    /**
     * Handles a tap on a category tab in three stages. It logs the selection and may show the
     * update-emoji dialog, then handles the ranking tab, and finally persists the position.
     * lastPosition still holds the previous selection until the last stage.
     */
    override fun onCategorySelected(position: Int) {
        val adapterRef = listRef
        val inputBootstrap = InputBootstrap.instance

        // Category statistics and the update emoji dialog statistics
        run categoryLogic@ {
            if (adapterRef == null) {
                return@categoryLogic
            }
            val adapter = adapterRef.get() ?: return@categoryLogic
            val page = adapter.getPage(position)
            if (page == null || page !is BasePage) {
                return@categoryLogic
            }

            var logParam = page.getSubtitle()
            // Pages without a subtitle other than history are logged as "ranking".
            if (logParam == null && position != 0) {
                logParam = "ranking"
            }
            EventLogger.logEvent(200011, logParam)

            val ttScene = DiskCache.isTtScene()
            // lastPosition is only updated at the end of this method, so this compares the tap
            // against the previous selection.
            if (ttScene && position != lastPosition) {
                val count = adapter.getCount()
                EventLogger.logEvent(201126, "$count|$position")
            }

            // Only TypedPage pages go through the update-emoji dialog gating. Each early return
            // below skips the fun/frequently-used logging at the end.
            if (page is TypedPage) {
                EventLogger.logEvent(200302, page.getType())

                if (AppGlobals.startupState.isFirstStart) {
                    return@categoryLogic
                }

                val service = inputBootstrap.service ?: return@categoryLogic

                // In the push process only an expired first show or a prior agreement stop the
                // flow, and no dialog is shown from here.
                if (App.getInstance().isPushProcess()) {
                    if (EmojiUpdateBanner.isFirstShowExpired()) {
                        return@categoryLogic
                    }
                    if (PrefUtils.getBoolean(App.getInstance(), "key_had_agree_update_emoji_dialog", false)) {
                        return@categoryLogic
                    }
                } else {
                    val switchOpen = PrefUtils.getBoolean(App.getInstance(), "key_show_update_emoji_switch_open", false)
                    // In other processes the remote switch must be on and the first-show window
                    // not expired.
                    if (!switchOpen || EmojiUpdateBanner.isFirstShowExpired()) {
                        return@categoryLogic
                    }
                    // When the dialog is due it is shown and the flow stops, so the logging below
                    // happens only when no dialog was shown.
                    if (EmojiUpdateBanner.shouldShowUpdateEmojiDialog(service)) {
                        EmojiUpdateBanner.showUpdateEmojiDialog(service)
                        return@categoryLogic
                    }
                    val isNewUser = App.getInstance().launchState.isNewUser
                    // The default is isNewUser, so a new user with no stored flag is treated as
                    // having already seen it.
                    if (PrefUtils.getBoolean(App.getInstance(), "key_had_show_update_emoji_before", isNewUser)) {
                        return@categoryLogic
                    }
                    if (!App.getInstance().isMainProcess() || KeyboardDialogManager.shouldShowPrivacyDialog()) {
                        return@categoryLogic
                    }
                    val startTime = System.currentTimeMillis()
                    val lastShow = PrefUtils.getLong(0L, App.getInstance(), "key_privacy_agree_dialog_last_show_time")
                    // 3 × 24 × 60 × 60 × 1000 ms. With the default lastShow of 0 the difference is
                    // always larger, so a privacy dialog that was never shown does not block this.
                    val threeDays = 259200000L
                    if (startTime - lastShow <= threeDays) {
                        return@categoryLogic
                    }
                }

                val resources = AppGlobals.context.resources
                val funStr = resources.getString(R.string.`fun`)
                // The page subtitle is compared with localized strings, logging 1 for the fun
                // category and 0 for frequently used.
                if (TextUtils.equals(logParam, funStr)) {
                    EventLogger.logEvent(101412, null)
                    EventLogger.logIntEvent(201092, 1)
                } else {
                    val freqStr = resources.getString(R.string.frequently_used)
                    if (TextUtils.equals(logParam, freqStr)) {
                        EventLogger.logEvent(101412, null)
                        EventLogger.logIntEvent(201092, 0)
                    }
                }
            }
        }

        // Ranking tab selection
        val likeRef = likePageRef
        // A collected weak reference counts as absent, which changes which index is taken as the
        // ranking tab.
        val hasLikePage = likeRef != null && likeRef.get() != null

        val ttScene = DiskCache.isTtScene()
        // Uses the same offsets as createTabItems. In the tt scene posOffset is 2, so ranking is
        // at 3 without likes and 4 with them.
        var posOffset = 1
        if (ttScene) posOffset = 2

        run rankingLogic@ {
            // likePageRef holds the like page, so its presence moves the ranking tab one
            // further. Outside the tt scene that means index 3 with a like page and 2 without.
            if ((!hasLikePage && position == posOffset + 1) || (hasLikePage && position == posOffset + 2)) {
                // Entering the ranking tab records guide state 3. The red-point cleanup below runs
                // only while the ranking manager still reports a red point.
                CountPrefs.putInt(AppGlobals.context, 3, "key_emoji_ranking_guide_state")
                val isShow = EmojiRankingManager.getInstance().shouldShowRedPoint()
                if (isShow) {
                    EventLogger.logEvent(101324, null)
                    EmojiRankingManager.setTabRedPointVisible(false)
                    EmojiRankingManager.getInstance().showRedPoint = false
                    // Both flags are written to MultiProcessPrefs as well as the in-memory
                    // manager, so other processes also stop showing the red point.
                    MultiProcessPrefs.putBoolean(AppGlobals.context, "key_emoji_ranking_show_red_point", false)
                    EmojiRankingManager.getInstance().rankingUpdated = false
                    MultiProcessPrefs.putBoolean(AppGlobals.context, "key_emoji_ranking_updated", false)

                    // The crown animation runs only on a fresh switch to this tab, not on a
                    // repeated tap on it.
                    if (lastPosition != position) {
                        val headRef = rankingHeadRef
                        if (headRef != null && headRef.get() != null) {
                            val head = rankingHeadRef!!.get()!!
                            // The head view is inflated lazily on first use and stored on the
                            // ranking page for reuse.
                            if (head.headView == null) {
                                val inflater = LayoutInflater.from(head.pageContext)
                                val inflated = inflater.inflate(R.layout.item_emoji_head_view, null)
                                head.headView = inflated as LinearLayout
                            }
                            val fi: View? = head.headView
                            if (fi != null) {
                                val ivRef: View? = fi.findViewById<ImageView>(R.id.emoji_head_iv)
                                if (ivRef != null) {
                                    val showRed = RedPointManager.instance.shouldShowRedPoint(
                                        AppGlobals.context,
                                        "subcandidate_emoji_ranking_crown"
                                    )
                                    // The crown shakes only while its red point is pending, then
                                    // that red point is hidden and the crown becomes clickable
                                    // through the page's listener.
                                    if (showRed) {
                                        val anim = AnimationUtils.loadAnimation(
                                            AppGlobals.context,
                                            R.anim.anim_ranking_shake
                                        )
                                        ivRef.startAnimation(anim)
                                        EmojiRankingManager.setCrownRedPointVisible(false)
                                        ivRef.setOnClickListener(head.clickListener)
                                    }
                                }
                            }
                        }
                    }

                    val emojiProvider = EmojiViewProvider.instance
                    val switcher = InputViewSwitcher.instance
                    val convenientLayout = switcher.getConvenientLayout() ?: return@rankingLogic
                    // The category bar is only patched while switcher mode 1 or 23 is active.
                    val showConv1 = switcher.isModeActive(1)
                    if (!showConv1) {
                        val showConv23 = switcher.isModeActive(23)
                        if (!showConv23) {
                            return@rankingLogic
                        }
                    }

                    // Position of the ranking tab in the category bar
                    // Outside the tt scene ttOffset is 0, so rankingTabIndex is 3 with a like page
                    // and 2 without.
                    var ttOffset = 0
                    if (DiskCache.isTtScene()) ttOffset = 1
                    var rankingTabIndex = ttOffset + 3
                    val currentLikeRef = emojiProvider.likePageRef
                    if (currentLikeRef == null || currentLikeRef.get() == null) {
                        rankingTabIndex = ttOffset + 2
                    }
                    // Replaces the red-point ranking item with the plain themed icon in place. The
                    // write is bounds-checked, while updateSelection still receives the computed
                    // index.
                    val catAdapter = convenientLayout.convenientCategoryAdapter
                    val isDefaultTheme = KeyboardLayoutUtils.isDefaultTheme()
                    val rankingLocal = if (isDefaultTheme) {
                        RedPointItem.create(R.drawable.white_black_convenient_emoji_ranking)
                    } else {
                        RedPointItem.create(R.drawable.convenient_emoji_ranking)
                    }

                    if (catAdapter != null && emojiProvider.rankingEnabled) {
                        val itemList = catAdapter.items
                        if (itemList != null && rankingTabIndex < itemList.size) {
                            itemList[rankingTabIndex] = rankingLocal
                            catAdapter.notifyItemChanged(rankingTabIndex)
                        }
                        catAdapter.updateSelection(rankingTabIndex)
                        switcher.refreshMainInputView()
                    }
                }
            }
        }

        // The tt scene and the normal layout keep separate saved positions, which getCount reads
        // back.
        lastPosition = position
        val appContext = AppGlobals.context
        val prefsKey: String
        if (DiskCache.isTtScene()) {
            prefsKey = "key_keyboard_tt_emoji_last_position"
        } else {
            prefsKey = "key_keyboard_emoji_last_position"
        }
        CountPrefs.putInt(appContext, lastPosition, prefsKey)
    }

    override fun getCallback(): ConvenientLayout.CategoryClickListener = this

    /**
     * Builds the pager pages in the order that createTabItems mirrors. It first decides
     * hasLikeData from likeData, then replaces the history page, appends the scene pages, and
     * inserts the optional like and ranking pages at the offsets used for the tabs.
     */
    override fun buildContent(context: Context, listener: KeyboardListener): ViewPagerAdapter {
        val pages = ArrayList<Page>()

        // Check like data
        hasLikeData = false
        // For example, "[]" parses to length 0 and leaves hasLikeData false. Text that is not a
        // JSON array throws, is reported, and also leaves it false.
        if (!TextUtils.isEmpty(likeData)) {
            try {
                val tmp = likeData
                val length = JSONArray(tmp).length()
                if (length > 0) {
                    hasLikeData = true
                }
            } catch (e: Exception) {
                ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/EmojiViewProvider", "checkLikeDataExist", e)
            }
        }

        // Save recent
        if (historyView != null) {
            // The old history page saves its recent emojis before it is replaced, so recent
            // entries carry over into the new page.
            historyView!!.saveRecent()
        }
        val existingPage = listPage
        // A previous list page that is not the history page has its items cleared before listPage
        // points at the new history page.
        if (existingPage != null && existingPage != historyView) {
            existingPage.clearItems()
        }

        val newHistory = EmojiHistoryPage(context, styleProvider)
        historyView = newHistory
        listPage = newHistory

        // Build pages: history first, then style pages
        pages.add(newHistory)
        val styleProvider = styleProvider
        // styleProvider must already be set. createContentView ensures this by calling
        // updateProvider first.
        val stylePages = styleProvider!!.pages
        if (stylePages != null) {
            pages.addAll(stylePages)
        }

        val ttScene = DiskCache.isTtScene()
        var insertIndex = 1
        if (ttScene) insertIndex = 2

        // With likes outside the tt scene, the like page sits at 2 and the ranking page at 3.
        // Without likes, likePageRef is nulled and ranking sits at 2. This is the same layout
        // onCategorySelected assumes.
        if (hasLikeData) {
            val provider = this.styleProvider
            val likePage = EmojiLikePage(provider, likeData)
            likePageRef = WeakReference(likePage)
            pages.add(insertIndex + 1, likePage)

            if (rankingEnabled) {
                val head = EmojiRankingPage(context)
                rankingHeadRef = WeakReference(head)
                pages.add(insertIndex + 2, head)
            }
        } else {
            likePageRef = null
            if (rankingEnabled) {
                val head = EmojiRankingPage(context)
                rankingHeadRef = WeakReference(head)
                pages.add(insertIndex + 1, head)
            }
        }

        val adapter = ViewPagerAdapter(context, pages, listener)
        // The adapter is kept weakly for onCategorySelected lookups, and ownership passes to the
        // caller.
        listRef = WeakReference(adapter)
        return adapter
    }

    /**
     * Drops the weak page handles and records whether the tt scene was active. getCount uses that
     * flag to translate saved positions between the two layouts.
     */
    override fun recycle(fromConfigChange: Boolean) {
        if (likePageRef != null) {
            likePageRef!!.clear()
            likePageRef = null
        }
        if (rankingHeadRef != null) {
            rankingHeadRef!!.clear()
            rankingHeadRef = null
        }

        if (DebugConfig.DEBUG) {
            DiskCache.isTtScene()
        }

        CountPrefs.putBoolean(AppGlobals.context, "key_keyboard_emoji_is_last_tt_scene", DiskCache.isTtScene())
        super.recycle(true)
    }

    /**
     * Chooses the scene for the current package and gives it a style. Messenger packages get
     * MessengerScene. Active WhatsApp, Telegram or Verizon messaging get WhatsappScene. Everything
     * else gets NormalScene. An existing scene of the right type is reused.
     */
    fun updateProvider(context: Context, force: Boolean) {
        val provider = styleProvider
        val pkg = currentPackage

        var isWhatsappOrVerizon = false
        if (StickerUtils.isWhatsappActive() ||
            TextUtils.equals(pkg, "org.telegram.messenger") ||
            TextUtils.equals(pkg, "com.verizon.messaging.vzmsgs")
        ) {
            isWhatsappOrVerizon = true
        }

        var isMessenger = false
        if (TextUtils.equals(pkg, "com.facebook.orca") ||
            TextUtils.equals(pkg, "com.facebook.katana")
        ) {
            isMessenger = true
        }

        // Forcing an update clears the shared emoji data so scenes load it again.
        if (force) {
            AbstractFilterScene.emojiData = null
        }

        var scene = provider
        if (isMessenger && (scene == null || scene !is MessengerScene)) {
            scene = MessengerScene(context)
        }
        // This check runs after the Messenger one. With a Messenger package while WhatsApp is
        // active, the result is WhatsappScene.
        if (isWhatsappOrVerizon && (scene == null || scene !is WhatsappScene)) {
            scene = WhatsappScene(context)
        }
        if (scene == null || ((!isMessenger && !isWhatsappOrVerizon) && scene !is NormalScene)) {
            scene = NormalScene(context)
        }

        val defaultStyle = EmotionFlavorConfig.EMOJI_DEFAULT_STYLE
        val prefValue = PrefUtils.getInt(defaultStyle, context, PrefKeys.prefFileName, "key_setting_emoji_style")
        val actualStyle = EmojiSceneFactory.resolveType(prefValue)

        // The scene's current style is kept when it is missing or already of the resolved type.
        // Otherwise a new style of the resolved type is created below.
        val existingProvider = scene!!.getStyle()
        val newStyle: RaldeTix?
        if (existingProvider == null || existingProvider.getStyleType() == actualStyle) {
            newStyle = existingProvider
        } else {
            newStyle = null
        }

        val abTestEnabled = SwitchConfigs.getBooleanValue("emoji_system_style_ab_test", true)
        var overrideStyle = newStyle
        // With the remote switch off, qualified chat packages whose resolved style is type 1 are
        // given style type 0 instead.
        if (!abTestEnabled) {
            val isQualifiedPackage = isWhatsappOrVerizon || isMessenger
            if (isQualifiedPackage && actualStyle == 1) {
                overrideStyle = EmojiSceneFactory.createStyle(0)
            }
        }

        scene.setStyle(if (overrideStyle != null) overrideStyle
                                  else EmojiSceneFactory.createStyle(actualStyle))

        // Only a swap to a different scene object re-initialises a bound, visible banner and sets
        // needsRefresh. A style change on the same scene does neither here.
        if (styleProvider != scene) {
            styleProvider = scene

            val banner = EmojiBannerManager.getInstance()
            if (banner.isBound) {
                val view = banner.bannerView
                if (view != null && view.visible) {
                    view.initBanner()
                }
            }

            needsRefresh = true
        }
    }

    /**
     * Always re-evaluates the scene for the current package, unlike getScene, which only builds
     * one when none exists.
     */
    fun refreshScene(context: Context): EmojiScene? {
        updateProvider(context, false)
        return styleProvider
    }

    fun getScene(context: Context): EmojiScene? {
        if (styleProvider == null) {
            updateProvider(context, false)
        }
        return styleProvider
    }

    /**
     * Returns a NormalScene whose style is type 0, independent of the package-based styleProvider.
     * A cached scene is reused when its style is still type 0, and an unavailable InnerStyle
     * reloads its emojis first.
     */
    fun getDefaultStyleScene(context: Context): EmojiScene? {
        val existing = fallbackProvider
        if (existing != null) {
            val fbStyle = existing.style
            if (fbStyle != null && fbStyle.getStyleType() == 0) {
                val currentStyle = existing.style
                if (currentStyle is InnerStyle && !currentStyle.isAvailable()) {
                    currentStyle.loadEmojis()
                }
                return existing
            }
        }
        val scene = NormalScene(context)
        fallbackProvider = scene
        scene.style = EmojiSceneFactory.createStyle(0)
        return scene
    }

    /**
     * Deferred mode only sets a flag for the next createContentView. Immediate mode clears the
     * shared emoji data and the style cache and drops the scene. updateProvider then always builds
     * a new scene object, so the panel is refreshed.
     */
    fun reset(context: Context, deferred: Boolean, forceUpdate: Boolean) {
        if (deferred) {
            needsReset = true
        } else {
            AbstractFilterScene.emojiData = null
            instance.reloadOnShow = true
            val cache = EmojiSceneFactory.styleCache
            if (cache != null) {
                cache.clear()
                EmojiSceneFactory.styleCache = null
            }
            styleProvider = null
            updateProvider(context, forceUpdate)
            needsRefresh = true
        }
    }
}
