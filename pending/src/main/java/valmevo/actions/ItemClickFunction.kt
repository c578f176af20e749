/*
 * Handles a tap on a suggestion row, given its index and its SugItem, by branching on item.type.
 * Type 0 forwards the flow's current suggested word to the view's listener, while types 3 and 4
 * send a business click or a JSON message with a statistics event. Type 2 either sends the
 * business click when the ad-suggestion flag is on, or logs the click with the host package, hides
 * the keyboard and opens the text in an in-app web page or a browser. The browser URL is resolved
 * on the view's scope before the activity starts.
 */
package valmevo.actions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.ConfigManager
import app.SwitchConfigs
import com.google.gson.Gson
import com.brirevel.kb.common.statistic.StatisticEvent
import com.brirevel.kb.inputview.valmevo.ValmeVoUtils
import com.brirevel.kb.inputview.valmevo.data.ValmeVoNetInputFetcher
import com.brirevel.kb.minovik.BusinessSugModel
import com.brirevel.kb.minovik.business.suggestion.FMSugWebActivity
import app.candidate.control.InputViewSwitcher
import ime.ImeHolder
import app.input.ImeViewController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import plugin.PluginManager
import minovik.MinovikUtils
import proxy.ImeProxyImpl
import proxy.PlutusProxyImpl
import app.valtatra.FullScreenRecommendManager
import report.ErrorReporter
import starter.ActivityStarter
import starter.DefaultStartCallback
import sugreport.SugReporter
import app.feedback.SuggestedWords
import wr.i_2

/**
 * Implements Function2 so it can be passed as an (index, item) callback; the superclass arguments
 * name SuggestionView.onItemClick with a JVM descriptor taking an Int and a SugItem and returning
 * void.
 */
class ItemClickFunction(
    receiver: Any
) : i_2(2, receiver, SuggestionView::class.java, "onItemClick", "onItemClick(" +
        "ILcom/brirevel/kb/inputview/valmevo/view/ValmeVoAdapter\$SugItem;" +
        ")V"), Function2<Int, ValmeVoAdapter.SugItem, Unit> {

    override fun invoke(index: Int, item: ValmeVoAdapter.SugItem) {
        // Every branch reads from this SuggestionView: its flow, listener, context, scope or
        // fetcher.
        val view = b as SuggestionView

        // Runs before the branch for every non-zero type, including types with no branch below,
        // and only while the ad-suggestion flag is set.
        if (item.type != 0 && ValmeVoUtils.isNeedShowGpAdSug) {

            SugReporter.reportClick(
                item,
                index,
                201452
            )
        }

        when (item.type) {
            0 -> {
                // A null current value drops the click: nothing is forwarded to the listener.
                val word =
                    view.suggestionFlow.value as SuggestedWords.SuggestedWordInfo?
                        ?: return

                view.listener?.onSkinChanged(word)
            }

            2 -> {
                // With the flag on, type 2 acts like type 3 and returns, so the statistics event,
                // keyboard hide and page opening below are all skipped.
                if (ValmeVoUtils.isNeedShowGpAdSug) {
                    val minovikProxy = PluginManager.getInstance().minovikProxy
                    val model: BusinessSugModel? = item.model
                    // Fails unless the proxy is the expected implementation
                    minovikProxy as PlutusProxyImpl
                    MinovikUtils.sendSugClick(model?.sugModel)
                    return
                }
                // Host stays empty when there is no IME instance, no editor info or a null package
                // name; the empty value is still logged and put into the web URL.
                var host = ""
                if (ImeHolder.instance.ime != null) {
                    val editorInfo = ImeViewController.getCurrentEditorInfo()
                    if (editorInfo != null) {
                        host = editorInfo.packageName ?: ""
                    }
                }
                val event = StatisticEvent(201405)
                event.put(host, "host")
                event.put(item.text, "text")
                // The logged index is one less than the click index, so a click at index 3 is
                // recorded as 2.
                event.put((index - 1), "index")
                val switch =
                    SwitchConfigs.getObjectValue(ValmeVoUtils.ValmeVoSwitch::class.java, "ad_suggestion_switch_v2")
                // The prefix is added only when the switch exists and isReportInput is true; a
                // null prefix is sent as an empty string.
                if (switch != null && switch.isReportInput) {
                    event.put(item.prefix ?: "", "prefix")
                }
                // The event is sent before the keyboard is hidden and the page opened, so it is
                // logged even if opening fails.
                event.send()
                val configManager = ConfigManager.INSTANCE
                // Fails unless the proxy is the expected implementation
                configManager.config as ImeProxyImpl
                val inputView = InputViewSwitcher.instance.ime
                if (inputView != null) {
                    inputView.hideSelf()
                }

                val switch2 =
                    SwitchConfigs.getObjectValue(ValmeVoUtils.ValmeVoSwitch::class.java, "ad_suggestion_switch_v2")
                // Channel defaults to an empty string when the switch is missing; only the browser
                // path below uses it.
                val channel = switch2?.channel ?: ""

                // 如果是 chrome 渠道，走 chrome 逻辑
                val webViewSwitch: ValmeVoUtils.ValmeVoSwitch? = if (!TextUtils.equals(
                        "com.android.chrome",
                        host
                    )
                ) {
                    SwitchConfigs.getObjectValue(
                        ValmeVoUtils.ValmeVoSwitch::class.java,
                        "ad_suggestion_switch_v2"
                    )
                } else {
                    null
                }
                // For host "com.android.chrome" the switch is null, so the browser path runs even
                // if isWebView is set; for any other host with isWebView true, FMSugWebActivity
                // opens with pkg set to the host.
                if (webViewSwitch != null && webViewSwitch.isWebView) {
                    val prefix: String = item.text
                    val context = view.viewContext
                    // Fails unless the proxy is the expected implementation
                    configManager.config as ImeProxyImpl
                    // Only the prefix is URL-encoded; the host is concatenated as it stands.
                    val uri = Uri.parse(
                        "app://keyboard.example/web?title=&from=valmeVoView&pkg=" + host +
                                "&url=" + Uri.encode("") + "&prefix=" + Uri.encode(prefix)
                    )
                    if (uri != null) {
                        val intent = Intent(context, FMSugWebActivity::class.java)
                        intent.data = uri
                        intent.flags = 268468224
                        ActivityStarter.start(context, intent, DefaultStartCallback())
                    }
                } else {
                    // The jump URL is resolved on IO and the activity is started on Main.
                    // buildJumpUrl is used when the fetcher is not an ValmeVoNetInputFetcher
                    // or returns null.
                    view.scope.launch(Dispatchers.IO) {
                        val netInputFetcher = view.netInputFetcher as? ValmeVoNetInputFetcher
                        val url = netInputFetcher?.getCurrentJumpUrl(item.text, channel)
                            ?: ValmeVoNetInputFetcher.buildJumpUrl(item.text, channel)
                        withContext(Dispatchers.Main) {
                            val context = view.viewContext
                            // Prefer Chrome, fall back to any browser
                            try {
                                val uri = Uri.parse(url)
                                val intent = Intent("android.intent.action.VIEW", uri)
                                intent.setPackage("com.android.chrome")
                                if (context !is Activity) {
                                    intent.addFlags(268435456)
                                }
                                // If the Chrome-targeted start throws, the package is cleared so
                                // any app handling the URL can take it.
                                try {
                                    context.startActivity(intent)
                                } catch (e: Exception) {
                                    ErrorReporter.report("com/brirevel/kb/util/JumpUtils", "webJump", e)
                                    intent.setPackage(null)
                                    context.startActivity(intent)
                                }
                            } catch (e: Exception) {
                                // This catch covers a failed parse and a failed second start; the
                                // error is reported and printed, and the user sees nothing.
                                ErrorReporter.report("com/brirevel/kb/util/JumpUtils", "webJump", e)
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }


            3 -> {
                // Unlike type 2, this branch sends the click whatever the flag; a null model
                // passes null on.
                val minovikProxy = PluginManager.getInstance().minovikProxy
                val sugModel: BusinessSugModel? = item.model
                // Fails unless the proxy is the expected implementation
                minovikProxy as PlutusProxyImpl
                MinovikUtils.sendSugClick(sugModel?.sugModel)
            }

            4 -> {
                val minovikProxy = PluginManager.getInstance().minovikProxy
                val applicationInfo = item.app
                // Gson serializes a null app as the text "null", which is still sent.
                val json = Gson().toJson(applicationInfo)
                // Fails unless the proxy is the expected implementation
                minovikProxy as PlutusProxyImpl
                FullScreenRecommendManager.getInstance().sendMessage(
                    "minovik_order_global_search_sug_click_msg",
                    null,
                    json
                )
                StatisticEvent(201495).run {
                    // Same one-less index shift as the type 2 event.
                    put(index - 1, "index")
                    put(item.text, "text")
                    put(applicationInfo?.offerType, "offerType")
                    send()
                }
            }

        }
    }
}
