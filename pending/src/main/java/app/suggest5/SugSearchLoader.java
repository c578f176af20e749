/*
 * Builds the suggestion query and filters the results before observers see them. createRequest
 * assembles parameters: common fields, the prefix, the device country, optional UI, source and
 * subtype fields, and the session id. Depending on a remote switch it also adds an encryption flag
 * and key, logs everything except the key, and wraps it all in an HttpRequest for getBaseUrl.
 * deliver caps pinned items at getOfferLimit and tells the InstalledAppListener about items whose
 * package is installed. It reports tracking over the unfiltered list and passes the filtered list
 * to each observer on the main thread.
 */
package app.suggest5;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.minovik.business.MinovikContext;
import com.minovik.business.SugServer;
import com.minovik.business.data.sug.SugUtils;
import com.minovik.scene.gp.halfsugv2.GpSugUtils;
import com.minovik.test.validator.annotation.Validator;

import wrappers.WrapperThree;

import com.brirevel.kb.util.DebugConfig;
import app.browser.SuggestHelpers;
import app.browser.RemoteConfigStore;

import app.requestid.RequestIdGenerator;

import app.prefs.process.PrefUtils;

import keys.PrefKeys;

import debug.DebugFlags;

import request.RequestParams;
import request.HttpRequest;

import app.data.fetch.ServerJsonConverter;

import suggestion.SugItem;
import datasource.DataCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

/**
 * Still abstract: concrete loaders supply only getBaseUrl.
 */
public abstract class SugSearchLoader extends SugDataLoader {

    /**
     * Optional; when null, installed items are still exported but nobody is told about them.
     */
    public InstalledAppListener listener;

    static {
        new String(Base64.decode("U3VnRmlsdGVyYWJsZVByb3ZpZGVy\n", 0));
    }

    public abstract String getBaseUrl();

    /**
     * Read from preferences on every call, so a changed limit applies to the next delivery.
     */
    public int getOfferLimit() {
        Context applicationContext = MinovikContext.appContext.getApplicationContext();
        String key = new String(Base64.decode("a2V5X3N1Z19vZmZlcl9saW1pdA==\n", 0));
        return PrefUtils.getInt(3, applicationContext, PrefKeys.prefName, key);
    }

    @Override
    @Validator(implClass = WrapperThree.class)
    public void deliver(
            @Validator(implClass = WrapperThree.class)
                    List<SugItem> list) {
        List<SugItem> exportList = new ArrayList<>();
        PackageManager pm;
        Context context = MinovikContext.appContext;
        if (context != null) {
            pm = context.getPackageManager();
        } else {
            // Without an application context, observers are never called for this result.
            return;
        }
        if (null != list && list.size() > 0) {
            int suggesSize = list.size();
            int limit = getOfferLimit();
            // length counts the pinned items accepted so far, not the size of the export list.
            for (int i = 0, length = 0; i < suggesSize; i++) {
                SugItem item = list.get(i);
                if (item == null) {
                    continue;
                }
                // Unpinned items always pass, and pinned ones pass while fewer than limit have
                // been taken. With limit 2 and [P, N, P, P, N], the third P is dropped, leaving
                // four items; with a limit of 0 or less every pinned item is dropped.
                if ((!item.pinned || length < limit)) {
                    if (!TextUtils.isEmpty(item.packageName)) {
                        try {
                            // getPackageInfo throws NameNotFoundException for a package that is
                            // not installed; that is swallowed and the item is still exported,
                            // only the callback is skipped.
                            PackageInfo pkgs = pm.getPackageInfo(item.packageName, 0);
                            if (pkgs != null && listener != null) {
                                listener.onItemInstalled(item);
                            }
                        } catch (PackageManager.NameNotFoundException exception) {
                        }
                    }
                    exportList.add(item);
                    if (item.pinned) {
                        length++;
                    }

                }
            }
        }
        // Tracking sees the original list, including pinned items dropped by the limit.
        SugUtils.reportSugTracking(list);
        // Checked after filtering but before notifying, so an off-main-thread call throws before
        // any observer gets the list.
        checkMainThread();
        // Every observer receives the same exportList instance.
        for (DataCallback<List<SugItem>> observer : observers) {
            observer.onResult(exportList);
        }
    }

    public interface InstalledAppListener {
        void onItemInstalled(SugItem installItem);
    }

    // Copy of the params without the secret key, for logging.
    private static Map<String, String> withoutSecretKey(Map<String, String> params) {
        // Works on a copy, so removing the key for logging leaves the request parameters
        // unchanged.
        Map<String, String> copy = new HashMap<>(params);
        copy.remove(new String(Base64.decode("c2VjcmV0X2tleQ==\n", 0)));
        return copy;
    }

    @Override
    public HttpRequest createRequest(String prefix) {
        Map<String, String> params = new HashMap<>();
        SuggestHelpers.fillCommonParams(params);
        params.put(new String(Base64.decode("dGFn\n", 0)), new String(Base64.decode("Z29vZ2xlcGxheQ==\n", 0)));
        // A null prefix is sent as an empty string.
        params.put(new String(Base64.decode("cHJlZml4\n", 0)), prefix == null ? "" : prefix);
        params.put(new String(Base64.decode("Z2w=\n", 0)), Locale.getDefault().getCountry());
        params.put(new String(Base64.decode("c3VwcG9ydF9wYQ==\n", 0)), new String(Base64.decode("MQ==\n", 0)));
        // Each of these three optional fields is added only when it is non-null and non-empty.
        if (!TextUtils.isEmpty(uiType)) {
            params.put(new String(Base64.decode("dWlfdHlwZQ==\n", 0)), uiType);
        }
        if (!TextUtils.isEmpty(srcId)) {
            params.put(new String(Base64.decode("c3JjX2lk\n", 0)), srcId);
        }
        if (!TextUtils.isEmpty(subType)) {
            params.put(new String(Base64.decode("c3Q=\n", 0)), subType);
        }
        params.put(new String(Base64.decode("c2Vzc2lvbl9pZA==\n", 0)), RequestIdGenerator.requestId);
        GpSugUtils.GpSugFetcherEncryptSwitch encryptSwitch = (GpSugUtils.GpSugFetcherEncryptSwitch) RemoteConfigStore.getConfig(
                GpSugUtils.GpSugFetcherEncryptSwitch.class,
                new String(Base64.decode("Z3Bfc3VnX2ZldGNoZXJfZW5jcnlwdF9zd2l0Y2g=\n", 0)));
        SecretKeySpec key = null;
        // A missing remote config falls back to a switch built with false as its first argument.
        boolean isEncrypt = (encryptSwitch == null
                ? new GpSugUtils.GpSugFetcherEncryptSwitch(false, 1, null) : encryptSwitch).getEnable();
        if (isEncrypt) {
            try {
                key = androidx.navigation.c_2.c();
                params.put(new String(Base64.decode("aXNfZW5jcnlwdA==\n", 0)), new String(Base64.decode("MQ==\n", 0)));
                // new String(byte[]) uses the platform default charset for the key bytes. If an
                // UnsupportedEncodingException is caught, key stays null while isEncrypt stays
                // true, so a null secretKey is set below.
                params.put(new String(Base64.decode("c2VjcmV0X2tleQ==\n", 0)), new String(key.getEncoded()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }


        // trackingSwitch is loaded by SugConfigInit, so that call must run first for its stored
        // value to apply here.
        if (ReportConfig.trackingSwitch) {
            params.put(new String(Base64.decode("aDVfcmVwb3J0\n", 0)), new String(Base64.decode("MQ==\n", 0)));
        }
        DebugConfig.log(new String(Base64.decode("U3VnRmlsdGVyYWJsZVByb3ZpZGVy\n", 0)),
                new String(Base64.decode("bG9fTQUcBOUvrxXrZFPmKI4hVTQhXU5tQdfGXVFyy2btz8MdGSIYHKAzseK=\n", 0)) + withoutSecretKey(params));
        DebugFlags flags = DebugFlags.INSTANCE;
        // When the debug flag is on, SugServer.appendParams may add entries after the first log
        // and before the request is built.
        if (flags.isEnabled(new String(Base64.decode("YXBwZW5kX3N1Z19kZWJ1Z19wYXJhbXM=\n", 0)))) {
            SugServer.appendParams(params);
        }
        DebugConfig.log(new String(Base64.decode("U3VnRmlsdGVyYWJsZVByb3ZpZGVy\n", 0)),
                new String(Base64.decode("bG9dGCZbCqOieiOynBWodaMMACTrcCAGrHRSFF0usZLueSfsUFXACBiwTI==\n", 0)) + withoutSecretKey(params)
                        + new String(Base64.decode("LCBBUFBFTkRfU1VHX0RFQlVHX1BBUkFNUyBhY3RpdmUgaXMg\n", 0))
                        + flags.isEnabled(new String(Base64.decode("YXBwZW5kX3N1Z19kZWJ1Z19wYXJhbXM=\n", 0))));
        RequestParams requestParams = new RequestParams(getBaseUrl(), params);
        HttpRequest request = new HttpRequest(new ServerJsonConverter(requestParams));
        // The key goes on the request only when encryption is switched on, matching the key sent
        // in the parameters.
        if (isEncrypt) {
            request.secretKey = key;
        }
        return request;
    }
}
