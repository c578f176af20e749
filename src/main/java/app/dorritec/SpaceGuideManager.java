/*
 * Shows a one-time guide overlay on the keyboard, tracked in the guideView of the static INSTANCE
 * and gated by the key_show_space_guide count pref. show first dismisses any earlier guide. Then,
 * outside landscape and only while the pref reads 1, it logs an event, sends a statistic event,
 * saves the show time and posts the view build through CandidateViewUtils. The built guide is
 * sized to the keyboard and placed over its region. A tap after one second, a detach from the
 * window or a six-second timer each set the pref to 2, so the guide does not show again.
 */
package app.dorritec;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.App;
import app.AppConfigHolder;
import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardHeightManager;
import app.keyboard.Keyboard;
import app.layoutswitch.KbdSwitchHelper;
import keys.PrefKeys;
import app.prefs.process.CountPrefs;
import app.prefs.process.PrefUtils;
import router.AppRouterHolder;
import app.util.CloudSwitchHelper;
import app.util.DensityUtil;
import app.util.ViewUtil;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.common.statistic.StatisticEvent;
import com.brirevel.kb.util.CandidateViewUtils;

import java.util.Locale;

import service.ServiceLocator;

public final class SpaceGuideManager {
    public static final SpaceGuideManager INSTANCE = new SpaceGuideManager();

    public View guideView;

    /**
     * Removes the tracked guide and clears the field; a second call finds null and does nothing.
     */
    public final void dismiss() {
        View view = this.guideView;
        if (view != null) {
            ViewUtil.removeFromParent(view);
            this.guideView = null;
        }
    }

    public final void show() {
        // Clearing first means a repeated show never leaves an older guide tracked alongside the
        // new one.
        dismiss();
        Context context = InputViewSwitcher.instance.themeContext;
        // The guide shows only when the device is not in landscape.
        if (context != null && context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // 1: guide pending, 2: guide already shown or dismissed
            int guideState = CountPrefs.getInt(context, -1, "key_show_space_guide");
            if (guideState == 1) {
                EventLogger.logEvent(101387, null);
                StatisticEvent event = new StatisticEvent(201255);
                event.put(KbdSwitchHelper.getCurrentLanguage(), "current_kb_lan");
                // user_status is 1 when the stored install version code equals the running
                // versionCode and 0 otherwise, including when the pref is missing and reads as 0.
                event.put((PrefUtils.getIntPref(0, context, PrefKeys.prefName, "key_install_version_code") != AppConfigHolder.versionCode ? 0 : 1), "user_status");
                event.put(Locale.getDefault().getDisplayCountry(), "country");
                event.put(Locale.getDefault().getLanguage(), "locale");
                event.send();
                // The show time is saved when show runs, before the posted build has happened.
                PrefUtils.putLong(System.currentTimeMillis(), context, "key_show_space_guide_time");
                CandidateViewUtils.post(new Runnable() {
                    @Override
                    public final void run() {
                        int layoutRes = R.layout.dialog_guide_language;
                        Context dialogContext = context;
                        View guide = View.inflate(dialogContext, layoutRes, null);
                        ((AppRouterHolder) ServiceLocator.getInstance().skinProvider).attach(guide);
                        View container = guide.findViewById(R.id.container);
                        TextView title = (TextView) guide.findViewById(R.id.title);
                        // In full-screen handwriting the title shrinks to 12 and gets a 95 dp
                        // bottom margin, but only if its params support margins.
                        if (Keyboard.isFullScreenHandwrite(null)) {
                            title.setTextSize(12.0F);
                            ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
                            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                                params.bottomMargin = DensityUtil.dpToPx(App.getInstance(), 95.0F);
                                title.setLayoutParams(params);
                            }
                        }
                        ImageView image = (ImageView) guide.findViewById(R.id.image);
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        image.setImageResource(R.drawable.guide_language_space);
                        // Captured once at build time as the start of the one-second tap guard
                        // below.
                        long currentTimeMillis = System.currentTimeMillis();
                        guide.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                // ignore clicks within the first second after showing
                                long elapsed = System.currentTimeMillis() - currentTimeMillis;
                                // For example, a tap at 300 ms is ignored, while a tap at 1500 ms
                                // removes the guide and marks it as shown.
                                if (elapsed < 0L || elapsed > 1000L) {
                                    ViewUtil.removeFromParent(guide);
                                    CountPrefs.putInt(context, 2, "key_show_space_guide");
                                }
                            }
                        });
                        guide.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public final void onViewAttachedToWindow(View view) {
                            }

                            @Override
                            public final void onViewDetachedFromWindow(View view) {
                                // Any path that takes the guide off the window records state 2, so
                                // the guide stays marked as shown even without a tap.
                                CountPrefs.putInt(context, 2, "key_show_space_guide");
                            }
                        });
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
                        // The inner container and the outer guide both get the extra keyboard
                        // height as bottom margin when the cloud switch is on, else 0.
                        layoutParams.bottomMargin = CloudSwitchHelper.isEnabled(dialogContext) ? KeyboardHeightManager.extraHeight : 0;
                        container.setLayoutParams(layoutParams);
                        int keyboardWidth = KeyboardHeightManager.getKeyboardWidth(dialogContext);
                        int keyboardHeight = KeyboardHeightManager.getKeyboardViewHeight(dialogContext);
                        // The guide matches the keyboard width and view height and is
                        // bottom-aligned; SpaceGuideLayoutTask repeats this later without the
                        // margin.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(keyboardWidth, keyboardHeight);
                        params.gravity = Gravity.BOTTOM;
                        params.bottomMargin = CloudSwitchHelper.isEnabled(dialogContext) ? KeyboardHeightManager.extraHeight : 0;
                        guide.setLayoutParams(params);
                        InputViewSwitcher switcher = InputViewSwitcher.instance;
                        switcher.placePreview(guide, switcher.keyboardRegion, 0, 0, false);
                        // Stored after placement, so dismiss and SpaceGuideLayoutTask act on the
                        // guide that is on screen.
                        SpaceGuideManager.this.guideView = guide;
                        // Six seconds after placement the guide is marked shown and removed, even
                        // if no one tapped it.
                        CandidateViewUtils.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                CountPrefs.putInt(context, 2, "key_show_space_guide");
                                ViewUtil.removeFromParent(guide);
                            }
                        }, 6000L);
                    }
                });
            }
        }
    }
}
