/*
 * Paints a themed keyboard background image behind the child views, scaled to cover the whole
 * view, and clips drawing to a rounded or square outline while the drag keyboard controller is
 * enabled. The drawable can arrive by four routes: onThemeChanged reads it straight from the
 * theme, skinListener gets it when a CustomZipTheme finishes loading, onThemeRecovered gets it
 * from a recovered theme, and SkinBackgroundLoader sets the fields from a background task. Each
 * route stores the drawable with its intrinsic size and calls setWillNotDraw(false), which also
 * clears noDrawFlag so dispatchDraw paints it. Theme and recovery callbacks are registered only
 * while the view is attached to a window.
 */
package com.brirevel.kb.inputview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import listener.ThemeReapplyListener;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.common.statistic.EventStatistic;
import com.brirevel.kb.inputview.floating.FloatingKbdShell;
import com.brirevel.kb.skins.customskin.cropper.widget.GestureImageView;
import com.brirevel.kb.util.DebugConfig;

import app.candidate.control.InputViewSwitcher;
import app.theme.CustomZipTheme;
import app.theme.ThemeAttributes;
import app.theme.ThemeConfig;
import app.theme.ThemeListener;
import theme.ThemeLoadListener;
import app.theme.ThemeManager;
import app.theme.ThemeRecoverCallbackManager;
import app.theme.ZipTheme;
import app.util.DensityUtil;
import app.util.TaskExecutor;


import floating.drag.DragKeyboardController;
import floating.drag.FloatingFlags;

import java.util.Objects;

import router.AppRouterHolder;

import service.ServiceLocator;

import shimmer.ShimmerHelper;

import toolbar.ToolbarState;

import lifecycle.LifecycleTracer;

public class KeyboardRegion extends RelativeLayout implements ThemeListener, ThemeRecoverCallbackManager.ThemeRecoverCallback {
    public static final int ZERO_VALUE = 0;

    /**
     * Image painted in dispatchDraw; while null only the clip and the children are drawn, whatever
     * noDrawFlag says.
     */
    public Drawable background;
    /**
     * Intrinsic size captured whenever background is set; dispatchDraw uses it both as the
     * drawable bounds and as the basis of the cover scale.
     */
    public int backgroundWidth;
    public int backgroundHeight;
    /**
     * Mirrors the last value passed to setWillNotDraw; it starts true, so nothing is painted until
     * one of the background routes turns drawing on.
     */
    public boolean noDrawFlag = true;
    /**
     * When true, dispatchDraw skips the background image but still clips and draws the children.
     */
    public boolean inPreview;
    /**
     * When true, onTouchEvent reports every event as unhandled.
     */
    public boolean touchDisabled;

    public final Path clipPath = new Path();
    /**
     * Radii as x/y pairs in Path.addRoundRect corner order (top-left, top-right, bottom-right,
     * bottom-left), so only the top two corners are rounded by 4dp. Instance initializers run
     * after super(context, attrs), so getContext() is already available here.
     */
    public final float[] cornerRadii = {
        DensityUtil.dpToPx(getContext(), 4.0F),
        DensityUtil.dpToPx(getContext(), 4.0F),
        DensityUtil.dpToPx(getContext(), 4.0F),
        DensityUtil.dpToPx(getContext(), 4.0F),
        0.0F, 0.0F, 0.0F, 0.0F,
    };
    /**
     * All-zero radii give a plain rectangle, used when the clip must have flat corners.
     */
    public final float[] zeroRadii = {
        0.0F, 0.0F, 0.0F, 0.0F,
        0.0F, 0.0F, 0.0F, 0.0F,
    };

    /**
     * Registered on a CustomZipTheme by onThemeChanged when the background is not yet available. A
     * successful load installs the drawable the same way as onThemeRecovered; a failed load only
     * logs events and leaves background as it was.
     */
    public final ThemeLoadListener skinListener = new ThemeLoadListener() {
        @Override
        public final void onLoaded(CustomZipTheme skin) {
            Drawable bg = skin.getDrawable("keyboard", "background");
            background = bg;
            if (bg != null) {
                EventLogger.logEvent(100978, null);
                backgroundWidth = background.getIntrinsicWidth();
                backgroundHeight = background.getIntrinsicHeight();
                setWillNotDraw(false);
                invalidate();
                requestLayout();
            }
        }

        @Override
        public final void onLoadFailed() {
            EventLogger.logEvent(100976, null);
            EventLogger.logEvent(100977, null);
        }
    };

    public KeyboardRegion(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onThemeRecovered(CustomZipTheme skin) {
        // background is replaced before the null check, so a recovered theme without a keyboard
        // background clears the image; the stale width, height and drawing flag then have no
        // effect because dispatchDraw requires a non-null background.
        Drawable bg = skin.getDrawable("keyboard", "background");
        background = bg;
        if (bg != null) {
            backgroundWidth = background.getIntrinsicWidth();
            backgroundHeight = background.getIntrinsicHeight();
            setWillNotDraw(false);
            invalidate();
            requestLayout();
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        LifecycleTracer.trace("ime_lifecycle_Keyboard_total_draw");
        EventStatistic.startEvent("event_draw_total_keyboard");

        // True only after setWillNotDraw(false) has been called through this class's override.
        final boolean drawBackground = !noDrawFlag;
        final float[] cornerRadius = zeroRadii;
        final float[] corners = cornerRadii;
        final Path clip = clipPath;
        if (drawBackground && !inPreview && background != null) {
            final int bgWidth = backgroundWidth;
            final int bgHeight = backgroundHeight;
            final int viewWidth = getWidth();
            final int viewHeight = getHeight();
            final Drawable bg = background;
            // Bounds stay at the intrinsic size; the canvas transform below does the scaling to
            // the view size.
            bg.setBounds(0, 0, bgWidth, bgHeight);

            // Center-crop effect just like Image.ScaleType.CENTER_CROP do,
            // if the image isn't matches the container size.
            float scale;
            float dx;
            float dy;
            // Aspect ratios are compared by cross-multiplying, avoiding division. Example: image
            // 1080x720 in a 1000x500 view gives 540000 versus 720000, so the else branch scales by
            // 1000/1080≈0.926, dx=0, dy=(500−666.7)/2≈−83, cutting about 83px off the top and
            // bottom.
            if (bgWidth * viewHeight > viewWidth * bgHeight) {
                scale = (float) viewHeight / bgHeight;
                dx = (viewWidth - bgWidth * scale) * 0.5F;
                dy = 0.0F;
            } else {
                scale = (float) viewWidth / bgWidth;
                dx = 0.0F;
                dy = (viewHeight - bgHeight * scale) * 0.5F;
            }

            // The save/restore pair keeps the translate and scale from reaching the children; the
            // clip is lost here as well, which is why it is set again below.
            canvas.save();
            // The rounded top corners are used only when the toolbar is not expanded, the skin
            // provider does not report flat corners and emoji search is not active; otherwise the
            // clip is a plain rectangle.
            if (DragKeyboardController.getInstance().isEnabled() && !FloatingFlags.isOptimizeEnabled) {
                clip.reset();
                RectF rectF = new RectF(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight());
                if (!ToolbarState.getInstance().expanded
                        && !((AppRouterHolder) ServiceLocator.getInstance().skinProvider).hasFlatCorners()
                        && !InputViewSwitcher.instance.isEmojiSearchActive()) {
                    clip.addRoundRect(rectF, corners, Path.Direction.CW);
                } else {
                    clip.addRoundRect(rectF, cornerRadius, Path.Direction.CW);
                }
                canvas.clipPath(clip, Region.Op.INTERSECT);
            }
            // Translating before scaling keeps dx and dy in view pixels while the drawable draws
            // in its own intrinsic coordinates.
            canvas.translate(dx, dy);
            canvas.scale(scale, scale);

            bg.draw(canvas);
            canvas.restore();
        }

        // Applied outside the save/restore above so the children drawn by super.dispatchDraw get
        // the same outline as the background image.
        if (DragKeyboardController.getInstance().isEnabled() && !FloatingFlags.isOptimizeEnabled) {
            clip.reset();
            RectF bounds = new RectF(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight());
            if (!ToolbarState.getInstance().expanded
                    && !((AppRouterHolder) ServiceLocator.getInstance().skinProvider).hasFlatCorners()
                    && !InputViewSwitcher.instance.isEmojiSearchActive()) {
                clip.addRoundRect(bounds, corners, Path.Direction.CW);
            } else {
                clip.addRoundRect(bounds, cornerRadius, Path.Direction.CW);
            }
            canvas.clipPath(clip, Region.Op.INTERSECT);
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public final void onThemeChanged(ThemeConfig skin) {
        if (DebugConfig.DEBUG) {
            Objects.toString(skin);
            Objects.toString(skin);
        }

        if (skin != null) {
            int backgroundType = skin.getInt("keyboard", "background_type");
            if (backgroundType == 1) {
                setBackground(null);
                background = skin.getDrawable("keyboard", "background");
                if (background == null) {
                    // The two instanceof checks are independent, so a theme matching both gets the
                    // listener and a background load.
                    if (skin instanceof CustomZipTheme) {
                        ((CustomZipTheme) skin).setLoadListener(skinListener);
                    }
                    if (skin instanceof ZipTheme) {
                        EventLogger.logEvent(100967, null);
                        ZipTheme zipTheme = (ZipTheme) skin;
                        TaskExecutor.submit(new SkinBackgroundLoader(KeyboardRegion.this, zipTheme));
                    }
                }
                if (background != null) {
                    backgroundWidth = background.getIntrinsicWidth();
                    backgroundHeight = background.getIntrinsicHeight();
                }
                // Drawing is turned on even if the image is still missing; dispatchDraw keeps
                // skipping it until a load route supplies one.
                setWillNotDraw(false);
            } else {
                // Any other type clears the image and turns its drawing off; the theme's background
                // (a colour) is the view's own background, behind the children.
                background = null;
                backgroundWidth = ZERO_VALUE;
                backgroundHeight = ZERO_VALUE;
                setWillNotDraw(true);
                setBackground(skin.getDrawable("keyboard", "background"));
            }
            invalidate();
            requestLayout();

            if (skin instanceof ThemeAttributes) {
                ThemeAttributes themeAttributes = (ThemeAttributes) skin;
            }
            if (skin instanceof CustomZipTheme) {
                CustomZipTheme zipTheme = (CustomZipTheme) skin;
                // Asset checking runs at high priority on the executor, off this call.
                TaskExecutor.instance.submitTaskHigh(new SkinAssetChecker(zipTheme));
                Drawable recyclerViewBg = zipTheme.getDrawable("candidate", "background");
                Drawable viewPagerBg = zipTheme.getDrawable("convenient", "background");
                // A reapply listener is attached when either the candidate or the convenient
                // background is still missing.
                if (recyclerViewBg == null || viewPagerBg == null) {
                    zipTheme.setLoadListener(new ThemeReapplyListener());
                }
            }
            if (skin instanceof ZipTheme) {
                ZipTheme zipTheme = (ZipTheme) skin;
                // Submitted for every ZipTheme whatever its background type; the loader returns
                // early only when its file check finds four matching files.
                TaskExecutor.submit(new SkinBackgroundLoader(KeyboardRegion.this, zipTheme));
            }
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removals in onDetachedFromWindow so a detached view stops receiving
        // theme and recovery callbacks.
        ThemeManager.getInstance().addThemeListener(this, true);
        ThemeRecoverCallbackManager.getInstance().recoverCallbacks.add(this);
    }

    @Override
    public final void onDetachedFromWindow() {
        ThemeManager.getInstance().removeThemeListener(this);
        ThemeRecoverCallbackManager.getInstance().recoverCallbacks.remove(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void setWillNotDraw(boolean willNotDraw) {
        super.setWillNotDraw(willNotDraw);
        noDrawFlag = willNotDraw;
    }

    public void setInPreview(boolean inPreview) {
        this.inPreview = inPreview;
    }

    public void setTouchDisable(boolean up) {
        touchDisabled = up;
    }

    public void setReflectionColor(int color) {
    }

    public int getReflectionColor() {
        return 0;
    }

    public void setPrimaryColor(int color) {
    }

    public int getPrimaryColor() {
        return 0;
    }

    public void setShimmering(boolean shimmering) {
    }

    public void setGradientX(float gx) {
    }

    public float getGradientX() {
        return 0.0F;
    }

    public void setAnimationSetupCallback(ShimmerHelper.SetupCallback callback) {
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (DragKeyboardController.getInstance().isEnabled()) {
            // Dim the floating keyboard handle and shell once a touch reaches the keyboard.
            DragKeyboardController config = DragKeyboardController.getInstance();
            if (config.kbdShell != null) {
                View handleView = config.dragView;
                if (handleView != null) {
                    handleView.setAlpha(0.35F);
                }
                FloatingKbdShell shell = config.kbdShell;
                shell.highlighted = false;
                shell.invalidate();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!touchDisabled
                && GestureImageView.sInstance == null
                && super.onTouchEvent(event)) {
            return true;
        }
        return false;
    }
}
