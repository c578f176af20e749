/*
 * Works out the user's country (area) and province, plus the current input languages and layout.
 * fetchAreaIfNeeded first stores a locally detected country. When either stored value is still
 * missing, it asks the area service on a background task, merges the answer with the local country
 * and writes both to preferences. areaRequesting keeps a second request from starting while one
 * runs. Each area write is followed by applyIndiaMixedInputDefaults, which reads the stored area
 * back.
 */
package com.brirevel.kb.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import app.ApiConfig;
import app.AppConfigHolder;
import app.net.HttpClient;
import app.prefs.process.PrefUtils;
import app.util.CountryDetector;
import app.util.TaskExecutor;
import share.DefaultShareStatus;
import keys.PrefKeys;
import appcontext.AppContextHolder;
import product.PrivacyAgreement;
import report.ErrorReporter;
import config.AppConfig2;
import subtype.AreaCollection;
import subtype.ImeInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AreaHelper
{
    /**
     * Set before the background request is queued and cleared when its task ends, whatever the
     * outcome; volatile so the worker's reset is seen by the main thread.
     */
    public static volatile boolean areaRequesting;

    @MainThread
    public static void fetchAreaIfNeeded()
    {
        // With sharing enabled and the privacy agreement accepted, the locally detected country is
        // stored at once, whether or not a network request follows.
        if (DefaultShareStatus.isEnabled() && PrivacyAgreement.isAgreed())
        {
            String area = CountryDetector.getCountry(AppContextHolder.getContext());
            PrefUtils.putString(AppContextHolder.getContext(), "key_current_area", area);
            applyIndiaMixedInputDefaults();
        }
        if (!HttpClient.isOnline())
            return;
        // Callers are expected on the main thread (@MainThread), where this check and the set
        // below run in sequence.
        if (areaRequesting)
            return;
        // A request is made only if the stored area or province is empty; once both are stored,
        // later calls return here without network traffic.
        if (TextUtils.isEmpty(PrefUtils.getString(AppContextHolder.getContext(), PrefKeys.PREF_FILE_NAME, "key_current_area", null)) || TextUtils.isEmpty(PrefUtils.getString(AppContextHolder.getContext(), PrefKeys.PREF_FILE_NAME, "key_current_province", null)))
        {
            areaRequesting = true;
            final TaskExecutor executor = TaskExecutor.instance;
            Runnable task = new Runnable()
            {
                @Override
                public final void run()
                {
                    try
                    {
                        String data = null;
                        // The query carries the app version code and SDK level, e.g.
                        // AREA_URL?app_version=120&system_version=33.
                        StringBuilder stringBuilder = new StringBuilder(ApiConfig.ApiUrls.AREA_URL);
                        stringBuilder.append("?app_version=");
                        stringBuilder.append(AppConfigHolder.versionCode);
                        stringBuilder.append("&system_version=");
                        stringBuilder.append(Build.VERSION.SDK_INT);
                        // Debug builds can pass an override client IP kept in preferences; it is
                        // appended only when non-empty.
                        if (DebugConfig.DEBUG)
                        {
                            String mapString = PrefUtils.getString(AppConfigHolder.getApplication(), PrefKeys.PREF_FILE_NAME, "debug_set_ip_address", null);
                            if (!TextUtils.isEmpty(mapString))
                            {
                                stringBuilder.append("&client_ip=");
                                stringBuilder.append(mapString);
                            }
                        }
                        String url = stringBuilder.toString();

                        Map<String, String> params = new HashMap<>();
                        String response;
                        if (!params.isEmpty())
                        {
                            response = HttpClient.get(url, params);
                        }
                        else
                        {
                            response = HttpClient.get(url, null);
                        }
                        // A null response, a parse failure or an errno other than 0 (a missing
                        // errno counts as -1) leaves data null, and nothing is stored.
                        if (response != null)
                        {
                            try
                            {
                                JSONObject object = new JSONObject(response);
                                if (object.optInt("errno", -1) == 0)
                                {
                                    data = object.optString("data");
                                }
                            }
                            catch (JSONException jsonException)
                            {
                                ErrorReporter.reportError("com/brirevel/kb/common/data/impl/fetchers/ServerJsonConverter", "convert", jsonException);
                                jsonException.printStackTrace();
                            }
                        }
                        if (!TextUtils.isEmpty(data))
                        {
                            // Malformed data throws JSONException here, which falls to the outer
                            // catch; the flag is still cleared below.
                            JSONObject region = new JSONObject(data);
                            String country = region.optString("country");
                            if (!TextUtils.isEmpty(country))
                            {
                                // a locally known area takes precedence over the server's answer
                                String area = CountryDetector.getCountry(AppContextHolder.getContext());
                                // E.g. local "IN" and server "US" stores "IN"; local empty and
                                // server "US" stores "US". An empty server country skips both the
                                // area and the province writes.
                                if (!(TextUtils.isEmpty(area) || TextUtils.equals(area, country)))
                                    country = area;
                                PrefUtils.putString(AppContextHolder.getContext(), "key_current_area", country);
                                // Runs after the area write because it reads the stored value.
                                applyIndiaMixedInputDefaults();

                                String province = region.optString("province");
                                if (!TextUtils.isEmpty(province))
                                {
                                    PrefUtils.putString(AppContextHolder.getContext(), "key_current_province", province);
                                }
                            }
                        }
                    }
                    catch (Exception exception)
                    {
                        ErrorReporter.reportError("com/brirevel/kb/inputmethod/subtype/AreaRequestTask", "doInBackground", exception);
                        exception.printStackTrace();
                    }
                    // Outside the try, so it is reached after success and after any caught
                    // Exception.
                    areaRequesting = false;
                }
            };
            executor.getClass();
            TaskExecutor.executeTask(task, true);
        }
    }

    /**
     * For a multi-language IME with an area collection, joins the codes with "&", e.g. {"en","hi"}
     * gives "en&hi". Otherwise returns the language id ("en_US"). An empty codes array gives "".
     */
    public static String getLanguageCodes()
    {
        StringBuilder langBuilder = new StringBuilder();
        ImeInfo imeinfo = AppConfig2.getImeInfo();
        AreaCollection areaCollection = AppConfig2.getAreaCollection(imeinfo);
        if (AppConfig2.isMultiLanguage(imeinfo) && areaCollection != null)
        {
            for (int i = 0; i < areaCollection.getLocales().length; i++)
            {
                langBuilder.append(areaCollection.getLocales()[i]);
                if (i != areaCollection.getLocales().length - 1)
                    langBuilder.append("&");
            }
        }
        else
        {
            // Single-language path: imeinfo must be non-null here, since its id is read directly.
            langBuilder.append(imeinfo.id);
        }
        return langBuilder.toString();
    }


    /**
     * Builds the same "&"-joined locale list as getLanguageCodes for multi-language IMEs,
     * otherwise the IME's layout name. A result of exactly "zh_CN" then becomes "handwrite" when
     * the current layout is full_key_handwrite, and "pinyin" otherwise.
     */
    public static String getInputLayoutName() {
        StringBuilder layoutBuilder = new StringBuilder();
        ImeInfo imeInfo = AppConfig2.getImeInfo();
        AreaCollection areaCollection = AppConfig2.getAreaCollection(imeInfo);
        if (AppConfig2.isMultiLanguage(imeInfo) && areaCollection != null)
        {
            for (int i = 0; i < areaCollection.getLocales().length; i++)
            {
                layoutBuilder.append(areaCollection.getLocales()[i]);
                if (i != areaCollection.getLocales().length - 1)
                    layoutBuilder.append("&");
            }
        }
        else
        {
            layoutBuilder.append(imeInfo.layoutName);
        }

        String result = layoutBuilder.toString();
        // Also applies to the joined form, so a multi-language collection holding only zh_CN is
        // remapped too.
        if ("zh_CN".equals(result))
        {
            if ("full_key_handwrite".equals(AppConfig2.getCurrentLayout()))
            {
                result = "handwrite";
            }
            else
            {
                result = "pinyin";
            }
        }

        return result;
    }


    /**
     * Language of the default locale, e.g. "en" for en_US; independent of the IME config.
     */
    public static String getLanguageCode() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    /**
     * With sharing enabled, returns the detected country, then the locale's country, then the
     * stored key_current_area (default ""). With sharing disabled, returns only the locale
     * country. E.g. detector empty and locale de_DE gives "DE".
     */
    public static String getAreaCode() {
        if (DefaultShareStatus.isEnabled()) {
            String currentArea = CountryDetector.getCountry(AppContextHolder.getContext());
            if (!TextUtils.isEmpty(currentArea)) {
                return currentArea;
            }

            String localeCountry = Locale.getDefault().getCountry();
            if (!TextUtils.isEmpty(localeCountry)) {
                return localeCountry;
            }

            // Reached only when both earlier sources are empty; this can still return "".
            return PrefUtils.getString(AppContextHolder.getContext(), PrefKeys.PREF_FILE_NAME, "key_current_area", "");
        } else {
            return Locale.getDefault().getCountry();
        }
    }

    /** The area (country code) events are tagged with: the same answer as getAreaCode. */
    public static String getArea() {
        return getAreaCode();
    }

    /**
     * One-time switch: when the stored area is "IN" and key_need_auto_open_mixed_input is still
     * true (its default), turns on mixed input, clears that flag and refreshes AppConfig2.
     */
    public static void applyIndiaMixedInputDefaults() {
        Context context = AppContextHolder.getContext();
        String areaInPrefs = PrefUtils.getString(context, PrefKeys.PREF_FILE_NAME, "key_current_area", null);
        boolean needOpenMixedInput = PrefUtils.getBoolean(
                AppContextHolder.getContext(),
                "key_need_auto_open_mixed_input",
                true
        );

        if (TextUtils.equals(areaInPrefs, "IN") && needOpenMixedInput) {
            PrefUtils.putBoolean(AppContextHolder.getContext(), "key_language_mixed_input", true);
            // Clearing the flag keeps a later area write from turning mixed input back on, e.g.
            // after the user has switched it off.
            PrefUtils.putBoolean(AppContextHolder.getContext(), "key_need_auto_open_mixed_input", false);
            AppConfig2.refresh();
        }
    }

    /** The region of the system locale, e.g. "IN" for en_IN. */
    public static String getSysRegion() {
        return Locale.getDefault().getCountry();
    }
}
