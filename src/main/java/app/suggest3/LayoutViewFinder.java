/*
 * Looks up the layout view in the holder's view at each invoke and returns it untyped, or null
 * while the holder has no view.
 */
package app.suggest3;

import android.view.View;

import wr.LambdaBase;

import com.minovik.R;

import kotlin.jvm.functions.Function0;

public final class LayoutViewFinder extends LambdaBase implements Function0 {
    public final AdAppHolder holder;

    @Override
    public final Object invoke() {
        View view = this.holder.view;
        Object layoutView = null;
        if (view != null) {
            layoutView = view.findViewById(R.id.ad_app_layout);
        }
        return layoutView;
    }

    public LayoutViewFinder(AdAppHolder adAppHolder) {
        super(0);
        this.holder = adAppHolder;
    }
}
