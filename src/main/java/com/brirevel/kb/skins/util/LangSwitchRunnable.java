/*
 * Switches the keyboard to a language offered by an external package. It records the package,
 * looks up and switches to the ImeInfo for the given locale, hides the keyboard window if the
 * input method service is running, then opens the subtype settings screen.
 */
package com.brirevel.kb.skins.util;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Looper;

import app.App;

import com.brirevel.kb.settings.InputMethodSubtypeSettingActivity;
import com.brirevel.kb.skins.data.LangPackageStore;

import config.AppConfig2;
import subtype.ImeInfo;

import app.candidate.control.InputViewSwitcher;

public final class LangSwitchRunnable implements Runnable {

    public final String extPackage;
    public final String locale;
    public final Context context;

    public LangSwitchRunnable(String pkg, String locale, Context context) {
        extPackage = pkg;
        this.locale = locale;
        this.context = context;
    }

    @Override
    public final void run() {
        LangPackageStore.save(extPackage);
        ImeInfo imeInfo = AppConfig2.getImeInfo(locale);
        AppConfig2.switchIme(imeInfo, null, false);
        InputMethodService ime = InputViewSwitcher.instance.latinIme;
        if (ime != null) {
            // This runs on a pool thread; the keyboard window is the main thread's.
            new Handler(Looper.getMainLooper()).post(ime::hideWindow);
        }
        Intent intent = new Intent(App.getInstance(), InputMethodSubtypeSettingActivity.class);
        // NEW_TASK is needed because the context passed in is the broadcast receiver's, not an
        // activity's; CLEAR_TOP reuses an open settings screen in that task rather than stacking
        // another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
