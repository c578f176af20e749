/*
 * Looks up the TextView with id ad_app_fast in the holder's view at each invoke, and returns null
 * while the holder has no view.
 */
package app.suggest3;

import android.view.View;
import android.widget.TextView;

import wr.LambdaBase;

import com.minovik.R;

import kotlin.jvm.functions.Function0;

public final class FastTextFinder extends LambdaBase implements Function0 {
    public final AdAppHolder holder;

    @Override
    public final Object invoke() {
        View view = this.holder.view;
        TextView textView = null;
        if (view != null) {
            View findViewById = view.findViewById(R.id.ad_app_fast);
            textView = (TextView) findViewById;
        }
        return textView;
    }

    public FastTextFinder(AdAppHolder adAppHolder) {
        super(0);
        this.holder = adAppHolder;
    }
}
