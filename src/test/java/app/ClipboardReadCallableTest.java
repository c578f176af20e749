package app;

import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.brirevel.kb.inputview.candidate.clipboard.ClipDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClipboardReadCallableTest {

    @Test
    public void copiedTextGoesIntoTheClipboardHistory() {
        Context app = RuntimeEnvironment.getApplication();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "meet at noon"));
        assertEquals("meet at noon", ClipDataStore.normalClips.get(0).getContent());
    }
}
