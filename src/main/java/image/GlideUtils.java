package image;

/** Whether Glide, which imageloader.ImageLoader loads through, is on the class path. */
public final class GlideUtils {
    public static boolean isGlideAvailable() {
        try {
            Class.forName("com.bumptech.glide.Glide");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
