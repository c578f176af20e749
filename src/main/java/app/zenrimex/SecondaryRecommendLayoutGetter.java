package app.zenrimex;

import android.view.View;

import com.minovik.R;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

public final class SecondaryRecommendLayoutGetter extends LambdaBase<View> implements Function0<View> {
    public final HalfZenriMex holder;

    public SecondaryRecommendLayoutGetter(final HalfZenriMex _holder) {
        super(0);
        this.holder = _holder;
    }

    /**
     * Returns the recomend_layout view from HalfZenriMex's root, or null while rootView is unset.
     */
    @Override
    public final View invoke() {
        View view = this.holder.rootView;
        return view != null ? view.findViewById(R.id.recomend_layout) : null;
    }
}
