package com.brirevel.kb.common.statistic;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Message;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.App;
import app.prefs.process.PrefUtils;
import server.LocalServerRule;

/** Taps on the toolbar's operation icon are counted, and the daily upload sends the counts to the local server. */
@RunWith(RobolectricTestRunner.class)
public class OperationStatisticUploadTest {
    @Rule
    public LocalServerRule local = new LocalServerRule();

    @Test
    public void countedTapsReachTheServerAndAreCleared() throws Exception {
        App app = App.getInstance();
        for (int i = 0; i < 2; i++) {
            // The message OperationItem sends on a tap.
            Message message = OperationStatisticHandler.handler.obtainMessage(1);
            Bundle bundle = new Bundle();
            bundle.putString("id", "op_diwali");
            bundle.putInt("type", 1);
            message.setData(bundle);
            OperationStatisticHandler.handler.sendMessage(message);
        }
        CountDownLatch counted = new CountDownLatch(1);
        OperationStatisticHandler.handler.post(counted::countDown);
        counted.await(5, TimeUnit.SECONDS);

        // What the daily report task runs.
        new OperationStatisticUploadTask(app).run();
        JSONObject totals = new JSONObject(new String(Files.readAllBytes(local.server.stored("operation-totals.json").toPath()),
                StandardCharsets.UTF_8));
        assertEquals(2, totals.getInt(new SimpleDateFormat("yyyyMMdd").format(new Date()) + "|op_diwali|1"));
        assertEquals("", PrefUtils.getString(app, keys.PrefKeys.MAIN_PREFS, "operation_statistic_info", "x"));
    }
}
