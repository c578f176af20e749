/*
 * Looks up the search-icon ImageView in the holder's view at each invoke, returning null while the
 * holder has no view.
 */
package app.suggest3;

import android.view.View;
import android.widget.ImageView;

import wr.LambdaBase;

import com.minovik.R;

import kotlin.jvm.functions.Function0;

public final class SearchIconFinder extends LambdaBase implements Function0 {
    public final AdAppHolder holder;

    @Override
    public final Object invoke() {
        View view = this.holder.view;
        ImageView imageView = null;
        if (view != null) {
            View findViewById = view.findViewById(R.id.search_icon);
            imageView = (ImageView) findViewById;
        }
        return imageView;
    }

    public SearchIconFinder(AdAppHolder adAppHolder) {
        super(0);
        this.holder = adAppHolder;
    }
}
