package app.zenrimex;

import android.view.View;

import com.minovik.R;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

public final class PrimaryPanelDividerGetter extends LambdaBase<View> implements Function0<View> {
    public final HalfZenriMex2 holder;

    public PrimaryPanelDividerGetter(final HalfZenriMex2 _holder) {
        super(0);
        this.holder = _holder;
    }

    /**
     * Uses the same divider id as the other panels, resolved inside HalfZenriMex2's root view;
     * null without one.
     */
    @Override
    public final View invoke() {
        View view = holder.mHalfZenriMexView;
        return view != null ? view.findViewById(R.id.panel_divider) : null;
    }
}
