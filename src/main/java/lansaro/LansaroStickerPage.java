/*
 * Shows sticker packs inside the keyboard as a two-level page, switching by visibility between the
 * pack grid and one pack's sticker grid. Data comes from the shared LansaroPacksManager singleton,
 * which the constructor points at this page as its only listener. onEmpty replays any fresh cached
 * packs through that listener, then starts a PackLoadTask whose results arrive in onPacksLoaded. A
 * pack tap fills the sticker grid from the per-pack cache or with placeholders, starts a per-pack
 * load, and swaps the views after a delay. A sticker tap hands the chosen GifBean to a lazily
 * created GifSendManager, whose callback acts on the remembered selection.
 */
package lansaro;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import anim.AnimationInterpolators;
import app.AppContext;
import app.util.DensityUtil;
import app.util.TaskExecutor;
import config.AppConfig2;
import app.convenient.StatePage;
import app.keyboard.KeyboardListener;
import app.share.theme.ShareResultListener;
import stamp.StampSender;
import task.PackLoadTask;
import app.theme.DefaultTheme;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.emotion.R;
import com.brirevel.kb.inputview.convenient.gif.GifSendManager;
import com.brirevel.kb.inputview.convenient.gif.data.GifBean;
import com.brirevel.kb.inputview.convenient.gif.lansaro.LansaroStickerBean;
import com.brirevel.kb.util.CandidateViewUtils;
import com.brirevel.kb.util.ClickThrottle;
import com.brirevel.kb.util.ClickUtils;
import com.brirevel.kb.util.ColorStateUtils;
import com.brirevel.kb.util.ToastHelper;
import com.brirevel.kb.widget.AutoRecyclerView;

import java.util.ArrayList;
import java.util.List;

import page.PageContext;
import monitor.ClickTracker;
import tint.TintedDrawable;

/**
 * Keyboard page that lists Lansaro sticker packs in a two-column grid, with a horizontal featured
 * row as its header. Tapping a pack swaps the grid for that pack's stickers. The page registers
 * itself as the shared manager's listener.
 */
public final class LansaroStickerPage extends StatePage implements LansaroPacksManager.PacksListener {
    private final Context context;
    /**
     * Holds the keyboard listener given to the constructor and is passed to the GifSendManager
     * when it is created.
     */
    private final PageContext keyboardListener;
    private AutoRecyclerView packListRecycler;
    private LansaroFeaturedAdapter packAdapter;
    private LansaroFeaturedAdapter featuredAdapter;
    private View contentMainView;
    private RecyclerView contentRecycler;
    /**
     * Package-private so the static PackClickListener can reach it by casting the manager's
     * listener back to this page.
     */
    LansaroStickerAdapter contentAdapter;
    private TextView titleView;
    private View selectedView;
    /**
     * Set on each accepted sticker tap and read later by stampCallback, so the callback always
     * acts on the most recently tapped sticker.
     */
    private GifBean selectedGif;
    private final PackClickListener packClickListener = new PackClickListener(this);

    private final View.OnClickListener gifClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.track(v);
            if (ClickThrottle.isThrottled(200L)) {
                return;
            }
            // The sticker adapter is expected to tag each item view with its Integer position in
            // the stickers list; any other tag is ignored.
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                int index = (Integer) tag;
                // Checking the index against the item count keeps the get below within the list.
                if (contentAdapter != null && index < contentAdapter.getItemCount()) {
                    List<GifBean> data = contentAdapter.stickers;
                    GifBean gif = data != null ? data.get(index) : null;
                    // Stickers without an id are skipped and nothing is sent.
                    if (gif != null && gif.id != null) {
                        ClickUtils.playClickFeedback(v);
                        selectedGif = gif;
                        selectedView = v;
                        // Built on the first accepted tap and reused after that, with
                        // stampCallback attached to receive the send result.
                        if(gifSendHelper == null) {
                            gifSendHelper = new GifSendManager(keyboardListener,null, stampCallback,false);
                        }
                        gifSendHelper.send(gif,index);
                        EventLogger.logEvent(200951, null);
                    }
                }
            }
        }
    };
    /**
     * Result callback from GifSendManager: a cancel logs an event and sends the selected sticker's
     * id through StampSender, while a ready link only shows a "not supported" toast and leaves the
     * url unused.
     */
    private final ShareResultListener stampCallback = new ShareResultListener() {
        @Override
        public void onCancel() {
            if (selectedGif != null) {
                EventLogger.logEvent(200952, null);
                StampSender.getInstance().sendStamp(selectedGif.id);
            }
        }

        @Override
        public void onLinkReady(String url) {
            ToastHelper.getInstance().show(R.string.stamp_no_support, Toast.LENGTH_SHORT);
        }
    };
    private final LansaroPacksManager dataManager;
    /**
     * Undoes what ShowPackPageRunnable does by hiding the pack content and showing the pack grid
     * again; the null checks cover taps before createContentView has run.
     */
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.track(v);
            if (contentMainView != null) {
                contentMainView.setVisibility(View.GONE);
            }
            if (packListRecycler != null) {
                packListRecycler.setVisibility(View.VISIBLE);
            }
        }
    };
    private GifSendManager gifSendHelper;

    /**
     * Overwrites the singleton's listener, so only the most recently built page gets pack
     * callbacks and is the one the click listeners cast to.
     */
    public LansaroStickerPage(Context context, KeyboardListener keyboardListener) {
        super(context);
        this.context = context;
        this.keyboardListener = keyboardListener;
        dataManager = LansaroPacksManager.instance;
        dataManager.listener = this;
    }

    /**
     * True as soon as either the featured adapter or the all-packs adapter holds at least one
     * pack.
     */
    @Override
    public boolean hasContent() {
        if (featuredAdapter != null && featuredAdapter.getItemCount() > 0) {
            return true;
        }
        return packAdapter != null && packAdapter.getItemCount() > 0;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        // Orientation is read once here, so the span count set below stays fixed until the view is
        // built again.
        boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        View rootView = inflater.inflate(R.layout.layout_lansaro_sticker_page, null);
        packListRecycler = rootView.findViewById(R.id.pack_list_recycler_view);
        packListRecycler.setLayoutManager(new GridLayoutManager(context, 2));
        packAdapter = new LansaroFeaturedAdapter(context, false);
        packAdapter.itemClickListener = packClickListener;
        packListRecycler.setAdapter(packAdapter);
        packListRecycler.enableHeaders();
        View header = LayoutInflater.from(context).inflate(R.layout.layout_lansaro_sticker_page_header, null, false);
        packListRecycler.addHeaderView(header);
        RecyclerView featuredList = header.findViewById(R.id.featured_packs_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        featuredList.setLayoutManager(layoutManager);
        // Lets the horizontal featured row keep its drag instead of the scrolling container two
        // levels up; if that grandparent is null, the listener does nothing.
        featuredList.addOnItemTouchListener(new ParentTouchListener(parent.getParent()));
        featuredAdapter = new LansaroFeaturedAdapter(context, true);
        featuredAdapter.itemClickListener = packClickListener;
        featuredList.setAdapter(featuredAdapter);
        contentMainView = rootView.findViewById(R.id.pack_content_main);
        ImageView backBtn = rootView.findViewById(R.id.pack_content_back);
        backBtn.setOnClickListener(backClickListener);
        titleView = rootView.findViewById(R.id.pack_content_title);
        titleView.setOnClickListener(backClickListener);
        // With no current theme, the text colours, background and back-arrow tint all keep their
        // layout defaults.
        ThemeConfig theme = ThemeManager.getInstance().currentTheme;
        if (theme != null) {
            boolean isDefault = theme instanceof DefaultTheme;
            // The default theme takes the keyboard key colour; any other theme takes the
            // convenient tab icon colour. The one colour is used for all three labels and the
            // arrow tint.
            int color = isDefault
                    ? theme.getColor("keyboard", "key_color")
                    : theme.getColor("convenient", "tab_icon_color");


            TextView featuredText = header.findViewById(R.id.feature_packs_text);
            featuredText.setText("Lansaro " + context.getString(R.string.lansaro_featured_packs));
            featuredText.setTextColor(color);
            TextView allPacksText = header.findViewById(R.id.all_packs_text);
            allPacksText.setTextColor(color);
            titleView.setTextColor(color);

            Drawable bg = theme.getDrawable("convenient", "convenient_sticker_page_background");
            if (bg != null) {
                rootView.setBackground(bg);
            }
            Drawable arrowDrawable = backBtn.getDrawable();
            // Wraps the existing arrow drawable so it follows the theme colour instead of the
            // colour it was drawn with.
            Drawable tinted = new TintedDrawable(arrowDrawable, ColorStateUtils.toColorStateList(color));
            backBtn.setImageDrawable(tinted);
        }
        contentRecycler = rootView.findViewById(R.id.pack_content_recycler_view);
        // Examples: a phone in portrait gets 3 columns; an extra-large screen in landscape gets 8;
        // a large screen that is not extra-large gets 4 in portrait and 6 in landscape.
        int spanCount;
        if (isPortrait) {
            spanCount = 3;
        } else {
            spanCount = 6;
        }
        // Extra-large screens get the widest grid, other large screens a medium one
        if ((AppContext.get().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            spanCount = isPortrait ? 5 : 8;
        } else if (DensityUtil.isLargeScreen()) {
            spanCount = isPortrait ? 4 : 6;
        }
        contentRecycler.setLayoutManager(new GridLayoutManager(context, spanCount));
        contentAdapter = new LansaroStickerAdapter(context);
        contentAdapter.itemClickListener = gifClickListener;
        contentRecycler.setAdapter(contentAdapter);
        return rootView;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onEmpty() {
        // A cached replay needs the stored region to match the current area, both pack lists to be
        // present, the full list to be non-empty, and lastUpdate to be under one day old. For
        // example, data stored 25 hours ago is not replayed.
        LansaroPacksManager manager = dataManager;
        // Reuse the cached packs while they belong to the current content key and are less than a day old
        if (AppConfig2.getImeInfo().area.equals(manager.region) && manager.featuredPacks != null
                && manager.allPacks != null && !manager.allPacks.isEmpty()
                && System.currentTimeMillis() - manager.lastUpdate < DateUtils.DAY_IN_MILLIS) {
            // The replay goes through the manager's listener, which is the latest constructed
            // page, not necessarily this instance.
            LansaroPacksManager.PacksListener listener = manager.listener;
            if (listener != null) {
                ((LansaroStickerPage) listener).onPacksLoaded(manager.featuredPacks, manager.allPacks);
            }
            manager.loading = true;
        } else {
            manager.loading = false;
        }
        // A fresh load with mode 2 and no keys is started whether or not the cache was replayed,
        // so fresh data can follow the cached lists.
        TaskExecutor.execute(new PackLoadTask(null, 2, manager), false);
    }

    /**
     * Gets the lists from onEmpty's cache replay and from the manager as listener; it sets the
     * page state to 1 and swaps both adapters' lists in place.
     */
    public void onPacksLoaded(List<LansaroPack> featured, List<LansaroPack> packs) {
        if (pageView != null) {
            pageView.setState(1);
        }
        if (featuredAdapter != null) {
            featuredAdapter.items = featured;
            featuredAdapter.notifyDataSetChanged();
        }
        if (packAdapter != null) {
            packAdapter.items = packs;
            packAdapter.notifyDataSetChanged();
        }
        if (packListRecycler != null) {
            // Posting the scroll lets it run after the changed data is laid out, so the grid
            // starts again at the header.
            packListRecycler.post(new Runnable() {
                @Override
                public void run() {
                    packListRecycler.scrollToPosition(0);
                }
            });
        }
    }

    /**
     * Static with an explicit page reference, so the listener and its delayed runnable reach the
     * page only through that field.
     */
    private static final class PackClickListener implements View.OnClickListener {
        private final LansaroStickerPage page;

        PackClickListener(LansaroStickerPage page) {
            this.page = page;
        }

        @Override
        public void onClick(View v) {
            ClickTracker.track(v);
            if (ClickThrottle.isThrottled(200L)) {
                return;
            }
            Object tag = v.getTag();
            if (tag instanceof LansaroPack) {
                LansaroPack pack = (LansaroPack) tag;
                if (pack.packId == null) {
                    return;
                }

                // Grows the tapped pack to 110% around its centre over 300 ms as tap feedback,
                // while the view switch waits 200 ms.
                Animation scaleAnim = new ScaleAnimation(1.0F, 1.1F, 1.0F, 1.1F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                scaleAnim.setDuration(300L);
                scaleAnim.setStartOffset(0L);
                scaleAnim.setInterpolator(AnimationInterpolators.EMOJI_SCALE);
                v.startAnimation(scaleAnim);

                LansaroPacksManager manager = page.dataManager;
                String key = pack.packId;
                // The tapped pack's id is stored as the manager's current key before any per-pack
                // data is shown or loaded.
                manager.currentKey = key;

                LansaroPacksManager.PackCache cached = (LansaroPacksManager.PackCache) manager.cache.get(key);
                // A cache entry counts only when it is under one day old; a 30-hour-old entry
                // falls through to the placeholder branch.
                boolean validCache = cached != null && (System.currentTimeMillis() - cached.timestamp) < DateUtils.DAY_IN_MILLIS;
                if (validCache) {
                    LansaroPacksManager.PacksListener listener = manager.listener;
                    if (listener != null) {
                        List<GifBean> items = cached.gifs;
                        LansaroStickerAdapter adapter = ((LansaroStickerPage) listener).contentAdapter;
                        if (adapter != null) {
                            adapter.stickers = items;
                            adapter.notifyDataSetChanged();
                        }
                    }
                    manager.loading = true;
                } else {
                    manager.loading = false;
                    // Twelve empty LansaroStickerBean items fill the grid while the pack loads;
                    // tapping one sends nothing unless that bean has an id.
                    List<GifBean> placeholders = new ArrayList<>();
                    for (int i = 0; i < 12; i++) {
                        placeholders.add(new LansaroStickerBean());
                    }
                    LansaroPacksManager.PacksListener listener = manager.listener;
                    if (listener != null) {
                        LansaroStickerAdapter adapter = ((LansaroStickerPage) listener).contentAdapter;
                        if (adapter != null) {
                            adapter.stickers = placeholders;
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                // The per-pack load, mode 3 with the pack id as its only key, runs on a cache hit
                // as well as a miss.
                TaskExecutor.execute(new PackLoadTask(new String[]{key}, 3, manager), false);
                page.titleView.setText(pack.title);
                // Switch to the pack's content shortly after the click animation starts
                CandidateViewUtils.postDelayed(new ShowPackPageRunnable(PackClickListener.this), 200L);
            }

        }

        /**
         * Shows the pack content and hides the pack grid, then resets the sticker grid to its
         * first item.
         */
        private static final class ShowPackPageRunnable implements Runnable {
            private final PackClickListener listener;

            ShowPackPageRunnable(PackClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                // Assumes createContentView has already run, since these views are used without
                // null checks.
                listener.page.contentMainView.setVisibility(View.VISIBLE);
                listener.page.packListRecycler.setVisibility(View.GONE);
                listener.page.contentRecycler.scrollToPosition(0);
            }
        }
    }

    /**
     * Passes its ViewParent in the constructor and acts only on it; it never consumes touches
     * itself.
     */
    private static class ParentTouchListener implements RecyclerView.OnItemTouchListener {
        ViewParent viewParent;
        ParentTouchListener(ViewParent viewParent) {
            this.viewParent = viewParent;
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if(viewParent != null) {
                // Every event except a finger lift asks the parent not to intercept, and the lift
                // hands interception back, so the parent gets touches again once the gesture ends.
                if(e.getActionMasked() == MotionEvent.ACTION_UP) {
                    viewParent.requestDisallowInterceptTouchEvent(false);
                } else {
                    viewParent.requestDisallowInterceptTouchEvent(true);
                }
            }
            // Returning false leaves all touch handling to the RecyclerView itself.
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
