package components;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A settings tutorial animation: shows the subclass's placeholder frame, then plays its animation
 * (looping) once loaded, each scaled the way the subclass asks.
 */
public abstract class TutorialGifView extends SimpleDraweeView {

    public TutorialGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        GenericDraweeHierarchy hierarchy = getHierarchy();
        hierarchy.setPlaceholderImage(getPlaceholderResId(), getPlaceholderScaleType());
        hierarchy.setActualImageScaleType(getImageScaleType());
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(getImageUri()))
                .setAutoPlayAnimations(true)
                .setOldController(getController())
                .build());
    }

    public abstract ScalingUtils.ScaleType getPlaceholderScaleType();

    public abstract ScalingUtils.ScaleType getImageScaleType();

    public abstract int getPlaceholderResId();

    public abstract String getImageUri();
}
