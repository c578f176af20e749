/*
 * Copies three reporting settings from main-process preferences into the static fields of
 * ReportConfig and returns null. Its trackingSwitch decides whether SugSearchLoader.createRequest
 * adds its reporting flag.
 */
package app.suggest5;

import android.util.Base64;

import com.minovik.business.MinovikContext;

import app.prefs.process.MainProcessPrefs;

import java.util.concurrent.Callable;

public final class SugConfigInit implements Callable<Object> {

    @Override
    public final Object call() {

        // The boolean read takes true as its fallback, and the two integer reads below take 10 and
        // 100.
        ReportConfig.trackingSwitch = MainProcessPrefs.getBoolean(MinovikContext.appContext, new String(Base64.decode("c3BfdHJhY2tpbmdfcmVwb3J0X3N3aXRjaA==\n", 0)), true);

        ReportConfig.rateKb = MainProcessPrefs.getInt(MinovikContext.appContext, 10, new String(Base64.decode("c3BfcmF0ZV9rYl9yZXBvcnQ=\n", 0)));
        ReportConfig.rateDsp = MainProcessPrefs.getInt(MinovikContext.appContext, 100, new String(Base64.decode("c3BfcmF0ZV9kc3BfcmVwb3J0\n", 0)));
        return null;
    }
}
