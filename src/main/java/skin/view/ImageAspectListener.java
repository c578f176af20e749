/*
 * Resizes the header image of the custom skin detail to match the loaded drawable's shape once
 * Glide has the image. Load failures are passed on untouched.
 */
package skin.view;

import android.content.Context;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ImageAspectListener implements RequestListener<String, GlideDrawable> {
    public final Context context;
    public final CustomDetailHeadDelegate.HeadViewHolder holder;

    public ImageAspectListener(Context context, CustomDetailHeadDelegate.HeadViewHolder headViewHolder) {
        this.context = context;
        this.holder = headViewHolder;
    }

    @Override
    public final boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        // Returning false lets Glide handle the failure in its usual way.
        return false;
    }

    @Override
    public final boolean onResourceReady(GlideDrawable drawable, String model, Target<GlideDrawable> target,
            boolean isFromMemoryCache, boolean isFirstResource) {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        // A 720x360 drawable on a 1080-pixel-wide screen gives 360 * 1080 / 720 = 540 pixels of
        // height. The product is taken before the division, so integer rounding happens only once.
        CustomDetailHeadDelegate.HeadViewHolder headViewHolder = this.holder;
        // Keep the image's aspect ratio at full screen width.
        headViewHolder.image.getLayoutParams().height = (intrinsicHeight * widthPixels) / intrinsicWidth;
        // Returning false lets Glide still set the drawable on the target after the height change.
        return false;
    }
}
