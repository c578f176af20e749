/*
 * Holds ad-reporting helpers around shared static state: four nullable report switches, a
 * validator for bidding report parameters, a reader for the last words typed before the cursor,
 * and a classifier that turns a view's on-screen state into a small integer code. A null switch
 * means "not yet loaded". isGlobalReportEnabled reads preferences only while its field is null.
 * updateReportSwitches overwrites the fields from a remote switch map and persists each non-null
 * value, so later lazy loads see it. The validator reports every verdict to an optional listener
 * as well as returning it.
 */
package ads.crash;

import android.content.Context;
import android.graphics.Rect;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;

import ad.AdUtils;
import app.AppConfigHolder;
import cc.galvizo.android.proxy.api.BiddingListener;
import com.brirevel.kb.util.DebugConfig;
import config.SwitchConfig;
import app.prefs.process.PrefUtils;
import service.ServiceLocator;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 广告上报工具类
 * 存放一些通用配置
 */
public final class AdReportUtil {

    /**
     * Null until isGlobalReportEnabled loads it or updateReportSwitches sets it; once non-null it
     * is used without reading preferences again.
     */
    public static Boolean globalReportSwitch;

    /**
     * This field and the two below are set in this class only by updateReportSwitches, and stay
     * null until the switch map carries their key.
     */
    public static Boolean encryptionLogSwitch;

    public static Boolean crashReportSwitch;

    public static Boolean ugcAccountLoginSwitch;

    /**
     * 竞价上报接口参数校验
     */
    public static boolean validateBiddingParams(boolean fill, LinkedHashMap<String, Object> params, BiddingListener biddingListener) {
        // A null map passes every check. Each field is checked only when its key is present and
        // its string form is non-empty. A value fails if it contains a dot or parses below the
        // field's floor. The first failure stops the checks, tells the listener why and returns
        // false.
        try {
            if (params != null) {
                if (params.containsKey("ecpm")) {
                    String ecpm = String.valueOf(params.get("ecpm"));
                    if (!TextUtils.isEmpty(ecpm)) {
                        // ecpm alone must be strictly positive, so "0" fails here but would pass
                        // the adn check below; "12.5" fails on the dot before any parse.
                        if (ecpm.contains(".") || Integer.parseInt(ecpm) <= 0) {
                            if (biddingListener != null) {
                                biddingListener.onBiddingResult(false, "ecpm格式错误，请检查是否满足以下条件：ecpm需大于0，单位：分，无小数点", null);
                            }
                            return false;
                        }
                    }
                }

                if (params.containsKey("adn")) {
                    String adn = String.valueOf(params.get("adn"));
                    if (!TextUtils.isEmpty(adn)) {
                        if (adn.contains(".") || Integer.parseInt(adn) < 0) {
                            if (biddingListener != null) {
                                biddingListener.onBiddingResult(false, "adn格式错误，请检查是否满足以下条件：整型，不支持小数，需在枚举值范围内", null);
                            }
                            return false;
                        }
                    }
                }

                if (params.containsKey("ad_t")) {
                    String ad_t = String.valueOf(params.get("ad_t"));
                    if (!TextUtils.isEmpty(ad_t) && (ad_t.contains(".") || Integer.parseInt(ad_t) < 0)) {
                        if (biddingListener != null) {
                            biddingListener.onBiddingResult(false, "ad_t格式错误，请检查是否满足以下条件：整型，不支持小数，需在枚举值范围内", null);
                        }
                        return false;
                    }
                }

                if (params.containsKey("ad_time")) {
                    String ad_time = String.valueOf(params.get("ad_time"));
                    // A 13-digit millisecond value is cut to its first 10 digits in the map, while
                    // the check below still parses the local, uncut string; both lengths pass it.
                    if (ad_time.length() == 13) {
                        params.put("ad_time", ad_time.substring(0, 10));
                    }
                    // Parsing as double keeps a 13-digit value from overflowing int; any value
                    // under 1,000,000,000, i.e. fewer than 10 digits, fails.
                    if (!TextUtils.isEmpty(ad_time) && (ad_time.contains(".") || Double.parseDouble(ad_time) < 1000000000)) {
                        if (biddingListener != null) {
                            biddingListener.onBiddingResult(false, "ad_time格式错误，请检查是否满足以下条件：秒级时间戳（10位数字）、无特殊符号", null);
                        }
                        return false;
                    }
                }

                if (params.containsKey("bid_t")) {
                    String bid_t = String.valueOf(params.get("bid_t"));
                    if (!TextUtils.isEmpty(bid_t) && (bid_t.contains(".") || Integer.parseInt(bid_t) < 0)) {
                        if (biddingListener != null) {
                            biddingListener.onBiddingResult(false, "bid_t格式错误，请检查是否满足以下条件：整型，不支持小数，需在枚举值范围内", null);
                        }
                        return false;
                    }
                }

                // The reason, is_s and is_c checks apply only to no-fill reports, when fill is
                // false.
                if (!fill) {
                    if (params.containsKey("reason")) {
                        String reason = String.valueOf(params.get("reason"));
                        if (!TextUtils.isEmpty(reason) && (reason.contains(".") || Integer.parseInt(reason) < 0)) {
                            if (biddingListener != null) {
                                biddingListener.onBiddingResult(false, "reason格式错误，请检查是否满足以下条件：整型，不支持小数，需在枚举值范围内", null);
                            }
                            return false;
                        }
                    }

                    if (params.containsKey("is_s")) {
                        String is_s = String.valueOf(params.get("is_s"));
                        if (!TextUtils.isEmpty(is_s) && (is_s.contains(".") || Integer.parseInt(is_s) < 0)) {
                            if (biddingListener != null) {
                                biddingListener.onBiddingResult(false, "is_s格式错误，请检查是否满足以下条件：整型，不支持小数，需在枚举值范围内", null);
                            }
                            return false;
                        }
                    }

                    if (params.containsKey("is_c")) {
                        String is_c = String.valueOf(params.get("is_c"));
                        if (!TextUtils.isEmpty(is_c) && (is_c.contains(".") || Integer.parseInt(is_c) < 0)) {
                            if (biddingListener != null) {
                                biddingListener.onBiddingResult(false, "is_c格式错误，请检查是否满足以下条件：整型，不支持小数，需在枚举值范围内", null);
                            }
                            return false;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Reached when parseInt throws, for example on non-numeric text, on a number too large
            // for int, or on a null value, which String.valueOf turns into the text "null".
            if (biddingListener != null) {
                biddingListener.onBiddingResult(false, "竞价参数格式错误，请检查参数是否为空", null);
            }
            e.printStackTrace();
            return false;
        }

        // Success is reported only after every check that applies has passed.
        if (biddingListener != null) {
            biddingListener.onBiddingResult(true, "success", null);
        }

        return true;
    }

    public static String[] getTailWords() {
        // Reads at most 144 characters before the cursor through the theme manager's input
        // connection; a null result is treated as empty.
        CharSequence textBeforeCursor = ServiceLocator.getInstance().themeManager.getInputConnection().getTextBeforeCursor(144, 0);
        if (textBeforeCursor == null) {
            textBeforeCursor = "";
        }

        if (DebugConfig.DEBUG) {
            String contextBeforeCursors = textBeforeCursor.toString();
        }
        CharSequence textBeforeCursorStr;
        if (TextUtils.isEmpty(textBeforeCursor)) {
            textBeforeCursorStr = textBeforeCursor;
        } else {
            // Trimming stops a trailing newline from being found as the last break, which would
            // otherwise leave nothing after it.
            textBeforeCursorStr = textBeforeCursor.toString().trim();
        }
        if (!TextUtils.isEmpty(textBeforeCursorStr)) {
            int index = textBeforeCursorStr.length();
            // keep only the text after the last sentence break; the first character is not checked
            while (index > 1) {
                {
                    index--;
                    final char c = textBeforeCursorStr.charAt(index);
                    if (c == '\n' || c == '.' || c == ',' || c == '?' || c == '!') {
                        // Keeps only the part after the break; "ok. see you" keeps " see you",
                        // whose leading space then yields an empty first element from split.
                        textBeforeCursorStr = textBeforeCursorStr.subSequence(index + 1, textBeforeCursorStr.length());
                        break;
                    }
                }
            }
        }
        // Splitting on a single space keeps empty strings between doubled spaces, so "a  b" gives
        // a, "", b.
        String[] prefix = textBeforeCursorStr.toString().split(" ");
        // The result is right-aligned, with the last word at index 3 and unused slots left empty;
        // "hello big world" gives "", hello, big, world.
        String[] prefixReturn = {"", "", "", ""};
        if (prefix.length > 0) {
            for (int i = 0; i < 4; i++) {
                if (i < prefix.length) prefixReturn[3 - i] = prefix[prefix.length - 1 - i];
            }
        }
        return prefixReturn;
    }

    public static boolean isGlobalReportEnabled() {
        // Loads the stored value, defaulting to true, only while the field is null, so a value set
        // by updateReportSwitches is used without a read.
        if (globalReportSwitch == null) {
            globalReportSwitch = PrefUtils.getBoolean(AppConfigHolder.getApplication(), "key_global_report_switch", true);
        }
        return globalReportSwitch;
    }

    public static void updateReportSwitches(SwitchConfig config) {
        if (config == null) return;
        // Only the four known keys are handled and others are ignored. A key mapped to null clears
        // the field without touching preferences, so for the global switch the next
        // isGlobalReportEnabled call reloads the stored value.
        HashMap<String, Object> json = config.switches;
        if (json == null || json.size() == 0)
            return;
        Set<String> keys = json.keySet();
        for (String key : keys) {
            switch (key) {
                case "global_report_switch": {
                    // The cast throws ClassCastException if the map holds a non-Boolean value for
                    // this key, and that exception reaches the caller.
                    globalReportSwitch = (Boolean) json.get(key);
                    if (globalReportSwitch != null)
                        PrefUtils.putBoolean(AppConfigHolder.getApplication(), "key_global_report_switch", globalReportSwitch);
                    break;
                }
                case "encryption_behavior_log_switch": {
                    encryptionLogSwitch = (Boolean) json.get(key);
                    if (encryptionLogSwitch != null)
                        PrefUtils.putBoolean(AppConfigHolder.getApplication(), "key_encryption_behavior_log_switch", encryptionLogSwitch);
                    break;
                }
                case "crash_report_switch": {
                    crashReportSwitch = (Boolean) json.get(key);
                    if (crashReportSwitch != null)
                        PrefUtils.putBoolean(AppConfigHolder.getApplication(), "key_crash_report_switch", crashReportSwitch);
                    break;
                }
                case "ugc_account_login_switch": {
                    ugcAccountLoginSwitch = (Boolean) json.get(key);
                    if (ugcAccountLoginSwitch != null)
                        PrefUtils.putBoolean(AppConfigHolder.getApplication(), "key_ugc_account_login_switch", ugcAccountLoginSwitch);
                }
            }
        }
    }

    /**
     * Returns 1 when there is no view or it is not shown, 4 when the screen is off, 6 when either
     * side is 15 px or less, 3 when it is hidden, detached or under half visible, and 0 otherwise.
     * The checks run in that order, so screen-off wins over a missing or tiny view.
     */
    public static int getViewExposureState(View view) {
        if (view == null) {
            return 1; // no view
        }

        Context context = view.getContext();
        try {
            // If this lookup throws, the screen check is skipped and the view checks still run.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (!pm.isScreenOn()) {
                return 4; // screen off
            }
        } catch (Exception e) {
            AdUtils.getInstance();
        }

        if (view.isShown()) {
            boolean exp;
            if (view.getWidth() <= 15 || view.getHeight() <= 15) {
                return 6; // view too small
            } else if (view.getVisibility() != View.VISIBLE || view.getParent() == null) {
                exp = false;
            } else {
                Rect rect = new Rect();
                boolean isVisible = view.getGlobalVisibleRect(rect);
                if (isVisible) {
                    // Both areas are computed in long so large views cannot overflow int. For
                    // example, a 1080x300 view with 1080x150 on screen gives 162000*100 >=
                    // 324000*50, which is true, so the view counts as exposed.
                    long visibleArea = rect.height() * (long) rect.width();
                    long drawableArea = (view.getHeight() * (long) (view.getWidth()));
                    exp = drawableArea > 0 && visibleArea * 100 >= drawableArea * 50;
                } else {
                    exp = false; // not visible
                }
            }
            // 0: at least half of the view is visible, 3: hidden or mostly covered
            return exp ? 0 : 3;
        } else {
            return 1; // not shown
        }
    }
}
