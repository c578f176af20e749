/*
 * Turns a JSON shape spec into a Drawable. A round_rect or an oval becomes a
 * RadiusGradientDrawable, a triangle becomes a TriangleDrawable, and any other shape name gives
 * null. Colors are merged with their alpha, and border widths and corner radii are read as
 * density-independent values and converted to pixels. RadiusGradientDrawable calls resolveRadius
 * again whenever its outline is requested, so a corner radius given as a fraction follows the
 * drawable's current bounds.
 */
package widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import config.ConfigHolder;

import org.json.JSONObject;

public final class BackgroundFactory {
    /**
     * Alpha is clamped to 0..1, scaled to 0..255 with rounding, and replaces the color's top byte.
     * For example, alpha 0.5 gives 127.5 + 0.5 = 128 (0x80), so 0xFF00FF00 becomes 0x8000FF00.
     */
    public static int withAlpha(float alpha, int color) {
        if (alpha < 0.0f) {
            alpha = 0.0f;
        } else if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        return ((int) ((alpha * 255.0f) + 0.5f)) << 24 | (color & 0xffffff);
    }

    /**
     * A fraction from -1 to 1 scales the width when it is negative and the width is positive, and
     * scales the height otherwise. Outside that range, or when the height is not positive, def is
     * returned. For example, with width 200 and height 100, -0.25 gives 50 and 0.25 gives 25.
     */
    public static float resolveRadius(float width, float height, float fraction, float def) {
        if (fraction >= -1.0f && fraction <= 1.0f) {
            if (fraction < 0.0f && width > 0.0f) {
                return Math.abs(fraction) * width;
            }
            if (height > 0.0f) {
                return Math.abs(fraction) * height;
            }
        }
        return def;
    }

    public static Drawable createDrawable(Context context, ConfigHolder.ShapeSpec shapeSpec) {
        JSONObject json;
        if (shapeSpec == null) {
            return null;
        }
        json = shapeSpec.json;
        // An empty JSON object yields no drawable.
        if (json.length() > 0) {
            String shape = json.optString("shape", "round_rect");
            int backgroundColor = JsonUtils.optColor(json, "color", Color.WHITE);
            float alpha = JsonUtils.optFloat(json, "alpha", 1.0f);
            // When neither alpha nor color is present, the fill becomes fully transparent instead
            // of the default opaque white.
            if (TextUtils.isEmpty(json.optString("alpha", "")) && TextUtils.isEmpty(json.optString("color", ""))) {
                alpha = 0.0f;
            }
            int fillColor = withAlpha(alpha, backgroundColor);
            int[] colors = new int[]{fillColor};
            // The border width is converted to pixels and rounded. For example, 2 at density 1.5
            // gives (3.0 + 0.5) truncated to 3.
            int borderWidth = (int) ((((float) json.optInt("border_width", 0)) * context.getResources().getDisplayMetrics().density) + 0.5f);
            int borderColor = JsonUtils.optColor(json, "border_color", Color.WHITE);
            borderColor = withAlpha(JsonUtils.optFloat(json, "border_alpha", 1.0f), borderColor);
            GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
            // Orientation 1 gives a two-color top-to-bottom gradient and 2 gives a left-to-right
            // one. Any other value keeps the single fill color.
            if (json.optInt("orientation", 0) == 1) {
                colors = new int[2];
                colors[0] = withAlpha(JsonUtils.optFloat(json, "start_alpha", 1.0f), JsonUtils.optColor(json, "start_color", Color.WHITE));
                colors[1] = withAlpha(JsonUtils.optFloat(json, "end_alpha", 1.0f), JsonUtils.optColor(json, "end_color", Color.WHITE));
            } else if (json.optInt("orientation", 0) == 2) {
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                colors = new int[2];
                colors[0] = withAlpha(JsonUtils.optFloat(json, "start_alpha", 1.0f), JsonUtils.optColor(json, "start_color", Color.WHITE));
                colors[1] = withAlpha(JsonUtils.optFloat(json, "end_alpha", 1.0f), JsonUtils.optColor(json, "end_color", Color.WHITE));
            }
            if ("round_rect".equals(shape)) {
                float[] radii = new float[8];
                JsonUtils.fillRadii(json, radii);
                // The default -2 lies outside -1..1, so the fixed radii are used unless
                // radius_rate is given.
                float radiusRate = JsonUtils.optFloat(json, "radius_rate", -2.0f);
                if (radii.length < 8) {
                    radii = new float[8];
                }
                // The eight values are the x/y radius pairs of the four corners. Each one is
                // converted to pixels and rounded to a whole pixel.
                for (int i = 0; i < 8; i++) {
                    radii[i] = (int) ((radii[i] * context.getResources().getDisplayMetrics().density) + 0.5f);
                }
                return createGradientDrawable(0, orientation, colors, borderColor, borderWidth, radii, radiusRate);
            } else if ("oval".equals(shape)) {
                // An oval gets no radii and a rate of -2, so its outline never changes the corner
                // radius.
                return createGradientDrawable(1, orientation, colors, borderColor, borderWidth, null, -2.0f);
            } else {
                if ("triangle".equals(shape)) {
                    // A triangle uses only the single fill color and ignores any gradient and
                    // border settings.
                    return new TriangleDrawable(fillColor);
                }
                return null;
            }
        }
        return null;
    }

    /**
     * The shape value goes to GradientDrawable.setShape, where 0 is a rectangle and 1 an oval. The
     * gradient type is set to 0, which is linear.
     */
    public static RadiusGradientDrawable createGradientDrawable(int shape, GradientDrawable.Orientation orientation, int[] colors, int borderColor, int borderWidth, float[] cornerRadiiArray, float rate) {
        RadiusGradientDrawable drawable = new RadiusGradientDrawable(orientation, colors, rate);
        drawable.setGradientType(0);
        // A single color is set as a solid fill.
        if (colors.length == 1) {
            drawable.setColor(colors[0]);
        }
        if (borderWidth > 0) {
            drawable.setStroke(borderWidth, borderColor);
        }
        drawable.setShape(shape);
        // Corner radii are applied only to rectangles, and only when at least eight values are
        // given.
        if (shape == 0 && cornerRadiiArray != null && cornerRadiiArray.length >= 8) {
            drawable.setCornerRadii(cornerRadiiArray);
        }
        return drawable;
    }
}
