package app.zenrimex;

import android.view.View;

import com.minovik.R;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

public final class SecondaryZenriMexGetter extends LambdaBase<View> implements Function0<View> {
    public final HalfZenriMex holder;

    public SecondaryZenriMexGetter(final HalfZenriMex halfZenriMex) {
        super(0);
        this.holder = halfZenriMex;
    }

    /**
     * Finds sug_panel in HalfZenriMex's root view, or returns null while rootView has not been
     * set.
     */
    @Override
    public final View invoke() {
        View view = this.holder.rootView;
        return view != null ? view.findViewById(R.id.sug_panel) : null;
    }
}
