package skin.crop;

import android.graphics.RectF;

import com.brirevel.kb.skins.customskin.cropper.CropActivity;

import cropper.CropAction;

/**
 * Keeps the crop activity it was created with; the reference never changes. When the overlay's
 * frame moves, the crop image is told the new frame it must cover.
 */
public final class CropController implements CropAction {
    public final CropActivity activity;

    public CropController(CropActivity cropActivity) {
        this.activity = cropActivity;
    }

    @Override
    public void onCropRectUpdated(RectF cropRect) {
        activity.cropView.setCropRect(cropRect);
    }
}
