/*
 * Centers its children and draws a rounded rectangle with a shadow layer under the first child,
 * unless the current theme is a CustomZipTheme. The constructor fixes the shadow color and runs
 * the theme check once, so a later theme change does not affect an existing view. Padding clipping
 * is turned off so drawing can extend into the padded area.
 */
package com.brirevel.kb.coolfont.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;


import app.theme.CustomZipTheme;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;

public class CoolFontItemBg extends RelativeLayout {
    public final boolean drawShadow = true;
    public final int shadowColor;
    public boolean skipShadow;

    /**
     * Black at alpha 30 out of 255, about 12% opacity.
     */
    public static final int defaultShadowColor = Color.argb(30, Color.red(Color.BLACK), Color.green(Color.BLACK), Color.blue(Color.BLACK));


    public CoolFontItemBg(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        shadowColor = defaultShadowColor;
        setClipToPadding(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Paint.setShadowLayer on a shape draws only in a software layer.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        setGravity(Gravity.CENTER);
        ThemeConfig theme = ThemeManager.getInstance().currentTheme;
        if (theme != null && theme instanceof CustomZipTheme) {
            skipShadow = true;
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // The rectangle follows the first child's position and size, shifted by shadowRadius. It
        // is drawn before super.dispatchDraw so it sits beneath the children. With no children,
        // only the children pass runs.
        if (drawShadow && !skipShadow) {
            View child = getChildAt(0);
            if (child != null) {
                Paint paint = new Paint();
                paint.setColor(0);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                float shadowRadius = 0;
                float offsetX = 0;
                float offsetY = 0;
                paint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
                canvas.drawRoundRect(new RectF(child.getX() + shadowRadius, child.getY() + shadowRadius, child.getX() + child.getWidth() + shadowRadius, child.getY() + child.getHeight() + shadowRadius), 0, 0, paint);
            }
            super.dispatchDraw(canvas);

        } else {
            super.dispatchDraw(canvas);
        }
    }
}
