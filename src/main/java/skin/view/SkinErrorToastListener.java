/*
 * Shows the skin detail error toast when Glide fails to load an image, and otherwise leaves
 * Glide's handling alone.
 */
package skin.view;

import android.content.Context;
import android.widget.Toast;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.brirevel.kb.R;
import com.brirevel.kb.util.ToastHelper;

public final class SkinErrorToastListener implements RequestListener<String, GlideDrawable> {
    public final Context context;

    public SkinErrorToastListener(Context context) {
        this.context = context;
    }

    @Override
    public final boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        int resId = R.string.skin_detail_error_toast;
        String format = String.format(this.context.getResources().getString(resId), "😭");
        ToastHelper.getInstance().showText(Toast.LENGTH_SHORT, format);
        // Returning false still lets Glide apply its own failure handling after the toast, such as
        // an error drawable.
        return false;
    }

    @Override
    public final boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
            boolean isFromMemoryCache, boolean isFirstResource) {
        // Returning false lets Glide set the loaded image on its target as usual.
        return false;
    }
}
