package tint;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.brirevel.kb.util.ColorStateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TintedDrawableTest {

    @Test
    public void drawsInTheColorOfTheCurrentState() {
        TintedDrawable drawable = new TintedDrawable(new ColorDrawable(Color.WHITE),
                ColorStateUtils.createColorStateList(Color.RED, Color.BLUE));
        drawable.setBounds(0, 0, 4, 4);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(1, 1));
        drawable.setState(new int[]{android.R.attr.state_pressed});
        drawable.draw(new Canvas(bitmap));
        assertEquals(Color.BLUE, bitmap.getPixel(1, 1));
    }
}
