/*
 * Looks up the button view in the holder's view at each invoke, returning it as a plain View, or
 * null when the holder has no view.
 */
package app.suggest3;

import android.view.View;

import wr.LambdaBase;

import com.minovik.R;

import kotlin.jvm.functions.Function0;

public final class ButtonViewFinder extends LambdaBase implements Function0 {
    public final AdAppHolder holder;

    @Override
    public final Object invoke() {
        View view = this.holder.view;
        View button = null;
        if (view != null) {
            button = view.findViewById(R.id.ad_app_button);
        }
        return button;
    }

    public ButtonViewFinder(AdAppHolder adAppHolder) {
        super(0);
        this.holder = adAppHolder;
    }
}
