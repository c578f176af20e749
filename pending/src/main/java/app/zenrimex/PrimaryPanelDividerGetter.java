package app.zenrimex;

import android.view.View;

import com.minovik.R;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

public final class PrimaryPanelDividerGetter extends LambdaBase implements Function0 {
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
    public final Object invoke() {
        View view = holder.rootView;
        return view != null ? view.findViewById(R.id.panel_divider) : null;
    }
}
