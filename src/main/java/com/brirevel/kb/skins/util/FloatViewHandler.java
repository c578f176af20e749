/*
 * Shows a short-lived hint strip at the bottom of the screen while InputMethodGuide has a system
 * input method screen open. showFloatView replaces any current strip with one of two layouts added
 * to the WindowManager. It then schedules message 0 on DismissHandler to remove the strip after
 * 3500 ms, and a tap removes it sooner. clearFloatView is the one removal path, and it also
 * cancels the pending message.
 */
package com.brirevel.kb.skins.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import app.App;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.settings.InvokeIMEActivity;
import com.brirevel.kb.util.ActivityStateUtil;

import java.lang.ref.WeakReference;

import monitor.ClickTracker;
import report.ErrorReporter;

import app.util.ViewUtil;

public final class FloatViewHandler {
    /**
     * DismissHandler uses the no-argument Handler constructor, so it runs on the looper of the
     * thread that built this object.
     */
    public final DismissHandler handler;
    public final Context context;
    public final WindowManager windowManager;
    public View floatView;

    public FloatViewHandler(Context context) {
        handler = new DismissHandler(this);
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Can be called repeatedly: with no view shown it only removes pending dismiss messages, and
     * any WindowManager exception is reported and swallowed.
     */
    public final void clearFloatView() {
        try {
            if (floatView != null && windowManager != null) {
                windowManager.removeView(floatView);
                floatView = null;
            }
            handler.removeMessages(0);
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/skins/util/FloatViewHandler", "clearFloatView", e);
            e.printStackTrace();
        }
    }

    /**
     * Action 3 shows the invoke hint strip; any other value opens InvokeIMEActivity in a new task
     * with entry type -2.
     */
    public final void handleAction(int method) {
        if (method == 3) {
            showFloatView(1);
        } else {
            Intent intent = new Intent(context, InvokeIMEActivity.class);
            intent.putExtra("extra_entry_type", -2);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public final void showFloatView(int method) {
        if (ActivityStateUtil.isContextUnusable(context)) {
            return;
        }

        // Clearing first means a second call never leaves an earlier strip attached.
        clearFloatView();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // A toast-type, non-focusable, full-width window at the bottom overlays other apps'
        // screens without taking key focus.
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.format = 1;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.BOTTOM;
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Method 1 picks the invoke layout and height and method 2 the select layout and height;
        // each logs its own statistic id.
        switch (method) {
            case 1:
                params.height = (int) App.getInstance().getResources().getDimension(R.dimen.guide_invoke_flow_view_height);
                floatView = LayoutInflater.from(context).inflate(R.layout.float_view_invoke, null);
                StatisticHelper.report(100450, null);
                break;
            case 2:
                params.height = (int) App.getInstance().getResources().getDimension(R.dimen.guide_select_flow_view_height);
                floatView = LayoutInflater.from(context).inflate(R.layout.float_view_select, null);
                StatisticHelper.report(100451, null);
                break;
            default:
                break;
        }
        ViewUtil.autoFitText(floatView.findViewById(R.id.hint));
        try {
            windowManager.addView(floatView, params);
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/skins/util/FloatViewHandler", "showFloatView", e);
            e.printStackTrace();
        }
        // Removing before sending keeps a single pending dismiss, so the 3500 ms always counts
        // from the latest show.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 3500L);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                clearFloatView();
            }
        });
    }

    public static final class DismissHandler extends Handler {

        /**
         * Held weakly so that a pending dismiss message does not keep the owner alive.
         */
        public final WeakReference<FloatViewHandler> ownerRef;

        public DismissHandler(FloatViewHandler owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public final void handleMessage(Message msg) {
            FloatViewHandler self = ownerRef.get();
            if (self == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                    self.clearFloatView();
                    break;
                default:
                    break;
            }
        }
    }
}
