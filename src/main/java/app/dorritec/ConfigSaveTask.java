/*
 * Callable that points the shared emoji view provider at the given package and refreshes it with
 * the owner IME's application context. When notifyOnFinish is false it also runs an
 * external-display check, and it returns null.
 */
package app.dorritec;

import android.content.Context;

import com.brirevel.kb.util.SmartConnectUtil;

import java.util.concurrent.Callable;

import emoji.history.EmojiViewProvider;

public final class ConfigSaveTask implements Callable<Object> {
    public final InputMediator owner;
    public final String value;
    public final boolean notifyOnFinish;

    public ConfigSaveTask(InputMediator owner, String value, boolean notifyOnFinish) {
        this.owner = owner;
        this.value = value;
        this.notifyOnFinish = notifyOnFinish;
    }

    @Override
    public final Object call() {
        EmojiViewProvider provider = EmojiViewProvider.instance;
        Context context = owner.ime.getApplicationContext();
        // The package is set before the update, so the refresh works with the new value.
        provider.setCurrentPackage(value);
        provider.updateProvider(context, false);
        if (!notifyOnFinish) {
            SmartConnectUtil.detectExternalDisplay();
        }
        return null;
    }
}
