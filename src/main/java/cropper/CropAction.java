package cropper;

import android.graphics.RectF;

/** Told by the overlay when the crop frame moves, with the new frame in the overlay's coordinates. */
public interface CropAction {
    void onCropRectUpdated(RectF cropRect);
}
