package com.brirevel.kb.paytm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import app.App;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    @Test
    public void paymentWithoutPaytmAppStaysUnpaid() {
        Intent intent = new Intent(App.getInstance(), PaymentActivity.class)
                .putExtra("orderId", "order-1").putExtra("mid", "mid-1").putExtra("txnToken", "tok")
                .putExtra("amount", "49.00").putExtra("productionMode", false)
                .putExtra("verifyUrl", "http://127.0.0.1:9/verify").putExtra("checkSum", "sum")
                .putExtra("customerId", "cust").putExtra("uuid", "uuid-1").putExtra("accessToken", "at");
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("TXN_FAILURE", shadow.getResultIntent().getStringExtra("status"));
    }
}
