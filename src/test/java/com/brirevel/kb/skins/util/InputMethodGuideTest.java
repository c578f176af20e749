package com.brirevel.kb.skins.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.App;
import app.ui.rate.SkinManager;

import com.brirevel.kb.R;
import com.brirevel.kb.skins.SkinIndexActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InputMethodGuideTest {
    @Test
    public void theSetUpEntryOfTheStoreOpensTheInputMethodSettingsWhileTheKeyboardIsOff() {
        Application app = RuntimeEnvironment.getApplication();
        addInputMethodSettings(app);
        SkinIndexActivity activity = Robolectric.buildActivity(SkinIndexActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.skin_entry).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment guide = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ime_setup_guide");
        // The guide says what it is for above its button.
        TextView why = (TextView) ((ViewGroup) guide.getView()).getChildAt(0);
        assertTrue(why.getText().toString().startsWith("Turn on the keyboard") && why.getHeight() > 0);
        assertEquals("Enable keyboard", ((TextView) guide.getView().findViewById(R.id.active_btn)).getText().toString());
        guide.getView().findViewById(R.id.active_btn).performClick();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, started.getAction());
    }

    @Test
    public void closingTheStoreStopsTheWaitForTheKeyboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        addInputMethodSettings(app);
        ActivityController<SkinIndexActivity> store = Robolectric.buildActivity(SkinIndexActivity.class).setup();
        InputMethodGuide guide = SkinManager.getInstance().inputMethodGuide;
        // A poll another case left running is stopped first.
        if (guide.selectTokenSource != null) {
            guide.selectTokenSource.cancel();
        }
        for (int i = 0; i < 40 && pollers() > 0; i++) {
            Thread.sleep(50);
        }
        guide.checkImeStatus(App.getInstance());
        // The guide waits for the keyboard to be enabled.
        for (int i = 0; i < 40 && pollers() == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, pollers());
        store.pause().stop().destroy();
        for (int i = 0; i < 40 && pollers() > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, pollers());
    }

    /** The system's input method settings screen, which the guide opens. */
    private static void addInputMethodSettings(Application app) {
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.InputMethodSettings");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        IntentFilter filter = new IntentFilter(Settings.ACTION_INPUT_METHOD_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
    }

    /** Threads now waiting in the keyboard-enabled poll. */
    private static int pollers() {
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(ImeEnabledPoller.class.getName())) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }
}
