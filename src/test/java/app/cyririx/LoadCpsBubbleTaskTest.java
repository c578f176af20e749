package app.cyririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.brirevel.kb.minovik.cpsbudget.CyriRixBubbleData;
import com.brirevel.kb.minovik.cpsbudget.CyriRixBubbleManager;
import com.brirevel.kb.minovik.cpsbudget.CyriRixJumpInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.App;
import cps.CpsEligibility;
import server.LocalServerRule;

/** The daily report fetches the CPS bubble config of the user's country once the user agreed to CPS. */
@RunWith(RobolectricTestRunner.class)
public class LoadCpsBubbleTaskTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void dailyReportCachesTheCountrysBubbleConfig() throws Exception {
        CpsEligibility.agree("test");
        shadowOf((AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();

        CyriRixBubbleData data = null;
        for (int i = 0; i < 100 && (data = CyriRixBubbleManager.getBubbleData()) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(data);
        List<String> platforms = new ArrayList<>();
        for (CyriRixJumpInfo info : data.getJumpInfos()) {
            platforms.add(info.getPlatformName());
        }
        assertEquals(List.of("amazon", "ebay"), platforms);
    }
}
