package com.brirevel.kb.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.process.PrefUtils;
import app.util.CountryDetector;

@RunWith(RobolectricTestRunner.class)
public class SkinGlobalReceiverTest {

    @Test
    public void regionChangeDetectsTheCountryAgain() {
        Context context = RuntimeEnvironment.getApplication();
        CountryDetector.cachedCountry = "FR";
        PrefUtils.putString(context, "key_current_area", "BR");
        context.sendBroadcast(new Intent("com.brirevel.region_changed").setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BR", CountryDetector.cachedCountry);
        assertEquals("latin_america", CountryDetector.region);
    }

    @After
    public void forgetCountry() {
        CountryDetector.cachedCountry = null;
        CountryDetector.region = null;
    }
}
