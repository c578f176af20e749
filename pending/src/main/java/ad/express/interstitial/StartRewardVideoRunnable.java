/*
 * Posted by the container to launch MobRewardVideoActivity on the AppContext path. It checks that
 * the activity class can be read, stores a new ActivityHolder on the container, and hands that
 * holder to the activity class through its static setActivityImp method. If the class still cannot
 * be read afterwards, the launch is dropped; otherwise an intent starts the activity.
 */
package ad.express.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Method;

import bridge.ActivityApi;
import cc.galvizo.android.proxy.api.MobRewardVideoActivity;
import launcher.ActivityHolder;

public final class StartRewardVideoRunnable implements Runnable {
    public final ExpressInterstitialAdContainer container;
    public final ActivityHolder.Listener listener;
    public final Context context;

    public StartRewardVideoRunnable(ExpressInterstitialAdContainer container, ActivityHolder.Listener listener, Context context) {
        this.container = container;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void run() {
        Class<MobRewardVideoActivity> activityClass = MobRewardVideoActivity.class;
        Class<MobRewardVideoActivity> startActivityClz = null;
        try {
            // reading the field fails when the activity class cannot be loaded
            ActivityApi activityImp = MobRewardVideoActivity.activityImp;
            startActivityClz = MobRewardVideoActivity.class;
        } catch (Throwable t) {
            // just ignore
        }
        try {
            // The holder is stored on the container even if the reflection below fails, so closeAd
            // can still finish the activity through it.
            container.activityHolder = new ActivityHolder(container.dialogContainer, listener);
            if (startActivityClz != null) {
                //hand the holder to the activity class via reflection
                try {
                    Method m = startActivityClz.getMethod("setActivityImp", new Class[]{ActivityApi.class});
                    m.invoke(null, container.activityHolder);
                } catch (Throwable t) {
                    //just ignore
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ActivityApi activityImp = MobRewardVideoActivity.activityImp;
        } catch (Throwable t) {
            activityClass = null;
            return;
        }
        Intent intent = new Intent(context, activityClass);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
