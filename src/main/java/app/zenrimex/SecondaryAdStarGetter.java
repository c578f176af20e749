/*
 * Supplies, as a no-argument function, the TextView with id ad_app_star inside HalfZenriMex's
 * rootView, or null while that root is still unset.
 */
package app.zenrimex;

import android.view.View;
import android.widget.TextView;

import com.minovik.R;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

public final class SecondaryAdStarGetter extends LambdaBase<TextView> implements Function0<TextView> {
    public final HalfZenriMex holder;

    public SecondaryAdStarGetter(final HalfZenriMex halfZenriMex) {
        super(0);
        this.holder = halfZenriMex;
    }

    @Override
    public final TextView invoke() {
        View view = this.holder.rootView;
        return view != null ? (TextView) view.findViewById(R.id.ad_app_star) : null;
    }
}
