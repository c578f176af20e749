package update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

import app.SwitchConfigs;
import app.prefs.process.PrefUtils;
import appcontext.AppContextHolder;
import com.brirevel.kb.popupwindow.update.UpdateInfoBean;

/**
 * The app-update offer: read from the server config ("key_app_update_info"), checked against the
 * installed version and the user's country, and remembered once its dialog was shown.
 */
public final class AppUpdateOffer {
    public static final String CONFIG_KEY = "key_app_update_info";
    static final String KEY_SHOWN_CODE = "key_update_dialog_shown_code";

    private AppUpdateOffer() {
    }

    public static UpdateInfoBean getUpdateInfo() {
        return SwitchConfigs.getObjectValue(UpdateInfoBean.class, CONFIG_KEY);
    }

    public static UpdateInfoBean getLatestUpdate() {
        return getUpdateInfo();
    }

    /** An offer with a version code and a page to open. */
    public static boolean isValid(UpdateInfoBean bean) {
        return bean != null && bean.code > 0 && !TextUtils.isEmpty(bean.url);
    }

    /** A valid offer newer than the installed version, for this country. */
    public static boolean shouldShow(UpdateInfoBean bean) {
        return isValid(bean) && bean.code > installedVersionCode(AppContextHolder.getContext())
                && isCountryAllowed(bean.countries);
    }

    /** An offer to show whose dialog has not been shown yet. */
    public static boolean hasUpdate() {
        UpdateInfoBean bean = getUpdateInfo();
        return shouldShow(bean)
                && PrefUtils.getInt(AppContextHolder.getContext(), 0, KEY_SHOWN_CODE) != bean.code;
    }

    public static boolean isCountryAllowed(List<String> countries) {
        if (countries == null || countries.isEmpty()) {
            return true;
        }
        String country = Locale.getDefault().getCountry();
        for (String c : countries) {
            if (c != null && c.equalsIgnoreCase(country)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCountryMatched(List<String> countries) {
        return isCountryAllowed(countries);
    }

    public static void recordShown(int code) {
        PrefUtils.putInt(AppContextHolder.getContext(), code, KEY_SHOWN_CODE);
    }

    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // no browser or store app to open the page
        }
    }

    static int installedVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
