package com.brirevel.kb.util;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig2;
import subtype.ImeInfo;

/** The languages the user types in: those of the enabled keyboard subtypes. */
public final class LanguageHelper {
    private LanguageHelper() {
    }

    /** Language codes ("en", "hi", ...) of the enabled subtypes, each once, in subtype order. */
    public static List<String> getLanguages() {
        List<String> languages = new ArrayList<>();
        for (ImeInfo info : AppConfig2.getEnabledSubtypes()) {
            String language = info.getLocale().getLanguage();
            if (!languages.contains(language)) {
                languages.add(language);
            }
        }
        return languages;
    }
}
