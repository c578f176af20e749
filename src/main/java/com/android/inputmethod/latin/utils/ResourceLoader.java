package com.android.inputmethod.latin.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/** Builds something from resources read in a given locale (strings of the keyboard's language). */
public abstract class ResourceLoader {
    public abstract Object create(Resources resources);

    /** Switches the resources to locale, runs create, and switches them back. */
    public Object load(Resources resources, Locale locale) {
        Configuration conf = resources.getConfiguration();
        Locale saved = conf.locale;
        boolean switchLocale = locale != null && !locale.equals(saved);
        if (switchLocale) {
            conf.setLocale(locale);
            resources.updateConfiguration(conf, null);
        }
        try {
            return create(resources);
        } finally {
            if (switchLocale) {
                conf.setLocale(saved);
                resources.updateConfiguration(conf, null);
            }
        }
    }
}
