package com.brirevel.kb.minovik.cpsbudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.browser.RemoteConfigStore;

@RunWith(RobolectricTestRunner.class)
public class CyriRixDialogSwitchTest {

    @Test
    public void diversionDialogStaysOffUntilTheRemoteConfigTurnsItOn() throws Exception {
        assertFalse(CyriRixDialogRecorder.CyriRixDialogSwitch.Companion.getCurrent().getEnable());

        RemoteConfigStore.storeConfig(new JSONObject()
                .put("cps_diversion_dialog_switch", new JSONObject().put("enable", true).put("maxShowTimes", 2)));

        CyriRixDialogRecorder.CyriRixDialogSwitch current = CyriRixDialogRecorder.CyriRixDialogSwitch.Companion.getCurrent();
        assertTrue(current.getEnable());
        assertEquals(2, current.getMaxShowTimes());
    }
}
