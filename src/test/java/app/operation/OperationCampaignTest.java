package app.operation;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.brirevel.kb.util.OperationUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import app.App;
import com.brirevel.kb.inputview.candidate.data.OperationInfoBean;
import promo.mushroom.RegionChangedReceiver;
import server.LocalServerRule;

/** Operation campaigns: a MIUI region change fetches the config and keeps the region's running campaign. */
@RunWith(RobolectricTestRunner.class)
public class OperationCampaignTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void regionChangeKeepsTheRegionsRunningCampaign() throws Exception {
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V140");
        ShadowSystemProperties.override("ro.miui.region", "IN");
        new RegionChangedReceiver().onReceive(App.getInstance(), new Intent("miui.intent.action.MIUI_REGION_CHANGED"));
        OperationInfoBean info = null;
        for (int i = 0; i < 100 && info == null; i++) {
            Thread.sleep(50);
            info = OperationUtils.getOperationInfo();
        }
        assertEquals("op_diwali", info.getId());
    }
}
