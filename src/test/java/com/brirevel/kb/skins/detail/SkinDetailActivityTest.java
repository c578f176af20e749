package com.brirevel.kb.skins.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.skin.theme.SkinListFragment;
import app.theme.DefaultTheme;
import app.theme.ThemeManager;
import com.brirevel.kb.KeyboardSession;
import com.brirevel.kb.skins.SkinIndexActivity;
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
        install("com.skins.theme.blue");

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
        // One title row, the detail's own: the base screen's bar stays hidden, and its back button closes the detail.
        assertEquals(View.GONE, activity.actionBar.getVisibility());
        activity.actionBarView.findViewById(R.id.action_bar_icon).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A skin package holding no configuration the theme can read, applied while the keyboard shows: the default theme stands in. */
    /** In incognito mode the detail opens on a prompt that says why the skin can't be used, not a bare OK. */
    @Test
    public void inIncognitoModeThePromptSaysTheKeyboardStaysBlack() {
        com.brirevel.kb.util.AppStateUtils.incognitoMode = true;
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkinDetailActivity.class);
            intent.putExtra("skin_bean", "{\"title\":\"Blue\",\"package\":\"com.skins.theme.blue\"}");
            Robolectric.buildActivity(SkinDetailActivity.class, intent).setup();
            View ok = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok);
            TextView tip = (TextView) ((android.view.ViewGroup) ok.getParent()).getChildAt(0);
            assertTrue(tip.getText().toString().contains("black theme") && tip.getHeight() > 0);
        } finally {
            com.brirevel.kb.util.AppStateUtils.incognitoMode = false;
        }
    }

    @Test
    public void anUnreadableSkinAppliedWhileTheKeyboardShowsLeavesTheDefaultTheme() throws Exception {
        install("com.skins.theme.kitty");
        new KeyboardSession(0).showWindow();
        tapAction("{\"title\":\"Kitty\",\"package\":\"com.skins.theme.kitty\"}");
        // The switch runs on a worker thread, then applies on the main thread.
        for (int i = 0; i < 100 && !DefaultTheme.resolveThemeName().equals(ThemeManager.getInstance().getThemeId()); i++) {
            java.util.concurrent.locks.LockSupport.parkNanos(20_000_000L);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(DefaultTheme.resolveThemeName(), ThemeManager.getInstance().getThemeId());
        assertEquals(1, ThemeManager.getInstance().getThemeTypeSetting());
    }

    /** Opens the detail of the skin (its JSON) and taps its action button. */
    private static SkinDetailActivity tapAction(String skin) {
        SkinDetailActivity activity = Robolectric.buildActivity(SkinDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SkinDetailActivity.class).putExtra("skin_bean", skin)).setup().get();
        ShadowLooper.idleMainLooper();
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 800);
        activity.findViewById(R.id.skin_detail_action).performClick();
        return activity;
    }

    private static void install(String packageName) {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
    }

    @Test
    public void tappingAPaidSkinOpensThePaymentAndAFailedOneLeavesItLocked() {
        SkinDetailActivity activity = tapAction("{\"title\":\"Gold\",\"productId\":\"gold\",\"productPrice\":\"49\"}");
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
        // Kitty opened from the Themes tab's grid, where it shows under "Cute".
        SkinIndexActivity index = Robolectric.buildActivity(SkinIndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SkinIndexActivity.class)).setup().get();
        Fragment themes = index.getSupportFragmentManager().findFragmentByTag("ThemeFragment");
        RecyclerView grid = null;
        for (int i = 0; i < 150 && (grid == null || grid.getAdapter().getItemCount() < 3); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            Fragment list = themes.getChildFragmentManager().findFragmentById(R.id.fragment_container);
            grid = list == null ? null : ((SkinListFragment) list).getRecyclerView();
        }
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 1600);
        grid.getChildAt(2).performClick();
        SkinDetailActivity activity = Robolectric.buildActivity(SkinDetailActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
        // The one other skin of "Cute" (the skin shown is not offered again).
        assertEquals("Gold", relatedTitles(activity));

        // Gold's own detail, opened from there, lists Kitty.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 1600);
        activity.recyclerView.getChildAt(activity.recyclerView.getChildCount() - 1).performClick();
        SkinDetailActivity gold = Robolectric.buildActivity(SkinDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Kitty", relatedTitles(gold));
    }

    /** Of a category the server counts two pages of, the second, the last, is asked for at the bottom of the first. */
    @Test
    public void theLastPageOfTheCategorysSkinsIsAskedFor() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkinDetailActivity.class)
                .putExtra("skin_bean", "{\"title\":\"Kitty\",\"package\":\"com.skins.theme.kitty\",\"category\":\"Cute\"}")
                .putExtra("skin_from", "list");
        SkinDetailActivity activity = Robolectric.buildActivity(SkinDetailActivity.class, intent).setup().get();
        assertEquals("Gold", relatedTitles(activity));
        activity.totalPage = 2;
        // The list grows from a strip to the screen: its last row comes into view.
        RecyclerView list = activity.recyclerView;
        for (int height : new int[] {100, 1600}) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, height);
        }
        for (int i = 0; i < 100 && activity.page == 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, activity.page);
    }

    /** The titles of the related skins the detail lists once they have come. */
    private static String relatedTitles(SkinDetailActivity activity) throws InterruptedException {
        String more = "";
        for (int i = 0; i < 100 && more.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (Object row : activity.adapter.items) {
                more += row instanceof SkinItemEntry ? ((SkinItemEntry) row).item.title : "";
            }
        }
        return more;
    }
}
