/*
 * Prediction entry backed by a StickerInfo config. It exposes the config's keyword and url, builds
 * a pipe-separated key that the cancel callback also logs, and sends the sticker on request.
 * requestPredict sends the url directly when StickerUtils.isWhatsappActive() holds; otherwise it
 * sends only from a cached file looked up by keyword. The inner callback logs cancels and link
 * errors and shows a toast on error. Two sources are equal only when both configs carry equal
 * non-null keywords.
 */
package predict.tasks

import android.text.TextUtils
import android.widget.Toast
import app.candidate.control.InputViewSwitcher
import globals.AppGlobals
import app.input.InputBootstrap
import app.predict.sticker.StickerUtils
import app.prefs.process.PrefUtils
import router.AppRouterHolder
import client.ClientInfo
import app.share.theme.ShareResultListener
import app.sticker.StickerInfo
import text.StringUtils
import app.util.FileUtils
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.emotion.R
import com.brirevel.kb.util.ToastHelper
import service.ServiceLocator

/**
 * StickerPredictSource：预测数据 - Sticker 来源
 *
 */
class StickerPredictSource : PredictEntry {

    /**
     * Source of keyword, url, category and type; while it is null, buildPredictKey gives "" and
     * requestPredict gives false.
     */
    @JvmField
    var config: StickerInfo? = null
    private val callback = StickerCallback()

    /**
     * Separate from config.keyword, which getKeyword returns; in this class it serves only as the
     * optional key prefix.
     */
    @JvmField
    var keyword: String? = null

    override fun getKeyword(): String? = config?.keyword
    override fun getUrl(): String? = config?.url

    /**
     * Format is prefix|scene|config keyword|package, and the prefix includes keyword only when it
     * is non-empty and the upload pref is on. E.g. category "Emoji", pref off, config keyword
     * "smile" and package "pkg" give "|emojitrending|smile|pkg".
     */
    override fun buildPredictKey(): String {
        if (config==null) return ""
        // Case-sensitive comparison: "emoji" falls back to "trending".
        val scene = if (config?.category.equals("Emoji", false)) {
            "emojitrending"
        } else {
            "trending"
        }
        InputBootstrap.instance.service as ClientInfo
        val inputPkg = InputViewSwitcher.instance.getCurrentPackageName()

        val prefix = if (
            !keyword.isNullOrEmpty() &&
            PrefUtils.getBoolean(
                AppGlobals.context,
                "key_sticker_predict_keyword_is_upload",
                false
            )
        ) {
            StringUtils.concat(keyword!!, "|")
        } else {
            "|"
        }

        return prefix +
            scene + "|" +
            config?.keyword + "|" +
            inputPkg
    }

    override fun requestPredict(): Boolean {
        // Fails early without an input delegate, a config or a config url.
        if (InputBootstrap.instance.delegate == null) return false
        val keyboardListener = InputViewSwitcher.instance.keyboardListener
        val cfg = config
        val imagePath = cfg?.url
        if (cfg == null || imagePath == null) return false

        // Sends the remote url in mode 2 here, before any cache check.
        if (StickerUtils.isWhatsappActive()) {
            return StickerUtils.sendSticker(
                imagePath,
                2,
                keyboardListener,
                callback
            )
        }

        val router =
            (ServiceLocator.getInstance().skinProvider as AppRouterHolder)
        val cachedPath = router.getCachedStickerPath(cfg.keyword)

        // Without a cached file nothing is sent.
        if (!FileUtils.exists(cachedPath)) return false

        // Type 0 sends in mode 0; any other type sends in mode 1.
        return if (cfg.type == 0) {
            StickerUtils.sendSticker(
                cachedPath,
                0,
                keyboardListener,
                callback
            )
        } else {
            StickerUtils.sendSticker(
                cachedPath,
                1,
                keyboardListener,
                callback
            )
        }
    }

    /**
     * ShareResult 回调
     */
    private inner class StickerCallback : ShareResultListener {

        /**
         * Builds the key at cancel time, so it reflects the current keyword, pref and package.
         */
        override fun onCancel() {
            EventLogger.logEvent(
                201195,
                buildPredictKey()
            )
        }

        /**
         * The error text is logged before the not-supported toast is shown.
         */
        override fun onLinkReady(error: String) {
            EventLogger.logEvent(
                201196,
                error
            )
            ToastHelper.getInstance()
                .showToast(R.string.stamp_no_support, Toast.LENGTH_SHORT)

        }
    }

    /* ================= equals / hashCode ================= */

    override fun equals(other: Any?): Boolean {
        // Sources whose config or keyword is null equal only themselves.
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as StickerPredictSource

        return config?.keyword?.let {
            that.config?.keyword?.let { kw ->
                TextUtils.equals(it, kw)
            } ?: false
        } ?: false
    }

    /**
     * Hashes the same keyword that equals compares, so equal sources hash alike; a null keyword
     * hashes to 0.
     */
    override fun hashCode(): Int {
        return getKeyword()?.hashCode() ?: 0
    }
}
