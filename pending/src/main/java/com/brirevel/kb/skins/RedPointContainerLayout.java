/*
 * A LinearLayout tied to a red-point key: RedPointManager decides whether that key has an unread
 * point, and markRedPointRead clears it, logs the key and hides the attached indicator view.
 * setKey has to be called before either check, because both pass the key on unchanged.
 */
package com.brirevel.kb.skins;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import base.keyboard.core.utils.redpoint.RedPointHolder;
import base.keyboard.core.utils.redpoint.RedPointManager;
import com.brirevel.kb.common.statistic.EventLogger;

import java.lang.ref.WeakReference;

public class RedPointContainerLayout extends LinearLayout implements RedPointHolder {

    public String key;
    /**
     * The indicator is held weakly, so a view that has been collected is simply not hidden.
     */
    public WeakReference<ImageView> redPointView;

    public RedPointContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean shouldShowRedPoint(Context context) {
        return RedPointManager.instance.hasRedPoint(context, key);
    }

    /**
     * Clears the red point for this key and hides its view if one is shown.
     */
    public void markRedPointRead(Context context) {
        // Nothing is marked or logged while no red point is pending, so repeated calls log only
        // once.
        if (shouldShowRedPoint(context)) {
            RedPointManager.instance.markRead(context, key);
            EventLogger.logEvent(200198, getKey());
            if (redPointView == null || redPointView.get() == null) {
                return;
            }
            redPointView.get().setVisibility(View.GONE);
        }
    }

    @Override
    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRedPointView(ImageView redPointView) {
        this.redPointView = new WeakReference<>(redPointView);
    }
}
