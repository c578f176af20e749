/*
 * Supplies, as a no-argument function, the RoundImageView with id ad_app_iv inside HalfZenriMex's
 * rootView, or null while that root is unset; the cast assumes that widget type.
 */
package app.zenrimex;

import android.view.View;

import com.minovik.R;
import com.minovik.widgets.RoundImageView;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

public final class SecondaryAdIconGetter extends LambdaBase<RoundImageView> implements Function0<RoundImageView> {
    public final HalfZenriMex holder;

    public SecondaryAdIconGetter(final HalfZenriMex _holder) {
        super(0);
        this.holder = _holder;
    }

    @Override
    public final RoundImageView invoke() {
        View view = this.holder.rootView;
        return view != null ? (RoundImageView) view.findViewById(R.id.ad_app_iv) : null;
    }
}
