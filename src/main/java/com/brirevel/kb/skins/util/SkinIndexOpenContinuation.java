/*
 * Opens SkinIndexActivity in a new task with entry type -2 and open_ime_step2 set, ignoring the
 * finished task's result. InputMethodGuide runs it on the UI thread once the keyboard is enabled.
 */
package com.brirevel.kb.skins.util;

import android.content.Context;
import android.content.Intent;

import app.App;

import bolts.Continuation;
import bolts.Task;

import com.brirevel.kb.skins.SkinIndexActivity;

public final class SkinIndexOpenContinuation implements Continuation<Object, Object> {
    public final Context context;

    public SkinIndexOpenContinuation(App context) {
        this.context = context;
    }

    @Override
    public final Object then(Task<Object> task) {
        Intent intent = new Intent();
        intent.setClass(context, SkinIndexActivity.class);
        intent.putExtra("extra_entry_type", -2);
        intent.putExtra("open_ime_step2", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return null;
    }
}
