package app.zenrimex;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

import suggest2.PredictWordAdapter;

public final class SecondaryPredictAdapterFactory extends LambdaBase<PredictWordAdapter> implements Function0<PredictWordAdapter> {
    public final HalfZenriMex holder;

    public SecondaryPredictAdapterFactory(final HalfZenriMex halfZenriMex) {
        super(0);
        this.holder = halfZenriMex;
    }

    /**
     * A new PredictWordAdapter is built on each invoke, bound to the HalfZenriMex context.
     */
    @Override
    public final PredictWordAdapter invoke() {
        return new PredictWordAdapter(holder.context);
    }
}
