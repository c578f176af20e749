/*
 * Runs one of several jobs chosen by type, casting target and argument to the classes that job
 * needs, so a mismatched pairing throws ClassCastException. Type 0 gives the suggestion adapter a
 * new color and redraws it. Type 1 unpacks a downloaded skin archive, records its path, registers
 * the skin and posts a follow-up. Type 2 only reads the dialog data. Any other type hands a
 * sticker list result to its helper's callback.
 */
package valmevo.actions

import android.annotation.SuppressLint
import android.text.TextUtils
import app.App
import com.appsflyer.d_2
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.common.util.ExternalStrageUtil
import com.brirevel.kb.inputview.candidate.guide.DownloadSkinGuideMgr
import com.brirevel.kb.inputview.candidate.guide.DownloadSkinGuideView
import com.brirevel.kb.minovik.cpsbudget.CyriRixDialogChecker
import com.brirevel.kb.skins.data.ApkSkinProvider
import com.brirevel.kb.sticker.StickerListDataRequestHelper
import com.brirevel.kb.util.CandidateViewUtils
import download.Downloader
import app.util.FileUtils
import report.ErrorReporter
import skin.ApkSkin
import skinstore.SkinPathStore

class RunnableDispatcher(
    val type: Int,
    val target: Any,
    val argument: Any,
) : Runnable {

    /**
     * A color change touches every row, so the whole list is redrawn.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun run() {
        when (type) {
            0 -> {
                val suggestionView = target as SuggestionView
                val color = argument as ValmeVoAdapter.SugColor

                val adapter = suggestionView.adapter
                adapter.apply {
                    this.color = color
                    notifyDataSetChanged()
                }
            }


            1 -> {
                val request = target as Downloader.SkinDownloadRequest
                val skinGuideView = argument as DownloadSkinGuideView

                val skinPath = request.path
                // Example: "/x/gallery/a.zip" unpacks into "/x/gallery/a"; every ".zip" in the
                // path is removed.
                val skinDir = skinPath.replace(".zip", "")
                var isUncompressSuccess = true
                // One retry before giving up on the archive
                try {
                    FileUtils.unzip(skinPath, skinDir)
                } catch (e: Throwable) {
                    ErrorReporter.report(
                        "com/brirevel/kb/inputview/candidate/guide/DownloadSkinGuideView$" + "mCallBack$1",
                        "onSuccess\$lambda$1",
                        e
                    )
                    try {
                        FileUtils.unzip(skinPath, skinDir)
                    } catch (t: Throwable) {
                        ErrorReporter.report(
                            "com/brirevel/kb/inputview/candidate/guide/DownloadSkinGuideView" + "\$mCallBack$1",
                            "onSuccess\$lambda$1",
                            t
                        )
                        // After the second failure the partial folder is deleted, and the flag is
                        // cleared so nothing below records or registers the skin.
                        FileUtils.delete(skinDir)
                        isUncompressSuccess = false
                    }
                }
                val mediaDir = ExternalStrageUtil.getFileDir(App.getInstance(), "gallery")
                    .toString() + "/"
                // Strips the media folder prefix, e.g. "/x/gallery/a" becomes "a"; a path outside
                // that folder stays unchanged.
                val skinInfo = skinDir.replace(mediaDir, "")
                if (isUncompressSuccess && !TextUtils.isEmpty(skinInfo) && !TextUtils.isEmpty(request.path)) {
                    // Paths starting with "/data" are unpacked and registered but not stored in
                    // SkinPathStore.
                    if (!request.path.startsWith("/data")) {
                        SkinPathStore.save(skinInfo, skinPath)
                    }
                }

                if (isUncompressSuccess) {
                    // guideItem must be set by now; a null value throws here.
                    skinGuideView.skinItem =
                        ApkSkin(skinGuideView.guideItem!!.packageX)
                    val apkSkinProvider = ApkSkinProvider.instance
                    // The hasSkin check keeps the same package from being added twice.
                    if (!apkSkinProvider.hasSkin(skinGuideView.guideItem!!.packageX)) {
                        apkSkinProvider.addSkin(skinGuideView.skinItem)
                    }

                    EventLogger.logEvent(
                        201066,
                        DownloadSkinGuideMgr.instance.getStatPrefix() + "｜1"
                    )

                    // Posted only after a successful unpack.
                    CandidateViewUtils.post(d_2(skinGuideView, 4))
                }
            }

            2 -> {
                // The finished-callback (an R8-moved lambda whose body did not survive): every caller passes
                // no callback here (target is null), so there is nothing to call.
                val data = CyriRixDialogChecker.dialogData
            }


            else -> {
                // Handles every type other than 0, 1 and 2; with a null callback the result is
                // dropped.
                val sticker = target as StickerListDataRequestHelper
                val data = argument as StickerListDataRequestHelper.StickerListResult

                val callback = sticker.callback
                callback?.onSuccess(data)
            }
        }
    }
}
