/*
 * Fetches the sticker keyword configuration and preloads predicted sticker images.
 * startPredictTask returns at once unless the local sticker prediction switch is on; otherwise it
 * submits a StickerConfigTask holding this manager to the executor. fetchKeywordConfig sends an
 * encrypted request that keeps the raw body. It caches a non-empty body and returns it, and
 * otherwise returns an empty string. preloadStickerImages runs on the main thread and queues a
 * Glide preload for each type 1 item.
 */
package com.brirevel.kb.predict

import android.text.TextUtils
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import app.media.AppDataUtil
import com.minenia.global.android.network.EncryptedRequest
import com.minenia.global.android.network.HttpNetwork
import com.minenia.global.android.network.HttpResponse
import app.util.TaskExecutor
import predict.tasks.StickerConfigTask
import app.prefs.process.PrefUtils
import app.emotion.EmotionHttpHolder
import globals.AppGlobals
import app.network.NetworkConfig
import com.bumptech.glide.Glide
import app.ApiConfig
import app.net.HttpClient

class StickerPredictManager {
    val cache: HashMap<String?, Any?>

    init {
        cache = HashMap<String?, Any?>()
    }

    fun startPredictTask() {
        val app = AppGlobals.context
        if (!PrefUtils.getBoolean(app, "key_sticker_predict_local_switch", false)) {
            return
        }
        val t = StickerConfigTask(this)
        TaskExecutor.submit(t)
    }

    /**
     * Blocks on the network call, so it must not run on the main thread.
     */
    @WorkerThread
    fun fetchKeywordConfig(): String {
        val serviceUrl: String? = ApiConfig.ApiUrls.keywordConfig
        val httpClient: HttpNetwork = EmotionHttpHolder.httpClient
        val request: EncryptedRequest<String> =
            object : EncryptedRequest<String>(serviceUrl, null) {
                // The response body is returned unchanged
                override fun isRawResponse(): Boolean {
                    return true
                }
            }
        val response: HttpResponse<String> = httpClient.performRequest(
            NetworkConfig.HttpClients.selectEngine(request),
            request
        )
        var result: String = ""
        // A failed request or an empty body leaves result empty and does not touch the cache, so a
        // config cached earlier is kept.
        if (response.isSuccess()) {
            val data = response.result
            if (!TextUtils.isEmpty(data as CharSequence?)) {
                val string = data as String
                AppDataUtil.putCacheString("key_sticker_predict_keyword_config", string)
                result = string
            }
        }
        return result
    }

    companion object {
        /**
         * One shared instance, created eagerly when the companion object is loaded.
         */
        val instance: StickerPredictManager = StickerPredictManager()
    }

    @MainThread
    fun preloadStickerImages(item: List<PredictItem>) {
        // With no network available, every item is skipped and nothing is queued.
        if (!HttpClient.isNetworkAvailable()) {
            return
        }
        for (predictItem in item) {
            if (predictItem.type == 1) {
                val context = AppGlobals.context
                // skipMemoryCache(true) keeps these preloads out of the memory cache, so
                // preloading many stickers does not fill it.
                Glide.with(context).load(predictItem.url).skipMemoryCache(true).preload()
            }
        }
    }
}
