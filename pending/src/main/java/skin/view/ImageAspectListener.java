package skin.view;

import android.content.Context;

/**
 * Sizes the head image to the loaded picture's proportions. A failed load changes nothing.
 */
public final class ImageAspectListener implements t5.d_2<String, l5.b_2> {
    public final Context context;
    public final CustomDetailHeadDelegate.HeadViewHolder holder;

    public ImageAspectListener(Context context, CustomDetailHeadDelegate.HeadViewHolder headViewHolder) {
        this.context = context;
        this.holder = headViewHolder;
    }

    @Override
    public final void a(Object obj, v5.j_2 target) {
        String str = (String) obj;
    }

    @Override
    public final void b(Object obj, Object obj2, v5.j_2 target) {
        l5.b_2 drawable = (l5.b_2) obj;
        String str = (String) obj2;

        // Example: a 600x400 picture on a 1080 px wide screen gets height 400*1080/600 = 720.
        // Multiplying first keeps integer precision. A zero intrinsic width throws
        // ArithmeticException.
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        Context context = this.context;
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        CustomDetailHeadDelegate.HeadViewHolder headViewHolder = this.holder;
        // Keep the image's aspect ratio at full screen width.
        headViewHolder.image.getLayoutParams().height = (intrinsicHeight * widthPixels) / intrinsicWidth;
    }
}
