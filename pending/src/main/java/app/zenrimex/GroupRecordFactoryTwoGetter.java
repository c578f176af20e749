package app.zenrimex;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

import suggest2.RecommendAppAdapter;

public final class GroupRecordFactoryTwoGetter extends LambdaBase<RecommendAppAdapter> implements Function0<RecommendAppAdapter> {
    public final PreviewZenriMex holder;

    public GroupRecordFactoryTwoGetter(final PreviewZenriMex _holder) {
        super(0);
        this.holder = _holder;
    }

    /**
     * Same adapter type as PrimaryRecommendAdapterFactory, but a new one is built from the preview
     * panel's context.
     */
    @Override
    public final RecommendAppAdapter invoke() {
        return new RecommendAppAdapter(this.holder.context);
    }
}
