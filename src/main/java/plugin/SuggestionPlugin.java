package plugin;

import android.app.Application;
import android.content.Context;

import app.message.MessageSender;

/** The business suggestion module as the keyboard drives it; orders go in through sendMessage. */
public interface SuggestionPlugin extends MessageSender {
    void init(Application application, int appId, String appKey, String appChannel);

    void hideSug();

    void gpFullScreenSwitchChange(boolean gpFullScreenSwitch);

    void onVoiceServiceStart();

    boolean onPickSuggestionManually(String text, int position);

    void triggerQaMode(Context context, Object qaModel);
}
