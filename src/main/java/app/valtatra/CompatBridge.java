package app.valtatra;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import app.App;
import app.message.MessageSender;
import app.prefs.process.PrefUtils;
import keys.PrefKeys;

/**
 * The host app's own facts the plugin asks for through MinovikMessengerProxy: its version, version
 * name and channel, and the advertising id.
 */
public final class CompatBridge implements MessageSender {
    private static final CompatBridge INSTANCE = new CompatBridge();

    public final GaidHelper helper = new GaidHelper();

    public static CompatBridge getInstance() {
        return INSTANCE;
    }

    @Override
    public Object sendMessage(String msg, MessageCallback callback, Object... params) {
        App app = App.getInstance();
        if ("minovik_order_get_channel".equals(msg)) {
            return app.channel;
        }
        PackageInfo info;
        try {
            info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
        if ("minovik_order_get_version".equals(msg)) {
            return String.valueOf(info.getLongVersionCode());
        }
        if ("minovik_order_get_version_name".equals(msg)) {
            return info.versionName;
        }
        return null;
    }

    /** The advertising id, kept under key_gaid once read. */
    public static final class GaidHelper {
        public String getGaid(Context context) {
            String gaid = PrefUtils.getString(context, PrefKeys.prefsName, "key_gaid", "");
            // Play services may not be asked on the main thread: there only the stored id is known.
            if (!TextUtils.isEmpty(gaid) || Looper.myLooper() == Looper.getMainLooper()) {
                return gaid;
            }
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                if (info != null && info.getId() != null) {
                    gaid = info.getId();
                    PrefUtils.putString(context, PrefKeys.prefsName, "key_gaid", gaid);
                }
            } catch (Exception e) {
                // no play services: no id
            }
            return gaid;
        }
    }
}
