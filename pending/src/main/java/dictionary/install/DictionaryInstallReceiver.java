package dictionary.install;

import suggest.DictionaryManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import dictionary.DictionaryLoader;

import java.util.Locale;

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

    public DictionaryInstallReceiver(InputMediator inputMediator) {
        this.service = inputMediator;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.brirevel.kb.inputmethod.dictionary.DictionaryInstallReceiver".equals(intent.getAction())) {
            String stringExtra = intent.getStringExtra("extra_lang");
            String stringExtra2 = intent.getStringExtra("extra_type");
            String stringExtra3 = intent.getStringExtra("extra_locale");
            boolean booleanExtra = intent.getBooleanExtra("extra_from", false);
            InputMediator inputMediator = this.service;
            inputMediator.getClass();
            // Accepted when the lang extra is a prefix of the current locale string, when
            // the lang extra is one of the languages typed now, when lang is EMOJIT (any case), or when the locale extra
            // is miniIN. An empty lang extra matches any locale, since every string starts with
            // "".
            if ((LocaleUtils.toLocale(AppConfig2.getImeInfo().localeTag).toString().startsWith(stringExtra) || java.util.Arrays.asList(AppConfig2.getDictFiles()).contains(stringExtra) || "EMOJIT".equalsIgnoreCase(stringExtra) || TextUtils.equals("miniIN", stringExtra3)) && stringExtra2.equals("1") && !TextUtils.isEmpty("1")) {
                SettingsValues settingsValues = inputMediator.inputLogic.settingsValues;
                DictionaryLoader dictionaryFacilitator = inputMediator.dictionaryFacilitator;
                DictionaryManager dictionaryManager = dictionaryFacilitator.worker;
                App.getInstance();
                // The locale passed is the loader's current dictionary locale, not one from the
                // broadcast. extra_from defaults to false.
                dictionaryManager.setLocale(dictionaryFacilitator.getDictionary().locale, true, inputMediator, settingsValues.spacing.dictionaryOption, booleanExtra);
            }
        }
    }
}
