/*
 * Shows one skin's detail header above a two-column grid of related skins, which are fetched from
 * the server one page at a time. onCreate wires the grid, its row holders, ad consent and
 * preloading, a broadcast receiver that closes the keyboard preview, and an account listener, then
 * calls loadSkinFromIntent. The load chains run Bolts tasks that switch between the UI and
 * background executors. The plain fields page, totalPage, loading and lastLoadedCount are shared
 * by those tasks, the scroll listener and fetchRelatedSkins, which updates them from the
 * background thread. onDestroy undoes the receiver, package-listener and account-listener
 * registrations made in onCreate, and onActivityResult turns a payment result into toasts and
 * reports.
 */
package com.brirevel.kb.skins.detail

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.promo.ConsentManager
import app.promo.StoreVideoUtils
import app.ui.BaseActivity
import bolts.Task
import com.google.gson.Gson
import com.brirevel.kb.R
import com.brirevel.kb.account.AccountInfo
import com.brirevel.kb.common.statistic.ActionStatistic
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.skins.content.itemdata.SkinItem
import com.brirevel.kb.skins.content.itemdata.SkinRankingItem
import com.brirevel.kb.skins.data.ApkSkinProvider
import com.brirevel.kb.util.AppStateUtils
import com.brirevel.kb.util.AreaHelper
import com.brirevel.kb.util.ClickThrottle
import app.skin.theme.PlaceholderColors
import com.brirevel.kb.util.ToastHelper
import app.ApiConfig
import app.App
import app.AppConfigHolder
import entries.LoadingItem
import entries.SkinHeaderEntry
import entries.SkinItemEntry
import entries.SkinTitleEntry
import app.util.CountryDetector
import app.util.DensityUtil
import skin.view.SkinDetailPresenter
import skin.view.SkinFooterHolder
import skin.view.SkinRelatedHolder
import skin.view.SkinTitleHolder
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import keys.PrefKeys
import account.request.AccountListener
import account.request.AccountManager2
import app.keyboard.core.account.AccountManager
import app.net.HttpClient
import org.json.JSONException
import org.json.JSONObject
import app.prefs.process.PrefUtils
import skin.preview.SkinKeyboardPreviewFragment
import product.ProductInfo
import recommend.DialogBuilder
import purchase.PurchaseParams
import app.receiver.PackageReceiver
import app.remote.AdServiceClient
import report.ErrorReporter
import collections.RowList
import rows.SkinAdapter
import tasks.StoreAdsPreloadAction
import tasks.BackClickListener
import app.receiver.ReceiverCompat
import tasks.PageAppendTask
import tasks.FirstPageLoadTask
import tasks.LoadingRowAfterHeaderTask
import tasks.LoadingRowAddTask
import tasks.SkinHeaderShowTask
import tasks.NextPageLoadTask
import tasks.SkinLoadTask
import tasks.AdsConsentCallback
import tasks.LoadingRowRemoveTask
import tasks.FirstPageAppendTask
import tasks.ScrollToHeaderTask

class SkinDetailActivity : BaseActivity() {
    /**
     * Starts as an empty SkinItem. Its packageX is left out of the related list, its category is
     * sent with every page request and copied onto each related item, and its title, productId and
     * price go into the purchase reports.
     */
    @JvmField var skin: SkinItem = SkinItem()
    @JvmField var accountListener: AccountListener? = null
    /**
     * Stops the store skin ads from being preloaded more than once per activity instance. Here it
     * is set only after the preload call in onCreate.
     */
    @JvmField val adsInitialized = AtomicBoolean(false)

    /**
     * Removes the preview fragment, when it is attached, once the hide-share action arrives.
     * commitAllowingStateLoss lets the removal go through even when the broadcast lands after the
     * activity has saved its state, where commit() would throw.
     */
    @JvmField val shareHideReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "preff.action.hide.share") {
                val skinKeyboardPreviewFragment = supportFragmentManager.findFragmentByTag(
                    "SkinKeyboardPreviewFragment") as SkinKeyboardPreviewFragment?
                if (skinKeyboardPreviewFragment != null) {
                    supportFragmentManager.beginTransaction().remove(skinKeyboardPreviewFragment)
                        .commitAllowingStateLoss()
                }
            }
        }
    }

    @JvmField var recyclerView: RecyclerView? = null
    @JvmField var adapter: SkinAdapter? = null
    @JvmField var actionBarView: View? = null
    /**
     * Holds the next page number to request. It starts at 1 and is reset to 1 by onNewIntent.
     * fetchRelatedSkins increments it only when a response carries data, so after the first good
     * fetch it is 2, and buildAdapterItems relies on that to add the section title exactly once.
     */
    @JvmField var page = 1
    /**
     * Comes from the server response. While it is still 0, the scroll condition page <= totalPage
     * is false, so scrolling cannot request more until the first page has answered.
     */
    @JvmField var totalPage = 0
    /**
     * Stays true for the whole run of fetchRelatedSkins, so the scroll listener does not start a
     * second page load at the same time.
     */
    @JvmField var loading = false
    @JvmField var itemCount = 0
    @JvmField var lastVisiblePosition = 0
    /**
     * Holds the item count at the moment the last page load was started. When a load adds no rows,
     * reaching the bottom again with the same count does not start it again.
     */
    @JvmField var lastLoadedCount = 0
    @JvmField var loadStartTime = 0L
    @JvmField var lastRequestTime = 0L
    @JvmField var presenter: SkinDetailPresenter? = null

    override fun onDelayedResume() {
    }

    /**
     * Returns early when data is null, so neither the login provider nor the payment handling sees
     * the result. Otherwise the login provider gets the result first, and request code 1002 is
     * then read as a payment outcome through its status and responseCode extras.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        val resultHandler = AccountManager.getInstance().loginProvider
        resultHandler?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1002) {
            val status = data.getStringExtra("status")
            val response = data.getIntExtra("responseCode", -1)
            data.getStringExtra("responseMsg")
            // On success, the presenter is told first, then a toast is shown, the purchase is
            // reported with the skin's price in INR, and the product is tracked with the stored
            // customer id, which falls back to "".
            if ("TXN_SUCCESS" == status) {
                val presenter = presenter
                presenter?.onPaymentSuccess(applicationContext)
                val instance = ToastHelper.getInstance()
                instance.showToast(R.string.paid_skin_success_hint, 0)
                if (skin != null) {
                    val skin = skin
                    PurchaseParams(skin.title, skin.productId, skin.productPrice, "INR", null).report()
                    val myId = PrefUtils.getString(applicationContext, PrefKeys.PREFS_NAME,
                        "key_customer_id", "")
                    ProductInfo(skin.productId, skin.title, myId).track(applicationContext)
                    return
                }
                return
            }
            // Response codes 2, 3 and 7 get the install-specific failure hint and every other
            // failure gets the generic one. Both paths then report the purchase with no price or
            // currency and the code as a string.
            if (response == 2 || response == 3 || response == 7) {
                val toastHelper = ToastHelper.getInstance()
                toastHelper.showToast(R.string.paid_skin_failed_hint_install, 0)
            } else {
                val toastHelper = ToastHelper.getInstance()
                toastHelper.showToast(R.string.paid_skin_failed_hint, 0)
            }
            PurchaseParams(skin.title, skin.productId, null, null,
                response.toString()).report()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /** The detail has its own bar (in_actionbar: back), so the base screen's bar stays hidden. */
    override fun hasActionBar() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_skin_detail)
        // Reloads the installed APK skins so that buildAdapterItems leaves out packages installed
        // since the last load.
        ApkSkinProvider.instance.reload()
        StoreVideoUtils.checkPermissionThen(StoreAdsPreloadAction())
        val instance = ConsentManager.getInstance()
        // The consent update finishes asynchronously through its callback. The check right after
        // it covers consent that was already granted earlier, and adsInitialized keeps that path
        // from preloading twice.
        instance.requestConsentUpdate(this, AdsConsentCallback(this, instance))
        if (instance.consentInformation.canRequestAds()) {
            if (!adsInitialized.get()) {
                StoreVideoUtils.preloadStoreSkinAds()
                adsInitialized.set(true)
            }
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("preff.action.hide.share")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ReceiverCompat.register(this, this.shareHideReceiver, intentFilter)
        } else {
            registerReceiver(this.shareHideReceiver, intentFilter)
        }
        // The layout must contain in_actionbar; the !! throws when it is missing.
        val inActionbar = this.findViewById<View>(R.id.in_actionbar)!!
        this.actionBarView = inActionbar
        val imageView = inActionbar.findViewById<View>(R.id.action_bar_icon) as ImageView
        imageView.setImageDrawable(this.resources.getDrawable(R.drawable.actionbar_back_drawable))
        imageView.setOnClickListener(BackClickListener(this))
        this.recyclerView = findViewById(R.id.recyclerview)
        // Uses two spans per row. The lookup gives each SkinItemEntry one span, so two skins sit
        // side by side, and every other row (header, title, loading footer) takes both spans. For
        // example: header at 0 and title at 1 fill whole rows, and items at 2 and 3 share one row.
        val gridLayoutManager = GridLayoutManager(this, 2)
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The adapter is assigned only further down, but the lookup runs only during
                // layout, which happens after setAdapter.
                val items = this@SkinDetailActivity.adapter!!.items
                return if (items != null) {
                    if (items[position] is SkinItemEntry)
                        1
                    else
                        2
                } else 0
            }
        })
        recyclerView!!.setLayoutManager(gridLayoutManager)
        recyclerView!!.addItemDecoration(SkinSpacingDecoration())
        adapter = SkinAdapter()
        this.presenter = SkinDetailPresenter(this)
        // Registers the presenter's package listener with the shared receiver. onDestroy takes it
        // off again and unregisters the receiver once no listeners are left.
        PackageReceiver.register(this.presenter!!.context, this.presenter!!.packageListener)
        // Each entry class is mapped to its holder: the presenter renders the header, and the
        // other three holders render the title, the related skins and the loading footer.
        adapter!!.register(SkinHeaderEntry::class.java, presenter!!)
        adapter!!.register(SkinTitleEntry::class.java, SkinTitleHolder())
        adapter!!.register(SkinItemEntry::class.java, SkinRelatedHolder())
        adapter!!.register(LoadingItem::class.java, SkinFooterHolder())
        recyclerView!!.setAdapter(adapter)
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.getLayoutManager() as GridLayoutManager
                val itemCount = layoutManager.getItemCount()
                this@SkinDetailActivity.itemCount = itemCount
                this@SkinDetailActivity.lastVisiblePosition =
                    layoutManager.findLastCompletelyVisibleItemPosition()
                // Loads the next page only when all of these hold: the last completely visible row
                // is the last row, no load is running, pages remain, and the count has changed
                // since the last trigger. Example: 21 rows, last visible 20, lastLoadedCount 0,
                // page 2, totalPage 3 → a load starts and lastLoadedCount becomes 21.
                if (this@SkinDetailActivity.lastLoadedCount != this@SkinDetailActivity.itemCount
                    && this@SkinDetailActivity.lastVisiblePosition ==
                    this@SkinDetailActivity.itemCount - 1
                    && !this@SkinDetailActivity.loading
                    && this@SkinDetailActivity.page <= this@SkinDetailActivity.totalPage) {
                    this@SkinDetailActivity.lastLoadedCount = this@SkinDetailActivity.itemCount
                    // Adds the loading row on the UI thread, fetches the page in the background,
                    // then appends the rows on the UI thread. Bolts continueWith runs each step
                    // once the previous one completes, whether or not it failed.
                    Task.call(LoadingRowAddTask(this@SkinDetailActivity),
                        Task.UI_THREAD_EXECUTOR).continueWith(
                        NextPageLoadTask(
                            this@SkinDetailActivity),
                        Task.BACKGROUND_EXECUTOR).continueWith(
                        PageAppendTask(this@SkinDetailActivity),
                        Task.UI_THREAD_EXECUTOR)
                }
            }
        })
        accountListener = object : AccountListener {
            // After a login, the current skin is sent again to the presenter's detail listener, so
            // the header can reflect the new account. Each callback also logs its own event id.
            override fun onLoginSuccess(accountInfo: AccountInfo) {
                val presenter = this@SkinDetailActivity.presenter
                if (presenter != null) {
                    val skin = this@SkinDetailActivity.skin
                    presenter.detailListener?.onSkinChanged(skin)
                }
                EventLogger.logEvent(105003, null)
            }

            override fun onLoginFailed(exc: Exception) {
                EventLogger.logEvent(105005, null)
            }

            override fun onLoginCancel() {
                EventLogger.logEvent(105002, null)
            }

            override fun onLogout() {
                EventLogger.logEvent(105004, null)
            }
        }
        // Added to the shared listener list; onDestroy removes this same object.
        AccountManager2.getInstance().listeners.add(accountListener!!)
        synchronized(ClickThrottle::class.java) {
            // Sets the shared last-click timestamp back to 0, inside a block synchronized on the
            // ClickThrottle class.
            ClickThrottle.lastClickTime = 0L
        }
        loadSkinFromIntent(getIntent())
        StatisticHelper.reportEntryType(getIntent())
        val statisticEvent = StatisticEvent(101445)
        val application = App.getInstance()
        // The A/B name comes from preferences and defaults to "".
        statisticEvent.resolveAbName(
            PrefUtils.getString(application, PrefKeys.PREFS_NAME, "AbKey_ALL_KeyEnd", ""))
        statisticEvent.send()
        // When the dialog is shown, dismissing it finishes this activity.
        if (AppStateUtils.shouldShowDialog()) {
            val dialogBuilder = DialogBuilder(this, "skinDetail")
            dialogBuilder.onDismissListener = DialogInterface.OnDismissListener { finish() }
            DialogBuilder.PromptManager.show(dialogBuilder.build())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration made in onCreate.
        unregisterReceiver(shareHideReceiver)
        val presenter = presenter
        if (presenter != null) {
            // Resets the presenter with the application context rather than this activity, which
            // is being destroyed.
            presenter.reset(App.getInstance())
            val packageListener = presenter.packageListener
            if (packageListener != null) {
                val context = presenter.context
                if (context != null) {
                    val packageReceiver = PackageReceiver.INSTANCE
                    if (packageReceiver != null) {
                        packageReceiver.listeners.remove(packageListener)
                        // Drop the shared receiver once nobody listens to it any more
                        if (packageReceiver.listeners.isEmpty()) {
                            context.applicationContext.unregisterReceiver(packageReceiver)
                            // INSTANCE is cleared after unregistering, so the singleton never
                            // points at a receiver that is no longer registered.
                            PackageReceiver.INSTANCE = null
                        }
                    }
                }
            }
            val handler = presenter.handler
            // Passing null drops every pending callback and message, so no delayed presenter work
            // runs after destruction.
            handler?.removeCallbacksAndMessages(null)
        }
        if (accountListener != null) {
            AccountManager2.getInstance().listeners.remove(accountListener!!)
        }
        // The statistics send runs off the UI thread.
        Task.callInBackground { ActionStatistic.trySend(App.getInstance(), false, false) }
        StoreVideoUtils.refreshAds()
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        // setIntent runs first so that reading the activity's intent, here skin_from through the
        // presenter's context, sees the new extras. A missing or empty skin_from becomes "other".
        setIntent(intent)
        // Restarting at page 1 makes the related list start over, and the page == 2 check adds its
        // title again.
        this.page = 1
        val presenter = this.presenter
        if (presenter != null) {
            presenter.skinFrom = presenter.context.intent.getStringExtra("skin_from")
            if (TextUtils.isEmpty(presenter.skinFrom)) {
                presenter.skinFrom = "other"
            }
            presenter.reset(this)
            presenter.detailListener = null
            // The listener and the cached detail are dropped before the new skin is loaded, so
            // nothing from the previous skin is reused.
            presenter.cachedDetail = null
        }
        loadSkinFromIntent(intent)
    }

    public override fun onPause() {
        super.onPause()
        presenter!!.paused = true
    }

    /**
     * When the reward controller is active, below maxCount and its listener is enabled, one ad is
     * loaded for the current index. It is a reward ad only if the switch is "on" and
     * appendAdTypes[index] is "reward"; otherwise it is an insert ad. The index advances before
     * loading, even when the network is down or the SDK is below 23. Example: maxCount 3, index 1,
     * switch "on", appendAdTypes[1] "reward" → reward load, index 2.
     */
    public override fun onResume() {
        super.onResume()
        val rewardController = presenter!!.rewardController
        if (rewardController != null) {
            rewardController.listener().enabled
            if (rewardController.active && rewardController.index < rewardController.maxCount
                && rewardController.listener().enabled) {
                val index = rewardController.index
                val config = rewardController.config
                val isRewardAd = if (config.settings.getSwitch() != "on") false
                else config.settings.appendAdTypes[index] == "reward"
                rewardController.index++
                val rewardAdListener = rewardController.listener()
                rewardAdListener.title = rewardController.title
                rewardAdListener.from = rewardController.from
                val adListener = rewardController.listener()
                val reward = StoreVideoUtils.getStoreSkinAdUnitId()
                val insert = StoreVideoUtils.getStoreSkinInsertUnitId()
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!HttpClient.isNetworkConnected(App.getInstance())) {
                        val toastHelper = ToastHelper.getInstance()
                        toastHelper.showToast(R.string.network_error, 0)
                    } else if (isRewardAd) {
                        // The reward unit ids form a comma-separated list and get a 5000 timeout.
                        // In the insert branch, "".split(",") yields one empty string, so that
                        // call carries only the insert unit id and a timeout of 0.
                        AdServiceClient.loadWithCallback(reward.split(",").toTypedArray(), "", adListener, 5000)
                    } else {
                        AdServiceClient.loadWithCallback("".split(",").toTypedArray(), insert, adListener, 0)
                    }
                }
                val interval = rewardController.interval
                // A positive interval schedules adRunnable after that many milliseconds; zero or a
                // negative interval schedules nothing.
                if (interval > 0L) {
                    rewardController.handler.postDelayed(rewardController.adRunnable, interval)
                }
            }
        }
    }

    /**
     * Builds the rows for one fetched page. A skin is dropped when its package is the current
     * skin's, belongs to an installed APK skin, or already appeared earlier in the batch, since
     * HashSet.add returns false for a repeat. It returns an empty RowList when nothing is left.
     */
    fun buildAdapterItems(skins: List<SkinItem>): RowList {
        val currentTimeMillis = System.currentTimeMillis()
        val colors = PlaceholderColors.itemPlaceholderColors
        // The placeholder colors rotate from a time-based offset, and item i gets color (i +
        // offset) % 12, so the color list needs at least 12 entries. Example: millis 1000 → offset
        // 4; item 0 gets 4 and item 9 gets 13 % 12 = 1.
        val colorOffset = (currentTimeMillis % 12).toInt()
        val seenPackages = HashSet<String?>()
        val skinInfos = ApkSkinProvider.instance.skins
        seenPackages.add(this.skin.packageX)
        for (apkSkinInfo in skinInfos) {
            seenPackages.add(apkSkinInfo.packageName)
        }
        val newSkins = ArrayList<SkinItem>()
        for (relatedSkin in skins) {
            if (seenPackages.add(relatedSkin.packageX)) {
                newSkins.add(relatedSkin)
            }
        }
        val rowList = RowList()
        if (newSkins.size > 0) {
            // page is already 2 only after the first successful fetch, so the title row precedes
            // just the first batch.
            if (this.page == 2) {
                val skinTitleEntry = SkinTitleEntry()
                skinTitleEntry.title = App.getInstance().getString(
                    R.string.string_skin_related_themes)
                rowList.add(skinTitleEntry)
            }
            var i = 0
            while (i < newSkins.size) {
                val itemEntry = SkinItemEntry()
                itemEntry.item = newSkins[i]
                itemEntry.color = PlaceholderColors.itemPlaceholderColors[(i + colorOffset) % 12]
                rowList.add(itemEntry)
                i++
            }
        }
        return rowList
    }

    /**
     * Runs on the UI thread, in order, the skin load from the intent, the header display and the
     * loading row after the header. It then fetches the first page in the background and finally
     * appends it and scrolls back to the header on the UI thread. Both onCreate and onNewIntent
     * use it.
     */
    fun loadSkinFromIntent(intent: Intent) {
        Task.call(
            SkinLoadTask(this, intent),
            Task.UI_THREAD_EXECUTOR).continueWith(SkinHeaderShowTask(this),
            Task.UI_THREAD_EXECUTOR).continueWith(LoadingRowAfterHeaderTask(this),
            Task.UI_THREAD_EXECUTOR).continueWith(FirstPageLoadTask(this),
            Task.BACKGROUND_EXECUTOR).continueWith(FirstPageAppendTask(this),
            Task.UI_THREAD_EXECUTOR).continueWith(ScrollToHeaderTask(this),
            Task.UI_THREAD_EXECUTOR)
    }

    // SkinSpacingDecoration: ItemDecoration for 2-column grid spacing
    inner class SkinSpacingDecoration : RecyclerView.ItemDecoration() {
        /**
         * Only the skin item holders get offsets. The left column gets 16dp outside and 4dp
         * inside, and the right column gets the mirror, so the columns are 8dp apart with 16dp at
         * the edges.
         */
        override fun getItemOffsets(rect: Rect, view: View, recyclerView: RecyclerView, state: RecyclerView.State) {
            val context = recyclerView.getContext()
            val viewHolder = recyclerView.getChildViewHolder(view)
            if (viewHolder != null && viewHolder is SkinRelatedHolder.SkinItemHolder) {
                val layoutParams = viewHolder.itemView.layoutParams as GridLayoutManager.LayoutParams
                if (layoutParams.spanIndex == 0) {
                    rect.left = DensityUtil.dpToPx(context, 16.0f)
                    rect.right = DensityUtil.dpToPx(context, 4.0f)
                } else {
                    rect.left = DensityUtil.dpToPx(context, 4.0f)
                    rect.right = DensityUtil.dpToPx(context, 16.0f)
                }
                // In RTL layouts span 0 is drawn on the right, so the left and right values are
                // swapped to keep the 16dp margin on the outer edge.
                val layoutDirection = recyclerView.getLayoutDirection()
                val isRTL = layoutDirection == View.LAYOUT_DIRECTION_RTL
                // Swap if RTL
                if (isRTL) {
                    val temp = rect.left
                    rect.left = rect.right
                    rect.right = temp
                }
            }
        }
    }

    companion object {
        const val INITIAL_STATE = 0

        @JvmStatic
        fun removeLoadingItem(activity: SkinDetailActivity) {
            val items = activity.adapter!!.items
            if (items != null) {
                val lastItem = items[items.size - 1]
                if (lastItem is LoadingItem) {
                    items.remove(lastItem)
                    activity.adapter!!.setItems(items)
                }
            }
        }

        @JvmStatic
        fun fetchRelatedSkins(activity: SkinDetailActivity): List<SkinItem> {
            activity.loading = true
            val lastPressHomeTime = PrefUtils.getLong(0L, App.getInstance(),
                "key_switch_to_default_ime_time")
            val threeDaysInMillis = 3 * 24 * 60 * 60 * 1000L
            // Counts as a new user (1) when the stored time is 0 or less than 3 days old, which is
            // 259,200,000 ms. Example: a stored time 100,000,000 ms before now → 1.
            val isNewUser = if (lastPressHomeTime == 0L ||
                System.currentTimeMillis() - lastPressHomeTime < threeDaysInMillis) 1 else 0

            var url = ApiConfig.ApiUrls.skinListUrl +
                "?app_version=${AppConfigHolder.versionCode}" +
                "&system_version=${Build.VERSION.SDK_INT}" +
                "&newuser=$isNewUser" +
                "&device=android" +
                "&channel=${App.getInstance().channel}" +
                "&country=${CountryDetector.getCountryOrDefault(App.getInstance())}" +
                "&category=${activity.skin.category}" +
                "&page=${activity.page}"

            val map = HashMap<String, String>()

            val responseString: String? =
                if (!map.isEmpty()) {
                    HttpClient.get(url, map)
                } else {
                    HttpClient.get(url, null)
                }

            val jsonData: String? =
                if (responseString != null) {
                    try {
                        val jsonObject = JSONObject(responseString)
                        // Only errno 0 is accepted, and a missing errno counts as -1. The data
                        // field, a string, becomes the payload for Gson.
                        if (jsonObject.optInt("errno", -1) == 0) {
                            jsonObject.optString("data")
                        } else {
                            null
                        }
                    } catch (e: JSONException) {
                        ErrorReporter.report(
                            "com/brirevel/kb/common/data/impl/fetchers/ServerJsonConverter",
                            "convert", e)
                        e.printStackTrace()
                        null
                    }
                } else {
                    null
                }

            // The loading row is removed on the UI thread before parsing, on both the success and
            // failure paths.
            activity.runOnUiThread(LoadingRowRemoveTask(activity))

            var dataList: List<SkinItem> = ArrayList()
            if (!TextUtils.isEmpty(jsonData)) {
                StatisticHelper.report(101002, null)
                // The page advances only when data arrived, so a failed page is requested again on
                // the next trigger. Example: page 1 → 2, with totalPage taken from the response.
                activity.page++
                val skinRankingItem = Gson().fromJson(jsonData, SkinRankingItem::class.java)
                dataList = skinRankingItem.list
                activity.totalPage = skinRankingItem.totalPage
                for (item in dataList) {
                    item.source = "theme-relate"
                    // The list holds the items without their category: they share the one asked for.
                    item.category = activity.skin.category
                    // Localize the title for the related skin item
                    if (item.titleLangs.isNotEmpty()) {
                        // Each titleLang is compared with the device's lowercased language code;
                        // the last match wins, and with no match the server title stays.
                        for (titleLang in item.titleLangs) {
                            val currentLang = AreaHelper.getLanguageCode().lowercase(Locale.getDefault())
                            if (TextUtils.equals(currentLang, titleLang.lang)) {
                                item.title = titleLang.name
                            }
                        }
                    }
                }
            } else {
                StatisticHelper.report(101003, null)
            }
            activity.loading = false
            return dataList
        }
    }
}
