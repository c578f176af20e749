package com.brirevel.kb.common.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.App;
import app.prefs.process.PrefUtils;

/** The install-referrer broadcast reaches the statistic service, which keeps the referrer for the UU upload. */
@RunWith(RobolectricTestRunner.class)
public class StatisticReceiverTest {

    @Test
    public void installReferrerIsKept() throws Exception {
        App app = App.getInstance();
        app.sendBroadcast(new Intent(ActionStatistic.FILTER_INSTALL_REFERRER).setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=store"));
        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedService();
            Thread.sleep(started == null ? 50 : 0);
        }
        assertNotNull(started);
        Robolectric.setupService(StatisticService.class).onHandleIntent(started);
        assertEquals("utm_source=store", PrefUtils.getString(app, PrefUtils.prefName, "Referrer", ""));
    }
}
