/*
 * Works out the user's country code from several sources and sorts it into region groups.
 * detectCountry tries the device region property, then the SIM, then an area saved in preferences,
 * and records in countrySource which one answered. getCountry keeps the first non-empty result in
 * static state. getSimCountry accepts the SIM's ISO code only when the operator's MCC maps to it
 * in a table loaded lazily from resources. The region checks build on these, some reading the
 * cached country and some querying the sources afresh.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.App;
import app.AppHolder;
import app.imagepipeline.executor.ShareUtils;
import app.prefs.process.PrefUtils;

import com.brirevel.common.R;
import com.brirevel.kb.util.DebugConfig;
import com.brirevel.kb.util.SystemProperties;

import keys.PrefKeys;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class CountryDetector {

    /**
     * Filled by getCountry. While detection finds nothing it stays empty, so each later getCountry
     * call runs detection again.
     */
    public static String cachedCountry;

    public static Boolean cachedResult;

    /* The region group of the detected country (see detectRegion). */
    public static String region;

    /* Maps an MCC to the country codes it belongs to, loaded from R.array.mcc. */
    public static final HashMap mccCountries = new HashMap();

    /* Where the last detected country came from: "device", "sim", "ip" or "empty". */
    public static String countrySource = "";

    /**
     * Codes in these lists are upper case. detectRegion upper-cases before matching, while
     * isSoutheastAsia compares the cached country as it was returned.
     */
    public static final String[] NORTH_AMERICA = {"CA", "US"};

    public static final String[] LATIN_AMERICA_CARIBBEAN = {"MX", "BZ", "CR", "SV", "GT", "HN", "NI", "PA", "AG", "BS", "BB", "CU", "DM", "DO", "GD", "HT", "JM", "KN", "LC", "VC", "TT", "AR", "BO", "BR", "CL", "CO", "EC", "GY", "PE", "PY", "SR", "UY", "VE", "AI", "AW", "CW", "SX", "VG", "BM", "KY", "FK", "GF", "GL", "GP", "MQ", "MF", "BL", "MS", "PM", "PR", "GS", "TC", "VI"};

    /**
     * GB and UK are not listed here; isEuropeanCountry adds them separately, so detectRegion also
     * files them under europe.
     */
    public static final String[] EUROPE = {"AT", "BE", "BG", "CY", "HR", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "AL", "ME", "RS", "MK", "BA"};

    public static final String[] SOUTHEAST_ASIA = {"VN", "TH", "PH", "MY", "SG", "ID"};

    /**
     * Detects with the device region allowed, and caches only a non-empty answer.
     */
    public static String getCountry(@NonNull Context context) {
        if (TextUtils.isEmpty(cachedCountry)) {
            cachedCountry = detectCountry(context, false);
        }
        return cachedCountry;
    }

    /**
     * Skips the device region, neither reads nor writes the cache, and substitutes ZZ when the SIM
     * and the saved area both give nothing.
     */
    public static String getCountryOrDefault(@NonNull App app) {
        String s = detectCountry(app, true);
        return TextUtils.isEmpty(s) ? "ZZ" : s;
    }

    /* Tries the device region (unless skipped), then the SIM, then the saved area. */
    public static String detectCountry(@NonNull Context context, boolean skipDevice) {
        // A null context returns null without touching countrySource.
        if (context == null) {
            return null;
        }
        String country = null;
        if (!skipDevice) {
            country = getDeviceRegion(context);
            if (!TextUtils.isEmpty(country)) {
                countrySource = "device";
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = getSimCountry(context);
            if (!TextUtils.isEmpty(country)) {
                countrySource = "sim";
            }
        }
        // Reached only when the earlier sources gave nothing, so countrySource is overwritten here
        // as ip or empty.
        if (TextUtils.isEmpty(country)) {
            country = getSavedArea(context);
            if (!TextUtils.isEmpty(country)) {
                countrySource = "ip";
            } else {
                countrySource = "empty";
            }
        }
        return country;
    }

    public static String getDeviceRegion(Context context) {
        if (context == null) {
            return null;
        }
        // The ro.miui.region system property is read only when the ShareUtils device check passes;
        // on other devices this gives null and detection falls through to the SIM.
        if (ShareUtils.isXiaomiDevice()) {
            return SystemProperties.get("ro.miui.region", null);
        }
        return null;
    }

    public static String getSavedArea(Context context) {
        // Defaults to an empty string, so an unset area makes detectCountry record empty.
        return PrefUtils.getString(context, PrefKeys.PREFS_NAME, "key_current_area", "");
    }

    public static String getSimCountry(Context context) {
        TelephonyManager telephonyManager;
        String simOperator = null;
        if (context == null || (telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)) == null) {
            return null;
        }
        String simCountry = null;
        // Both telephony calls must succeed before simCountry is assigned, so a failure leaves it
        // null and the method returns null. In debug builds the failure is rethrown instead.
        try {
            String simCountryIso = telephonyManager.getSimCountryIso();
            simOperator = telephonyManager.getSimOperator();
            simCountry = simCountryIso;
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                throw new RuntimeException(e);
            }
        }
        if (TextUtils.isEmpty(simCountry) || TextUtils.isEmpty(simOperator)) {
            return null;
        }
        String upperCase = simCountry.toUpperCase(Locale.US);
        // The first three digits of the operator code are the MCC, e.g. operator 40410 gives 404.
        // An operator of three characters or fewer yields no MCC, and null is returned.
        String substring = simOperator.length() > 3 ? simOperator.substring(0, 3) : null;
        if (substring != null) {
            HashMap hashMap = mccCountries;
            // The map is loaded once, when empty. The resource array holds alternating MCC and
            // country-list entries. An odd-length array is rejected, which leaves the map empty
            // and retries the load on the next call.
            if (hashMap == null || hashMap.size() == 0) {
                String[] stringArray = context.getResources().getStringArray(R.array.mcc);
                if (stringArray != null && stringArray.length % 2 == 0 && hashMap != null) {
                    hashMap.clear();
                    for (int i = 0; i < stringArray.length; i += 2) {
                        hashMap.put(stringArray[i], stringArray[i + 1]);
                    }
                }
            }
            if (hashMap != null && hashMap.size() > 0) {
                String countries = (String) hashMap.get(substring);
                // The match is a substring test on the mapped string. For example, SIM ISO us with
                // an MCC whose entry contains US returns US. A SIM country missing from its MCC's
                // entry gives null.
                if (countries != null && countries.contains(upperCase)) {
                    return upperCase;
                }
            }
        }
        return null;
    }

    public static boolean isRussia(Context context) {
        // Checks four sources on their own, including the default locale and not the cache, so any
        // one of them reading RU is enough.
        return TextUtils.equals("RU", getDeviceRegion(context)) || TextUtils.equals("RU", getSimCountry(context)) || TextUtils.equals("RU", Locale.getDefault().getCountry()) || TextUtils.equals("RU", getSavedArea(context));
    }

    public static boolean isInEurope() {
        // Combines the cached country with fresh SIM and saved-area lookups, so a European SIM or
        // saved area counts even when the cached country came from the device region.
        String country = getCountry(AppHolder.getApplication());
        String simCountry = getSimCountry(AppHolder.getApplication());
        String savedArea = getSavedArea(AppHolder.getApplication());
        return isEuropeanCountry(country) || isEuropeanCountry(simCountry) || isEuropeanCountry(savedArea);
    }

    public static boolean isIndia(Context context) {
        return TextUtils.equals("IN", getCountry(context));
    }

    public static boolean isEuropeanCountry(String country) {
        // Null gives false; other input is upper-cased with the default locale before lookup.
        if (country == null) {
            return false;
        }
        List arrayList = Arrays.asList(EUROPE);
        List arrayList2 = Arrays.asList(new String[]{"GB", "UK"});
        return arrayList.contains(country.toUpperCase()) || arrayList2.contains(country.toUpperCase());
    }

    public static boolean isSoutheastAsia(Application application) {
        // Compares the cached country exactly, without upper-casing, against the six codes.
        String country = getCountry(application);
        for (String code : SOUTHEAST_ASIA) {
            if (TextUtils.equals(code, country)) {
                return true;
            }
        }
        return false;
    }

    /** Groups the detected country: "north_america", "latin_america", "europe", "southeast_asia" or "other". */
    public static String detectRegion(Context context) {
        // Runs full detection afresh rather than reading the cache, and so also updates
        // countrySource.
        String country = detectCountry(context, false);
        if (TextUtils.isEmpty(country)) {
            return "other";
        }
        // Upper-casing lets a lower-case saved area such as br still match and give latin_america.
        String code = country.toUpperCase(Locale.US);
        if (Arrays.asList(NORTH_AMERICA).contains(code)) {
            return "north_america";
        }
        if (Arrays.asList(LATIN_AMERICA_CARIBBEAN).contains(code)) {
            return "latin_america";
        }
        if (isEuropeanCountry(code)) {
            return "europe";
        }
        return Arrays.asList(SOUTHEAST_ASIA).contains(code) ? "southeast_asia" : "other";
    }
}
