/*
 * Handles the "bi.g" broadcast by having the loader's DictionaryManager re-apply its own current
 * locale. It passes true, a new SlideSubListener, the locale utilities from the loader's config
 * state, and false. Intents with other actions are ignored, as are loaders without a worker.
 */
package dictionary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import config.ConfigHolder;
import loader.LoaderConfig;
import suggest.DictionaryManager;

public final class ReloadReceiver extends BroadcastReceiver {
    public static final int RELOAD_CODE = 0;
    public final DictionaryLoader loader;

    public ReloadReceiver(DictionaryLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!"bi.g".equals(intent.getAction())) return;
        DictionaryManager worker = this.loader.worker;
        if (worker == null) return;
        // getDictionary returns the same worker, so dict.locale is the locale the worker already
        // holds.
        DictionaryLoader dl = this.loader;
        DictionaryManager dict = dl.getDictionary();
        LoaderConfig config = dl.callback;
        SlideSubListener listener = new SlideSubListener();
        // config.source must be a ConfigHolder, or the cast throws ClassCastException.
        ConfigHolder holder = (ConfigHolder) config.source;
        worker.setLocale(dict.locale, true, listener, holder.state.localeUtils, false);
    }
}
