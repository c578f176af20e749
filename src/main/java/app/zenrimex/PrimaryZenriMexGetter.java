/*
 * Exposes a view lookup in HalfZenriMex2's mHalfZenriMexView as a no-argument function; it returns
 * null while that field is null and repeats findViewById on every call rather than caching.
 */
package app.zenrimex;

import android.view.View;

import com.minovik.R;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

public final class PrimaryZenriMexGetter extends LambdaBase<View> implements Function0<View> {
    public final HalfZenriMex2 holder;

    public PrimaryZenriMexGetter(final HalfZenriMex2 _holder) {
        super(0);
        this.holder = _holder;
    }

    /**
     * Resolves sug_panel under HalfZenriMex2's root; SecondaryZenriMexGetter uses the same id on
     * HalfZenriMex.
     */
    @Override
    public final View invoke() {
        View view = this.holder.mHalfZenriMexView;
        return view != null ? view.findViewById(R.id.sug_panel) : null;
    }
}
