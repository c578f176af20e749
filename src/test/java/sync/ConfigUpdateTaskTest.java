package sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import app.prefs.process.PrefUtils;

import com.minovik.business.MinovikContext;

import keys.PrefKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigUpdateTaskTest {

    @Test
    public void serverSwitchesLandWhereTheModuleReadsThem() {
        MinovikContext.application = RuntimeEnvironment.getApplication();
        ConfigUpdateTask task = new ConfigUpdateTask();
        assertFalse(task.save("{\"code\":1}"));
        task.save("{\"data\":{\"sug_switch\":1,\"sug_host\":\"h\"}}");
        Context context = MinovikContext.application;
        assertEquals(1, PrefUtils.getInt(0, context, PrefKeys.prefFile, "sug_switch"));
        assertEquals("h", PrefUtils.getString(context, PrefKeys.prefFile, "sug_host", ""));
    }
}
