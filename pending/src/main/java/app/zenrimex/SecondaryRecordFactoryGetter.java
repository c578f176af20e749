package app.zenrimex;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

import suggest2.PredictWordAdapter;

public final class SecondaryRecordFactoryGetter extends LambdaBase implements Function0 {
    public final HalfZenriMex holder;

    public SecondaryRecordFactoryGetter(final HalfZenriMex halfZenriMex) {
        super(0);
        this.holder = halfZenriMex;
    }

    /**
     * A new PredictWordAdapter is built on each invoke, bound to the HalfZenriMex context.
     */
    @Override
    public final Object invoke() {
        return new PredictWordAdapter(holder.context);
    }
}
