/*
 * Finds the RoundImageView for the app icon in the holder's view at each call, returning null
 * while the holder's view is unset.
 */
package app.suggest3;

import android.view.View;

import wr.LambdaBase;

import com.minovik.R;
import com.minovik.widgets.RoundImageView;

import kotlin.jvm.functions.Function0;

public final class AppIconFinder extends LambdaBase implements Function0 {
    public final AdAppHolder holder;

    @Override
    public final Object invoke() {
        View view = this.holder.view;
        RoundImageView roundImageView = null;
        if (view != null) {
            View findViewById = view.findViewById(R.id.ad_app_iv);
            roundImageView = (RoundImageView) findViewById;
        }
        return roundImageView;
    }

    public AppIconFinder(AdAppHolder adAppHolder) {
        super(0);
        this.holder = adAppHolder;
    }
}
