/*
 * Supplies, as a no-argument function, the ExposureRecyclerView with id predict_rv inside
 * HalfZenriMex's rootView, or null while that root is unset; each call repeats the lookup instead
 * of caching it.
 */
package app.zenrimex;

import android.view.View;

import com.minovik.R;
import com.minovik.widgets.ExposureRecyclerView;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

public final class SecondaryPredictListGetter extends LambdaBase<ExposureRecyclerView> implements Function0<ExposureRecyclerView> {
    public final HalfZenriMex holder;

    public SecondaryPredictListGetter(final HalfZenriMex halfZenriMex) {
        super(0);
        this.holder = halfZenriMex;
    }

    @Override
    public final ExposureRecyclerView invoke() {
        View view = this.holder.rootView;
        return view != null ? (ExposureRecyclerView) view.findViewById(R.id.predict_rv) : null;
    }
}
