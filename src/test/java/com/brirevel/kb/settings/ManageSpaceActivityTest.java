package com.brirevel.kb.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.brirevel.kb.R;

@RunWith(RobolectricTestRunner.class)
public class ManageSpaceActivityTest {

    @Test
    public void clearWithTheCacheRowCheckedEmptiesTheCache() throws Exception {
        ManageSpaceActivity activity = Robolectric.buildActivity(ManageSpaceActivity.class).setup().get();
        File cached = new File(activity.getCacheDir(), "thumb.png");
        assertTrue(cached.createNewFile());

        activity.findViewById(R.id.btn_clear).performClick();
        assertTrue(cached.exists());
        activity.findViewById(R.id.cache).performClick();
        activity.findViewById(R.id.btn_clear).performClick();
        assertFalse(cached.exists());
        assertTrue(activity.isFinishing());
    }
}
