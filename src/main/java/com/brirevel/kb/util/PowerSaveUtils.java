/*
 * Builds the panel shown for power saving and handles its check button. createPowerSaveView
 * inflates the layout, tints its text and error icon with the current theme colour and attaches a
 * touch listener to the button. On release the listener logs a statistic and opens the system
 * battery-optimisation settings, then opens PowerSaveActivity 500 ms later through a delayed
 * runnable; if no settings screen resolves it shows a toast instead. isPowerSaveMode2 reports the
 * system power-save state.
 */
package com.brirevel.kb.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.settings.PowerSaveActivity;

import app.theme.ThemeConfig;
import app.theme.ThemeManager;

public final class PowerSaveUtils {
    public static View createPowerSaveView(LayoutInflater inflater, ViewGroup container, boolean altToast) {
        Context context = container.getContext();
        // attachToRoot is false, so the caller must add the returned view; the container supplies
        // only layout params and the context.
        View rootView = inflater.inflate(R.layout.layout_power_save, container, false);

        TextView text = rootView.findViewById(R.id.text);
        ImageView pageError = rootView.findViewById(R.id.page_error);

        ThemeConfig currentTheme = ThemeManager.getInstance().currentTheme;
        // Without a current theme the layout's own colours stay.
        if (currentTheme != null) {
            int textColor = currentTheme.getColor("convenient", "gif_search_hint_color");
            text.setTextColor(textColor);
            pageError.setColorFilter(textColor);
        }
        Button check = rootView.findViewById(R.id.check);
        ButtonPressHelper.applyNormalStyle(check);
        // A touch listener rather than a click listener, so it can also switch between pressed and
        // normal styles.
        check.setOnTouchListener(new PowerSaveTouchListener(context, altToast));

        return rootView;
    }

    public static boolean isPowerSaveMode2(Context context) {
        // PowerManager.isPowerSaveMode exists from API 21; older devices always get false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return powerManager.isPowerSaveMode();
        }
        return false;
    }

    private static final class PowerSaveTouchListener implements View.OnTouchListener {
        public final Context context;
        public final boolean useAltToast;

        public PowerSaveTouchListener(Context context, boolean useAltToast) {
            this.context = context;
            this.useAltToast = useAltToast;
        }

        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            Button check = (Button) view;
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    ButtonPressHelper.applyNormalStyle(check);
                    StatisticHelper.report(100325, null);
                    Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    // NEW_TASK is needed to start an activity from a context that is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Context context = this.context;
                    // resolveActivity returns null when no activity handles this action, and a
                    // toast is shown instead.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                        // The Handler uses the looper of the thread delivering touch events, so
                        // the runnable runs there 500 ms after the settings screen is started.
                        new Handler().postDelayed(new LaunchPowerSaveRunnable(this), 500);
                    } else if (this.useAltToast) {
                        ToastHelper.getInstance().showAltToast(R.string.toast_enable_inputmethod, 0);
                    } else {
                        ToastHelper.getInstance().showToast(R.string.toast_enable_inputmethod, Toast.LENGTH_SHORT);
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    ButtonPressHelper.applyPressedStyle(check);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    ButtonPressHelper.applyNormalStyle(check);
                    break;
            }
            // Returning false leaves the event to the button's own handling.
            return false;
        }

        private static final class LaunchPowerSaveRunnable implements Runnable {
            public final PowerSaveTouchListener touchListener;

            public LaunchPowerSaveRunnable(PowerSaveTouchListener touchListener) {
                this.touchListener = touchListener;
            }

            @Override
            public final void run() {
                PowerSaveTouchListener touchListener = this.touchListener;
                Intent intent = new Intent(touchListener.context, PowerSaveActivity.class);
                // Together with NEW_TASK, CLEAR_TASK clears the target task before
                // PowerSaveActivity starts, so it becomes that task's only activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                touchListener.context.startActivity(intent);
            }
        }
    }
}
