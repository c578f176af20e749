/*
 * Creates click ids and writes one into every tracking URL list and into the clickId of a copy of
 * an OnlineApp. The copy's fields are reassigned; the input object's fields are not written.
 * clickIdsByPkg holds ids per package, and OnlineAppOpener reads from it and clears it.
 */
package app.searchlaunch

import android.util.Base64
import com.brirevel.kb.inputview.valmevo.globalsearch.data.OnlineApp
import kotlin.random.Random

/**
 * 点击事件上报所需字段逻辑：生成 click id 并替换到各上报链接中
 */
internal object ClickTrackingHelper {
    // 按包名记录的 click id 列表
    val clickIdsByPkg = HashMap<String, MutableList<String>>()

    // clickId 生成逻辑
    fun generateClickId(): String {
        // 点击事件上报必要字段
        val currentTimeMillis = System.currentTimeMillis()
        val randomNumber = 50_000_000 + Random.nextInt()
        // The id has the form millis_number; for example, timestamp 1000 and number 7 give
        // "1000_7".
        return "${currentTimeMillis}_${randomNumber}"
    }

    /**
     * 点击事件上报必要字段:返回新的、已经附加上各种 id 字段的 OnlineApp
     *
     * @param onlineApp 输入项
     * @return 附加上 clickId 之后的 OnlineApp 实例
     */
    fun appendClickIds(onlineApp: OnlineApp, id: String): OnlineApp {
        val appCopy = onlineApp.copy()

        // Each URL is rewritten with String.replace, so every occurrence of this placeholder
        // becomes id, and URLs without it stay as they are.
        val pattern = String(Base64.decode("e2NsaWVudF9jbGlja19pZF9yYW5kfQ==\n", 0))
        // clickUrls
        val clickUrls = appCopy.clickUrls.map { url -> url.replace(pattern, id) }
        appCopy.clickUrls = clickUrls

        // impressionUrls
        val impressionUrls = appCopy.impressionUrls.map { url -> url.replace(pattern, id) }
        appCopy.impressionUrls = impressionUrls

        // fillUrl
        val fillUrl = appCopy.fillUrl.map { url -> url.replace(pattern, id) }
        appCopy.fillUrl = fillUrl

        // jUrls
        val jUrls = appCopy.jUrls.map { url -> url.replace(pattern, id) }
        appCopy.jUrls = jUrls

        // sUrls
        val sUrls = appCopy.sUrls.map { url -> url.replace(pattern, id) }
        appCopy.sUrls = sUrls

        // tUrls
        val tUrls = appCopy.tUrls.map { url -> url.replace(pattern, id) }
        appCopy.tUrls = tUrls

        // clickId
        appCopy.clickId = appCopy.clickId.replace(pattern, id)

        return appCopy
    }


}
