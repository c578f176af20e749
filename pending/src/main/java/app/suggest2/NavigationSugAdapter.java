/*
 * Binds browser suggestion items into a list, using a navigation layout for most entries and a
 * discount layout for one item type, as chosen by getItemViewType and getLayoutId. bindItem fills
 * icons, titles and badges, wires click, long-click and delete handlers, and fires event logs and
 * impression reports each time a row is bound. The shared deleteMode flag switches rows between
 * opening on tap and showing a delete button. The delete listener removes the tapped entry from
 * the adapter's items and records it on the presenter behind listSink, flagging the presenter once
 * the list is empty.
 */
package app.suggest2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.minovik.R;
import com.minovik.entity.browser.BaseBrowserSug;
import com.minovik.entity.browser.DiscountBrowserSug;
import com.minovik.entity.browser.ImpressionSug;
import com.minovik.entity.browser.NavigationSug;
import com.minovik.widgets.RoundImageView;

import java.util.List;

import app.browser.EventLogger;
import app.util.DensityUtil;
import app.image.ImageLoader;
import app.image.ImageRequest2;
import app.stats.BrowserSugStats;
import app.stats.SugImpTask;
import app.util.TaskExecutor;
import suggest2.BaseSugAdapter;
import suggest2.SugViewHolder;
import suggest3.NavigationSugPresenter;

public final class NavigationSugAdapter extends BaseSugAdapter {
    public final SugListSink listSink;
    public final View.OnClickListener itemClickListener;
    public final View.OnLongClickListener longClickListener;
    /**
     * When true, bound navigation rows show their delete button and lose the item click listener;
     * it is read at bind time, so a change shows only after rows are rebound.
     */
    public boolean deleteMode = false;

    public NavigationSugAdapter(Context context,
                                View.OnClickListener clickListener,
                                SugListSink sink,
                                View.OnLongClickListener longListener) {
        // No initial item list is given to the base adapter, so rows exist only once its items
        // list is filled.
        super(context, null);
        itemClickListener = clickListener;
        listSink = sink;
        longClickListener = longListener;
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With no items, type 1 is returned, so the standard navigation layout is used.
        if (items == null || items.size() == 0) {
            return 1;
        }
        // Only items whose type ordinal is 7 get view type 2, which getLayoutId maps to the
        // discount layout; every other ordinal maps to type 1.
        switch (items.get(position).getType().ordinal()) {
            case 7:
                return 2;
            default:
                return 1;
        }
    }

    @Override
    public void bindItem(@NonNull SugViewHolder holder,
                            int position,
                            @NonNull Object item) {
        final BaseBrowserSug sug = (BaseBrowserSug) item;
        // click event
        switch (sug.getType().ordinal()) {
            case 3:
            case 4:
                final Context appContext = context;
                holder.itemView.setOnLongClickListener(longClickListener);
                final RoundImageView picView = (RoundImageView) holder.findView(R.id.sdv_sug_navigation_pic);
                // The corner radius is 5 dp converted to pixels for the current screen density.
                picView.setRound(DensityUtil.dpToPx(appContext, 5.0F));
                ImageView adcIcon = (ImageView) holder.findView(R.id.iv_sug_navigation_adc);
                final TextView placeholderView = (TextView) holder.findView(R.id.tv_sug_navigation_placeholder);
                final TextView titleView = (TextView) holder.findView(R.id.tv_sug_navigation_title);
                ImageView deleteView = (ImageView) holder.findView(R.id.iv_sug_navigation_delete);
                // Every navigation row's delete button gets the same listener; whether the button
                // shows, and which position it targets, is set at the end of this case.
                deleteView.setOnClickListener(deleteListener);
                // host
                holder.itemView.setOnClickListener(deleteMode ? null : itemClickListener);
                // icon
                if (TextUtils.isEmpty(sug.iconUrl)) {
                    // Visibility is set only when it differs, so rebinding a recycled row does not
                    // call setVisibility again for a view that is already in the right state.
                    if (placeholderView.getVisibility() != View.VISIBLE) {
                        placeholderView.setVisibility(View.VISIBLE);
                    }
                    if (picView.getVisibility() != View.GONE) {
                        picView.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(sug.getWord())) {
                        String first = String.valueOf(sug.getWord().charAt(0));
                        String upper = first.toUpperCase();
                        placeholderView.setText(upper);
                    } else {
                        placeholderView.setText("");
                    }
                } else {
                    if (placeholderView.getVisibility() != View.GONE) {
                        placeholderView.setVisibility(View.GONE);
                    }
                    if (picView.getVisibility() != View.VISIBLE) {
                        picView.setVisibility(View.VISIBLE);
                    }
                    // The default browser icon is given as the placeholder drawable while the icon
                    // URL is loaded into the picture view.
                    ImageRequest2 imageRequest = ImageLoader.INSTANCE.with(appContext).load(sug.iconUrl);
                    imageRequest.placeholderId = R.drawable.icon_sug_browser_default;
                    imageRequest.into(picView);
                }
                // adc icon default
                adcIcon.setVisibility(View.GONE);
                // category
                switch (sug.getType().ordinal()) {
                    case 4:
                        EventLogger.logEvent(220048, sug.getStatisticContent());
                        break;
                    case 3:
                        // The badge shows only when navLabel equals a fixed decoded string; any
                        // other value, including null, leaves it hidden.
                        final boolean adcShowSwitch = new String(Base64.decode("MQ==\n", 0))
                                .equals(((NavigationSug) sug).navLabel);
                        adcIcon.setVisibility(adcShowSwitch ? View.VISIBLE : View.GONE);
                        adcIcon.setImageResource(R.drawable.icon_sug_browser_minovik_choice);
                        // Rows of ordinal 3 are reported to the stats and event logs on every
                        // bind, so a row scrolled back into view is reported again.
                        BrowserSugStats.reportSugShown(sug);
                        EventLogger.logEvent(220029, sug.getStatisticContent());
                        break;
                    default:
                        break;
                }
                titleView.setText(sug.getWord());
                // The row's tag carries the bound suggestion, so whatever click listener receives
                // the view can read the item behind it.
                holder.itemView.setTag(sug);
                if (deleteMode) {
                    deleteView.setVisibility(View.VISIBLE);
                    // The delete tag is the position at bind time; DeleteClickListener reads it
                    // back as the index to remove, and a null tag makes the listener do nothing.
                    deleteView.setTag(position);
                } else {
                    deleteView.setVisibility(View.GONE);
                    deleteView.setTag(null);
                }
                break;
            case 7:
                // 折扣组件
                holder.itemView.setOnClickListener(itemClickListener);
                holder.itemView.setTag(sug);
                RoundImageView iconView = (RoundImageView) holder.findView(R.id.sdv_sug_navigation_ali_icon);
                ImageRequest2 iconRequest = ImageLoader.INSTANCE.with(context).load(sug.iconUrl);
                iconRequest.placeholderId = R.drawable.icon_sug_browser_default;
                iconRequest.into(iconView);
                ((TextView) holder.findView(R.id.tv_sug_navigation_ali_title)).setText(sug.getWord());
                ((TextView) holder.findView(R.id.tv_sug_navigation_ali_discount)).setText(((DiscountBrowserSug) sug).discount);
                // The impression task is queued only for items that carry a session id.
                if (!TextUtils.isEmpty(sug.sessionId)) {
                    TaskExecutor.execute(new SugImpTask(new String(Base64.decode("aQ==\n", 0)), sug));
                }
                break;
            default:
                break;
        }
        // A second switch runs after binding: for ordinals 3 and 4, items that are ImpressionSug
        // get an ImpRunnable queued, which calls requestImp on them.
        switch (sug.getType().ordinal()) {
            case 3:
            case 4:
                if (sug instanceof ImpressionSug) {
                    // 上报广告展示统计
                    ImpRunnable task = new ImpRunnable(sug);
                    TaskExecutor.executeTask(task, false);
                }
                break;
            default:
                break;
        }
    }

    public final DeleteClickListener deleteListener = new DeleteClickListener();

    private final class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A null tag means the button was bound outside delete mode.
            Object tag = v.getTag();
            if (tag == null || items == null) {
                return;
            }

            // The tag is the Integer set in bindItem; an index at or past the end is ignored, so
            // tag 5 with 5 items returns without change.
            final int index = (int) tag;
            if (index >= items.size()) {
                return;
            }
            final BaseBrowserSug item = items.remove(index);
            // Refreshing the whole list rebinds every delete tag to its new position: with 3
            // items, deleting index 0 makes the former index 1 rebind with tag 0.
            notifyDataSetChanged();
            if (item != null && listSink != null) {
                int size = items.size();
                // The sink passed to the constructor must be a NavigationSugPresenter, since it is
                // cast here to reach its removal state.
                NavigationSugPresenter presenter = (NavigationSugPresenter) listSink;
                List<BaseBrowserSug> removed = presenter.removedSugs;
                if (removed != null) {
                    removed.add(item);
                }
                // Deleting the last item sets allRemoved on the presenter; nothing in this adapter
                // resets it.
                if (size == 0) {
                    presenter.allRemoved = true;
                }
            }
        }
    }


    /**
     * Empty marker type; the delete listener casts it to NavigationSugPresenter to reach that
     * presenter's removal state.
     */
    public interface SugListSink {
    }

    @Override
    public int getLayoutId(int viewType) {
        // View type 2 maps to the discount layout; type 1 and any unknown type fall back to the
        // navigation layout.
        switch (viewType) {
            case 1:
                return R.layout.item_sug_navigation;
            case 2:
                return R.layout.item_sug_navigation_ali;
            default:
                return R.layout.item_sug_navigation;
        }
    }
}
