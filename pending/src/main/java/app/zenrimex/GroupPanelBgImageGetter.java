/*
 * Finds the panel_bg_iv ImageView under the preview panel's root view on each invoke, returning
 * null while that root view is unset.
 */
package app.zenrimex;

import android.view.View;
import android.widget.ImageView;

import com.minovik.R;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

public final class GroupPanelBgImageGetter extends LambdaBase<ImageView> implements Function0<ImageView> {
    public final PreviewZenriMex holder;

    public GroupPanelBgImageGetter(final PreviewZenriMex _holder) {
        super(0);
        this.holder = _holder;
    }

    /**
     * Same panel_bg_iv lookup that HalfZenriMex2 uses, but against the preview panel's root view.
     */
    @Override
    public final ImageView invoke() {
        // Reading rootView once into a local means the null check and the lookup see the same
        // view.
        View view = this.holder.rootView;
        return view != null ? view.findViewById(R.id.panel_bg_iv) : null;
    }
}
