package app.zenrimex;

import android.view.View;
import android.widget.ImageView;

import com.minovik.R;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

public final class PrimaryPanelBgImageGetter extends LambdaBase<ImageView> implements Function0<ImageView> {
    public final HalfZenriMex2 holder;

    public PrimaryPanelBgImageGetter(final HalfZenriMex2 holder) {
        super(0);
        this.holder = holder;
    }

    /**
     * Looks up panel_bg_iv in HalfZenriMex2's root view and yields null while rootView is still
     * null.
     */
    @Override
    public final ImageView invoke() {
        View view = this.holder.mHalfZenriMexView;
        return view != null ? view.findViewById(R.id.panel_bg_iv) : null;
    }
}
