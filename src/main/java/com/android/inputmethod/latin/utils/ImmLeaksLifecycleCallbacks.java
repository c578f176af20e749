package com.android.inputmethod.latin.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stops the InputMethodManager from keeping a destroyed activity alive: when an activity is
 * destroyed while the manager's served (or next served) view still belongs to it, the manager's
 * finishInputLocked drops that view.
 */
public class ImmLeaksLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final InputMethodManager imm;
    private final Field nextServedViewField;
    private final Field servedViewField;
    private final Method finishInputLockedMethod;

    public ImmLeaksLifecycleCallbacks(InputMethodManager imm, Field nextServedViewField, Field servedViewField,
                                      Method finishInputLockedMethod) {
        this.imm = imm;
        this.nextServedViewField = nextServedViewField;
        this.servedViewField = servedViewField;
        this.finishInputLockedMethod = finishInputLockedMethod;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (imm) {
            try {
                if (belongsTo(servedViewField, activity) || belongsTo(nextServedViewField, activity)) {
                    finishInputLockedMethod.invoke(imm);
                }
            } catch (ReflectiveOperationException e) {
                // The hidden fields moved in this Android version: nothing to release.
            }
        }
    }

    private boolean belongsTo(Field field, Activity activity) throws IllegalAccessException {
        Object view = field.get(imm);
        return view instanceof View && ((View) view).getContext() == activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
