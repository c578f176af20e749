package com.brirevel.kb.skins.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.prefs.process.PrefUtils;
import globals.AppGlobals;

/**
 * The external language packs (APKs) whose language the user switched to, kept in the prefs
 * ("key_ext_lang_packages", comma separated, the latest first).
 */
public final class LangPackageStore {
    static final String KEY = "key_ext_lang_packages";

    private LangPackageStore() {
    }

    public static synchronized void save(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        String saved = PrefUtils.getString(AppGlobals.context, null, KEY, "");
        List<String> packages = new ArrayList<>();
        if (!TextUtils.isEmpty(saved)) {
            packages.addAll(Arrays.asList(saved.split(",")));
        }
        packages.remove(packageName);
        packages.add(0, packageName);
        PrefUtils.putString(AppGlobals.context, KEY, TextUtils.join(",", packages));
    }
}
