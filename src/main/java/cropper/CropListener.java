package cropper;

/**
 * Told by the crop image view once a loaded image has set the crop bounds, with the aspect ratio
 * the crop takes.
 */
public interface CropListener {
    void onCropAspectRatioChanged(float ratio);
}
