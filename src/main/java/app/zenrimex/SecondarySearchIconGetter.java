/*
 * Supplies, as a no-argument function, the ImageView with id search_icon inside HalfZenriMex's
 * rootView, or null while that root is still unset.
 */
package app.zenrimex;

import android.view.View;
import android.widget.ImageView;

import com.minovik.R;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

public final class SecondarySearchIconGetter extends LambdaBase<ImageView> implements Function0<ImageView> {
    public final HalfZenriMex holder;

    public SecondarySearchIconGetter(final HalfZenriMex _holder) {
        super(0);
        this.holder = _holder;
    }

    @Override
    public final ImageView invoke() {
        View view = this.holder.rootView;
        return view != null ? (ImageView) view.findViewById(R.id.search_icon) : null;
    }
}
