package app.zenrimex;

import android.view.View;

import com.minovik.R;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

public final class SecondaryPanelDividerGetter extends LambdaBase<View> implements Function0<View> {
    public final HalfZenriMex holder;

    public SecondaryPanelDividerGetter(final HalfZenriMex halfZenriMex) {
        super(0);
        this.holder = halfZenriMex;
    }

    /**
     * Finds panel_divider in HalfZenriMex's root view; null before rootView exists or if the id is
     * absent.
     */
    @Override
    public final View invoke() {
        View view = this.holder.rootView;
        return view != null ? view.findViewById(R.id.panel_divider) : null;
    }
}
