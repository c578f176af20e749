/*
 * Shows one sticker pack, described by JSON in the "data" extra, with a preview, a grid of its
 * stickers, and a button that downloads the pack, opens the store, or first asks for a rewarded
 * ad. A small detail zip is fetched to zipPath through loadListener unless it is already on disk,
 * and loadStickerContent reads its config entry to build the grid. The pack itself is fetched to
 * the sticker path through downloadListener. The downloaded flag and downloadProgress record the
 * result, and onDownloadClicked checks that flag to choose between fetching and opening the try
 * dialog. The companion keeps a process-wide ad counter and two static helpers that act on a given
 * screen instance.
 */
package com.brirevel.kb.sticker

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.App
import app.net.HttpClient
import app.predict.sticker.StickerItemBean
import app.predict.sticker.StickerRewardListener
import app.predict.sticker.StickerTryDialog
import app.predict.sticker.StickerUnlockListener
import app.predict.sticker.ZipStickerAdapter
import app.prefs.process.PrefUtils
import app.promo.ConsentManager
import app.promo.LoadingDialog
import app.promo.RewardItem
import app.promo.RewardUnlockHelper
import app.promo.StoreVideoUtils
import app.share.theme.ShareResultListener
import app.ui.BaseActivity
import app.util.FileUtils
import app.util.FrescoImageLoader
import app.util.ShareHelper
import app.util.ViewUtil
import json.JsonUtils
import com.facebook.binaryresource.BinaryResource
import com.facebook.binaryresource.FileBinaryResource
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.request.ImageRequest
import com.google.android.ump.FormError
import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.common.statistic.JumpActionStatistic
import com.brirevel.kb.common.statistic.StatisticHelper
import com.brirevel.kb.common.util.ExternalStrageUtil
import com.brirevel.kb.skins.content.itemdata.StickerItem
import com.brirevel.kb.skins.data.SkinDataManager
import com.brirevel.kb.util.DebugConfig
import com.brirevel.kb.util.ToastHelper
import compat.CompatHelper
import keys.PrefKeys
import model.LocalStickerItem
import org.json.JSONObject
import recommend.FacebookPromo
import monitor.ClickTracker
import report.ErrorReporter
import adapter.EmojiPageAdapterWrapper
import widget.DownloadButtonProgress
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.ZipFile

/**
 * The screen handles its own clicks: back, share, refresh, download and the ad button all go
 * through onClick.
 */
class StickerDetailActivity : BaseActivity(), View.OnClickListener {
    lateinit var headerView: View
    lateinit var footerView: View
    lateinit var detailRecycler: RecyclerView
    lateinit var loadFailView: View
    lateinit var loadingView: View
    @JvmField
    var cachedStickerNames: WeakReference<List<String?>?>? = null
    @JvmField
    var stickerType: String? = null
    @JvmField
    var stickerCount: Int = 0
    /**
     * Assigned in onCreate only after the bean is parsed, so methods that read it must not run on
     * a screen that finished early.
     */
    lateinit var zipPath: String
    @JvmField
    var stickerItem: StickerItemBean? = null
    lateinit var downloadButton: Button
    lateinit var showAdLayout: ConstraintLayout
    lateinit var downloadProgress: DownloadButtonProgress
    /**
     * Becomes true only in downloadListener.onComplete; after that, the download button opens the
     * try dialog instead of fetching.
     */
    @JvmField
    var downloaded = false
    @JvmField
    var loadState = 0
    @JvmField
    var unlockDialog: StickerTryDialog? = null
    @JvmField
    var downloadHelper: LoadingDialog? = null
    @JvmField
    var fromStickerRecommend = false
    @JvmField
    var requestStartTime: Long = 0
    @JvmField
    var requestEndTime: Long = 0
    /**
     * Set in requestRewardAd so that the consent callback does not start a second ad request when
     * the direct path in onClick already started one.
     */
    @JvmField
    val adShowing = AtomicBoolean(false)

    /**
     * Switches between the plain download button and the ad layout, never showing both; any other
     * mode value leaves both views as they are.
     */
    fun setViewMode(mode: Int) {
        when (mode) {
            MODE_DOWNLOAD -> {
                downloadButton.visibility = View.VISIBLE
                showAdLayout.visibility = View.GONE
            }

            MODE_SHOW_AD -> {
                downloadButton.visibility = View.GONE
                showAdLayout.visibility = View.VISIBLE
            }

            else -> {}
        }
    }

    /**
     * Passed to ShareHelper as the share result listener; when a link is ready it reports the
     * content and shows a "not supported" toast.
     */
    class UnsupportedListener : ShareResultListener {
        override fun onLinkReady(content: String) {
            StatisticHelper.report(200427, content)
            ToastHelper.getInstance().showToast(R.string.stamp_no_support, Toast.LENGTH_SHORT)
        }

        override fun onCancel() {}
    }

    @JvmField
    val unsupportedListener = UnsupportedListener()

    /**
     * Set on every sticker cell, so tapping a sticker in the grid is only tracked and does not
     * select or send anything.
     */
    class ClickTrackingListener : View.OnClickListener {
        override fun onClick(v: View) {
            ClickTracker.trackClick(v)
        }
    }

    /** The pack screen has its own bar (back, pack title, share), so the base screen's bar stays hidden. */
    override fun hasActionBar() = false

    /**
     * Order matters here: the bean must be parsed before the button mode, title, zipPath and
     * downloads, because each of them reads stickerItem.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StoreVideoUtils.setRewardListener(StickerRewardListener())
        lifecycleHelper.onPageCreate()
        // Portrait is locked on every SDK level except exactly API 26, which keeps the orientation
        // the system gives it.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_sticker_detail)
        findViewById<View>(R.id.iv_back)!!.setOnClickListener(this)
        findViewById<View>(R.id.iv_share)!!.setOnClickListener(this)
        findViewById<View>(R.id.ll_refresh)!!.setOnClickListener(this)
        detailRecycler = findViewById<RecyclerView>(R.id.detail_recycler)!!
        loadFailView = findViewById<View>(R.id.load_fail)!!
        loadingView = findViewById<View>(R.id.ll_loading)!!
        headerView = findViewById<View>(R.id.header)!!
        footerView = findViewById<View>(R.id.footer)!!
        val intent = intent
        val stringExtra = intent.getStringExtra("data")
        // A missing "data" extra fails at the !! and is caught by the same handler as bad JSON, so
        // both cases report and leave stickerItem null.
        stickerItem = try {
            StickerItemBean.parse(JSONObject(stringExtra!!))
        } catch (e: Exception) {
            ErrorReporter.report("com/brirevel/kb/sticker/StickerItemBean", "parse", e)
            e.toString()
            null
        }
        // Calling finish inside onCreate sends the activity straight to onDestroy, so onResume,
        // which dereferences stickerItem, is not reached for a bad bean.
        if (stickerItem == null) {
            finish()
            return
        }
        downloadButton = findViewById<Button>(R.id.sticker_detail_download)!!
        showAdLayout = findViewById<ConstraintLayout>(R.id.layout_btn_show_ad)!!
        downloadButton.setOnClickListener(this)
        showAdLayout.setOnClickListener(this)
        downloadProgress = DownloadButtonProgress(downloadButton)
        // Packs that need a video unlock show the ad layout. Other packs show a download button
        // whose label depends on location: 0 means the store, and any other value means a direct
        // download.
        if (StoreVideoUtils.shouldShowStickerVideo(stickerItem!!.packageName)) {
            EventLogger.logEvent(201212, "other|" + stickerItem!!.packageName + "|sticker")
            setViewMode(MODE_SHOW_AD)
        } else {
            setViewMode(MODE_DOWNLOAD)
            when (stickerItem!!.location) {
                0 -> {
                    StatisticHelper.report(200256, stickerItem!!.packageName)
                    downloadButton.setText(R.string.download_on_googleplay)
                }

                else -> {
                    StatisticHelper.report(200257, stickerItem!!.packageName)
                    downloadButton.setText(R.string.stamp_download)
                }
            }
        }

        stickerItem?.let { it ->
            (findViewById<View>(R.id.tv_title) as TextView).text = it.title
            (findViewById<View>(R.id.tv_top_title) as TextView).text = it.title
            FrescoImageLoader.loadImage(findViewById<SimpleDraweeView>(R.id.img_preview)!!, Uri.parse(it.previewUrl))
            // The detail zip is cached per pack under the "sticker_detail_zip" directory, so a
            // second visit builds the grid from disk without a request.
            zipPath = ExternalStrageUtil.getFileDir(this, "sticker_detail_zip").toString() + "/" + it.packageName
            val zipFile = File(zipPath)
            if (zipFile.exists()) {
                loadStickerContent()
            } else {
                requestStickerData()
            }
            // The extra is copied into fromStickerRecommend in the same test, and downloadListener
            // reads that field later to send an extra report.
            if (intent.getBooleanExtra("from_sticker_recommend", false).also { fromStickerRecommend = it }) {
                startLocalDownload()
            }
        }

        StatisticHelper.reportEntryType(getIntent())
        val intentFrom = getIntent().getStringExtra("intent_from") ?: "other"
        EventLogger.logEvent(201211, stickerItem!!.packageName + "|" + StoreVideoUtils.shouldShowStickerVideo(stickerItem!!.packageName) + "|sticker|" + intentFrom)
    }

    /**
     * Builds a request for the pack download and passes it to HttpClient.cancel; it is skipped
     * when the bean never parsed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (stickerItem != null) {
            startStickerDownload()
        }
        StoreVideoUtils.refreshAds()
    }

    override fun onResume() {
        super.onResume()
        // This is a substring test on one stored string, so any listed entry containing the
        // package name marks the button as downloaded.
        if (PrefUtils.getString(App.getInstance(), PrefKeys.PREF_NAME, "key_sticker_mybox_sort_list", "").contains(stickerItem!!.packageName)) {
            downloadProgress.showDownloaded()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        val action = FacebookPromo.FACEBOOK_URL
    }

    override fun onDelayedResume() {}

    override fun onClick(v: View) {
        ClickTracker.trackClick(v)
        when (v.id) {
            R.id.iv_back -> {
                val action = FacebookPromo.FACEBOOK_URL
                startStickerDownload()
                finish()
            }

            R.id.sticker_detail_download -> {
                onDownloadClicked()
            }

            R.id.iv_share -> {
                // Shares the preview image straight from Fresco's main disk cache. If the key is
                // missing, a network-failure toast is shown. If the key exists but no resource
                // comes back, nothing happens.
                val imageRequest = ImageRequest.fromUri(Uri.parse(stickerItem!!.previewUrl))!!
                val cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null)
                val mainFileCache = ImagePipelineFactory.getInstance().mainFileCache
                // Looks the key up in the disk cache index first, then in the storage
                val cached = mainFileCache.hasKey(cacheKey)
                if (cached) {
                    val resource: BinaryResource? = mainFileCache.getResource(cacheKey)
                    if (resource != null) {
                        val path = (resource as FileBinaryResource).file.toString()
                        StatisticHelper.report(200255, stickerItem!!.packageName)
                        ShareHelper.shareImage(App.getInstance(), unsupportedListener, "PACKAGE_MORE", path, resources.getString(R.string.sticker_detail_share_text))
                    }
                } else {
                    ToastHelper.getInstance().showToast(R.string.sticker_detail_network_fail, Toast.LENGTH_SHORT)
                }
            }

            R.id.ll_refresh -> {
                requestStickerData()
            }

            R.id.layout_btn_show_ad -> {
                // The consent update and the direct check can both reach requestRewardAd;
                // adShowing stops the callback path from requesting again once an ad request has
                // started.
                ConsentManager.getInstance().requestConsentUpdate(this, object : ConsentManager.ConsentFormCallback {
                    override fun onConsentFormDismissed(formError: FormError?) {
                        if (ConsentManager.getInstance().consentInformation.canRequestAds() && !adShowing.get()) {
                            requestRewardAd()
                        }
                    }
                })
                if (ConsentManager.getInstance().consentInformation.canRequestAds()) {
                    requestRewardAd()
                }
            }
        }
    }

    /**
     * The try dialog is dismissed when the screen stops and the reference is dropped; a dialog
     * that is not showing keeps its reference.
     */
    override fun onStop() {
        super.onStop()
        unlockDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                unlockDialog = null
            }
        }
    }

    /**
     * Despite its name, this hands a request with the same url, md5, path and id as
     * startLocalDownload to HttpClient.cancel, which lets HttpClient match the running pack
     * download.
     */
    fun startStickerDownload() {
        HttpClient.cancel(HttpClient.SkinDownloadRequest(null, downloadListener).apply {
            isZip = true
            url = stickerItem!!.packageUrl
            md5 = stickerItem!!.packageMd5
            savePath = SkinDataManager.getStickerPath(App.getInstance(), stickerItem!!.packageName)
            id = stickerItem!!.packageName
        })
    }

    @SuppressLint("StringFormatInvalid")
    fun startLocalDownload() {
        // The download is refused only when both SD and internal storage lack space; the toast
        // formats a fixed character into the message.
        if (!ExternalStrageUtil.hasEnoughSdSpace() && !ExternalStrageUtil.hasEnoughInternalSpace()) {
            ToastHelper.getInstance().showMessage(1, String.format(resources.getString(R.string.storage_no_avaliable_size_toast_content), "\uD83D\uDE18"))
            return
        }

        val intentFrom = intent.getStringExtra("intent_from") ?: "other"
        StatisticHelper.report(200259, stickerItem!!.packageName + "|" + intentFrom)
        val path = SkinDataManager.getStickerPath(App.getInstance(), stickerItem!!.packageName)
        val request = HttpClient.SkinDownloadRequest(null, downloadListener).apply {
            isZip = true
            url = stickerItem!!.packageUrl
            md5 = stickerItem!!.packageMd5
            savePath = path
            id = stickerItem!!.packageName
        }
        HttpClient.download(request)
    }

    /**
     * Listener for the detail zip started by requestStickerData. On success it builds the grid
     * from the zip and reports the elapsed milliseconds, for example a start at 1000 and an end at
     * 1750 reports "750".
     */
    @JvmField
    val loadListener: HttpClient.SubtypeListener = object : HttpClient.SubtypeListener {
        override fun onComplete(request: HttpClient.SkinDownloadRequest) {
            JumpActionStatistic.InstanceHolder.INSTANCE.finishAction("sticker_detail_request_time")
            loadStickerContent()

            StatisticHelper.report(101004, null)
            requestEndTime = System.currentTimeMillis()
            val diffTime = requestEndTime - requestStartTime
            StatisticHelper.report(200683, diffTime.toString())
        }

        // Replaces the loading view with the failure view; its refresh button calls
        // requestStickerData again.
        override fun onFailed(request: HttpClient.SkinDownloadRequest) {
            detailRecycler.visibility = View.GONE
            loadFailView.visibility = View.VISIBLE
            loadingView.visibility = View.GONE
            findViewById<ImageView?>(R.id.iv_loading)?.clearAnimation()
            StatisticHelper.report(100343, null)
        }
    }

    /**
     * Listener for the pack download that drives downloadProgress and, on success, registers the
     * pack locally and sets downloaded.
     */
    @JvmField
    val downloadListener: HttpClient.SubtypeListener = object : HttpClient.SubtypeListener {
        override fun onStart(request: HttpClient.SkinDownloadRequest) {
        }

        override fun onProgress(request: HttpClient.SkinDownloadRequest, progress: Double) {
            // Zero or negative progress is ignored, so the button stays at the 5 set by
            // onDownloadStarted until real progress arrives.
            if (progress <= 0) {
                return
            }
            // Maps 0–100 onto 5–100 on the button. For example, progress 50 gives 5 + (0.5 × 95 =
            // 47.5, truncated to 47) = 52, and progress 100 gives 100.
            downloadProgress.setProgress(5 + (progress / 100 * 95).toInt())
        }

        // Adds the pack to SkinDataManager with the same path it was saved to, then records the
        // download flag and package name in preferences.
        override fun onComplete(request: HttpClient.SkinDownloadRequest) {
            SkinDataManager.getInstance().addItem(LocalStickerItem(SkinDataManager.getStickerPath(App.getInstance(), stickerItem!!.packageName), stickerItem!!.packageName, stickerItem!!.title))
            if (DebugConfig.DEBUG) {
                SkinDataManager.getStickerPath(App.getInstance(), stickerItem!!.packageName)
            }
            downloadProgress.showDownloaded()
            StatisticHelper.report(100351, null)
            downloaded = true
            PrefUtils.putInt(App.getInstance(), 1, "key_sticker_download")
            PrefUtils.putString(App.getInstance(), "key_sticker_download_pkg", stickerItem!!.packageName)
            if (fromStickerRecommend) {
                StatisticHelper.report(100444, null)
            }
        }

        override fun onDownloadStarted(request: HttpClient.SkinDownloadRequest) {
            downloadProgress.showDownloading()
            downloadProgress.setProgress(5)
        }

        // The button returns to its initial state so the user can tap download again.
        override fun onFailed(request: HttpClient.SkinDownloadRequest) {
            downloadProgress.reset()
            ToastHelper.getInstance().showToast(R.string.sticker_detail_network_fail, Toast.LENGTH_SHORT)
            StatisticHelper.report(100344, null)
        }
    }

    /**
     * Builds names "sticker1.<type>" up to "sticker<count>.<type>". For example, a count of 3 with
     * type png gives sticker1.png, sticker2.png and sticker3.png, and a count of 0 gives an empty
     * list.
     */
    fun getStickerNames(): List<String?> {
        val stickerList = cachedStickerNames
        // The list is rebuilt only when there is no reference or the referent was collected.
        // Otherwise the earlier list is returned, which reflects stickerCount and stickerType as
        // they were when it was built.
        if (null == stickerList || null == stickerList.get()) {
            val tmpList: MutableList<String?> = ArrayList()
            var i = 1
            while (i <= stickerCount) {
                val name = "sticker$i.$stickerType"
                tmpList.add(name)
                i++
            }
            cachedStickerNames = WeakReference(tmpList)
        }
        return cachedStickerNames!!.get()!!
    }

    /**
     * Shows the grid views before reading the zip, so a zip without a config entry, or one that
     * fails to parse, leaves an empty grid and not the failure view.
     */
    fun loadStickerContent() {
        detailRecycler.visibility = View.VISIBLE
        loadFailView.visibility = View.GONE
        loadingView.visibility = View.GONE
        findViewById<ImageView?>(R.id.iv_loading)?.clearAnimation()
        // Declared outside the try so that the finally block closes the zip on every exit path,
        // including the early return when there is no config.
        var zipFile: ZipFile? = null
        try {
            zipFile = ZipFile(zipPath)
            val entry = zipFile.getEntry("config")

            if (entry == null) {
                return
            }

            val inputStream = zipFile.getInputStream(entry)
            val reader = InputStreamReader(inputStream)
            val content = FileUtils.readString(reader)
            inputStream.close()
            // The config is JSON with layoutType, sticker_type and sticker_num. A non-numeric
            // layoutType or sticker_num lands in the NumberFormatException handler.
            val viewType = Integer.parseInt(JsonUtils.getString(content, "layoutType"))
            stickerType = JsonUtils.getString(content, "sticker_type")
            stickerCount = Integer.parseInt(JsonUtils.getString(content, "sticker_num"))
            // The layout type is offset by 20000 before it is passed to
            // CompatHelper.createKeyMetrics; for example, layoutType 3 becomes 20003.
            val keyMetrics = CompatHelper.createKeyMetrics(viewType + 20000)
            val adapter = ZipStickerAdapter(this, keyMetrics, zipPath, stickerType)
            adapter.showInDetail = true
            var spanCount = keyMetrics.spanCount
            // The grid uses the landscape column count from the same key metrics when the screen
            // is in landscape.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                spanCount = keyMetrics.landscapeSpanCount
            }
            detailRecycler.layoutManager = GridLayoutManager(this, spanCount)
            // stickerType and stickerCount are assigned just above, so the names are generated
            // from this zip's config.
            adapter.items = ArrayList(getStickerNames())
            adapter.onItemClickListener = ClickTrackingListener()
            // The header is detached from the layout and re-added as the first row of the wrapped
            // adapter, with its padding cleared.
            ViewUtil.removeFromParent(headerView)
            headerView.setPaddingRelative(0, 0, 0, 0)
            val lazyloadRecyclerAdapter = EmojiPageAdapterWrapper(this, adapter)
            lazyloadRecyclerAdapter.attachRecyclerView(detailRecycler)
            lazyloadRecyclerAdapter.addHeader(headerView)
            detailRecycler.adapter = lazyloadRecyclerAdapter
        } catch (e: NumberFormatException) {
            ErrorReporter.report("com/brirevel/kb/sticker/StickerDetailActivity", "loadComplete", e)
            e.printStackTrace()
        } catch (e: IOException) {
            ErrorReporter.report("com/brirevel/kb/sticker/StickerDetailActivity", "loadComplete", e)
            e.printStackTrace()
        } finally {
            try {
                zipFile?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows the loading view with its animation and starts the timing action that
     * loadListener.onComplete finishes.
     */
    fun requestStickerData() {
        detailRecycler.visibility = View.GONE
        loadFailView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
        val iv = findViewById<ImageView?>(R.id.iv_loading)
        iv?.startAnimation(AnimationUtils.loadAnimation(this, R.anim.convenient_loading))
        JumpActionStatistic.InstanceHolder.INSTANCE.startAction("sticker_detail_request_time")
        val request = HttpClient.SkinDownloadRequest(null, loadListener).apply {
            isZip = true
            url = stickerItem!!.detailUrl
            md5 = stickerItem!!.detailMd5
            savePath = zipPath
            id = stickerItem!!.packageName
        }
        // The start time is taken just before the request is queued; loadListener subtracts it
        // from the completion time.
        requestStartTime = System.currentTimeMillis()
        HttpClient.download(request)
    }

    /**
     * Each call increments the process-wide showAdCount and includes it in the logged event along
     * with the package name.
     */
    fun requestRewardAd() {
        if (stickerItem == null) {
            return
        }
        showAdCount++
        val packageName = stickerItem!!.packageName
        EventLogger.logEvent(201213, "other|$showAdCount|$packageName|sticker")
        adShowing.set(true)
        StoreVideoUtils.loadAdsWithCallback(StoreVideoUtils.getStickerAdUnitId(), StoreVideoUtils.getStickerInsertUnitId(), StickerAdLoadListener(this))
    }

    /**
     * Marks the dialog as shown on FacebookPromo before branching, so this runs for both the
     * downloaded and the not-downloaded path.
     */
    fun onDownloadClicked() {
        FacebookPromo.markDialogShown()
        // For a downloaded pack, this resets the download preference and the storage warning, then
        // opens the try dialog.
        if (downloaded) {
            PrefUtils.putBoolean(App.getInstance(), "no_storage_permission_warning", false)
            PrefUtils.putInt(App.getInstance(), 0, "key_sticker_download")
            StatisticHelper.report(100358, null)
            val stickerPackage = stickerItem!!.packageName
            val dialog = StickerTryDialog(this)
            unlockDialog = dialog
            val inputView = dialog.inputView
            // The package name reaches the keyboard through the input's private IME options
            if (inputView != null) {
                inputView.privateImeOptions = "preff_extapk_sticker:$stickerPackage"
            } else {
                // When the dialog has no input view yet, the name is stored on the dialog for it
                // to apply later.
                dialog.pendingPackageName = stickerPackage
            }
            unlockDialog!!.show()
        } else {
            // Without a network connection, neither the store nor a direct download is attempted.
            if (!HttpClient.isNetworkAvailable(this)) {
                ToastHelper.getInstance().showToast(R.string.sticker_detail_network_fail, Toast.LENGTH_SHORT)
                return
            }
            // Location 0 packs open the store listing, and every other location is downloaded in
            // the app.
            if (stickerItem!!.location == 0) {
                StatisticHelper.report(200378, StickerItem.createSource(stickerItem!!.source))
                val intentFrom = intent.getStringExtra("intent_from") ?: "other"
                StatisticHelper.report(200258, stickerItem!!.packageName + "|" + intentFrom)
                // The referrer is URL-encoded (%3D is '=' and %26 is '&'), so once decoded it
                // reads packageName=<app>&channel=<channel>&from=<source>.
                val marketUri = "id=" + stickerItem!!.packageName + "&referrer=packageName%3D" + App.getInstance().packageName + "%26channel%3D" + App.getInstance().channel + "%26from%3D" + StickerItem.createSource(stickerItem!!.source)
                val uri = Uri.parse("market://details?$marketUri")
                uri.toString()
                val i = Intent(Intent.ACTION_VIEW, uri)
                i.setPackage("com.android.vending")
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // It tries the store app first. If that cannot resolve, it opens the https store
                // page with no package set. If neither resolves, nothing opens.
                if (i.resolveActivity(packageManager) != null) startActivity(i) else {
                    i.data = Uri.parse("https://play.google.com/store/apps/details?$marketUri")
                    i.setPackage(null)
                    if (i.resolveActivity(packageManager) != null) startActivity(i)
                }
            } else {
                startLocalDownload()
            }
        }
    }

    companion object {
        private const val MODE_DOWNLOAD = 1
        private const val MODE_SHOW_AD = 2

        /**
         * Static, so the count keeps growing across every instance of this screen for the life of
         * the process.
         */
        @JvmField
        var showAdCount = 0

        /**
         * Shows the reward unlock prompt for the given screen's pack, with the unlock hint, the
         * preview image and a StickerUnlockListener bound to that screen.
         */
        @JvmStatic
        fun showUnlockDialog(activity: StickerDetailActivity) {
            val adManager = RewardUnlockHelper()
            val packageName = activity.stickerItem!!.packageName
            val hint = activity.resources.getString(R.string.reward_sticker_unlock_tips)
            val imageUrl = activity.stickerItem!!.previewUrl
            val callback = StickerUnlockListener(activity)
            adManager.show(hint, imageUrl, activity, callback, RewardItem(packageName))
        }

        /**
         * Switches the screen back to the download button, appends "|<package>" to the stored list
         * of video-unlocked packs, and then proceeds exactly as if download had been tapped.
         */
        @JvmStatic
        fun markVideoStickerPackage(activity: StickerDetailActivity) {
            activity.setViewMode(MODE_DOWNLOAD)
            StoreVideoUtils.videoStickerPkgs = StoreVideoUtils.videoStickerPkgs + "|" + activity.stickerItem!!.packageName
            PrefUtils.putString(App.getInstance(), "key_video_sticker_pkgs", StoreVideoUtils.videoStickerPkgs)
            activity.onDownloadClicked()
        }
    }
}
