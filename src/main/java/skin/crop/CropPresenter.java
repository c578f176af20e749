package skin.crop;

import com.brirevel.kb.skins.customskin.cropper.CropActivity;

import cropper.CropListener;

/**
 * Keeps the crop activity it was created with; the reference never changes. Once the loaded image
 * has set the crop bounds, the activity may save.
 */
public final class CropPresenter implements CropListener {
    public final CropActivity activity;

    public CropPresenter(CropActivity cropActivity) {
        this.activity = cropActivity;
    }

    @Override
    public void onCropAspectRatioChanged(float ratio) {
        activity.canSave = ratio > 0;
    }
}
