package com.brirevel.kb.settings.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.brirevel.kb.skins.SkinIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GuidingForUserActivityTest {

    @Test
    public void stepsMoveOnAsTheKeyboardIsEnabledThenSelected() {
        Context context = RuntimeEnvironment.getApplication();
        // The way AgreeGuideActivity.openGuidingPage opens the guide.
        Intent intent = new Intent(context, GuidingForUserActivity.class);
        intent.putExtra("extra_entry", 1);
        ActivityController<GuidingForUserActivity> controller =
                Robolectric.buildActivity(GuidingForUserActivity.class, intent).setup();
        GuidingForUserActivity activity = controller.get();
        assertEquals(1, activity.currentStep);

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(context.getPackageName(), "com.brirevel.kb.LatinIME", "kb", null)));
        controller.pause().resume();
        assertEquals(2, activity.currentStep);

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                context.getPackageName() + "/com.brirevel.kb.LatinIME");
        controller.pause().resume();
        assertEquals(3, activity.currentStep);
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && !SkinIndexActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
    }

    @Test
    public void aGuideClosedBeforeTheKeyboardIsEnabledDoesNotOpenAgain() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, GuidingForUserActivity.class);
        intent.putExtra("extra_entry", 1);
        ActivityController<GuidingForUserActivity> controller =
                Robolectric.buildActivity(GuidingForUserActivity.class, intent).setup();
        GuidingForUserActivity activity = controller.get();
        // Step 1's button: the enable screen opens and the guide waits for the keyboard.
        activity.goToStep(1);
        controller.pause().stop().destroy();
        shadowOf(activity).clearNextStartedActivities();

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(context.getPackageName(), "com.brirevel.kb.LatinIME", "kb", null)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
