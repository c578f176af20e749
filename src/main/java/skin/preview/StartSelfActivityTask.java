/*
 * Opens SelfActivity from the supplied activity, adding the given extras when there are any, and
 * then finishes that activity, so the caller's screen closes after the switch.
 */
package skin.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.App;
import com.brirevel.kb.self.SelfActivity;

public final class StartSelfActivityTask implements Runnable {
    private final Activity activity;
    private final Bundle bundle;

    public StartSelfActivityTask(Activity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        // The intent is built on the application context, but it is started from the activity.
        Context applicationContext = App.getInstance();
        Intent intent = new Intent(applicationContext, SelfActivity.class);
        if (bundle == null) {
            activity.startActivity(intent);
        } else {
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
