package app.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adload.AdLoadCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import listener.AdLoadListener;

/**
 * The app's link to the ad process: service is its RemoteService while bound (set by the service
 * connection, cleared when the connection drops). Without a bound service nothing loads: loads
 * report no fill and rewards never come.
 */
public final class AdServiceClient {
    /** Request types of the ad service: rewarded video, and the interstitial ("insert") unit. */
    static final int TYPE_REWARDED = 1;
    static final int TYPE_INSERT = 2;
    /** The load failure reported while no ad can be had. */
    static final int ERROR_NO_FILL = 3;

    public static volatile RemoteService service;
    private static Handler handler;

    private AdServiceClient() {
    }

    /** The main thread's handler, where the ad service's replies are handed to the app. */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** True while the ad service is bound and its process alive. */
    public static boolean isReady() {
        RemoteService current = service;
        return current != null && current.asBinder().pingBinder();
    }

    /** Runs callback when the ad service is there to serve rewarded ads. */
    public static void initialize(Context context, Function0<Unit> callback) {
        if (isReady()) {
            callback.invoke();
        }
    }

    /** Keeps up to cacheCount rewarded ads of the units loaded, each for cacheTime (-1: the service's default). */
    public static void preloadRewarded(String[] unitIds, AdLoadListener listener, int cacheCount, int cacheTime) {
        Bundle args = new Bundle();
        args.putInt(new String(Base64.decode("Y2FjaGVfc2l6ZQ==\n", 0)), cacheCount);
        args.putInt(new String(Base64.decode("Y2FjaGVfdGltZQ==\n", 0)), cacheTime);
        request(TYPE_REWARDED, Arrays.asList(unitIds), listener == null ? null : new ProcessCallbackProxy(listener), args);
    }

    /** Loads the rewarded units and the insert unit; callback runs once one of them loaded. */
    public static void loadRewarded(String[] unitIds, String insertUnitId, Function0<Unit> callback) {
        AdLoadListener listener = callback == null ? null : new AdLoadListener() {
            private boolean done;

            @Override
            public void onAdLoaded(String sdkType, String pid) {
                if (!done) {
                    done = true;
                    callback.invoke();
                }
            }

            @Override
            public void onAdLoadFailed(int error, String pid) {
            }

            @Override
            public void onAdRequested(String pid) {
            }
        };
        load(unitIds, insertUnitId, listener);
    }

    /** Loads the units and tells callback of each one loaded or failed (no fill without the ad service). */
    public static void loadWithCallback(String[] unitIds, String insertUnitId, AdLoadCallback callback, int mode) {
        if (!isReady()) {
            for (String unitId : unitIds) {
                callback.onAdFailed(unitId, ERROR_NO_FILL);
            }
            return;
        }
        load(unitIds, insertUnitId, new AdLoadListener() {
            @Override
            public void onAdLoaded(String sdkType, String pid) {
                callback.onAdLoaded(pid);
            }

            @Override
            public void onAdLoadFailed(int error, String pid) {
                callback.onAdFailed(pid, error);
            }

            @Override
            public void onAdRequested(String pid) {
            }
        });
    }

    private static void load(String[] unitIds, String insertUnitId, AdLoadListener listener) {
        ProcessCallbackProxy reporter = listener == null ? null : new ProcessCallbackProxy(listener);
        request(TYPE_REWARDED, Arrays.asList(unitIds), reporter, new Bundle());
        reportIfLost(Arrays.asList(unitIds), listener);
        if (!TextUtils.isEmpty(insertUnitId)) {
            request(TYPE_INSERT, Collections.singletonList(insertUnitId.trim()), reporter, new Bundle());
            reportIfLost(Collections.singletonList(insertUnitId.trim()), listener);
        }
    }

    /** Reports the units as failed when the ad service was lost and the request could not be made. */
    private static void reportIfLost(List<String> pids, AdLoadListener listener) {
        if (listener != null && service == null) {
            for (String pid : pids) {
                listener.onAdLoadFailed(ERROR_NO_FILL, pid);
            }
        }
    }

    private static void request(int type, List<String> pids, ProcessCallbackProxy reporter, Bundle args) {
        RemoteService current = service;
        if (current == null || !isReady()) {
            return;
        }
        try {
            current.requestWithOptions(type, new ArrayList<>(pids), reporter, args);
        } catch (RemoteException e) {
            service = null;
        }
    }
}
