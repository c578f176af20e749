/*
 * Supplies, as a no-argument function, the TextView with id ad_app_get inside HalfZenriMex's
 * rootView, or null while that root is still unset.
 */
package app.zenrimex;

import android.view.View;
import android.widget.TextView;

import com.minovik.R;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

public final class SecondaryAdGetButtonGetter extends LambdaBase<TextView> implements Function0<TextView> {
    public final HalfZenriMex holder;

    public SecondaryAdGetButtonGetter(final HalfZenriMex _holder) {
        super(0);
        this.holder = _holder;
    }

    @Override
    public final TextView invoke() {
        View view = this.holder.rootView;
        return view != null ? (TextView) view.findViewById(R.id.ad_app_get) : null;
    }
}
