package app.operation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.util.OperationUtils;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import app.App;
import com.brirevel.kb.inputview.candidate.data.OperationInfoBean;
import promo.mushroom.RegionChangedReceiver;
import server.LocalServerRule;

/** Operation campaigns: a MIUI region change the keyboard receives fetches the config and keeps the region's running campaign; OperationWorker fetches again after its period. */
@RunWith(RobolectricTestRunner.class)
public class OperationCampaignTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    @Test
    public void regionChangeKeepsTheRegionsRunningCampaign() throws Exception {
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V140");
        ShadowSystemProperties.override("ro.miui.region", "IN");
        // The keyboard registers the region receiver off the main thread at its start.
        new KeyboardSession(0);
        for (int i = 0; i < 100 && shadowOf(App.getInstance()).getRegisteredReceivers().stream()
                .noneMatch(w -> w.broadcastReceiver instanceof RegionChangedReceiver); i++) {
            Thread.sleep(50);
        }
        App.getInstance().sendBroadcast(new Intent("miui.intent.action.MIUI_REGION_CHANGED"));
        ShadowLooper.idleMainLooper();
        OperationInfoBean info = null;
        List<WorkInfo> work = List.of();
        for (int i = 0; i < 100 && (info == null || work.isEmpty()); i++) {
            Thread.sleep(50);
            info = OperationUtils.getOperationInfo();
            WorkManagerImpl workManager = WorkManagerImpl.getInstance();
            work = workManager == null ? work : workManager.getWorkInfosByTag("OperationWorker").get();
        }
        assertEquals("op_diwali", info.getId());
        // The next fetch is queued on WorkManager after the campaign's period (1440 min).
        String id = work.get(0).getId().toString();
        assertEquals(TimeUnit.DAYS.toMillis(1), (long) CompletableFuture.supplyAsync(
                () -> WorkManagerImpl.getInstance().getWorkDatabase().workSpecDao().getWorkSpec(id).initialDelay).get());
    }
}
