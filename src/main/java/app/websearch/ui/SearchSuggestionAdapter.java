/*
 * Shows history, ad and search-word rows in one list, all using the item_search_suggestion layout.
 * The row type depends on each element's runtime class: Holder.Item is history, SearchAdModel is
 * an ad, and anything else is bound as a SearchWordItem. Binding resets the views that recycled
 * holders share, fills them for the row type, and tags the container with the item so the shared
 * click listener can tell which one was tapped. History and word rows send a statistics event on
 * every bind. Divider, icon and text colours then come from night mode and the theme.
 */
package app.websearch.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import imageloader.ImageLoader;
import app.search.SearchHost;
import app.theme.DefaultTheme;
import app.theme.ThemeConfig;
import app.websearch.model.SearchWordItem;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticEvent;
import com.brirevel.kb.minovik.business.model.SearchAdModel;
import com.brirevel.kb.util.LayoutUtils;
import com.brirevel.kb.util.NightModeUtils;
import com.brirevel.kb.util.SwitchStyler;

import model.holder.Holder;

import java.util.List;

public final class SearchSuggestionAdapter extends RecyclerView.Adapter {
    /**
     * View type codes; onCreateViewHolder ignores them, so all three types share one layout.
     */
    private static final int TYPE_HISTORY = 1;
    private static final int TYPE_WORD = 2;
    private static final int TYPE_AD = 3;

    public final Context context;
    public final ThemeConfig theme;
    public final View.OnClickListener clickListener;
    /**
     * Assigned directly by callers; null counts as an empty list. History and word rows are
     * SuggestionItems, ad rows SearchAdModels.
     */
    public List<Object> items;

    public SearchSuggestionAdapter(Context context, View.OnClickListener clickListener, ThemeConfig theme) {
        this.context = context;
        this.clickListener = clickListener;
        this.theme = theme;
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type;
        // The cast always succeeds, since onCreateViewHolder makes only
        // SearchSuggestionViewHolder.
        SearchSuggestionViewHolder viewHolder = (SearchSuggestionViewHolder) holder;
        if (items == null || position >= items.size()) {
            return;
        }
        type = getItemViewType(position);
        // Recycled holders may carry ad-row state, so the word is shown and the arrow and content
        // image are hidden before each bind; only ad rows show them again.
        viewHolder.wordView.setVisibility(View.VISIBLE);
        viewHolder.arrowView.setVisibility(View.GONE);
        viewHolder.contentImageView.setVisibility(View.GONE);
        switch (type) {
            case TYPE_HISTORY: {
                Holder.Item historyItem = (Holder.Item) items.get(position);
                if (historyItem != null) {
                    viewHolder.containerLayout.setTag(historyItem);
                    viewHolder.wordView.setText(historyItem.label);
                    viewHolder.iconView.setImageResource(R.drawable.web_search_history);
                    // The item's count field is overwritten with its current position.
                    historyItem.count = position;
                    // A new event is sent on each bind, so a row scrolled back into view is
                    // reported again; history rows always send an empty prefix and isPreset true.
                    StatisticEvent stat = new StatisticEvent(201412);
                    stat.put(position, "index");
                    stat.put(historyItem.label, "text");
                    stat.put("", "prefix");
                    stat.put(true, "isPreset");
                    stat.put(SearchHost.currentHost, "host");
                    stat.send();
                }
                break;
            }
            case TYPE_WORD: {
                SearchWordItem item = (SearchWordItem) items.get(position);
                if (item != null) {
                    item.bindText(viewHolder.wordView);
                    // The item records the position it was last bound at.
                    item.position = position;
                    viewHolder.containerLayout.setTag(item);
                    viewHolder.iconView.setImageResource(R.drawable.web_search_logo_in_item);
                    StatisticEvent stat = new StatisticEvent(201412);
                    stat.put(position, "index");
                    stat.put(viewHolder.wordView.getText(), "text");
                    stat.put(item.prefix, "prefix");
                    // isPreset is true when the prefix is null or empty.
                    stat.put(TextUtils.isEmpty(item.prefix), "isPreset");
                    stat.put(SearchHost.currentHost, "host");
                    stat.send();
                }
                break;
            }
            case TYPE_AD: {
                SearchAdModel item = (SearchAdModel) items.get(position);
                if (item != null) {
                    viewHolder.containerLayout.setTag(item);
                    viewHolder.arrowView.setVisibility(View.VISIBLE);
                    // In right-to-left layouts the arrow is turned 180 degrees and the content
                    // image is aligned to the end.
                    if (LayoutUtils.isRtlLayout()) {
                        viewHolder.arrowView.setRotation(180);
                        viewHolder.contentImageView.setScaleType(ImageView.ScaleType.FIT_END);
                    }
                    // With no icon URL the icon is cleared, so a recycled row does not show an old
                    // image.
                    if (!TextUtils.isEmpty(item.getIconUrl())) {
                        ImageLoader.with(context).load(item.getIconUrl()).into(viewHolder.iconView);
                    } else {
                        viewHolder.iconView.setImageDrawable(null);
                    }
                    // An ad shows its text when it has no content image; otherwise the text is
                    // blanked and the image is loaded and shown.
                    if (TextUtils.isEmpty(item.getContentImg())) {
                        viewHolder.wordView.setText(item.getContentText());
                    } else {
                        viewHolder.wordView.setText("");
                        viewHolder.contentImageView.setVisibility(View.VISIBLE);
                        ImageLoader.with(context).load(item.getContentImg()).into(viewHolder.contentImageView);
                    }
                }
                break;
            }
        }

        // Only the last row hides its divider: with 4 rows, only position 3 does.
        if (position == getItemCount() - 1) {
            viewHolder.dividerView.setVisibility(View.GONE);
        } else {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        }

        if (theme != null) {
            int dividerColor = 0;
            // The dark divider is used in night mode or with a black DefaultTheme.
            if (NightModeUtils.isNightMode(context) || (theme instanceof DefaultTheme && ((DefaultTheme) theme).isBlackTheme)) {
                dividerColor = context.getResources().getColor(R.color.color_dark_mode_common_divider_line);
            } else {
                dividerColor = context.getResources().getColor(R.color.color_common_divider_line);
            }

            int iconColor = 0;
            int textColor = 0;
            // A DefaultTheme uses dark icon and text colours if it is black or night mode is on,
            // and other themes only in night mode; so a black DefaultTheme in day mode still gets
            // dark colours.
            if (theme instanceof DefaultTheme) {
                DefaultTheme defaultTheme = (DefaultTheme) theme;
                if (defaultTheme.isBlackTheme || NightModeUtils.isNightMode(context)) {
                    iconColor = context.getResources().getColor(R.color.color_dark_skin_search_panel_icon);
                    textColor = context.getResources().getColor(R.color.color_dark_skin_search_text);
                } else {
                    iconColor = context.getResources().getColor(R.color.color_search_panel_icon);
                    textColor = context.getResources().getColor(R.color.color_search_text);
                }
            } else {
                if (NightModeUtils.isNightMode(context)) {
                    iconColor = context.getResources().getColor(R.color.color_dark_skin_search_panel_icon);
                    textColor = context.getResources().getColor(R.color.color_dark_skin_search_text);
                } else {
                    iconColor = context.getResources().getColor(R.color.color_search_panel_icon);
                    textColor = context.getResources().getColor(R.color.color_search_text);
                }
            }

            // A resource colour of 0 leaves the divider's current background unchanged.
            if (dividerColor != 0) {
                viewHolder.dividerView.setBackgroundColor(dividerColor);
            }

            SwitchStyler.setTint(iconColor, viewHolder.iconView);
            viewHolder.wordView.setTextColor(textColor);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // items is dereferenced without a null check; RecyclerView only asks for positions below
        // getItemCount. A null element falls through to TYPE_WORD, and bind skips it.
        if (items.get(position) instanceof Holder.Item) {
            return TYPE_HISTORY;
        } else if (items.get(position) instanceof SearchAdModel) {
            return TYPE_AD;
        }
        return TYPE_WORD;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_search_suggestion, parent, false);
        return new SearchSuggestionViewHolder(convertView, clickListener);
    }

    public static final class SearchSuggestionViewHolder extends RecyclerView.ViewHolder {
        public final TextView wordView;
        public final ImageView iconView;
        public final RelativeLayout containerLayout;
        public final View dividerView;
        public final ImageView contentImageView;
        public final View arrowView;

        public SearchSuggestionViewHolder(View convertView, View.OnClickListener clickListener) {
            super(convertView);
            iconView = (ImageView) convertView.findViewById(R.id.iv_minovik_search_icon);
            wordView = (TextView) convertView.findViewById(R.id.tv_web_search_word);
            containerLayout = (RelativeLayout) convertView.findViewById(R.id.ll_web_search_word);
            // One shared listener is attached when the holder is created; the container's tag, set
            // at bind time, identifies the row.
            containerLayout.setOnClickListener(clickListener);
            dividerView = convertView.findViewById(R.id.v_web_search_divider_line);
            contentImageView = (ImageView) convertView.findViewById(R.id.iv_content);
            arrowView = convertView.findViewById(R.id.iv_arrow);
        }
    }
}
