/*
 * Supplies, as a no-argument function, the TextView with id recommend_title inside HalfZenriMex2's
 * mHalfZenriMexView, or null while that field is unset; the cast assumes a TextView.
 */
package app.zenrimex;

import android.view.View;
import android.widget.TextView;

import com.minovik.R;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

public final class PrimaryRecommendTitleGetter extends LambdaBase<TextView> implements Function0<TextView> {
    public final HalfZenriMex2 holder;

    public PrimaryRecommendTitleGetter(final HalfZenriMex2 _holder) {
        super(0);
        this.holder = _holder;
    }

    @Override
    public final TextView invoke() {
        View view = this.holder.mHalfZenriMexView;
        return view != null ? (TextView) view.findViewById(R.id.recommend_title) : null;
    }
}
