package rounded;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.RelativeLayout;

/**
 * A layout on a solid background with rounded corners: radii are the eight values of
 * GradientDrawable.setCornerRadii (x and y of each corner, clockwise from top left), in pixels.
 */
public class RoundedBackgroundView extends RelativeLayout {
    public RoundedBackgroundView(Context context, float[] radii, String color) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadii(radii);
        background.setColor(Color.parseColor(color));
        setBackground(background);
        setClipToOutline(true);
    }
}
