package app.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import com.brirevel.kb.R;
import com.brirevel.kb.skins.detail.SkinDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PackageReceiverTest {

    /** The shared receiver outlives a test: one left by an earlier test's open detail page is registered on that test's application, so each starts with none. */
    @Before
    public void dropTheLastReceiver() {
        PackageReceiver.INSTANCE = null;
    }

    @Test
    public void skinInstalledWhileItsDetailIsOpenTurnsDownloadIntoApply() {
        Context context = RuntimeEnvironment.getApplication();
        Intent open = new Intent(context, SkinDetailActivity.class);
        open.putExtra("skin_bean", "{\"title\":\"Green\",\"package\":\"com.skins.theme.green\"}");
        SkinDetailActivity activity = Robolectric.buildActivity(SkinDetailActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 800);
        TextView action = activity.findViewById(R.id.skin_detail_action);
        assertEquals(context.getString(R.string.skin_detail_download), action.getText().toString());

        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.skins.theme.green";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        shadowOf(context.getPackageManager()).installPackage(pkg);
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.skins.theme.green")));
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.skin_detail_apply), action.getText().toString());
    }
}
