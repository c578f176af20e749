/*
 * Hosts the candidate bar at a fixed height from KeyboardHeightManager and chooses its background
 * from the current theme. When ThemeManager reports theme type one, the drawable is kept in
 * backgroundDrawable and painted by onDraw with a cover-scale size and centring offsets from
 * fitBackground, which is rerun on each measure; otherwise it becomes the view's normal
 * background. On configuration changes it adjusts the horizontal padding of its first child for
 * foldable devices and, on flavors needing it, for landscape. Theme callbacks arrive only while
 * the view is attached.
 */
package com.brirevel.kb.inputview.candidate;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.android.inputmethod.keyboard.NumberKeyboard;
import com.config.AppFlavorConfig;
import com.brirevel.kb.util.FoldableDeviceUtil;
import com.brirevel.kb.widget.ConvenientTabView;

import app.App;
import app.candidate.control.CandidateViewController;
import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardHeightManager;
import app.prefs.process.PrefUtils;
import app.theme.ThemeConfig;
import app.theme.ThemeListener;
import app.theme.ThemeManager;
import app.util.DensityUtil;

import candidate.toolbar.InputPanel;

import floating.drag.DragKeyboardController;

import keyboard.floating.FloatingController;

import report.ErrorReporter;

public class CandidateContainer extends FrameLayout implements ThemeListener {
    /**
     * Cover-scaled size and centring offsets written by fitBackground; offsets are negative when
     * the image is larger than the bar.
     */
    public int drawWidth;
    public int drawHeight;
    public int offsetX;
    public int offsetY;
    /**
     * When true and the keyboard background type is 1, a fixed colour replaces the candidate
     * image.
     */
    public boolean useBackgroundColor = true;
    public boolean emojiBackgroundOn = false;
    public ThemeConfig skin;
    /**
     * Non-null only when theme type one was active as setBackgroundDrawable received a drawable.
     */
    public Drawable backgroundDrawable;

    public CandidateContainer(final Context context, final AttributeSet set) {
        super(context, set);
        // Needed so onDraw runs for the manually painted background.
        setWillNotDraw(false);
    }

    public final void updateBackground() {
        // Order: an emoji background wins when enabled and present; a missing one falls through to
        // the normal choice. A null skin leaves the current background unchanged.
        if (skin != null) {
            if (emojiBackgroundOn) {
                Drawable bg = skin.getDrawable("candidate", "background_on_emoji");
                if (bg != null) {
                    setBackgroundDrawable(bg);
                    return;
                }
            }

            if (useBackgroundColor && skin.getInt("keyboard", "background_type") == 1) {
                setBackgroundColor(0x33000000);
            } else {
                setBackgroundDrawable(skin.getDrawable("candidate", "background"));
            }
        }
    }

    public final void fitBackground(Drawable drawable) {
        // Scales so the image covers the keyboard width and bar height, using the larger ratio.
        // Example: bar 1080x150 and image 720x120 give max(1.5, 1.25)=1.5, so 1080x180 drawn at
        // offsetX 0, offsetY (150−180)/2=−15.
        if (drawable == null) {
            return;
        }
        final int containerWidth = KeyboardHeightManager.getKeyboardWidth(getContext());
        final int containerHeight = KeyboardHeightManager.getBarHeight(getContext());

        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        float strategy = Math.max(containerWidth / (float) drawableWidth, containerHeight / (float) drawableHeight);

        drawWidth = (int) (drawableWidth * strategy);
        drawHeight = (int) (drawableHeight * strategy);

        offsetX = (containerWidth - drawWidth) / 2;
        offsetY = (containerHeight - drawHeight) / 2;
    }

    @Override
    public final void onThemeChanged(final ThemeConfig theme) {
        skin = theme;
        if (skin != null) {
            // The new suggestion style is stored when either the convenient theme type is 1 or the
            // theme is a dynamic one.
            boolean shouldUseNewStyle = skin.getInt("convenient", "miui_theme_type") == 1;
            // Written to preferences on every theme change, so later reads see the last theme's
            // value.
            PrefUtils.putBoolean(App.getInstance(), "key_new_suggested_view_style", shouldUseNewStyle
                    || skin.isDynamicTheme());
        }
        useBackgroundColor = useBackgroundColor;
        updateBackground();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeManager.getInstance().addThemeListener(this, true);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The foldable branch always returns, so the landscape padding rules below apply only to
        // other devices.
        if (FoldableDeviceUtil.isFoldableDevice()) {
            View child = getChildAt(0);
            // With no child yet, falls back to the candidate view controller's current view.
            if (child == null) {
                CandidateViewController candidateView = InputViewSwitcher.instance.candidateView;
                if (candidateView != null) {
                    child = candidateView.currentView;
                }
            }
            if (child != null) {
                // Widened padding applies only when neither drag nor floating mode is active and
                // the device is in landscape or not in pad layout; a ConvenientTabView gets a fill
                // width instead and a NumberKeyboard is left alone.
                if (!DragKeyboardController.getInstance().isEnabled() && !FloatingController.instance.isDraggable()
                        && (DensityUtil.isLandscape(App.getInstance()) || !FoldableDeviceUtil.isPadLayout())) {
                    if (child instanceof ConvenientTabView) {
                        ((ConvenientTabView) child).setFillWidth((int) (FoldableDeviceUtil.foldThreshold * DensityUtil.getScreenWidth()));
                        return;
                    }
                    if (child instanceof NumberKeyboard) {
                        return;
                    }
                    final int threshold = (int) (KeyboardHeightManager.getKeyboardWidth(App.getInstance()) * FoldableDeviceUtil.foldThreshold);
                    child.setPaddingRelative(threshold, child.getPaddingTop(), threshold, child.getPaddingBottom());
                } else if (child instanceof InputPanel) {
                    child.setPaddingRelative(0, child.getPaddingTop(), 0, child.getPaddingBottom());
                } else {
                    // Reapplies the current padding, leaving other child types unchanged.
                    child.setPaddingRelative(child.getPaddingStart(), child.getPaddingTop(), child.getPaddingEnd(), child.getPaddingBottom());
                }
            }
            return;
        }

        if (!AppFlavorConfig.IS_NEED_LAND_PADDING) {
            return;
        }

        if (!DragKeyboardController.getInstance().isEnabled() && !FloatingController.instance.isDraggable()) {
            View child = getChildAt(0);
            if (child == null) {
                CandidateViewController candidateView = InputViewSwitcher.instance.candidateView;
                if (candidateView != null) {
                    child = candidateView.currentView;
                }
            }
            if (child != null) {
                if (!DensityUtil.isLandscape(App.getInstance())) {
                    // In portrait, start and end padding are reset to 0, while top and bottom
                    // padding stay.
                    child.setPaddingRelative(0, child.getPaddingTop(), 0, child.getPaddingBottom());
                } else {
                    if (child instanceof ConvenientTabView) {
                        ConvenientTabView tabView = (ConvenientTabView) child;
                        // Fill width is 7.9% of screen width; a 2400px screen gives (int)189.6 =
                        // 189.
                        double multipler = 0.079;
                        int paddingValue = (int) (multipler * DensityUtil.getScreenWidth());
                        tabView.setFillWidth(paddingValue);
                        return;
                    }
                    if (child instanceof NumberKeyboard) {
                        return;
                    } else {
                        // Landscape children other than these two types get 57dp on each side.
                        final int padding = DensityUtil.dpToPx(App.getInstance(), 57.0F);
                        child.setPaddingRelative(padding, child.getPaddingTop(), padding, child.getPaddingBottom());
                    }
                }
            }
        }

    }

    @Override
    public final void onDetachedFromWindow() {
        ThemeManager.getInstance().removeThemeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // The bounds are reset only when the fitted size changed; the translate and its reverse
        // sit inside save/restore so the offset does not reach later drawing.
        if (ThemeManager.getInstance().isThemeTypeOne() && backgroundDrawable != null) {
            canvas.save();
            Rect bounds = backgroundDrawable.getBounds();
            if (drawWidth != bounds.right || drawHeight != bounds.bottom) {
                backgroundDrawable.setBounds(0, 0, drawWidth, drawHeight);
            }
            canvas.translate(offsetX, offsetY);
            backgroundDrawable.draw(canvas);
            canvas.translate(-offsetX, -offsetY);
            canvas.restore();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The height is forced to exactly the bar height whatever the parent asked; a failing
            // measure is reported and swallowed instead of propagated.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    KeyboardHeightManager.getBarHeight(getContext()),
                    MeasureSpec.EXACTLY));
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/inputview/candidate/CandidateContainer", "onMeasure", e);
            e.printStackTrace();
        }
        // Refitting after every measure picks up keyboard width or bar height changes.
        if (ThemeManager.getInstance().isThemeTypeOne()) {
            fitBackground(backgroundDrawable);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // In theme type one the drawable is kept for onDraw and the view's own background is not
        // touched; otherwise the kept drawable is dropped and the superclass sets the background
        // normally.
        if (background != null && ThemeManager.getInstance().isThemeTypeOne()) {
            backgroundDrawable = background;
            fitBackground(background);
            postInvalidate();
        } else {
            backgroundDrawable = null;
            super.setBackgroundDrawable(background);
        }
    }

}
