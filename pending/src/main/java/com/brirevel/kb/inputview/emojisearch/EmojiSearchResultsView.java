/*
 * Shows the results of an emoji search in the keyboard: a GIF grid whose header rows hold a flow
 * layout of emoji and word chips, a horizontal sticker row and a status block for loading, empty
 * and network-error states. Result data lives in the shared EmojiSearchController.instance lists
 * gifList and stickerList. The controller reports back through onSearchResult and onStickerResult,
 * and this view appends to those lists and notifies the matching adapter. onFinishInflate must run
 * first because it builds both lists, the adapters and the headers and registers this view with
 * the controller; onAttachedToWindow then resets stickers and starts or restores the search. Item
 * clicks look up the bean at the tagged position in the shared list and pass it to a lazily
 * created GifSendManager.
 */
package com.brirevel.kb.inputview.emojisearch;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.emotion.R;
import com.brirevel.kb.inputview.convenient.emoji.EmojiTextView;
import com.brirevel.kb.inputview.convenient.gif.data.GifBean;
import com.brirevel.kb.inputview.convenient.gif.data.GifLocalEntry;
import com.brirevel.kb.inputview.convenient.gif.lansaro.LansaroStickerBean;
import com.brirevel.kb.inputview.convenient.gif.GifSearchEntry;
import com.brirevel.kb.inputview.convenient.gif.GifSendManager;
import com.brirevel.kb.inputview.convenient.gif.widget.GlideImageView;
import com.brirevel.kb.inputview.emojisearch.widget.FlowGLLayout;
import com.brirevel.kb.util.SubmitLazyFactory;
import com.brirevel.kb.util.ToastHelper;
import com.brirevel.kb.util.ClickUtils;
import com.brirevel.kb.util.KeyboardStringsTable;
import com.brirevel.kb.util.RotateUpdateListener;
import com.brirevel.kb.widget.AutoRecyclerView;

import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.theme.ThemeListener;

import app.keyboard.KeyboardListener;

import app.media.AppDataUtil;

import media.GifUrlPicker;

import stats.GifStatistics;

import app.share.theme.ShareResultListener;

import app.util.TaskExecutor;

import app.AppHolder;
import app.KeyboardLayoutUtils;

import app.predict.sticker.StickerUtils;

import app.net.HttpClient;

import app.input.InputBootstrap;

import app.candidate.control.KeyboardModeState;

import emoji.history.EmojiViewProvider;

import app.emoji.scene.EmojiScene;

import model.EmojiSearchItem;

import emojilist.EmojiListListener;

import gifsearch.GifSearchLoader;
import gifsearch.GifSearchSession;
import gifsearch.GifSource;
import gifsearch.GifSourceConfig;

import recent.RecentStickerManager;

import searchresult.GifEntryTask;
import searchresult.GifResultAdapter;
import searchresult.NoOpLoadListener;
import searchresult.StickerResultAdapter;

import globals.AppGlobals;
import appcontext.AppContextHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EmojiSearchResultsView extends RelativeLayout implements ThemeListener,
        AutoRecyclerView.OnLoadListener, EmojiListListener, HttpClient.DownloadListener, EmojiSearchController.Callback {

    /**
     * Set in onFinishInflate to EmojiSearchController.instance, so it is the same object the click
     * listeners and callbacks read through the singleton.
     */
    public EmojiSearchController searchController;
    public GifResultAdapter resultAdapter;
    /**
     * Passed as the last argument of GifStatistics.logSendClick for both GIF and sticker sends;
     * set from outside through setPreviewToResult.
     */
    public boolean previewToResult;
    public GifSendManager gifSender;
    public GifSendManager stickerSender;
    public GifBean selectedGif;
    public GifBean selectedSticker;
    public View clickedStickerView;
    public EmojiScene emojiScene;
    /**
     * searchWord, reportSearchEvent and isGifSearch only feed the event labels; the extra search
     * events are logged only when reportSearchEvent is true, and isGifSearch picks "gif" over
     * "smile".
     */
    public String searchWord = "";
    public boolean reportSearchEvent = false;
    public boolean isGifSearch = false;
    /**
     * Theme last applied by onThemeChanged; onDetachedFromWindow nulls it so the next theme
     * callback after reattaching applies colors again.
     */
    public ThemeConfig currentTheme;
    public AutoRecyclerView resultList;
    public FlowGLLayout emojiFlowLayout;
    public GlideImageView statusImage;
    public TextView statusText;
    public ImageView loadingView;
    public AutoRecyclerView stickerResultList;
    public StickerResultAdapter stickerAdapter;
    public LinearLayout statusLayout;
    public KeyboardListener keyboardListener;
    public ValueAnimator loadingAnimator;
    /**
     * True while stickerList holds the five LansaroStickerBean placeholders added in
     * onAttachedToWindow; the first sticker result or failure clears them and resets this flag.
     */
    public boolean placeholderStickersShown;
    /**
     * The clicked view's tag carries its adapter position. The bound is checked against the
     * adapter's count, but the bean is read from controller.gifList, so that list's indexes must
     * line up with adapter positions.
     */
    public final View.OnClickListener gifClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            int intValue = (int) view.getTag();
            GifResultAdapter adapter = resultAdapter;
            if (adapter != null && intValue < adapter.getItemCount()) {
                EmojiSearchController controller = EmojiSearchController.instance;
                List<GifBean> list = controller.gifList;
                GifBean item = list.get(intValue);
                // Null entries and LansaroStickerBean placeholders cannot be sent.
                if (item == null || item instanceof LansaroStickerBean) {
                    return;
                }
                selectedGif = item;
                // Label format is source of the GIF, then the keyboard language codes, joined by
                // '|'.
                EventLogger.logEvent(201023, "emojiSearch_resultView|" + selectedGif.fromWhere + "|" + KeyboardStringsTable.getLanguageCodes());
                if (reportSearchEvent) {
                    EventLogger.logEvent(201052, searchWord + "|" + (!isGifSearch ? "smile" : "gif") + "|" + selectedGif.fromWhere + "|" + KeyboardStringsTable.getLanguageCodes());
                }
                AppDataUtil.reportGifSource(item);
                // The MP4 check only chooses which of two format events is logged.
                if (GifUrlPicker.isMp4(item)) {
                    EventLogger.logEvent(200985, null);
                } else {
                    EventLogger.logEvent(200986, null);
                }
                // Created on the first GIF click and reused afterwards; this view is passed as the
                // download listener and gifShareCallback receives the share outcome.
                if (gifSender == null) {
                    gifSender = new GifSendManager(keyboardListener, EmojiSearchResultsView.this, gifShareCallback, true);
                }
                EventLogger.logEvent(201025, GifSearchSession.current.getStatLabel());
                // send returns a local entry for the GIF, which is handed to GifEntryTask on
                // TaskExecutor.
                GifLocalEntry gifLocalEntry = gifSender.send(item, intValue);
                EventLogger.logEvent(101331, null);
                GifStatistics.logSendClick(false, false, previewToResult);
                TaskExecutor.execute(new GifEntryTask(gifLocalEntry), false);
            }
        }
    };
    /**
     * Sticker clicks follow the GIF path, but a sticker without an id is ignored, which also skips
     * the LansaroStickerBean placeholders if their id is null.
     */
    public final View.OnClickListener stickerClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            int intValue = (int) view.getTag();
            StickerResultAdapter adapter = stickerAdapter;
            if (adapter == null || intValue >= adapter.getItemCount()) {
                return;
            }
            EmojiSearchController controller = EmojiSearchController.instance;
            List<GifBean> list = controller.stickerList;
            GifBean item = list.get(intValue);
            if (item == null || item.id == null) {
                return;
            }
            ClickUtils.playClickFeedback(view);
            // Kept so the share callbacks can refer to the clicked cell.
            clickedStickerView = view;
            selectedSticker = item;
            if (stickerSender == null) {
                stickerSender = new GifSendManager(keyboardListener, EmojiSearchResultsView.this, stickerShareCallback, false);
                // The 5000 ms timeout is set only when the sender is created, so it applies to
                // every later sticker send.
                stickerSender.timeoutMs = 5000L;
            }
            stickerSender.send(item, intValue);
            GifStatistics.logSendClick(true, false, previewToResult);
        }
    };
    /**
     * Receives the share outcome of GIF sends: onLinkReady logs the given string and shows the
     * not-supported toast, onCancel logs a GIF send success when a GIF was selected.
     */
    public final ShareResultListener gifShareCallback = new ShareResultListener() {

        @Override
        public final void onLinkReady(String str) {
            EventLogger.logEvent(200417, str);
            ToastHelper.getInstance().showToast(R.string.gif_no_support, Toast.LENGTH_SHORT);
        }

        @Override
        public final void onCancel() {
            EventLogger.logEvent(100073, null);
            if (selectedGif != null) {
                GifStatistics.logSendSuccess(false, false);
            }
        }
    };
    /**
     * For stickers, onCancel records the sticker id in RecentStickerManager and logs a sticker
     * send success; a null or empty id skips both.
     */
    public final ShareResultListener stickerShareCallback = new ShareResultListener() {

        @Override
        public final void onLinkReady(String str) {
            ToastHelper.getInstance().showToast(R.string.gif_no_support, Toast.LENGTH_SHORT);
            if (selectedSticker != null) {
                View view = clickedStickerView;
            }
        }

        @Override
        public final void onCancel() {
            if (selectedSticker != null && !TextUtils.isEmpty(selectedSticker.id)) {
                View view = clickedStickerView;
                RecentStickerManager.getInstance().addRecent(selectedSticker.id);
                GifStatistics.logSendSuccess(true, false);
            }
        }
    };

    /**
     * All child lookups and adapter setup happen in onFinishInflate, not here.
     */
    public EmojiSearchResultsView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * With items already shown the footer gets status 3 (load-more spinner); on an empty list
     * status 1 is sent, which setLoadingStatus leaves as is.
     */
    @Override
    public final void onLoadStart() {
        if (resultAdapter.getItemCount() > 0) {
            setLoadingStatus(3);
        } else {
            setLoadingStatus(1);
        }
    }

    /**
     * Runs only while the controller holds a next-page cursor in nextPos.
     */
    @Override
    public final void onLoadMore() {
        if (!TextUtils.isEmpty(searchController.nextPos)) {
            EmojiSearchController controller = searchController;
            if (!TextUtils.isEmpty(controller.nextPos)) {
                // With no keyword the controller's handler gets message 1, replacing any pending
                // one; TextUtils.isEmpty is also true for null, so the assignment below turns a
                // null keyword into "".
                if (TextUtils.isEmpty(controller.keyword)) {
                    Handler handler = controller.handler;
                    handler.removeMessages(1);
                    handler.sendMessageDelayed(handler.obtainMessage(1), 0L);
                    controller.keyword = "";
                } else {
                    // With a keyword the next page is fetched for that keyword from the nextPos
                    // cursor.
                    GifSearchLoader.loadNextPage(controller, controller.keyword, controller.nextPos);
                }
            }
            // The status header shows the spinner until onSearchResult hides it.
            showLoading();
        }
    }

    /**
     * Always true, so the list always asks this view for more pages at its end.
     */
    @Override
    public final boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public final void onEmojiListChanged() {
        refreshEmojiList();
    }

    /**
     * Placeholders are dropped first; the sticker row is hidden only when no real stickers remain
     * after that.
     */
    @Override
    public final void onStickerLoadFailed() {
        if (placeholderStickersShown) {
            EmojiSearchController.instance.stickerList.clear();
            placeholderStickersShown = false;
        }
        if (EmojiSearchController.instance.stickerList.size() == 0) {
            stickerResultList.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDownloadCanceled(HttpClient.SkinDownloadRequest request) {
        Object tag = HttpClient.SkinDownloadRequest.getTag(request);
        if (!(tag instanceof Integer)) {
            return;
        }
        int intValue = (int) tag;
    }

    /**
     * Four cases: a non-empty page is merged in; an empty page with load mode 1 does nothing; an
     * empty page while items exist sets status 4 and shows a no-more-data toast; an empty page
     * with no items shows the no-data status block. list.size() is read first, so list must be
     * non-null.
     */
    @Override
    public final void onSearchResult(int page, int loadMode, List list) {
        if (list.size() != 0 || loadMode == 1) {
            if (list != null && list.size() > 0) {
                RecyclerView.Adapter adapter = resultAdapter;
                EmojiSearchController controller = EmojiSearchController.instance;
                // Load mode 1 puts the new results in front of the existing ones
                if (loadMode == 1) {
                    controller.gifList.addAll(0, list);
                } else {
                    controller.gifList.addAll(list);
                }
                adapter.notifyDataSetChanged();
                LinearLayout layout = statusLayout;
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                }
                stopLoadingAnimation();
                // Orientation value 1 is Configuration.ORIENTATION_PORTRAIT; only then is the list
                // made visible here.
                if (AppGlobals.context.getResources().getConfiguration().orientation == 1) {
                    resultList.setVisibility(View.VISIBLE);
                }
                setLoadingStatus(0);
            }
        } else if (resultAdapter.getItemCount() != 0) {
            setLoadingStatus(4);
            ToastHelper toastHelper = ToastHelper.getInstance();
            int messageId = R.string.gif_no_more_data_load;
            Application application = AppHolder.getApplication();
            // The toast is built through SubmitLazyFactory and stored in ToastHelper so the
            // getToast calls below configure and show this instance at the bottom center.
            Toast toast = SubmitLazyFactory.makeText(application, application.getResources().getText(messageId), Toast.LENGTH_SHORT);
            toastHelper.toast = toast;
            if (toast instanceof SubmitLazyFactory) {
                toastHelper.customToast = (SubmitLazyFactory) toast;
            }
            toastHelper.getToast().setText(messageId);
            toastHelper.getToast().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            toastHelper.getToast().show();
        } else {
                setLoadingStatus(2);
                if (statusImage != null && statusText != null) {
                    statusLayout.setVisibility(View.VISIBLE);
                    statusImage.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    stopLoadingAnimation();
                    statusText.setText(R.string.emoji_search_no_data);
                }
        }
    }

    /**
     * Placeholders are removed before real stickers are appended, so real results never follow the
     * five placeholder cells.
     */
    @Override
    public final void onStickerResult(List<GifBean> list) {
        if (placeholderStickersShown) {
            EmojiSearchController.instance.stickerList.clear();
            placeholderStickersShown = false;
        }

        placeholderStickersShown = false;
        // Resets the sticker row's load footer to status 0.
        stickerResultList.setLoadStatus(0);
        // A non-empty result shows the row; an empty one hides it only when the list is still
        // empty after the placeholders were dropped.
        if (list.size() > 0) {
            stickerResultList.setVisibility(View.VISIBLE);
        } else if (EmojiSearchController.instance.stickerList.size() == 0) {
            stickerResultList.setVisibility(View.GONE);
        }
        RecyclerView.Adapter adapter = stickerAdapter;
        EmojiSearchController controller = EmojiSearchController.instance;
        controller.stickerList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds every chip from the controller's emoji list on each call; existing chips are
     * removed first, so an empty list leaves the flow layout empty.
     */
    @Override
    public final void refreshEmojiList() {
        ArrayList emojiList = searchController.getEmojiList();
        if (emojiFlowLayout != null) {
            emojiFlowLayout.removeAllViews();
        }
        if (emojiList.isEmpty()) {
            return;
        }
        if (emojiFlowLayout == null) {
            return;
        }

        emojiFlowLayout.removeAllViews();
        Iterator iterator = emojiList.iterator();
        while (iterator.hasNext()) {
            View view = null;
            EmojiSearchItem item = (EmojiSearchItem) iterator.next();
            if (item != null) {
                // Inflated without a parent, so the view usually has no layout params and the
                // fallback below applies.
                view = LayoutInflater.from(this.getContext()).inflate(R.layout.item_emoji_search_emoji_gl, null);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams == null) {
                    // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height.
                    layoutParams = new ViewGroup.LayoutParams(-2, -1);
                }
                view.setLayoutParams(layoutParams);
                ItemHolder holder = new ItemHolder(view);
                int type = item.type;
                String text = item.text;
                StringBuilder builder = new StringBuilder();
                // Strips every '|' from the label, for example "a|b" becomes "ab".
                for (int index = 0; index < text.length(); index++) {
                    if (text.charAt(index) != '|') {
                        builder.append(text.charAt(index));
                    }
                }
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.textView.setText(builder.toString(), TextView.BufferType.SPANNABLE);
                holder.root.setOnClickListener(new EmojiItemClickListener(this, holder, item));
                // Type 1 items get the corner mark and the "LastView" tag, which later sends them
                // through setLastView instead of addView.
                holder.cornerMark.setVisibility(type == 1 ? VISIBLE : GONE);
                if (type == 1) {
                    view.setTag("LastView");
                }

                // Plain emoji are shown larger and without the chip background
                if (emojiScene != null && ((androidx.databinding.a_2.l(emojiScene, text) || text.length() <= 2) && type != 1 && !item.isWord)) {
                    holder.textView.setBackgroundDrawable(null);
                    int padding = holder.textView.getPaddingLeft() * 2 / 3;
                    EmojiTextView textView = holder.textView;
                    textView.setPaddingRelative(padding, textView.getPaddingTop(), padding, holder.textView.getPaddingBottom());
                    holder.textView.setTextSize(1, 22);
                } else if (item.isWord) {
                    holder.textView.setTextSize(1, 17);
                }

                // Type 1 chips get 1.5 times the left padding (12 px becomes 18), keep the old
                // value on the right and have no vertical padding.
                if (type == 1) {
                    int paddingLeft = holder.textView.getPaddingLeft();
                    holder.textView.setPaddingRelative((int) (paddingLeft * 1.5F), 0, paddingLeft, 0);
                }

                // Theme colors apply only when a theme is set; the background tint needs the chip
                // background to be a GradientDrawable.
                ThemeConfig theme = ThemeManager.getInstance().currentTheme;
                if (theme != null) {
                    Drawable drawable = holder.textView.getBackground();
                    if (drawable instanceof GradientDrawable) {
                        int color = theme.getColor("convenient", "aa_item_background");
                        ((GradientDrawable) drawable).setColor(color);
                    }
                    int textColor = theme.getColor("convenient", "ranking_text_color");
                    // Rebuilding the color with Color.rgb drops the theme color's alpha, so the
                    // text is always fully opaque.
                    holder.textView.setTextColor(Color.rgb(Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
                }
            }

            if (view != null) {
                // The tagged type 1 chip goes to setLastView; every other chip is appended in list
                // order.
                if (!(view.getTag() == null || !((String) view.getTag()).equals("LastView"))) {
                    this.emojiFlowLayout.setLastView(view);
                } else {
                    this.emojiFlowLayout.addView(view);
                }
            }
        }
    }

    @Override
    public final void onDownloadProgress(HttpClient.SkinDownloadRequest request, double progress) {
    }

    /**
     * Needs both statusImage and statusText, otherwise nothing changes. It shows the status block
     * with a spinner tinted by the theme's hint color and the loading text.
     */
    public final void showLoading() {
        if (statusImage == null || statusText == null) {
            return;
        }

        statusLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        if (loadingView != null) {
            ThemeConfig theme = ThemeManager.getInstance().currentTheme;
            if (theme != null) {
                int color = theme.getColor("convenient", "gif_search_hint_color");
                loadingView.setColorFilter(color);
            }
            // Any running animator is cancelled first, so only one spinner animation exists at a
            // time.
            stopLoadingAnimation();
            ImageView view = loadingView;
            ValueAnimator valueAnimator;
            if (view == null) {
                valueAnimator = null;
            } else {
                // Animates 0 to 100 in 359 ms cycles, repeating until stopLoadingAnimation cancels
                // it; RotateUpdateListener turns each value into the view's rotation.
                valueAnimator = ValueAnimator.ofFloat(0f, 100f);
                valueAnimator.addUpdateListener(new RotateUpdateListener(view));
                valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
                valueAnimator.setDuration(359L);
                valueAnimator.start();
            }
            loadingAnimator = valueAnimator;
        }
        statusImage.setVisibility(View.GONE);
        statusText.setText(R.string.emoji_search_loading);
    }

    @Override
    public final void onDownloadFailed(HttpClient.SkinDownloadRequest request) {
        Object tag = HttpClient.SkinDownloadRequest.getTag(request);
        if (!(tag instanceof Integer)) {
            return;
        }
        int intValue = (int) tag;
    }

    /**
     * Background and status colors are reapplied only for a theme other than the last one applied;
     * the GIF adapter is notified on every call so its cells rebind.
     */
    @Override
    public final void onThemeChanged(ThemeConfig theme) {
        if (theme != null && theme != currentTheme) {
            Drawable drawable = theme.getDrawable("convenient", "background");
            if (drawable != null) {
                setBackgroundDrawable(drawable);
            }

            int color = theme.getColor("convenient", "ranking_text_color");
            statusText.setTextColor(color);
            statusImage.setColorFilter(color);
            currentTheme = theme;
        }

        RecyclerView.Adapter adapter = resultAdapter;
        if (adapter == null) {
            return;
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onDownloadSucceeded(HttpClient.SkinDownloadRequest request) {
        Object tag = HttpClient.SkinDownloadRequest.getTag(request);
        if (!(tag instanceof Integer)) {
            return;
        }
        int intValue = (int) tag;
    }

    @Override
    public final void onLoadStateChanged(int state, boolean loading) {
    }

    /**
     * Registers for theme changes and rebuilds the emoji chips; the sticker list is cleared on
     * every attach.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        KeyboardLayoutUtils.addThemeListener(this);

        refreshEmojiList();

        searchController.stickerList.clear();
        // With no keyword the sticker row is hidden; otherwise, when stickers are enabled, five
        // placeholders fill the row until onStickerResult or onStickerLoadFailed replaces them.
        if (TextUtils.isEmpty(searchController.keyword)) {
            stickerResultList.setVisibility(View.GONE);
        } else if (StickerUtils.isLansaroStickerEnabled()) {
            placeholderStickersShown = true;
            List<GifBean> placeholders = new ArrayList<>();
            for (int index = 0; index < 5; index++) {
                placeholders.add(new LansaroStickerBean());
            }

            RecyclerView.Adapter adapter = stickerAdapter;
            EmojiSearchController controller = EmojiSearchController.instance;
            controller.stickerList.addAll(placeholders);
            adapter.notifyDataSetChanged();
        }

        // Resets the sticker cursor and posts message 2 on the controller's handler, replacing any
        // pending one.
        EmojiSearchController controller = EmojiSearchController.instance;
        controller.stickerOffset = "";
        Handler handler = controller.handler;
        handler.removeMessages(2);
        handler.sendMessageDelayed(handler.obtainMessage(2), 0L);

        // Cached GIFs are shown as they are; with none, no network shows the error status,
        // otherwise the spinner starts and a new search runs for the current keyword.
        if (searchController.gifList.size() != 0) {
            LinearLayout layout = this.statusLayout;
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
            stopLoadingAnimation();
        } else if (!HttpClient.isNetworkAvailable()) {
            if (statusImage != null && statusText != null) {
                statusLayout.setVisibility(View.VISIBLE);
                statusImage.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                stopLoadingAnimation();
                statusText.setText(R.string.emoji_search_network_error);
            }
        } else {
            showLoading();
            controller.search(searchController.keyword, false);
        }

        // type stays "gif" for the first event and becomes "smile" only for the search-report
        // label when this is not a GIF search.
        String type = "gif";
        EventLogger.logEvent(200407, type);
        // The source label is "gifskey" only when the configured source type matches
        // GifSource.GIFSKEY, and "tenor" for any other.
        String source = GifSourceConfig.current.getSourceType() == GifSource.GIFSKEY.intValue() ? "gifskey" : "tenor";
        EventLogger.logEvent(201041, "emojiSearch_resultView|" + source + "|" + KeyboardStringsTable.getLanguageCodes() + "|" + GifSearchEntry.from);
        if (reportSearchEvent) {
            StringBuilder builder = new StringBuilder();
            if (!isGifSearch) {
                type = "smile";
            }
            EventLogger.logEvent(201051, builder.append(searchWord).append("|").append(type).append("|").append(source).append("|").append(KeyboardStringsTable.getLanguageCodes()).toString());
        }

    }

    /**
     * Undoes the attach work: the theme listener is removed, the chips are cleared
     * (onAttachedToWindow rebuilds them), currentTheme is reset so the next theme is applied
     * again, and the spinner stops.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        KeyboardLayoutUtils.removeThemeListener(this);
        emojiFlowLayout.removeAllViews();
        resultAdapter.notifyDataSetChanged();
        currentTheme = null;
        stopLoadingAnimation();
    }

    /**
     * Builds the GIF grid and its two header rows, then registers this view with the controller;
     * later code expects every field set here.
     */
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        // The grid has 2 columns, or 3 when not in portrait and the keyboard is not shown.
        int spanCount = 2;
        if (this.getContext().getResources().getConfiguration().orientation != 1 && !KeyboardModeState.isKeyboardShown()) {
            spanCount = 3;
        }
        resultList = (AutoRecyclerView) findViewById(R.id.emoji_search_result_list);
        resultList.setLayoutManager(new GridLayoutManager(this.getContext(), spanCount));
        resultAdapter = new GifResultAdapter(getContext(), spanCount);
        resultAdapter.onItemClickListener = gifClickListener;
        resultList.setAdapter(resultAdapter);
        resultList.setOnLoadListener(this);
        // This header row holds the emoji flow layout and the sticker row and is added to the GIF
        // list before the status block.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_emoji_search_result_header, null, false);
        if (linearLayout != null) {
            emojiFlowLayout = linearLayout.findViewById(R.id.emoji_flow_layout);

            this.stickerResultList = (AutoRecyclerView) linearLayout.findViewById(R.id.lansaro_sticker_result_list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
            // Orientation 0 is LinearLayoutManager.HORIZONTAL, so stickers scroll sideways.
            linearLayoutManager.setOrientation(0);
            stickerResultList.setLayoutManager(linearLayoutManager);
            this.stickerResultList.setVisibility(StickerUtils.isLansaroStickerEnabled() ? View.VISIBLE : View.GONE);
            stickerAdapter = new StickerResultAdapter(getContext());
            stickerAdapter.onItemClickListener = stickerClickListener;
            stickerResultList.setAdapter(stickerAdapter);
            // The sticker row gets a no-op load listener, so its load callbacks do not reach this
            // view.
            stickerResultList.setOnLoadListener(new NoOpLoadListener());
            stickerResultList.setupLoadMore();
            resultList.addHeaderView(linearLayout);
        }
        resultList.setupLoadMore();

        // The status block is added as the grid's second header row and starts with the spinner
        // hidden.
        statusLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_emoji_search_result_status_gl, null);
        statusImage = statusLayout.findViewById(R.id.data_img);
        statusText = statusLayout.findViewById(R.id.data_text);
        loadingView = statusLayout.findViewById(R.id.loading);
        loadingView.setVisibility(View.GONE);
        if (statusLayout != null) {
            resultList.addHeaderView(statusLayout);
        }
        // init passes this view as the controller's callback, which later calls onSearchResult,
        // onStickerResult and refreshEmojiList.
        searchController = EmojiSearchController.instance;
        searchController.init(getContext(), this);

        // The keyboard listener is fetched only when the input service exists; otherwise it stays
        // null and is handed as null to the send managers.
        if (InputBootstrap.instance.service != null) {
            keyboardListener = AppContextHolder.getKeyboardListener();
        }

        boolean portrait = false;
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            portrait = true;
        }

        emojiFlowLayout.setViewOrientationPortrait(portrait);

        emojiScene = EmojiViewProvider.instance.getScene(getContext());
    }

    /**
     * Cancels and forgets the spinner animator; calling it with no animator running does nothing.
     */
    public final void stopLoadingAnimation() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
    }

    @Override
    public final void onDownloadStarted(HttpClient.SkinDownloadRequest request) {
    }

    /**
     * Maps view states to list footer states: 0 gives 0, 1 leaves the footer unchanged, 3 gives 1,
     * and 2 or any other value gives 4.
     */
    @Override
    public void setLoadingStatus(int i) {
        if (i != 0) {
            if (i == 1) {
            } else if (i != 2) {
                if (i != 3) {
                    resultList.setLoadStatus(4);
                } else {
                    resultList.setLoadStatus(1);
                }
            } else {
                resultList.setLoadStatus(4);
            }
        } else {
            resultList.setLoadStatus(0);
        }
    }

    /**
     * Stored for the send-click statistics of both GIF and sticker sends.
     */
    public void setPreviewToResult(boolean previewToResult) {
        this.previewToResult = previewToResult;
    }

    /**
     * Holds the root, text view and corner mark of one inflated emoji chip, found by id in the
     * chip layout.
     */
    public final class ItemHolder {

        public final RelativeLayout root;
        public final EmojiTextView textView;
        public final ImageView cornerMark;

        public ItemHolder(View view) {
            this.root = view.findViewById(R.id.et_root);
            this.textView = view.findViewById(R.id.et_item);
            this.cornerMark = view.findViewById(R.id.iv_corner_mark);
        }
    }
}
