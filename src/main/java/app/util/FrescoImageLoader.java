/*
 * Loads an image into a SimpleDraweeView through Fresco, decoding it down to the view's measured
 * size. When the view has no size yet, loadImageWithOptions registers a LoadOnDrawListener as both
 * attach-state and pre-draw listener; the first pre-draw retries the load with the same arguments
 * and unregisters, while detaching from the window unregisters without loading. loadImage is the
 * shorthand with autoplay off, no controller listener and tap-to-retry on.
 */
package app.util;

import android.net.Uri;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public final class FrescoImageLoader {
	public static final class LoadOnDrawListener
			implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
		public final SimpleDraweeView view;

		public final boolean autoPlay;
		public final Uri uri;
		public final boolean tapToRetry;
		public final ControllerListener<ImageInfo> listener;
		public LoadOnDrawListener(
				SimpleDraweeView view, Uri uri, boolean autoPlay, ControllerListener<ImageInfo> listener, boolean tapToRetry) {
			this.view = view;
			this.uri = uri;
			this.autoPlay = autoPlay;
			this.tapToRetry = tapToRetry;
			this.listener = listener;
		}

		@Override
		public boolean onPreDraw() {
			loadImageWithOptions(view, uri, autoPlay, listener, tapToRetry);
			view.removeOnAttachStateChangeListener(this);
			view.getViewTreeObserver().removeOnPreDrawListener(this);
			// Returning false cancels the current drawing pass; if the view is still unmeasured at
			// this point, loadImageWithOptions registers a fresh listener and the wait repeats.
			return false;
		}

		@Override
		public void onViewAttachedToWindow(View v) {

		}

		@Override
		public void onViewDetachedFromWindow(View v) {
			// Dropping both registrations means a view that leaves the window before its first
			// pre-draw never starts the load.
			view.removeOnAttachStateChangeListener(this);
			view.getViewTreeObserver().removeOnPreDrawListener(this);
		}
	}

	public static void loadImage(@NonNull SimpleDraweeView view, @NonNull Uri uri) {
		loadImageWithOptions(view, uri, false, null, true);
	}

	public static void loadImageWithOptions(@NonNull SimpleDraweeView view, @NonNull Uri uri, boolean autoPlay, ControllerListener<ImageInfo> listener, boolean tapToRetry) {
		int w = view.getMeasuredWidth();
		int h = view.getMeasuredHeight();

		// A zero dimension means layout has not happened yet, and ResizeOptions needs real sizes
		// to decode down to.
		if (w != 0 && h != 0) {
			ImageRequest request = ImageRequestBuilder
					.newBuilderWithSource(uri)
					.setImageDecodeOptions(ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build())
					.setResizeOptions(
							new ResizeOptions(w, h))
					.setAutoRotateEnabled(true)
					.build();

			DraweeController controller = Fresco.newDraweeControllerBuilder()
					.setImageRequest(request)
					.setOldController(view.getController())
					.setAutoPlayAnimations(autoPlay)
					.setControllerListener(listener)
					.setTapToRetryEnabled(tapToRetry)
					.build();
			view.setController(controller);

		} else {
			LoadOnDrawListener loadOnDrawListener = new LoadOnDrawListener(view, uri, autoPlay, listener, tapToRetry);
			view.addOnAttachStateChangeListener(loadOnDrawListener);
			view.getViewTreeObserver().addOnPreDrawListener(loadOnDrawListener);
		}
	}
}
