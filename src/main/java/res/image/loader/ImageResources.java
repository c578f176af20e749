package res.image.loader;

import android.widget.ImageView;

/** Sets an image view's picture from one of the app's drawables, named as in res/drawable. */
public final class ImageResources {
    private ImageResources() {
    }

    public static void setImage(ImageView view, String name) {
        int id = view.getResources().getIdentifier(name, "drawable", view.getContext().getPackageName());
        if (id != 0) {
            view.setImageResource(id);
        }
    }
}
