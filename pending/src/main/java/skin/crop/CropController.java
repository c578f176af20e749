package skin.crop;

import com.brirevel.kb.skins.customskin.cropper.CropActivity;

import cropper.CropAction;

/**
 * Keeps the crop activity it was created with; the reference never changes.
 */
public final class CropController implements CropAction {
    public final CropActivity activity;

    public CropController(CropActivity cropActivity) {
        this.activity = cropActivity;
    }
}
