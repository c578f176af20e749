/*
 * Image view that loads URLs through Glide with a themed loading state, up to three automatic
 * retries and a themed error image, and that restores its content when reattached to a window.
 * loadImage records the URL, scale type and transform, shows the loading state and starts a
 * request into a fresh LoadTarget. That target's callbacks set the result, forward events to the
 * LoadListener and call reload after a failure. Detaching clears the request and the shown
 * drawable; reattaching repeats the URL load or restores the last drawable, as loadFromUrl
 * decides. Three bitmap transforms are also provided.
 */
package com.brirevel.kb.inputview.convenient.gif.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.brirevel.kb.support.R;
import com.brirevel.kb.util.ColorStateUtils;
import com.brirevel.kb.util.DebugConfig;

import app.theme.ThemeConfig;
import app.theme.ThemeManager;

import app.util.DensityUtil;

import report.ErrorReporter;

import java.lang.ref.WeakReference;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import com.minovik.widgets.RoundImageView;
import tint.TintedDrawable;

public class GlideImageView extends RoundImageView {

    /**
     * Sentinel value for loadingResId meaning no custom loading drawable was given.
     */
    public static final int DEFAULT_RES_ID = 0;
    /**
     * Target of the latest loadImage request. Each loadImage replaces it, and reload reuses it, so
     * all retries share its retryCount.
     */
    public LoadTarget loadTarget;
    /**
     * The last requested URL after the asset rewrite; onAttachedToWindow and reload load it again.
     */
    public String imageUrl;
    /**
     * The drawable last passed to setImageDrawable; it is reapplied on reattach when loadFromUrl
     * is false.
     */
    public Drawable lastDrawable;
    /**
     * True after loadImage and false after setImageDrawable; it decides whether a reattach
     * restores imageUrl or lastDrawable.
     */
    public boolean loadFromUrl;
    public boolean showLoading;
    public ImageView.ScaleType scaleType;
    /**
     * Mirrors the last setBackgroundColor value. showLoadingState reapplies it, which undoes the
     * themed error background.
     */
    public int backgroundColor;
    // 加载失败时是否修改控件的背景颜色，默认为true；这个值没有加set get方法，需要禁止时可直接设置为false
    public boolean showErrorBackground = true;
    public Drawable placeholder;
    /**
     * The transform from the last loadImage, passed again when the view is reattached.
     */
    private GlideImageView.ScaleBitmapTransform lastTransform;

    public int loadingResId;
    /**
     * Optional external indicator. When it is set, no inline loading drawable is used, and the
     * indicator is hidden both on success and on giving up.
     */
    public View loadingView;
    /**
     * Copied into each LoadTarget when loadImage runs, so changing it afterwards affects only
     * later loads.
     */
    public LoadListener listener;

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setRound(int round) {
        super.setRound(round);
    }

    public void setLoadingResId(int loadingResId) {
        this.loadingResId = loadingResId;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public void setPlaceholder(Drawable placeholder) {
        this.placeholder = placeholder;
    }


    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cleared both the request and the shown drawable, so reattaching rebuilds the
        // content: a URL load starts over with a new target whose retryCount is 0.
        if (loadFromUrl) {
            if (!TextUtils.isEmpty(imageUrl)) {
                loadImage(imageUrl, showLoading, scaleType, lastTransform);
            }
        } else {
            if (lastDrawable != null) {
                setSuperImageDrawable(lastDrawable);
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Drawable drawable = getDrawable();
        // A running AnimationDrawable is stopped before the view leaves the window.
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) drawable;
            anim.stop();
        }
        LoadTarget target = loadTarget;
        if (target != null) {
            // Cancels any pending request. loadTarget is not set to null, so reload can still find
            // it.
            Glide.clear(target);
        }
        // Uses the super path so that lastDrawable and loadFromUrl survive for onAttachedToWindow.
        setSuperImageDrawable(null);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Every call through this method replaces the reattach source and turns off URL reloading,
        // including the error image set inside this class.
        lastDrawable = drawable;
        loadFromUrl = false;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        backgroundColor = color;
    }

    public final void loadImage(String url, boolean showLoading, ImageView.ScaleType scaleType, GlideImageView.ScaleBitmapTransform transform) {
        // A null URL changes nothing. An empty URL still clears the image and shows the loading
        // state, but no request is started.
        if (url == null) {
            return;
        }
        if (url.startsWith("asset:///")) {
            url = url.replace("asset:///", "file:///android_asset/");
        }
        loadFromUrl = true;
        imageUrl = url;
        this.showLoading = showLoading;
        this.scaleType = scaleType;
        lastTransform = transform;

        // The old image is dropped first, so it is not left showing while the new request runs.
        setSuperImageDrawable(null);
        // This also resets the color filter, alpha and background left by an earlier error state,
        // even when showLoading is false.
        showLoadingState(showLoading);
        if (!TextUtils.isEmpty(url)) {
            ImageView.ScaleType type = scaleType;
            // A new target for each load, so its retryCount starts at 0. The previous target is
            // handed to Glide.clear before it is replaced.
            LoadTarget target = new LoadTarget(this, type);
            if (listener != null) {
                target.listener = listener;
            }
            if (loadTarget != null) {
                Glide.clear(loadTarget);
            }
            loadTarget = target;
            // With a transform, the transform sets the output size. Without one,
            // override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) is applied instead.
            if (transform != null) {
                DrawableRequestBuilder<String> stringImageRequest = Glide.with(getContext()).load(url);
                stringImageRequest.skipMemoryCache(false);
                stringImageRequest.placeholder(placeholder);
                stringImageRequest.transform(transform);
                stringImageRequest.into(target);
            } else {
                DrawableRequestBuilder<String> stringImageRequest = Glide.with(getContext()).load(url);
                stringImageRequest.skipMemoryCache(false);
                stringImageRequest.placeholder(placeholder);
                stringImageRequest.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                stringImageRequest.into(target);
            }
        }
    }

    public final void loadImageCenterCrop(String url, boolean showLoading) {
        // Shorthand used by both adapters: CENTER_CROP with no transform.
        loadImage(url, showLoading, ImageView.ScaleType.CENTER_CROP, null);
    }

    /**
     * Static entry point that lets LoadTarget show a result without touching lastDrawable or
     * loadFromUrl, so a loaded URL stays the source used on reattach.
     */
    public static void setDrawableDirect(GlideImageView imageView, Drawable drawable) {
        imageView.setSuperImageDrawable(drawable);
    }

    /**
     * Bypasses the setImageDrawable override and its bookkeeping.
     */
    private void setSuperImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    /**
     * Receives the Glide result for one GlideImageView and holds the view through a WeakReference,
     * so a pending request does not keep the view reachable. Once the view is gone, the callbacks
     * only notify the listener.
     */
    public static final class LoadTarget extends SimpleTarget<GlideDrawable> {
        public final ImageView.ScaleType scaleType;
        public final WeakReference<GlideImageView> viewRef;
        public LoadListener listener;
        /**
         * Number of failed attempts already retried for this load. reload reuses this same target,
         * so the count carries across retries.
         */
        public int retryCount;

        public LoadTarget(GlideImageView imageView, ImageView.ScaleType scaleType) {
            this.viewRef = new WeakReference<>(imageView);
            this.scaleType = scaleType;
        }

        @Override
        public final void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
            Drawable drawable = resource;
            if (listener != null) {
                // Success is reported before the view check, so it fires even when the view has
                // already been collected.
                listener.onLoadSuccess();
            }
            GlideImageView imageView = viewRef.get();
            if (imageView != null) {
                imageView.clearAnimation();
                View loadingView = imageView.loadingView;
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                // Removes the tint that the loading state applied.
                imageView.setColorFilter(null);
                setDrawableDirect(imageView, drawable);
                // Restores the requested scale type, because the loading state switched to
                // CENTER_INSIDE.
                imageView.setScaleType(scaleType);
                // Animated GIF results must be started explicitly; other drawables are shown as
                // they are.
                if (drawable instanceof GifDrawable) {
                    ((GifDrawable) drawable).start();
                }
            }
        }

        @Override
        public final void onLoadCleared(Drawable drawable) {
            if (listener != null) {
                listener.onLoadCleared();
            }
        }

        @Override
        public final void onLoadFailed(Exception exception, Drawable drawable) {
            // onLoadError fires on every failed attempt, including the last one.
            if (listener != null) {
                listener.onLoadError();
            }
            GlideImageView imageView = viewRef.get();
            if (imageView != null) {
                // A retryCount of 0, 1 or 2 triggers a reload and is then incremented. The fourth
                // failure sees 3 and gives up, so one load makes at most four attempts.
                if (retryCount < 3) {
                    reload(imageView);// 加载失败时重试，最多3次
                    retryCount++;
                } else {
                    if (listener != null) {
                        listener.onLoadGaveUp();
                    }
                    imageView.clearAnimation();
                    View loadingView = imageView.loadingView;
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                    imageView.setColorFilter(null);
                    ThemeConfig theme = ThemeManager.getInstance().currentTheme;
                    if (theme != null) {
                        int textColor = theme.getColor("convenient", "ranking_text_color");
                        // Keeps the RGB of the theme's text color with alpha 138 of 255; for
                        // example, text color 0xFF336699 gives 0x8A336699.
                        int tintColor = Color.argb(138, Color.red(textColor), Color.green(textColor), Color.blue(textColor));

                        Drawable errorDrawable = imageView.getContext().getResources().getDrawable(R.drawable.page_load_error);
                        imageView.setImageDrawable(new TintedDrawable(errorDrawable, ColorStateUtils.fromColor(tintColor)));

                        if (imageView.showErrorBackground) {
                            int background = theme.getColor("convenient", "setting_icon_background_color");
                            // setBackgroundColor overwrites the field, so the earlier value is put
                            // back; a later showLoadingState then restores the original background
                            // rather than the error one.
                            int originalBackground = imageView.backgroundColor;
                            imageView.setBackgroundColor(background);
                            imageView.backgroundColor = originalBackground;
                        }

                        // A second themed filter and a low alpha are laid over the tinted error
                        // image; showLoadingState resets both.
                        int gifSearchHintColor = theme.getColor("convenient", "gif_search_hint_color");
                        imageView.setColorFilter(gifSearchHintColor);
                        imageView.setAlpha(64);// 25% * 255
                    }
                }

            }
        }

    }

    /**
     * Repeats the last URL load into the existing target, so its retryCount and listener carry
     * over. Does nothing before a first load or when the URL is empty. Placeholder, skipMemoryCache(false) and
     * any transform from loadImage are not reapplied here.
     */
    public static void reload(GlideImageView imageView) {
        LoadTarget target = imageView.loadTarget;
        if (target != null && !TextUtils.isEmpty(imageView.imageUrl)) {
            imageView.showLoading = true;
            imageView.setSuperImageDrawable(null);
            imageView.showLoadingState(imageView.showLoading);
            DrawableRequestBuilder<String> stringImageRequest = Glide.with(imageView.getContext()).load(imageView.imageUrl);
            stringImageRequest.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            stringImageRequest.into(target);
        }
    }

    /**
     * Always resets the color filter, full alpha and the recorded background. When isLoading is
     * true, it also switches to CENTER_INSIDE, shows loadingView or an inline loading drawable,
     * and tints the view with the theme's hint color.
     */
    public final void showLoadingState(boolean isLoading) {
        setColorFilter(null);
        setAlpha(0xff);
        setBackgroundColor(backgroundColor);
        if (isLoading) {
            setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                Resources resources = getContext().getResources();
                // A loadingResId of DEFAULT_RES_ID falls back to loading_001.
                int loadingResId = this.loadingResId == DEFAULT_RES_ID ? R.drawable.loading_001 : this.loadingResId;
                Drawable drawable = resources.getDrawable(loadingResId);
                // Goes through setSuperImageDrawable, so lastDrawable and loadFromUrl are left as
                // they were.
                setSuperImageDrawable(drawable);
            }
            // Without a current theme, the loading image is left untinted.
            ThemeConfig theme = ThemeManager.getInstance().currentTheme;
            if (theme != null) {
                int color = theme.getColor("convenient", "gif_search_hint_color");
                setColorFilter(color);
            }
        }
    }

    /**
     * Callbacks from LoadTarget: onLoadSuccess when a result arrives, onLoadError on each failed
     * attempt, onLoadGaveUp once retries run out, and onLoadCleared when Glide clears the target.
     */
    public interface LoadListener {
        void onLoadSuccess();

        void onLoadError();

        void onLoadCleared();

        void onLoadGaveUp();
    }


    /**
     * Draws the source through a clamped BitmapShader into a bitmap of the same size, taken from
     * the pool when one is free, with corners rounded by radius. The requested width and height
     * are ignored.
     */
    public static final class RoundedCornersTransform extends BitmapTransformation {
        public float radius = 0;
        public final boolean squareTopLeft = true;
        public final boolean squareTopRight = true;
        public final boolean squareBottomLeft = true;
        public final boolean squareBottomRight = true;

        public RoundedCornersTransform(Context context, int radius) {
            super(context);
            // radius is given in dp and stored in pixels.
            this.radius = DensityUtil.dpToPx(context, radius);

        }

        @Override
        protected final Bitmap transform(BitmapPool pool, Bitmap source, int width, int height) {
            if (source == null) return null;

            Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);

            if (!squareTopLeft) {
                canvas.drawRect(0, 0, radius, radius, paint);
            }
            if (!squareTopRight) {
                canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
            }
            if (!squareBottomLeft) {
                canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
            }
            if (!squareBottomRight) {
                canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
            }

            return bitmap;
        }

        @Override
        public final String getId() {
            // The rounded radius is part of the id, so transforms with different radii are cached
            // separately.
            return RoundedCornersTransform.class.getName() + Math.round(radius);
        }

    }

    public static final class ScaleBitmapTransform extends BitmapTransformation {

        public final int targetWidth;
        public final int targetHeight;

        public ScaleBitmapTransform(Context context) {
            super(context);
            // Output is fixed at 48 by 48 pixels, whatever size Glide requests.
            targetWidth = 48;
            targetHeight = 48;
        }

        @Override
        protected final Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            if (source == null || targetWidth <= 0 || targetHeight <= 0) {
                return source;
            }

            // 原图尺寸
            final int scaledWidth = source.getWidth(), scaledHeight = source.getHeight();
            if (scaledWidth <= 0 || scaledHeight <= 0) {
                return source;
            }
            // Each axis is scaled on its own, so the aspect ratio is not kept; for example, a
            // 96x120 source gives scaleX 0.5 and scaleY 0.4, and both axes end at 48.
            final float scaleX = (float) targetWidth / (float) scaledWidth, scaleY = (float) targetHeight / (float) scaledHeight;
            try {
                Matrix matrix = new Matrix();
                matrix.postScale(scaleX, scaleY);
                // Passing true for filter smooths the scaled pixels.
                return Bitmap.createBitmap(source, 0, 0, scaledWidth, scaledHeight, matrix, true);
            } catch (Exception e) {
                // On failure the error is reported and the unscaled source is returned.
                ErrorReporter.report("com/brirevel/kb/inputview/convenient/gif/widget/GlideImageView$ScaleBitmapTransform", "scaleBitmap", (e));
                DebugConfig.logException(e);
            }
            return source;

        }

        @Override
        public final String getId() {
            // A constant id is enough, because every instance produces the same 48 by 48 output.
            return ScaleBitmapTransform.class.getName();
        }
    }

    public static final class CircleCropTransform extends BitmapTransformation {

        public CircleCropTransform(Context context) {
            super(context);
        }

        @Override
        protected final Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            if (source == null) return null;

            // The square output's side is the shorter source edge; for example, a 200x100 source
            // gives 100.
            int size = Math.min(source.getWidth(), source.getHeight());

            Bitmap bitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            // The shader has no offset, so the circle covers the source's top-left square rather
            // than its center.
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // With size 100, r is 50: a circle centered at (50, 50) that touches all four edges.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);

            return bitmap;
        }

        @Override
        public final String getId() {
            return CircleCropTransform.class.getName();
        }
    }
}
