/*
 * Decides whether a Context can no longer host UI work: null, an activity that is finishing or
 * destroyed, or either of the app's base activity types with its own destroyed flag set count as
 * unusable, while any other Context, such as an Application, counts as usable.
 */
package com.brirevel.kb.util;

import android.app.Activity;
import android.content.Context;

import app.ui.BaseActivity;
import app.ui.BaseAppCompatActivity;

public final class ActivityStateUtil {
    public static boolean isContextUnusable(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            return true;
        }
        if (context instanceof Activity && ((Activity)context).isDestroyed()) {
            return true;
        }
        if (context instanceof BaseActivity && ((BaseActivity)context).destroyed) {
            return true;
        }
        if (context instanceof BaseAppCompatActivity && ((BaseAppCompatActivity)context).destroyed) {
            return true;
        }
        return false;
    }
}
