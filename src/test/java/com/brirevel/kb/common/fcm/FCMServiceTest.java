package com.brirevel.kb.common.fcm;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Collections;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.process.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {

    @Test
    public void hostReplacementMessageStoresTheNewApiHost() {
        FCMService service = Robolectric.setupService(FCMService.class);
        String operation = "[{\"sub_topic\":\"opt\",\"sub_id\":\"7\",\"region\":\"all\","
                + "\"value\":{\"liteapi.ekatox.com\":\"http://127.0.0.1:8080/\"}}]";
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("operation", operation)));
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("http://127.0.0.1:8080/", PrefUtils.getString(context, PrefUtils.prefName, "key_host_lite_api", null));
    }
}
