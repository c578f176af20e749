package com.brirevel.kb.skins.customskin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CustomSkinActivityTest {
    @Test
    public void picksAPhotoAndAppliesItAsTheBackground() {
        Intent start = new Intent().putExtra("extra_entry", 1);
        ActivityController<CustomSkinActivity> controller = Robolectric.buildActivity(CustomSkinActivity.class, start).setup();
        CustomSkinActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        Uri photo = Uri.parse("content://photos/1");
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[0]));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        FrameLayout root = (FrameLayout) activity.findViewById(android.R.id.content);
        ((Button) ((FrameLayout) root.getChildAt(0)).getChildAt(1)).performClick();

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(photo, shadow.getResultIntent().getData());
    }
}
