package com.brirevel.kb.util;

import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import report.ErrorReporter;

/**
 * The enabled input methods, asked of the system at most every 250 ms (callers in a burst share
 * one answer); the installed ones are asked each time.
 */
public final class InputMethodListCache {
    public static long lastUpdateTime;
    public static Reference<List<InputMethodInfo>> cachedList;

    public static synchronized List<InputMethodInfo> getEnabledInputMethodList(InputMethodManager imm) {
        List<InputMethodInfo> list = null;
        if (Math.abs(System.currentTimeMillis() - lastUpdateTime) < 250L && cachedList != null) {
            list = cachedList.get();
        }
        if (list == null) {
            lastUpdateTime = System.currentTimeMillis();
            try {
                list = imm.getEnabledInputMethodList();
                cachedList = new WeakReference<>(list);
            } catch (Exception e) {
                ErrorReporter.report("com/brirevel/kb/util/InputMethodListCache", "getEnabledInputMethodList", e);
                list = new ArrayList<>();
            }
        }
        return new ArrayList<>(list);
    }

    public static List<InputMethodInfo> getInputMethodList(InputMethodManager imm) {
        try {
            return imm.getInputMethodList();
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/util/InputMethodListCache", "getInputMethodList", e);
            return new ArrayList<>();
        }
    }
}
