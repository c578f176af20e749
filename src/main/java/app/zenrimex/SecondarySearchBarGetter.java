/*
 * Supplies, as a no-argument function, the view with id search_bar_Layout inside HalfZenriMex's
 * rootView, returning null while that root is unset.
 */
package app.zenrimex;

import android.view.View;

import com.minovik.R;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

public final class SecondarySearchBarGetter extends LambdaBase<View> implements Function0<View> {
    public final HalfZenriMex holder;

    public SecondarySearchBarGetter(final HalfZenriMex _holder) {
        super(0);
        this.holder = _holder;
    }

    @Override
    public final View invoke() {
        View view = this.holder.rootView;
        return view != null ? view.findViewById(R.id.search_bar_Layout) : null;
    }
}
