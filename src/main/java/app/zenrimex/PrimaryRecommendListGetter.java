/*
 * Supplies, as a no-argument function, the RecyclerView with id recommend_app_rv inside
 * HalfZenriMex2's mHalfZenriMexView, or null while that view field is still null; each call
 * repeats the lookup.
 */
package app.zenrimex;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.minovik.R;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

public final class PrimaryRecommendListGetter extends LambdaBase<RecyclerView> implements Function0<RecyclerView> {
    public final HalfZenriMex2 holder;

    public PrimaryRecommendListGetter(final HalfZenriMex2 _holder) {
        super(0);
        this.holder = _holder;
    }

    @Override
    public final RecyclerView invoke() {
        View view = this.holder.mHalfZenriMexView;
        return view != null ? (RecyclerView) view.findViewById(R.id.recommend_app_rv) : null;
    }
}
