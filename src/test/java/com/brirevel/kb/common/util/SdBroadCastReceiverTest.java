package com.brirevel.kb.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest receiver keeps the cached SD-card state in step with eject and mount broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class SdBroadCastReceiverTest {

    @Test
    public void ejectAndMountUpdateTheCachedState() {
        // Robolectric registers manifest receivers by their actions only, so the intents carry no
        // file:// data here (on a device the MEDIA_* broadcasts do, and the manifest filter asks for it).
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, ExternalStrageUtil.sdCardMounted);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, ExternalStrageUtil.sdCardMounted);
    }
}
