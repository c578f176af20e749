/*
 * Supplies, as a no-argument function, the RecyclerView with id hot_word_rv inside
 * PreviewZenriMex's rootView, or null while that field is still null; each call repeats the
 * lookup.
 */
package app.zenrimex;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.minovik.R;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

public final class GroupHotWordListGetter extends LambdaBase<RecyclerView> implements Function0<RecyclerView> {
    public final PreviewZenriMex holder;

    public GroupHotWordListGetter(final PreviewZenriMex _holder) {
        super(0);
        this.holder = _holder;
    }

    @Override
    public final RecyclerView invoke() {
        View view = holder.rootView;
        return view != null ? (RecyclerView) view.findViewById(R.id.hot_word_rv) : null;
    }
}
