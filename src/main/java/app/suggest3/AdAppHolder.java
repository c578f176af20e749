package app.suggest3;

import android.view.View;

/** Holds the view of an ad app card; the finders look its parts up in it. */
public final class AdAppHolder {
    public View view;

    public AdAppHolder(View view) {
        this.view = view;
    }
}
