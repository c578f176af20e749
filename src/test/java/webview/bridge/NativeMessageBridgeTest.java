package webview.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.minenia.global.android.pandora.PandoraWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeMessageBridgeTest {

    @Test
    public void nativeMessageReachesThePageScript() throws Exception {
        PandoraWebView webView = new PandoraWebView(RuntimeEnvironment.getApplication());
        JSONObject message = new JSONObject().put("type", "editor").put("pkg", "com.whatsapp");

        NativeMessageBridge.injectMessage(webView, message);

        assertEquals("javascript:__inject__native_message__send__(" + message + ")",
                shadowOf(webView).getLastEvaluatedJavascript());
    }
}
