package app.zenrimex;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.minovik.R;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

public final class PrimaryRecommendListGetter extends LambdaBase implements Function0 {
    public final HalfZenriMex2 holder;

    public PrimaryRecommendListGetter(final HalfZenriMex2 _holder) {
        super(0);
        this.holder = _holder;
    }

    /**
     * recommend_app_rv is cast to RecyclerView, so any other view type under that id throws; null
     * without rootView.
     */
    @Override
    public final Object invoke() {
        View view = this.holder.rootView;
        return view != null ? (RecyclerView) view.findViewById(R.id.recommend_app_rv) : null;
    }
}
