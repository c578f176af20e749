/*
 * Supplies, as a no-argument function, the view with id panel_divider inside PreviewZenriMex's
 * rootView, returning null while that root is still unset.
 */
package app.zenrimex;

import android.view.View;

import com.minovik.R;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

public final class GroupPanelDividerGetter extends LambdaBase<View> implements Function0<View> {
    public final PreviewZenriMex holder;

    public GroupPanelDividerGetter(final PreviewZenriMex _holder) {
        super(0);
        this.holder = _holder;
    }

    @Override
    public final View invoke() {
        View view = this.holder.rootView;
        return view != null ? view.findViewById(R.id.panel_divider) : null;
    }
}
