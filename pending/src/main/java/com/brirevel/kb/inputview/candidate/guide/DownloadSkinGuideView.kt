/*
 * Shows a panel over the keyboard that offers one skin from DownloadSkinGuideMgr's current guide
 * item, with a preview image, a message, a close button and a download button. When inflated, the
 * view binds its children and fills them from the guide item. It sets the button state from
 * whether ApkSkinProvider already has that skin, then scales the icon, message and button by the
 * keyboard's height ratio. A click either dismisses the panel, applies a skin already on disk, or
 * starts an MD5-checked zip download that reports to downloadListener.
 */
package com.brirevel.kb.inputview.candidate.guide

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton

import com.brirevel.kb.R
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.common.util.ExternalStrageUtil
import com.brirevel.kb.skins.data.ApkSkinProvider
import com.brirevel.kb.util.ColorPalette
import com.brirevel.kb.util.ToastHelper
import com.brirevel.kb.widget.ConstrainLayout
import com.brirevel.kb.widget.ScaleTextView

import app.App
import button.SkinDetailListener
import drawable.ColorPlaceholderDrawable
import image.ImageLoader
import ime.InputService
import app.candidate.control.KeyboardHeightManager
import app.candidate.control.InputViewSwitcher
import app.net.HttpClient
import skin.RemoteSkinInfo
import skin.SkinItem
import app.util.DensityUtil
import app.util.FileUtils

import java.io.File

class DownloadSkinGuideView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {
    var previewIconLayout: ConstrainLayout? = null
    var previewView: ImageView? = null
    var closeButton: ImageView? = null
    var msgTextView: ScaleTextView? = null
    var downloadButton: AppCompatButton? = null
    /**
     * Wraps downloadButton and is created in onFinishInflate, so it is null until inflation
     * finishes; onFinishInflate and onClick both rely on it through !!.
     */
    var downloadButtonHelper: SkinDetailListener? = null
    /**
     * Stays null unless ApkSkinProvider has the guide's package, and a null value sends a download
     * click down the network path.
     */
    var skinItem: SkinItem? = null
    var guideItem: SkinGuideItem? = null
    /**
     * Built together with this view and handed to the download request created in onClick, so
     * download callbacks are tied to this instance.
     */
    val downloadListener: DownloadListener = DownloadListener(this)

    /**
     * Returning true for every touch consumes taps on empty parts of the panel, so they never
     * reach the views underneath.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        previewIconLayout = findViewById<View>(R.id.preview_icon_layout) as ConstrainLayout
        previewView = findViewById<View>(R.id.preview_view) as ImageView
        closeButton = findViewById<View>(R.id.close_btn) as ImageView
        msgTextView = findViewById<View>(R.id.msg_tv) as ScaleTextView
        downloadButton = findViewById<View>(R.id.download_btn) as AppCompatButton
        closeButton!!.setOnClickListener(this)
        downloadButton!!.setOnClickListener(this)
        downloadButtonHelper = SkinDetailListener(downloadButton)
        guideItem = DownloadSkinGuideMgr.instance.getGuideItem()
        // With no guide item the method stops here, so the message, preview and sizes stay as the
        // layout defines them, but both buttons already have click listeners.
        if (guideItem == null) return
        msgTextView!!.text = String.format(resources.getString(R.string.dialog_guide_download_skin_message), guideItem!!.title)
        val provider = ApkSkinProvider.instance
        if (provider.hasSkin(guideItem!!.packageX)) {
            skinItem = provider.getSkinItem(guideItem!!.packageX)
        }
        downloadButton!!.setCompoundDrawables(null, null, null, null)
        val stampTextView = downloadButtonHelper!!.textView
        stampTextView.setText(R.string.stamp_download)
        stampTextView.setClickable(true)
        stampTextView.setEnabled(true)
        // An installed APK skin gets the confirm animation, a known but uninstalled skin calls
        // startDownload on the helper, and a missing skin item keeps the plain download label.
        val item = skinItem
        if (item != null) {
            App.getInstance()
            if (item.isApkSkinInstalled()) {
                downloadButtonHelper!!.startConfirmAnimation()
            } else {
                downloadButtonHelper!!.startDownload()
            }
        }
        // The placeholder colour index comes from the clock, always from 0 to 11; for example,
        // 1000 ms gives 1000 % 12 = 4, so COLOR_IDS[4] is used.
        val drawableRes = ColorPalette.COLOR_IDS[(System.currentTimeMillis() % 12).toInt() % 12]
        val context = App.getInstance()
        val roundedCornersDrawable = ColorPlaceholderDrawable(context, context.getResources().getColor(drawableRes))
        roundedCornersDrawable.setRadius(DensityUtil.dpToPx(context, 2f))
        val imageRequest = ImageLoader.with(App.getInstance()).load(guideItem!!.previewImg)
        imageRequest.placeholder = roundedCornersDrawable
        imageRequest.into(previewView)

        EventLogger.logEvent(201063, DownloadSkinGuideMgr.instance.getSource() + "\uff5c1")

        val currentHeight = KeyboardHeightManager.getKeyboardViewHeight(App.getInstance())
        KeyboardHeightManager.updateOnConfigChange(App.getInstance())
        // The rate scales the layout dimensions to the current keyboard height; for example, a 600
        // px view against a portraitTotalHeight of 800 gives 0.75, so an 80 px icon width becomes
        // 60, and toInt truncates any fraction.
        val rate = currentHeight / (KeyboardHeightManager.portraitTotalHeight * 1.0f)
        val resources = getResources()
        val w = (resources.getDimension(R.dimen.dsg_preview_icon_width) * rate).toInt()
        val m = (resources.getDimension(R.dimen.dsg_preview_icon_margin_size) * rate).toInt()

        // The cast to RelativeLayout.LayoutParams works because these children sit directly in
        // this RelativeLayout.
        val izLayoutParams = previewIconLayout!!.getLayoutParams() as LayoutParams
        izLayoutParams.width = w
        izLayoutParams.marginStart = m
        izLayoutParams.marginEnd = m
        izLayoutParams.topMargin = m
        previewIconLayout!!.requestLayout()

        // The message width reuses the button width dimension, so the message and the button end
        // up the same scaled width.
        val mw2 = (resources.getDimension(R.dimen.dsg_guide_download_skin_btn_width) * rate).toInt()
        val m2 = (resources.getDimension(R.dimen.dsg_title_msg_margin_size) * rate).toInt()
        val tvLayoutParams = msgTextView!!.getLayoutParams() as LayoutParams
        tvLayoutParams.width = mw2
        tvLayoutParams.topMargin = m2
        tvLayoutParams.bottomMargin = m2
        msgTextView!!.requestLayout()

        val w1 = (resources.getDimension(R.dimen.dsg_guide_download_skin_btn_width) * rate).toInt()
        val h1 = (resources.getDimension(R.dimen.dsg_guide_download_skin_btn_height) * rate).toInt()
        val mb = (resources.getDimension(R.dimen.dsg_guide_download_skin_btn_margin_size) * rate).toInt()

        val abLayoutParams = downloadButton!!.getLayoutParams() as LayoutParams
        abLayoutParams.width = w1
        abLayoutParams.height = h1
        abLayoutParams.bottomMargin = mb
        msgTextView!!.requestLayout()
    }

    override fun onClick(v: View) {
        val switcher = InputViewSwitcher.getInstance()
        val id = v.id
        if (id == R.id.close_btn) {
            EventLogger.logEvent(201064, DownloadSkinGuideMgr.instance.getSource() + "\uff5c1")
            switcher.dismiss()
        } else if (id == R.id.download_btn) {
            // a remote skin only counts as downloaded when its config file and drawables exist
            var isDownloaded = true
            // Only RemoteSkinInfo items get the file check; any other skin item keeps isDownloaded
            // true and is applied directly.
            if (skinItem != null && skinItem is RemoteSkinInfo) {
                val skin = skinItem as RemoteSkinInfo
                // For skinDir "/s" and skinId "7" this gives "/s/res/xml/skin_7_config.xml"; an
                // empty skinId produces "skin__config.xml", which is why that case logs the skin
                // name below.
                val configFilePath = skin.skinDir + "/res/xml/skin_" + skin.skinId + "_config.xml"
                val configFile = File(configFilePath)
                if (TextUtils.isEmpty(skin.skinId)) {
                    val statsPosition = skin.skinName
                    if (!TextUtils.isEmpty(statsPosition)) {
                        EventLogger.logEvent(201038, statsPosition)
                    }
                }
                val iconDirPath = skin.skinDir + "/res/drawable"
                val isIconDirExist: Boolean = FileUtils.exists(iconDirPath)
                isDownloaded = configFile.exists() && isIconDirExist
                if (!isDownloaded) {
                    // Passes both paths and both existence flags, so the report shows which of the
                    // two parts was missing.
                    skin.reportMissingFiles(configFile.path, iconDirPath, configFile.exists(), isIconDirExist)
                }
            }
            // A null skinItem also lands in the else branch, so the download path covers both
            // missing and incomplete skins.
            if (skinItem != null && isDownloaded) {
                EventLogger.logEvent(201067, DownloadSkinGuideMgr.instance.getSource() + "\uff5c1")
                skinItem!!.applySkin(1, App.getInstance())
                downloadButtonHelper!!.startConfirmAnimation()
                switcher.dismiss()
                // let the keyboard handle key code -16 once the skin is applied
                val listener = InputService.instance.inputController.keyboardState.actionListener
                if (listener != null) {
                    listener.onCodeInput(-16, -1, -1, false)
                    listener.onReleaseKey(-16, false)
                }
            } else {
                EventLogger.logEvent(201065, DownloadSkinGuideMgr.instance?.getSource() + "\uff5c1")
                val context = App.getInstance()
                val gi = guideItem
                // The checks run in order: network, then free space, then guide item; a failure at
                // either of the first two shows a toast, a null guide item does nothing, and in
                // every case no request is sent.
                if (!HttpClient.isNetworkAvailable(context)) {
                    ToastHelper.getInstance().showToast(R.string.sticker_detail_network_fail, Toast.LENGTH_SHORT)
                } else if (!ExternalStrageUtil.hasEnoughSdSpace()) {
                    ToastHelper.getInstance().showTextToast(1, String.format(context.getResources().getString(R.string.storage_no_avaliable_size_toast_content), "\uD83D\uDE18"))
                } else if (gi != null) {
                    val skinRequest = HttpClient.SkinDownloadRequest(null, downloadListener)
                    // The download is verified against the guide item's md5 before it counts as
                    // complete.
                    skinRequest.checkMd5 = true
                    skinRequest.md5 = gi!!.md5
                    skinRequest.url = gi.url
                    // The zip is named after the package; for a package "p" it is saved as
                    // "<gallery dir>/p.zip".
                    skinRequest.savePath = ExternalStrageUtil.getFileDir(context, "gallery")
                        .toString(
                        ) + "/" + gi.packageX + ".zip"
                    skinRequest.packageName = gi.packageX
                    HttpClient.download(skinRequest)
                }
            }
        }
    }
}
