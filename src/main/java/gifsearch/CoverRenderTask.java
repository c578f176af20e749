package gifsearch;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirevel.kb.inputview.convenient.gif.GifCoverRenderer;

/**
 * Shows the keyword cover a search page drew above its results: scales the bitmap to the screen
 * width off the main thread, then puts it into the page's cover stub on the main thread unless the
 * page was left in between.
 */
public final class CoverRenderTask implements Runnable {
    public final GifSearchController controller;

    public CoverRenderTask(GifSearchController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        final GifCoverRenderer renderer = controller.renderer;
        final Bitmap source = renderer.bitmap;
        if (source == null || renderer.cancelled) {
            return;
        }
        int width = controller.context.getResources().getDisplayMetrics().widthPixels;
        int height = Math.max(1, source.getHeight() * width / source.getWidth());
        final Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        GifSearchController.handler.post(new Runnable() {
            @Override
            public void run() {
                if (renderer.cancelled || controller.searchViewStub == null) {
                    return;
                }
                View cover = controller.searchViewStub.getParent() != null
                        ? controller.searchViewStub.inflate() : null;
                if (cover instanceof ViewGroup) {
                    ImageView image = new ImageView(controller.context);
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(scaled);
                    ((ViewGroup) cover).addView(image);
                }
                renderer.rendered = true;
            }
        });
    }
}
