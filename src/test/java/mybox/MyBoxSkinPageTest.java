package mybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.R;
import com.brirevel.kb.database.DuKeyboardProvider;
import com.brirevel.kb.self.SelfActivity;
import com.brirevel.kb.skins.data.ApkSkinProvider;
import com.brirevel.kb.util.ClickThrottle;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.App;
import app.candidate.control.InputViewSwitcher;
import app.path.ThemePaths;
import app.skin.CustomSkinInfo;
import app.skin.SkinRecord;
import app.theme.FileTheme;
import app.theme.ThemeManager;
import app.prefs.process.PrefUtils;
import items.SkinItem;

@RunWith(RobolectricTestRunner.class)
public class MyBoxSkinPageTest {
    /** The tap's time stays in the throttle; the clock starts again in the next test. */
    @After
    public void forgetTheTap() {
        ClickThrottle.lastClickTime = 0L;
    }

    @Test
    public void anInstalledSkinApkIsListedInMyBoxAndItsDeleteUninstallsIt() {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.brirevel.kb.theme.blue";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        shadowOf(App.getInstance().getPackageManager()).installPackage(pkg);
        SelfActivity activity = openMyBox();
        // Each tab has a page to show.
        assertEquals(activity.tabLayout.getTabCount(), activity.viewPager.getAdapter().getCount());
        RecyclerView list = (RecyclerView) activity.themeFragment.getView();
        SkinItem row = (SkinItem) activity.themeFragment.adapter.items.get(1);
        assertEquals("com.brirevel.kb.theme.blue", row.skin.packageName);

        // A long press turns edit mode on; the row then shows its delete button.
        View rowView = list.getChildAt(1);
        rowView.performLongClick();
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        View delete = list.getChildAt(1).findViewById(R.id.img_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        ClickThrottle.lastClickTime = 0;
        delete.performClick();

        Intent uninstall = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.brirevel.kb.theme.blue", uninstall.getDataString());
        assertFalse(ApkSkinProvider.instance.isInstalled("com.brirevel.kb.theme.blue"));
    }
    @Test
    public void aFileThemeTappedInMyBoxIsTheKeyboardsTheme() throws Exception {
        // A theme kept as files in the theme folder, recorded in the skin provider's FILE_THEME table.
        File config = new File(ThemePaths.getThemePath("sunset"), "res/xml/config.xml");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("<configuration version=\"1\" parent=\"black\"><module type=\"keyboard\">"
                + "<item name=\"key_color\" type=\"color\" value=\"#FFFF8800\" /><item name=\"background\" type=\"color\" value=\"#FF203040\" />"
                + "</module></configuration>").getBytes("UTF-8"));
        ContentValues row = new ContentValues();
        row.put("skinid", "sunset");
        row.put("time", 1L);
        App.getInstance().getContentResolver().insert(Uri.parse(DuKeyboardProvider.ThemeUris.CONTENT_URI), row);
        ((RecyclerView) openMyBox().themeFragment.getView()).getChildAt(1).performClick();

        new KeyboardSession(0).showWindow();
        FileTheme theme = (FileTheme) ThemeManager.getInstance().currentTheme;
        assertEquals("sunset", theme.themeId);
        assertEquals(0xFFFF8800, InputViewSwitcher.instance.mainKeyboardView.keyTextColor);
        // Its background colour stands behind the keys.
        assertEquals(0xFF203040, ((ColorDrawable) InputViewSwitcher.instance.keyboardRegion.getBackground()).getColor());
    }

    @Test
    public void aDeletedCustomSkinIsNotListedWhenMyBoxOpensAgain() {
        // A skin saved by the DIY editor: its files in the gallery folder, its row in the skin table.
        new File(new CustomSkinInfo("mine").getSkinDir(), "res/drawable").mkdirs();
        App.getInstance().getContentResolver().insert(SkinRecord.CONTENT_URI, new SkinRecord("mine", 1L).toContentValues());
        RecyclerView list = (RecyclerView) openMyBox().themeFragment.getView();
        list.getChildAt(1).performLongClick();
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).findViewById(R.id.img_delete).performClick();

        assertEquals(0, openMyBox().themeFragment.adapter.items.size());
    }

    /** My box opened (privacy agreed), its skin list laid out. */
    private static SelfActivity openMyBox() {
        PrefUtils.saveBoolean(App.getInstance(), "key_use_had_agree_privacy", true);
        SelfActivity activity = Robolectric.buildActivity(SelfActivity.class, new Intent(App.getInstance(), SelfActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View list = activity.themeFragment.getView();
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return activity;
    }
}
