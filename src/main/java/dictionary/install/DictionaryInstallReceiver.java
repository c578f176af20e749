package dictionary.install;

import suggest.DictionaryManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;


import java.util.Locale;

import app.settings.SettingsManager;
import app.settings.SettingsValues;

import app.App;

import app.dorritec.InputMediator;

import config.AppConfig2;

import locale.LocaleUtils;

/**
 * Reloads the dictionary when an install broadcast with this action arrives and its type extra is
 * "1".
 */
public final class DictionaryInstallReceiver extends BroadcastReceiver {
    public final InputMediator service;

    public DictionaryInstallReceiver(InputMediator service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.brirevel.kb.inputmethod.dictionary.DictionaryInstallReceiver".equals(intent.getAction())) {
            String lang = intent.getStringExtra("extra_lang");
            String type = intent.getStringExtra("extra_type");
            String locale = intent.getStringExtra("extra_locale");
            boolean isDownload = intent.getBooleanExtra("extra_from", false);
            InputMediator inputMediator = this.service;
            inputMediator.getClass();
            // Accepted when the lang extra is a prefix of the current locale string, when
            // the lang extra is one of the languages typed now, when lang is EMOJIT (any case), or when the locale extra
            // is miniIN. An empty lang extra matches any locale, since every string starts with
            // "".
            if ((LocaleUtils.toLocale(AppConfig2.getImeInfo().localeTag).toString().startsWith(lang) || java.util.Arrays.asList(AppConfig2.getTypingLocales()).contains(lang) || "EMOJIT".equalsIgnoreCase(lang) || TextUtils.equals("miniIN", locale)) && type.equals("1") && !TextUtils.isEmpty("1")) {
                // The typing logic holds the dictionary manager its loader made; the spacing rule
                // of the current settings goes with the reload.
                SettingsValues settingsValues = SettingsManager.getInstance().settings;
                DictionaryManager dictionaryManager = inputMediator.inputLogic.suggestionEngine.dictionaryManager;
                if (dictionaryManager == null) return;
                App.getInstance();
                // The locale passed is the manager's current dictionary locale, not one from the
                // broadcast. extra_from defaults to false.
                dictionaryManager.setLocale(dictionaryManager.getLocale(), true, dictionaryManager.getListener(), settingsValues.spacing.currentLanguageHasSpaces, isDownload);
            }
        }
    }
}
