package app.zenrimex;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

import suggest2.RecommendAppAdapter;

public final class PrimaryRecordFactoryGetter extends LambdaBase implements Function0 {
    public final HalfZenriMex2 holder;

    public PrimaryRecordFactoryGetter(final HalfZenriMex2 _holder) {
        super(0);
        this.holder = _holder;
    }

    /**
     * Each invoke returns a new RecommendAppAdapter over HalfZenriMex2's context, never a cached
     * one.
     */
    @Override
    public final Object invoke() {
        return new RecommendAppAdapter(this.holder.context);
    }
}
