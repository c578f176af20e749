/*
 * Reads the SwitchConfig stored under "extra" in the skin push intent and passes it to
 * AdReportUtil.updateReportSwitches on an executor thread. A missing extra passes null, and a
 * failed cast or update is reported and swallowed.
 */
package com.brirevel.kb.common;

import android.content.Intent;

import ads.crash.AdReportUtil;

import config.SwitchConfig;

import report.ErrorReporter;

class SkinPushExtraRunnable implements Runnable {
    private final Intent intent;

    SkinPushExtraRunnable(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void run() {
        try {
            final SwitchConfig switchConfig = (SwitchConfig) intent.getSerializableExtra("extra");
            AdReportUtil.updateReportSwitches(switchConfig);
        } catch (Exception e) {
            ErrorReporter.reportError("com/brirevel/kb/common/SkinGlobalReceiver$1", "run", e);
            e.printStackTrace();
        }
    }
}
