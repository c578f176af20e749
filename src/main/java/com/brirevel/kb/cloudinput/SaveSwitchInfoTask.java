/*
 * Saves the server's cloud input switch string under a preference key, then parses it with
 * CloudInputUtils.parseServerStatus. It runs as a Callable off the receiver's thread and returns
 * null.
 */
package com.brirevel.kb.cloudinput;

import app.AppConfigHolder;

import app.prefs.process.PrefUtils;

import java.util.concurrent.Callable;

public final class SaveSwitchInfoTask implements Callable<Object> {

    public final String switchInfo;

    public SaveSwitchInfoTask(String switchInfo) {
        this.switchInfo = switchInfo;
    }

    @Override
    public final Object call() {
        PrefUtils.putString(
                AppConfigHolder.getApplication(),
                "key_server_cloud_input_switch_info",
                switchInfo);
        CloudInputUtils.parseServerStatus(switchInfo);
        return null;
    }

}
