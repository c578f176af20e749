package app.zenrimex;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

import suggest2.RecommendAppAdapter;

public final class PrimaryRecommendAdapterFactory extends LambdaBase<RecommendAppAdapter> implements Function0<RecommendAppAdapter> {
    public final HalfZenriMex2 holder;

    public PrimaryRecommendAdapterFactory(final HalfZenriMex2 _holder) {
        super(0);
        this.holder = _holder;
    }

    /**
     * Each invoke returns a new RecommendAppAdapter over HalfZenriMex2's context, never a cached
     * one.
     */
    @Override
    public final RecommendAppAdapter invoke() {
        return new RecommendAppAdapter(this.holder.appContext);
    }
}
