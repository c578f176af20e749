/*
 * Starts voice typing by handing the keyboard's window to an enabled Google voice IME through
 * InputMethodManager. A call first refuses password fields and blocked editors, may insert a
 * prefix, and logs the app and device size. It switches IMEs only when another IME is enabled and
 * VoiceAvailability allows it, and the source argument picks a final statistic. The
 * RecognitionListener callbacks are all empty.
 */
package com.brirevel.kb.voice;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.Toast;

import com.android.inputmethod.latin.utils.InputTypeUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brirevel.kb.LatinIME;
import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.util.FlipDeviceUtil;
import com.brirevel.kb.util.ToastHelper;

import app.App;
import app.inputlogic.InputLogic;
import app.dorritec.InputMediator;
import app.candidate.control.InputViewSwitcher;
import app.valtatra.FullScreenRecommendManager;


import ime.ImeHolder;

import availability.VoiceAvailability;

import java.util.List;
import java.util.Map;

import report.ErrorReporter;

public final class VoiceSDKManager implements RecognitionListener {

    /**
     * Created lazily by getInstance, which checks for null again inside the class lock so the lock
     * path makes only one instance.
     */
    public static VoiceSDKManager instance;
    /**
     * Refreshed from InputViewSwitcher on each startVoiceRecognition call and may be null.
     */
    public LatinIME ime;

    public VoiceSDKManager() {
        // The handler is created on the main looper but not kept.
        new MainHandler(Looper.getMainLooper());
    }

    public static VoiceSDKManager getInstance() {
        if (instance == null) {
            synchronized (VoiceSDKManager.class) {
                try {
                    if (instance == null) {
                        instance = new VoiceSDKManager();
                    }
                } catch (Throwable e) {
                    // A failure while constructing is reported and then rethrown to the caller.
                    ErrorReporter.report("com/brirevel/kb/voice/VoiceSDKManager", "getInstance", e);
                    throw e;
                }
            }
        }
        return instance;
    }

    /*
        source     100711      100713     100715
        voice      麦克风     挂在键盘上长按     数字键盘
     */
    public final void startVoiceRecognition(final int source, final boolean hasNotified) {
        // The keyboard service running now, which the switch hands its window to.
        ime = InputViewSwitcher.instance.ime;
        // Runs before any check, so it happens even when the call is refused below.
        FullScreenRecommendManager.getInstance().onVoiceServiceStart();
        if (ime != null) {
            final EditorInfo editorInfo = ime.getCurrentInputEditorInfo();
            // A password field ends the call with a toast before any statistic is reported.
            if (InputTypeUtils.isPasswordInputType(editorInfo.inputType)) {
                ToastHelper.getInstance().showToast(R.string.password_deny_voice_input, Toast.LENGTH_SHORT);
                return;
            }
        }
        // Any one of these blocks voice with a long toast: the scene rules in VoiceImeUtils, a
        // restriction from ImeHolder, or an exclusion of the current package in VoiceAvailability.
        if (VoiceImeUtils.isVoiceBlockedForScene()
                || ImeHolder.instance.isVoiceRestricted()
                || VoiceAvailability.isPackageExcluded(InputViewSwitcher.instance.getCurrentPackageName())) {
            ToastHelper.getInstance().showToast(R.string.txt_voice_typing_cannot_be_useed, Toast.LENGTH_LONG);
            return;
        }
        // Only with hasNotified set does it call insertPrefixIfNeeded on the input logic reached
        // through the IME's controller.
        if (ime != null && hasNotified) {
            InputMediator mediator = ime.controller;
            ((InputLogic) mediator.inputController).insertPrefixIfNeeded();
        }
        final LatinIME voiceIme = ime;
        StatisticHelper.report(200304, InputViewSwitcher.instance.getCurrentPackageName() + "|" + FlipDeviceUtil.isFlipLargeScreen());
        Configuration configuration = App.getInstance().getResources().getConfiguration();
        // A screen layout size of LARGE or above is reported as "pad", anything smaller as
        // "phone".
        StatisticHelper.report(100247, (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone");

        boolean googleVoiceImeIsOK = false;
        // The flag only shows that the voice IME exists; it stays true when no switch happens
        // because no other IME is enabled, VoiceAvailability refuses, or the switch throws.
        if (voiceIme != null && VoiceImeUtils.isVoiceImeAvailable(voiceIme)) {
            googleVoiceImeIsOK = true;
            List<InputMethodSubtype> imeSubList;
            Map<InputMethodInfo, List<InputMethodSubtype>> allImeSubMap;
            final InputMethodManager manager = (InputMethodManager) voiceIme.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            final InputMethodInfo tmpImeInfo = VoiceImeUtils.findGoogleVoiceIme(manager);
            if (tmpImeInfo != null) {
                if (VoiceImeUtils.hasOtherEnabledIme(voiceIme)) {
                    if (VoiceAvailability.isEnabled(voiceIme)) {
                        try {
                            allImeSubMap = manager.getShortcutInputMethodsAndSubtypes();
                            imeSubList = allImeSubMap.get(tmpImeInfo);
                            // Takes the first shortcut subtype listed for the voice IME, or null
                            // when the map lists none.
                            InputMethodSubtype tmpImeSub = imeSubList != null && imeSubList.size() > 0 ? imeSubList.get(0) : null;
                            // Set before the switch call, so it stays true even when that call
                            // throws.
                            VoiceImeUtils.voiceImeSwitched = true;
                            // The token of the IME's window identifies the input method asking for
                            // the switch.
                            manager.setInputMethodAndSubtype(voiceIme.getWindow().getWindow().getAttributes().token, tmpImeInfo.getId(), tmpImeSub);
                        } catch (Exception e) {
                            ErrorReporter.report("com/brirevel/kb/voice/VoiceImeUtils", "startVoiceRecognition", e);
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }
            }
        }
        if (!googleVoiceImeIsOK) {
            ToastHelper.getInstance().showToast(R.string.toast_no_voice_input, Toast.LENGTH_SHORT);
        }
        // Values 0, 1 and 2 map to the three events in the comment above; any other source logs
        // nothing.
        switch (source) {
            case 0:
                StatisticHelper.report(100711, null);
                break;
            case 1:
                StatisticHelper.report(100713, null);
                break;
            case 2:
                StatisticHelper.report(100715, null);
                break;
            default:
                break;
        }
    }

    /**
     * Every RecognitionListener callback below is empty, so a recognizer reporting to this
     * listener triggers no action.
     */
    @Override
    public final void onReadyForSpeech(Bundle params) {
    }

    @Override
    public final void onBeginningOfSpeech() {
    }

    @Override
    public final void onRmsChanged(float rmsdB) {
    }

    @Override
    public final void onBufferReceived(byte[] buffer) {
    }

    @Override
    public final void onEndOfSpeech() {
    }

    @Override
    public final void onError(int error) {
    }

    @Override
    public final void onResults(Bundle results) {
    }

    @Override
    public final void onPartialResults(Bundle partialResults) {
    }

    @Override
    public final void onEvent(int eventType, Bundle params) {
    }
}
