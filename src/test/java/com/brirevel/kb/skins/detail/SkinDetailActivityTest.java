package com.brirevel.kb.skins.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.brirevel.kb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.prefs.process.PrefUtils;
import app.theme.ThemeManager;

@RunWith(RobolectricTestRunner.class)
public class SkinDetailActivityTest {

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
    public void aPaidSkinStaysLockedWhenThePaymentFails() {
        Context context = RuntimeEnvironment.getApplication();
        PrefUtils.saveBoolean(context, "key_use_had_agree_privacy", true);
        Intent intent = new Intent(context, SkinDetailActivity.class);
        intent.putExtra("skin_bean", "{\"title\":\"Gold\",\"package\":\"com.skins.theme.gold\",\"productId\":\"gold_1\",\"productPrice\":\"Rs 49\"}");
        SkinDetailActivity activity = Robolectric.buildActivity(SkinDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 800);
        String themeBefore = ThemeManager.getInstance().getThemeId();

        // The price stands where download/apply would be, and a tap neither downloads nor applies.
        TextView action = activity.findViewById(R.id.skin_detail_action);
        assertEquals("Rs 49", action.getText().toString());
        assertFalse(action.isEnabled());
        action.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The payment answers unpaid (PaymentActivity's answer without the Paytm app): still locked.
        activity.onActivityResult(1002, Activity.RESULT_OK, new Intent().putExtra("status", "TXN_FAILURE").putExtra("responseCode", 1));
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.paid_skin_failed_hint), ShadowToast.getTextOfLatestToast());
        assertEquals("Rs 49", ((TextView) activity.findViewById(R.id.skin_detail_action)).getText().toString());
        assertEquals(themeBefore, ThemeManager.getInstance().getThemeId());
    }
}
