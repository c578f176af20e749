package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brirevel.kb.R;
import com.brirevel.kb.sticker.StickerDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.App;
import app.prefs.process.PrefUtils;
import cps.CpsEligibility;

/** A video-locked sticker pack: asking for the video without any ad served keeps it locked. */
@RunWith(RobolectricTestRunner.class)
public class StoreVideoUnlockTest {

    @Test
    public void packStaysLockedWithoutAReward() {
        CpsEligibility.agree("test");
        PrefUtils.putBoolean(App.getInstance(), "key_video_sticker_switch", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerDetailActivity.class);
        intent.putExtra("data", "{\"title\":\"Owls\",\"package\":\"com.stickers.owls\",\"location\":0}");
        StickerDetailActivity activity = Robolectric.buildActivity(StickerDetailActivity.class, intent).setup().get();
        View showAd = activity.findViewById(R.id.layout_btn_show_ad);
        assertEquals(View.VISIBLE, showAd.getVisibility());

        showAd.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RewardUnlockHelper.onUserEarnedReward();

        assertEquals(View.GONE, activity.findViewById(R.id.sticker_detail_download).getVisibility());
        assertFalse(StoreVideoUtils.INSTANCE.getVideoStickerPkgs().contains("com.stickers.owls"));
    }
}
