/*
 * Each invoke builds a new HotWordAdapter from the PreviewZenriMex context; nothing is cached, so
 * a caller needing one adapter must keep it.
 */
package app.zenrimex;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

import suggest2.HotWordAdapter;

public final class GroupRecordFactoryGetter extends LambdaBase<HotWordAdapter> implements Function0<HotWordAdapter> {
    public final PreviewZenriMex holder;

    public GroupRecordFactoryGetter(final PreviewZenriMex _holder) {
        super(0);
        this.holder = _holder;
    }

    @Override
    public final HotWordAdapter invoke() {
        return new HotWordAdapter(this.holder.context);
    }
}
