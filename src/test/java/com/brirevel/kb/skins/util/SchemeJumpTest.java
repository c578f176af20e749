package com.brirevel.kb.skins.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.brirevel.kb.skins.detail.SkinDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchemeJumpTest {
    @Test
    public void aBannerLinkOpensTheSkinItNames() {
        Application app = RuntimeEnvironment.getApplication();
        String item = Base64.encodeToString("{\"title\":\"Blue\",\"package\":\"com.skins.theme.blue\"}".getBytes(), Base64.NO_WRAP);
        // The way SugClickListener passes a banner's jump url, with from= appended.
        SchemeJump.jumpToUri(Uri.parse("preff://kb/skin?item=" + item + "&from=emoji_history_banner"));
        Intent skin = shadowOf(app).getNextStartedActivity();
        assertEquals(SkinDetailActivity.class.getName(), skin.getComponent().getClassName());
        assertTrue(skin.getStringExtra("skin_bean").contains("\"source\":\"banner\""));
        assertEquals("emoji_history_banner", skin.getStringExtra("skin_from"));
    }
}
