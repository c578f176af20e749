package app.predict.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.emotion.R;
import com.brirevel.kb.inputview.convenient.PanelViews;
import com.brirevel.kb.inputview.convenient.sticker.StickerViewProvider;
import com.brirevel.kb.skins.data.SkinDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.candidate.control.InputViewSwitcher;
import app.prefs.process.CountPrefs;
import com.brirevel.kb.util.ClickThrottle;
import model.LocalStickerItem;
import server.LocalServerRule;

/** A sticker pack installed from a zip, in the sticker panel (tab bar key -28). */
@RunWith(RobolectricTestRunner.class)
public class ZipStickerPageTest {
    @Rule
    public LocalServerRule server = new LocalServerRule();

    /** The tap's time stays in the throttle, and the clock starts again in the next test (an earlier class's tap too). */
    @Before
    @After
    public void forgetTheTap() {
        ClickThrottle.lastClickTime = 0L;
    }

    @Test
    public void tappingAZipStickerSendsItsEntry() throws Exception {
        // The editor belongs to an installed chat app that takes no image content: the sticker is shared to it.
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chat);
        tapSticker2("com.example.chat");

        Intent share = PanelViews.waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("com.example.chat", share.getPackage());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("pack.cats.zip/sticker2.png"));
    }

    @Test
    public void inTheKeyboardsOwnAppTheStickerIsSharedFromThePopup() throws Exception {
        tapSticker2(RuntimeEnvironment.getApplication().getPackageName());
        Dialog popup = PanelViews.waitFor(ShadowDialog::getLatestDialog);
        popup.findViewById(R.id.share_sys).performClick();

        Intent chooser = PanelViews.waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("pack.cats.zip/sticker2.png"));
    }

    @Test
    public void aPackWithoutAConfigOpensAsAnEmptyPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String dir = SkinDataManager.getStickerDir(context, "pack.dogs");
        new File(dir).mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dir + ".zip"))) {
            zip.putNextEntry(new ZipEntry("sticker1.png"));
            zip.write("one".getBytes());
        }
        SkinDataManager.getInstance().addItem(new LocalStickerItem(dir, "pack.dogs", "Dogs"));
        CountPrefs.putInt(context, 1, StickerViewProvider.KEY_LAST_POSITION);
        new KeyboardSession(0).showWindow();

        InputViewSwitcher.instance.keyboardListener.onCodeInput(-28, 0, 0, false);
        View page = PanelViews.waitFor(() -> PanelViews.find(InputViewSwitcher.instance.candidateOverride,
                v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof ZipStickerAdapter));
        assertEquals(0, ((RecyclerView) page).getAdapter().getItemCount());
    }

    /** Installs a two-sticker zip pack, opens its page for an editor of editorPackage and taps the second sticker. */
    private static void tapSticker2(String editorPackage) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String dir = SkinDataManager.getStickerDir(context, "pack.cats");
        new File(dir).mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dir + ".zip"))) {
            for (String[] entry : new String[][]{{"config", "{\"layoutType\":\"0\",\"sticker_type\":\"png\",\"sticker_num\":\"2\"}"},
                    {"sticker1.png", "one"}, {"sticker2.png", "two"}}) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes());
            }
        }
        SkinDataManager.getInstance().addItem(new LocalStickerItem(dir, "pack.cats", "Cats"));
        CountPrefs.putInt(context, 1, StickerViewProvider.KEY_LAST_POSITION);
        KeyboardSession session = new KeyboardSession(0);
        session.showWindow();
        session.ime.getCurrentInputEditorInfo().packageName = editorPackage;

        InputViewSwitcher.instance.keyboardListener.onCodeInput(-28, 0, 0, false);
        PanelViews.waitFor(() -> PanelViews.find(InputViewSwitcher.instance.candidateOverride,
                v -> "sticker2.png".equals(v.getTag()))).performClick();
    }
}
