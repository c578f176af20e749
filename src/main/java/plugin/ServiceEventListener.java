package plugin;

import android.content.res.Configuration;

/** The input method service's own life events, handed on to the suggestion module. */
public interface ServiceEventListener {
    void onCreate();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onTrimMemory(int level);

    void onWindowShown();

    void onWindowHidden();
}
