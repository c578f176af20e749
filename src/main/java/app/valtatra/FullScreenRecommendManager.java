package app.valtatra;

import android.content.Context;

import app.message.GaidProvider;
import app.message.MessageSender;

import com.minovik.MinovikEntry;

/**
 * The keyboard's handle on the suggestion business module: hides its suggestions, tells it of
 * voice input and of the full-screen switch, and hands it orders.
 */
public final class FullScreenRecommendManager {
    private static final FullScreenRecommendManager instance = new FullScreenRecommendManager();

    /** The g_param of the module's requests: the advertising id the host hands over. */
    public final ParamProvider paramProvider = new ParamProvider();

    public static final class ParamProvider {
        public String getParam(Context context) {
            return GaidProvider.getGaid(context);
        }
    }

    public static FullScreenRecommendManager getInstance() {
        return instance;
    }

    public void hideSug() {
        MinovikEntry.get().hideSug();
    }

    public void onVoiceServiceStart() {
        MinovikEntry.get().onVoiceServiceStart();
    }

    public void gpFullScreenSwitchChange(boolean fullScreenRecommend) {
        MinovikEntry.get().gpFullScreenSwitchChange(fullScreenRecommend);
    }

    public Object sendMessage(String order, MessageSender.MessageCallback callback, Object... args) {
        return MinovikEntry.get().sendMessage(order, callback, args);
    }
}
