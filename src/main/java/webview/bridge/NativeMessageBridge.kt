/*
 * Base for pushing JSON messages into a PandoraWebView. The shared helper wraps a message in a
 * call to a page-side JavaScript function and evaluates it, running inline when already on the
 * main thread.
 */
package webview.bridge

import android.os.Looper
import com.minenia.global.android.pandora.PandoraWebView
import org.json.JSONException
import org.json.JSONObject
import com.brirevel.kb.util.UiHandlerHolder
import kotlin.Throws

abstract class NativeMessageBridge {
  companion object {
    @JvmStatic
    fun injectMessage(webview: PandoraWebView?, nativeMessage: JSONObject?) {
      if (nativeMessage == null) {
        return
      }
      if (webview == null) {
        return
      }
      // The JSONObject is spliced in as its JSON text, so the page receives it as an object
      // literal argument.
      val message = "javascript:__inject__native_message__send__($nativeMessage)"
      val handler = UiHandlerHolder.getUiHandler()
      val runnable =
          Runnable {
            webview.evaluateJavascript(message, null)
          }
      // Run directly on the main thread, otherwise post to it.
      if (Looper.getMainLooper().thread == Thread.currentThread()) {
        runnable.run()
      } else {
        handler.post(runnable)
      }
    }
  }

  @Throws(JSONException::class)
  abstract fun sendMessage(webView: PandoraWebView?, jsonObject: JSONObject?)
}
