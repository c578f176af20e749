// Stand-in for the manager of the Chinese engine (native library "chinese_ime", not in the source
// tree and not to be had). It keeps the state its callers set and read (composing text,
// candidates, edit mode, custom terms); the engine itself never becomes ready, because load()
// can't find the native library, so Chinese typing and handwriting offer no candidates.
package com.brirevel.kb.latin;

import android.content.Context;

import com.brirevel.kb.dictionary.engine.ChineseIme;
import com.brirevel.kb.dictionary.engine.CustomTerm;
import com.brirevel.kb.dictionary.engine.Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CNMgr {
    public static boolean created;
    public static boolean ready;
    public static boolean engineReady;
    public static boolean handwriteMode;
    public static boolean isEditMode;
    public static boolean statEnabled;
    public static boolean hasComposing;
    public static String dictPath;
    public static String composingText;
    public static Result lastResult;
    public static Result editResult;
    public static ChineseIme engine;
    public static String composing;
    public static String[] candidates = new String[0];
    public static final List<CustomTerm> customTerms = new ArrayList<>();

    private CNMgr() {
    }

    /** Opens the engine session; it is ready only when the native library loads. */
    public static void load(Context context) {
        engine = ChineseIme.sessionOpen();
        try {
            System.loadLibrary("chinese_ime");
            engineReady = true;
        } catch (UnsatisfiedLinkError e) {
            engineReady = false;
        }
    }

    public static void release() {
        engineReady = false;
        created = false;
        engine = null;
        closeCandidates();
    }

    /** Chinese input is on: the engine was created and the current language is Chinese. */
    public static boolean isActive() {
        return created && ready;
    }

    public static boolean isEnabled() {
        return created;
    }

    /** Drops the current composition (the keyboard was hidden). */
    public static void d() {
        finishComposingText();
    }

    public static void finishComposingText() {
        hasComposing = false;
        composingText = null;
        composing = null;
    }

    public static void closeCandidates() {
        candidates = new String[0];
        isEditMode = false;
        editResult = null;
        finishComposingText();
    }

    public static void handleTrackError() {
        lastResult = null;
        closeCandidates();
    }

    public static void updateCandidates(String composingPinyin, String[] cands, boolean fromTrack) {
        composing = composingPinyin;
        candidates = cands == null ? new String[0] : cands;
    }

    public static String getCandidateText(int index) {
        return index >= 0 && index < candidates.length ? candidates[index] : null;
    }

    public static String getWord(int index) {
        return getCandidateText(index);
    }

    public static void addCustomTerms(CustomTerm[] terms) {
        if (terms != null) customTerms.addAll(Arrays.asList(terms));
    }
}
