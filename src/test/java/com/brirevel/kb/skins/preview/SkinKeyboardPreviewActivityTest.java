package com.brirevel.kb.skins.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.brirevel.kb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SkinKeyboardPreviewActivityTest {
    @Test
    public void theShareButtonSendsTheSkinPictureToTheApp() throws Exception {
        SkinKeyboardPreviewActivity.Entry entry = new SkinKeyboardPreviewActivity.Entry();
        entry.setThemeIndex(1);
        // The way SkinIndexActivity opens it after applying a built-in theme (extra_entry 19).
        Intent intent = new Intent().putExtra("extraSkinKeyboardPreviewEntry", entry);
        SkinKeyboardPreviewActivity activity = Robolectric.buildActivity(SkinKeyboardPreviewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.share_twitter).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.twitter.android", sent.getPackage());
        Uri picture = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(picture.getLastPathSegment().length() > 0);
    }
}
