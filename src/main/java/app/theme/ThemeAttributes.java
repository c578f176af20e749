package app.theme;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/** The values the custom skin editor changes on its preview theme while the user edits. */
public interface ThemeAttributes {
    void setBgAlpha(int alpha);

    void setKeyTextSize(int size);

    void setKeyTextAlpha(int alpha);

    void setKeyTextShadowRadius(int radius);

    void setKeyDrawable(Drawable drawable);

    void setPreviewKeyColor(Integer color);

    void disableBgEffect();

    void clearBgEffectPath();

    void setTypeface(Typeface typeface);

    void setCandidateDrawable(Drawable drawable);

    void setDividerVertical(Drawable drawable);

    void setDividerHorizontal(Drawable drawable);

    void setDividerColor(int color);

    void setKeyShadowRadius(int radius);

    void clearEffects();

    void setLastLineBackgroundColor(Integer color);

    void setKeyBorderWidth(int width);

    void setKeyPreviewRadius(int radius);

    void setKeyColor(int color, boolean hasCustomKeyColor);

    void setKeyBackgroundOpacity(int opacity);

    void setHintKeyColor(int color, boolean hasCustomColor);

    void setThemePath(String path);

    void setGestureTrailRadius(int radius);

    void setGestureTrailColor(Integer color);

    void setPatchPath(String path);

    void resetBrightness();

    void setDividerAlpha(int alpha);
}
