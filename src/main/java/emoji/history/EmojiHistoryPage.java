/*
 * Builds the keyboard's recent-emoji page: a grid of emojis, most recent first, restored from a
 * ':::'-joined preference string or a fixed default list, under a header that holds an optional
 * operation banner and a title. Before createView runs there is no adapter, so refreshAdapter and
 * setActive do only part of their work. bindItem moves a used emoji to the front, caps the list at
 * 40 and marks it dirty. clearItems then persists it through saveRecent. While the list is empty
 * the page shows a no-recent placeholder, which refreshAdapter replaces with the grid once items
 * exist.
 */
package emoji.history;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.common.statistic.StatisticEvent;
import com.brirevel.kb.emotion.R;
import com.brirevel.kb.inputview.convenient.ConvenientLayout;
import com.brirevel.kb.inputview.convenient.emoji.emojioperation.EmojiBannerData;
import com.brirevel.kb.inputview.convenient.emoji.emojioperation.EmojiOperationBannerManager;
import com.brirevel.kb.widget.RoundedStrokeImageView;

import adapter.EmojiHistoryAdapter;
import adapter.EmojiItem;

import app.App;
import app.SwitchConfigs;
import app.emoji.banner.EmojiBannerManager;
import app.emoji.banner.EmojiBannerView;
import router.AppRouterHolder;
import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardModeState;
import app.convenient.ItemListPage;
import globals.AppGlobals;
import image.loader.ImageLoader;
import keys.PrefKeys;
import app.prefs.process.MainProcessPrefs;
import app.prefs.process.PrefUtils;
import adapter.EmojiPageAdapterWrapper;
import app.emoji.scene.EmojiScene;
import service.ServiceLocator;
import sessionlog.SessionLogHelper;
import stats.StatisticsRecorder;
import app.zenrimex.SugClickListener;
import app.util.TaskExecutor;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.util.CountryDetector;
import app.util.DensityUtil;
import app.util.ViewUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class EmojiHistoryPage extends ItemListPage<String> implements TypedPage {

    /**
     * Fallback history of 14 entries, used when the preference holds an empty string.
     */
    public static final String[] defaultEmojis = {
            "\uD83D\uDE02", "\u2764", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE2D",
            "\uD83D\uDC95", "\uD83D\uDE01", "\uD83D\uDE0A", "\uD83D\uDCAF", "\uD83D\uDC4C",
            "\u270C", "\uD83D\uDC80", "\uD83D\uDC98", "\uD83D\uDE22"
    };

    public final String title;
    public final EmojiScene callback;
    /**
     * Most recent first. bindItem changes it in place, and it is handed to the adapter's setItems
     * on every refresh.
     */
    public final ArrayList recentEmojis;
    /**
     * Always "history". getType returns it, and it is passed to ClickTracker on each emoji click.
     */
    public final String historyType;

    public RecyclerView recyclerView;
    /**
     * Held weakly so the page does not keep the adapter alive, which is why every use re-checks
     * get() for null.
     */
    public WeakReference<EmojiHistoryAdapter> adapterRef;

    public LinearLayout bannerContainer;
    public FrameLayout bannerLayout;
    public RoundedStrokeImageView bannerImage;
    public ImageView bannerCloseButton;
    public EmojiBannerData bannerData;
    /**
     * Number of portrait banner impressions. The banner stops being built once this reaches 5.
     */
    public int bannerVisitCount = 0;
    /**
     * Read from the emoji_banner_closed preference in createView, and also set there when the
     * visit count reaches 5.
     */
    public boolean bannerClosed = false;

    public EmojiHistoryPage(Context context, EmojiScene scene) {
        title = context.getString(R.string.frequently_used);
        callback = scene;
        recentEmojis = loadRecentEmojis(context);
        historyType = "history";
    }

    /**
     * Wraps the result in a new ArrayList because Arrays.asList is fixed-size and bindItem
     * adds and removes. Items must not contain ":::", since the split has no escaping.
     */
    public static ArrayList loadRecentEmojis(Context context) {
        // Only an empty string falls back to the defaults. Otherwise each ':::' piece becomes one
        // item, e.g. "a:::b" gives [a, b].
        String saved = MainProcessPrefs.getString(context, "key_recently_emoji", "");
        if (saved.isEmpty()) {
            return new ArrayList<>(Arrays.asList(defaultEmojis));
        } else {
            return new ArrayList<>(Arrays.asList(saved.split(":::")));
        }
    }

    @Override
    public final View createView(Context context) {
        View pageView = LayoutInflater.from(context).inflate(R.layout.gl_layout_emoji_page, null);

        ThemeConfig theme = ThemeManager.getInstance().currentTheme;
        if (theme != null) {
            Drawable bg = theme.getDrawable("convenient", "convenient_emoji_page_background");
            if (bg != null) {
                pageView.setBackground(bg);
                // A 4 dp inset on start, top and end is applied only when the theme supplies a
                // background, and the bottom stays 0.
                int padding = DensityUtil.dpToPx(AppGlobals.context, 4.0F);
                pageView.setPaddingRelative(padding, padding, padding, 0);
            }
        }

        recyclerView = pageView.findViewById(R.id.recycler);
        // These values are raw pixels, not dp.
        recyclerView.setPaddingRelative(5, 0, 5, 0);

        EmojiHistoryAdapter adapter = new EmojiHistoryAdapter(context, callback, itemClickListener);
        adapter.setItems(recentEmojis);

        int orientation = context.getResources().getConfiguration().orientation;
        // At this point numColumns holds a resource ID, and the branch below turns it into the
        // actual column count.
        int numColumns = orientation == Configuration.ORIENTATION_LANDSCAPE
                ? R.integer.emoji_item_num_landscape
                : R.integer.emoji_item_num;

        // While isKeyboardShown() is true the portrait count is used whatever the orientation;
        // otherwise the orientation chooses the resource.
        if (!KeyboardModeState.isKeyboardShown()) {
            numColumns = context.getResources().getInteger(numColumns);
        } else {
            numColumns = context.getResources().getInteger(R.integer.emoji_item_num);
        }

        GridLayoutManager layoutManager = new GridLayoutManager(context, numColumns);
        recyclerView.setLayoutManager(layoutManager);
        adapterRef = new WeakReference<>(adapter);

        bannerContainer = new LinearLayout(context);
        bannerContainer.setOrientation(LinearLayout.VERTICAL);

        // The banner is considered only when the remote switch is on and the screen is not
        // landscape.
        if (SwitchConfigs.getBooleanValue("message_emoji_operation_banner_switch", false)
                && !DensityUtil.isLandscape(AppGlobals.context)) {

            bannerClosed = PrefUtils.getBoolean(context, "emoji_banner_closed", false);
            bannerVisitCount = PrefUtils.getInt(0, context, PrefKeys.PREF_FILE, "emoji_banner_visit_count");

            // The banner is built only while the closed preference is false and fewer than 5
            // visits are stored.
            if (!bannerClosed && bannerVisitCount < 5) {
                bannerData = EmojiOperationBannerManager.getCachedEmojiBannerData();

                // A banner needs a non-empty image string. Without one nothing is added to the
                // header and no statistic is sent.
                if (bannerData != null && bannerData.getBannerImg() != null && !bannerData.getBannerImg().isEmpty()) {
                    bannerData = EmojiOperationBannerManager.getCachedEmojiBannerData();

                    if (bannerData != null && bannerData.getBannerImg() != null && !bannerData.getBannerImg().isEmpty()) {
                        bannerLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.gl_layout_emoji_banner, null);

                        // The banner is full width, 56 dp tall, with 8 dp margins on every side.
                        int height = DensityUtil.dpToPx(context, 56.0F);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                        params.setMargins(
                                DensityUtil.dpToPx(context, 8.0F),
                                DensityUtil.dpToPx(context, 8.0F),
                                DensityUtil.dpToPx(context, 8.0F),
                                DensityUtil.dpToPx(context, 8.0F));
                        bannerLayout.setLayoutParams(params);

                        bannerImage = bannerLayout.findViewById(R.id.banner_image);
                        bannerCloseButton = bannerLayout.findViewById(R.id.banner_close);

                        ImageLoader.getInstance(context).display(bannerImage, bannerData.getBannerImg());

                        bannerImage.setOnClickListener(new SugClickListener(this, 1));
                        bannerCloseButton.setOnClickListener(new BannerCloseListener(this, context));
                    }

                    // Checking getParent() avoids calling addView on a view that already has a
                    // parent, which ViewGroup rejects with an exception.
                    if (bannerLayout != null && bannerLayout.getParent() == null) {
                        bannerContainer.addView(bannerLayout);

                        int currentOrientation = context.getResources().getConfiguration().orientation;
                        // Only portrait attaches count as a visit. Example: a stored count of 4
                        // becomes 5 here, which sets bannerClosed before BannerRefreshTask is
                        // handed to TaskExecutor.
                        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            bannerVisitCount++;
                            if (bannerVisitCount >= 5) {
                                bannerClosed = true;
                            }
                            TaskExecutor.execute(new BannerRefreshTask(this, context));
                        }

                        StatisticEvent statsEvent = new StatisticEvent(201490);
                        statsEvent.put(bannerData.toString(), "content");
                        statsEvent.put(CountryDetector.getCountry(AppGlobals.context), "country");
                        statsEvent.put(App.getInstance().channel, "channel");
                        // A null jump URL is logged as an empty string.
                        String jumpUrl = bannerData.getJumpUrl() != null ? bannerData.getJumpUrl() : "";
                        statsEvent.put(jumpUrl, "jump_url");
                        statsEvent.send();
                    }
                }
            }
        }

        TextView titleView = new TextView(context);
        titleView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        titleView.setText(title);

        theme = ThemeManager.getInstance().currentTheme;
        if (theme != null) {
            titleView.setTextColor(theme.getColor("convenient", "ranking_text_color"));
        }

        int titleSize = context.getResources().getDimensionPixelSize(
                R.dimen.dimen_keyboard_sub_emoji_title_textsize);
        // Pixels, because the dimension was already resolved to pixels.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) titleSize);

        int paddingLeft = DensityUtil.dpToPx(context, 15.0F);
        int paddingTop = DensityUtil.dpToPx(context, 5.0F);
        titleView.setPaddingRelative(paddingLeft, paddingTop, 0, 0);

        // The title is added after the banner, so in the header the banner, when present, sits
        // above the title.
        bannerContainer.addView(titleView);

        // The wrapper places bannerContainer as a header ahead of the emoji items.
        EmojiPageAdapterWrapper adapterWrapper = new EmojiPageAdapterWrapper(context, adapter);
        adapterWrapper.attachRecyclerView(recyclerView);
        adapterWrapper.addHeader(bannerContainer);
        recyclerView.setAdapter(adapterWrapper);

        contentView = pageView;

        FrameLayout container = new FrameLayout(context);
        // An empty list or an adapter with zero items shows the placeholder. pageView is still
        // kept as contentView, so refreshAdapter can swap it in later.
        if (recentEmojis == null || recentEmojis.isEmpty() || adapter.getItemCount() == 0) {
            ViewUtil.setSingleChild(container, ItemListPage.createNoRecentView(context), null);
        } else {
            ViewUtil.setSingleChild(container, pageView, null);
        }

        this.container = container;
        return container;
    }

    @Override
    public final String getSubtitle() {
        return title;
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public final boolean isEmpty2() {
        // Returns false only when there are at least 7 recent emojis and the adapter, if still
        // reachable, also holds at least 7 items. Example: 10 saved with the adapter showing 5
        // gives true, and 6 saved gives true.
        return !(recentEmojis != null && recentEmojis.size() >= 7
                && (adapterRef == null || adapterRef.get() == null || adapterRef.get().getItemCount() >= 7));
    }

    @Override
    public final void clearItems() {
        // loaded acts as a dirty flag. It is set by bindItem and cleared by saveRecent, so
        // nothing is written when no emoji was recorded.
        if (loaded) {
            saveRecent();
        }
    }

    @Override
    public final void bindItem(String emoji) {
        if (recentEmojis == null) {
            return;
        }

        // The flag is set before the front check, so tapping the emoji that is already first still
        // leads to a save on clearItems.
        loaded = true;
        // An emoji already in the list is moved instead of duplicated. Example: [a, b, c] plus c
        // gives [c, a, b]; a when a is already first returns with no change and no refresh.
        if (recentEmojis.contains(emoji)) {
            if (recentEmojis.indexOf(emoji) == 0) {
                return;
            }
            recentEmojis.remove(emoji);
        }

        recentEmojis.add(0, emoji);
        // Keeps at most 40 entries by dropping the oldest from the end.
        while (recentEmojis.size() > 40) {
            recentEmojis.remove(recentEmojis.size() - 1);
        }

        InputViewSwitcher viewSwitcher = InputViewSwitcher.instance;
        ConvenientLayout convenientLayout = null;
        if (viewSwitcher.convenientLayoutRef != null) {
            convenientLayout = (ConvenientLayout) viewSwitcher.convenientLayoutRef.get();
        }

        // Skip the refresh while the history page is the one currently shown
        for (int index = 0; index < 7; index++) {
            // The break stops at the first matching mode. A match while the pager is not on item
            // 0, or while no layout is reachable, still refreshes.
            if (viewSwitcher.currentMode == InputViewSwitcher.hashTagModes[index]) {
                if (convenientLayout != null && convenientLayout.viewPager != null
                        && convenientLayout.viewPager.getCurrentItem() == 0) {
                    return;
                }
                break;
            }
        }

        refreshAdapter();
    }

    public final void saveRecent() {
        if (recentEmojis == null) {
            return;
        }

        // Joins the items with ':::' and no trailing separator, e.g. [a, b, c] becomes
        // "a:::b:::c". An empty list stores "", which loadRecentEmojis later turns back into the
        // defaults.
        StringBuffer sb = new StringBuffer();
        Iterator iterator = recentEmojis.iterator();
        String item;
        boolean firstItem = true;

        while (iterator.hasNext()) {
            item = (String) iterator.next();
            if (firstItem) {
                firstItem = false;
            } else {
                sb.append(":::");
            }
            sb.append(item);
        }

        MainProcessPrefs.putString(AppGlobals.context, "key_recently_emoji", sb.toString());
        // Clears the dirty flag so that clearItems writes nothing until bindItem runs again.
        loaded = false;

        // After each save, the emoji banner view is re-initialised, but only if it exists, is
        // bound and is visible.
        if (EmojiBannerManager.Companion.getInstance().isEnabled()) {
            EmojiBannerManager bannerManager = EmojiBannerManager.Companion.getInstance();
            if (bannerManager.isBound()) {
                EmojiBannerView bannerView = bannerManager.getBannerView();
                if (bannerView != null && bannerView.getVisible()) {
                    bannerView.initBanner();
                }
            }
        }
    }

    public final void refreshAdapter() {
        // Pushes the current list into the adapter. Once it has items, contentView replaces the
        // no-recent placeholder inside container.
        if (adapterRef != null && adapterRef.get() != null) {
            adapterRef.get().setItems(recentEmojis);
            if (adapterRef.get().getItemCount() != 0 && container != null && contentView != null) {
                ViewUtil.setSingleChild(container, contentView, null);
            }
        }

        if (recyclerView != null) {
            // Returns the grid to the top.
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public final String getType() {
        return historyType;
    }

    @Override
    public final String getTitle() {
        return "emoji|emojihistory";
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        // Refreshes on every attach, so emojis recorded while the page was detached appear.
        refreshAdapter();

        if (recyclerView != null) {
            // Removes any touch listener from the grid and lets v and its parents intercept
            // touches again.
            recyclerView.setOnTouchListener(null);
            if (v instanceof ViewParent) {
                ((ViewParent) v).requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        super.onViewDetachedFromWindow(v);
    }

    @Override
    public final void setActive(boolean active) {
        super.setActive(active);
        // Only activation triggers a redraw, and the adapter redraws from the items it already
        // holds.
        if (active) {
            Reference ref = adapterRef;
            EmojiHistoryAdapter adapter = ref == null ? null : (EmojiHistoryAdapter) ref.get();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Every tap logs page statistics. Only a view tagged with an EmojiItem passes its text to
     * ClickTracker, along with host, the view and historyType.
     */
    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            EventLogger.logEvent(200408, "emojihistory");
            String pageKey = ((AppRouterHolder) ServiceLocator.getInstance().skinProvider).getPageKey();
            EventLogger.logEvent(201119, pageKey + "|emoji|emojihistory");

            Object tag = v.getTag();
            if (tag instanceof EmojiItem) {
                EventLogger.logEvent(100273, null);
                StatisticsRecorder.flush();
                SessionLogHelper.getInstance().recordWord("secondary_emoji");
                ClickTracker.track(
                        EmojiHistoryPage.this.host, ((EmojiItem) tag).text, v, EmojiHistoryPage.this.historyType, true);
            }
        }
    };
}
