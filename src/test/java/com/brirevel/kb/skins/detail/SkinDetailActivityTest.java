package com.brirevel.kb.skins.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.brirevel.kb.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.theme.ThemeManager;
import entries.SkinItemEntry;
import server.LocalServerRule;
import cps.CpsEligibility;
import app.prefs.process.PrefUtils;
import app.App;
import com.brirevel.kb.paytm.PaymentActivity;

@RunWith(RobolectricTestRunner.class)
public class SkinDetailActivityTest {
    @Rule
    public LocalServerRule local = new LocalServerRule();

    @Test
    public void detailShowsTheSkinAndAppliesTheInstalledOne() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.skins.theme.blue";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        shadowOf(context.getPackageManager()).installPackage(pkg);

        // The way SkinRelatedHolder.open builds it.
        Intent intent = new Intent(context, SkinDetailActivity.class);
        intent.putExtra("skin_bean", "{\"title\":\"Blue\",\"package\":\"com.skins.theme.blue\"}");
        intent.putExtra("skin_from", "list");
        SkinDetailActivity activity = Robolectric.buildActivity(SkinDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 800);

        assertEquals("Blue", ((TextView) activity.findViewById(R.id.skin_detail_title)).getText().toString());
        activity.findViewById(R.id.skin_detail_action).performClick();
        assertEquals("com.skins.theme.blue:blue", ThemeManager.getInstance().getThemeId());
        assertEquals(3, ThemeManager.getInstance().getThemeTypeSetting());
    }

    @Test
    public void tappingAPaidSkinOpensThePaymentAndAFailedOneLeavesItLocked() {
        SkinDetailActivity activity = Robolectric.buildActivity(SkinDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SkinDetailActivity.class).putExtra("skin_bean", "{\"title\":\"Gold\",\"productId\":\"gold\",\"productPrice\":\"49\"}")).setup().get();
        ShadowLooper.idleMainLooper();
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 800);
        activity.findViewById(R.id.skin_detail_action).performClick();
        ShadowActivity.IntentForResult payment = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), payment.intent.getComponent().getClassName());
        assertEquals(1002, payment.requestCode);

        PaymentActivity paying = Robolectric.buildActivity(PaymentActivity.class, payment.intent).setup().get();
        shadowOf(activity).receiveResult(payment.intent, shadowOf(paying).getResultCode(), shadowOf(paying).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("49", ((TextView) activity.findViewById(R.id.skin_detail_action)).getText().toString());
    }

    @Test
    public void aVideoLockedSkinStaysLockedWhenNoVideoIsServed() throws Exception {
        CpsEligibility.agree("test");
        PrefUtils.putBoolean(App.getInstance(), "key_video_store_skin_switch_new", true);
        SkinDetailActivity activity = Robolectric.buildActivity(SkinDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SkinDetailActivity.class).putExtra("skin_bean", "{\"title\":\"Owl\",\"package\":\"com.skins.theme.owl\",\"lock\":true}")).setup().get();
        ShadowLooper.idleMainLooper();
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 800);
        View unlock = activity.findViewById(R.id.skin_detail_unlock);
        assertEquals(View.VISIBLE, unlock.getVisibility());

        unlock.performClick();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(activity.getString(R.string.skin_detail_ad_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.skin_detail_action).isEnabled());
    }

    @Test
    public void detailListsTheOtherSkinsOfItsCategoryBelowIt() throws Exception {
        SkinDetailActivity activity = Robolectric.buildActivity(SkinDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SkinDetailActivity.class).putExtra("skin_bean", "{\"title\":\"Kitty\",\"package\":\"com.skins.theme.kitty\",\"category\":\"Cute\"}")).setup().get();
        String more = "";
        for (int i = 0; i < 100 && more.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (Object row : activity.adapter.items) {
                more += row instanceof SkinItemEntry ? ((SkinItemEntry) row).item.title : "";
            }
        }
        // The one other skin of "Cute" (the skin shown is not offered again).
        assertEquals("Gold", more);
    }
}
