package com.brirevel.kb.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ads.crash.AdReportUtil;
import com.brirevel.kb.common.statistic.EventLogger;
import config.SwitchConfig;
import search.SearchModeState;

@RunWith(RobolectricTestRunner.class)
public class KeyboardGlobalReceiverTest {

    @Test
    public void emojiSearchSwitchPushTurnsEmojiSearchOffAndOn() {
        Context context = RuntimeEnvironment.getApplication();
        KeyboardGlobalReceiver.broadcastParams(context, "{\"type\":\"emoji_search_switch\",\"switch\":\"off\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SearchModeState.isEnabled());

        KeyboardGlobalReceiver.broadcastParams(context, "{\"type\":\"emoji_search_switch\",\"switch\":\"on\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SearchModeState.isEnabled());
    }

    @Test
    public void gdprPushTurnsReportingOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SwitchConfig switches = new SwitchConfig();
        switches.switches.put("global_report_switch", false);
        KeyboardGlobalReceiver.broadcastWithExtra(context, "{\"type\":\"gdpr_switch_status\"}", switches);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 50 && AdReportUtil.isGlobalReportEnabled(); i++) {
            Thread.sleep(50);
        }
        assertFalse(AdReportUtil.isGlobalReportEnabled());
    }

    @Test
    public void pushReachesTheSuggestionModuleWhichLogsIt() throws Exception {
        KeyboardGlobalReceiver.broadcastParams(RuntimeEnvironment.getApplication(), "{\"type\":\"sug_notice\",\"id\":7}");
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 200 && !String.valueOf(EventLogger.pendingBatch).contains("sug_notice"); i++) {
            Thread.sleep(50);
        }
        assertTrue(String.valueOf(EventLogger.pendingBatch), String.valueOf(EventLogger.pendingBatch).contains("\"type\":\"sug_notice\""));
    }

    @After
    public void forgetSwitches() {
        AdReportUtil.globalReportSwitch = null;
        EventLogger.pendingBatch = null;
    }
}
