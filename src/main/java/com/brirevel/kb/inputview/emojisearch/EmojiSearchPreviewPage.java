/*
 * Runs the keyboard's emoji and GIF search panel, which is a search field above a horizontal list
 * of GIF and sticker results. show inflates the panel once, themes it, puts it into the parent
 * group and starts a search. Edits in the field pass through the text watcher into search. search
 * either hands the query to the shared EmojiSearchManager or, for an empty query, fills the
 * manager with recent emoji and stickers. The manager answers through the Callback methods, which
 * update the adapter. A tapped result closes the keyboard's input mode and goes to a lazily built
 * GifSendManager whose listener handles the outcome, and reset tears the panel down and clears the
 * manager's shared results.
 */
package com.brirevel.kb.inputview.emojisearch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brirevel.kb.LatinIME;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.common.statistic.StatisticEvent;
import com.brirevel.kb.emotion.R;
import com.brirevel.kb.inputview.convenient.gif.GifConstants;
import com.brirevel.kb.inputview.convenient.gif.data.GifBean;
import com.brirevel.kb.inputview.convenient.gif.data.GifLocalEntry;
import com.brirevel.kb.inputview.convenient.gif.lansaro.LansaroStickerBean;
import com.brirevel.kb.inputview.convenient.gif.GifSendManager;
import com.brirevel.kb.inputview.emojisearch.widget.FlowLayout;
import com.brirevel.kb.inputview.emojisearch.widget.SearchEditText;
import com.brirevel.kb.util.ClickUtils;
import com.brirevel.kb.util.ColorStateUtils;
import com.brirevel.kb.util.ToastHelper;
import com.brirevel.kb.util.FoldableDeviceUtil;
import com.brirevel.kb.util.AreaHelper;
import com.brirevel.kb.util.ConditionUtils;

import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.theme.DefaultTheme;

import app.share.theme.ShareResultListener;

import app.util.DensityUtil;
import app.util.TaskExecutor;
import com.brirevel.kb.util.UiHandlerHolder;

import app.input.InputBootstrap;

import appcontext.AppContextHolder;
import globals.AppGlobals;

import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardHeightManager;
import app.candidate.control.KeyboardModeState;

import app.net.HttpClient;

import app.dorritec.InputMediator;

import app.media.AppDataUtil;



import app.inputlogic.InputLogic;
import ime.ImeHolder;

import app.zenrimex.SwitchTask;


import service.ServiceLocator;

import router.AppRouterHolder;
import client.ClientInfo;

import app.prefs.process.MainProcessPrefs;

import emoji.history.EmojiHistoryPage;



import app.keyboard.KeyboardListener;

import page.PageContext;

import preview.GifLoadTask;
import preview.GifPreviewAdapter;
import preview.PreviewHeightListener;

import image.loader.ImageLoader;

import session.SessionFlags;
import com.brirevel.kb.inputview.convenient.gif.ClipPopCallback;

import keyboard.floating.FloatingController;

import sticker.StickerHistory;

import stickerstore.LocalStickerStore;

import model.EmojiSearchItem;

import translate.EmojiTranslator;

import report.ErrorReporter;

import tint.TintedDrawable;

import media.GifUrlPicker;

import cps.CpsEligibility;

import gifdata.GifStatsHelper;
import settings.GifSourceSettings;
import stats.GifStatistics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * Hands itself to PreviewHeightListener, SwitchTask, TouchInterceptor, LayoutChangeListener and
 * PageActionListener, so its public view and adapter fields are reachable from those helpers. Most
 * methods dereference views without checks, so show must have run before they are called.
 */
public final class EmojiSearchPreviewPage implements EmojiSearchManager.Callback {
    public final View parentView;
    public final PageContext loaderHost;
    public final Context context;
    /**
     * Inflated on the first show and reused after that; reset sets it back to null, so the next
     * show builds every view and a new adapter again.
     */
    public View pageView;
    public EmojiSearchPreviewView previewView;
    public GifPreviewAdapter previewAdapter;
    public SearchEditText searchEditText;
    public ImageView clearButton;
    public ImageView editImage;
    public View container;
    public View searchTextContainer;
    public EmojiSearchManager searchManager;
    public GifSendManager localGifLoader;
    public EmojiSearchPreviewView.PreviewLayoutManager previewLayoutManager;
    public GifSendManager stickerLoader;
    /**
     * Stamped by search when a non-empty query starts; onGifSuccess subtracts it from the current
     * time, e.g. a start at 1000 ms and a reply at 1450 ms log a cost_time of 450.
     */
    public long searchStartTime = 0L;
    /**
     * Last tapped non-sticker bean, kept after the tap so localGifCallback can check it when the
     * send ends.
     */
    public GifBean selectedGif;
    /**
     * Last tapped sticker bean; lansaroCallback reads its id when the send is cancelled.
     */
    public GifBean selectedSticker;
    /**
     * Set only on the sticker path of a tap.
     */
    public View clickedView;

    /**
     * Only stores its arguments; views, adapter and searchManager stay null until show runs.
     */
    public EmojiSearchPreviewPage(Context app, ViewGroup parent, KeyboardListener keyboardListener) {
        context = app;
        parentView = parent;
        loaderHost = keyboardListener;
    }

    public final View.OnClickListener itemClickListener = this::onItemClick;

    /**
     * A tap on the load-more cell is handled on its own and goes no further. Any other tap needs a
     * valid adapter position and a non-null bean before anything is selected or sent.
     */
    private void onItemClick(View v) {
        if (onLoadMoreClick(v)) return;

        Integer position = resolveItemPosition(v);
        if (position == null) return;

        GifBean bean = previewAdapter.getItem(position);
        if (bean == null) return;

        // Lansaro sticker beans take the sticker path and fill selectedSticker; everything else
        // takes the GIF path and fills selectedGif. Each ShareResultListener later reads its own
        // field.
        boolean isSticker = bean instanceof LansaroStickerBean;
        if (isSticker) {
            selectedSticker = bean;
        } else {
            selectedGif = bean;
            logGifSelected(bean);
        }

        closeKeyboard();
        dispatchSelection(bean, position, isSticker, v);
    }

    /**
     * Returns true to tell onItemClick the click is used up; asks the adapter for more items with
     * the false flag and logs the tap.
     */
    private boolean onLoadMoreClick(View v) {
        if (v.getId() != R.id.item_load_more_bg) return false;
        previewAdapter.requestMore(false);
        EventLogger.logEvent(101327, null);
        return true;
    }

    /**
     * The item view's tag carries its adapter position as an Integer, and a missing tag counts as
     * -1. Null comes back when there is no adapter, the position is -1, or it is at or past the
     * item count, e.g. a tag of 10 with 10 items.
     */
    private Integer resolveItemPosition(View v) {
        Object tag = v.getTag();
        int pos = (tag == null) ? -1 : (Integer) tag;
        if (previewAdapter == null || pos >= previewAdapter.getItemCount() || pos == -1) {
            return null;
        }
        return pos;
    }

    /**
     * Called on the GIF path only and logs the source area and the GIF session id for the chosen
     * bean.
     */
    private void logGifSelected(GifBean bean) {
        EventLogger.logEvent(201023, "emojiSearch_preView|"
                + bean.fromWhere + "|" + AreaHelper.getArea());
        EventLogger.logEvent(201025, GifStatsHelper.instance.getSessionId());
        AppDataUtil.reportGifSource(bean);
    }

    /**
     * Mode 0 with a null callback takes the keyboard off the search field, the reverse of
     * updateVisibility's mode 1 with a ClipPopCallback. Then the service state is refreshed and
     * the field drops its focus, so searchEditText must already exist.
     */
    void closeKeyboard() {
        InputBootstrap bootstrap = InputBootstrap.instance;
        LatinIME ime = InputViewSwitcher.instance.ime;
        if (ime != null) {
            ime.applyInputMode(null, 0);
        }
        ((ClientInfo) bootstrap.service).refreshState();
        // Clear edit text focus
        searchEditText.clearFocus();
    }

    /**
     * Both paths first play feedback or log events and then give the bean and its position to a
     * GifSendManager; only the GIF path also queues a GifLoadTask.
     */
    private void dispatchSelection(GifBean bean, int position, boolean isSticker, View v) {
        if (isSticker) {
            ClickUtils.playClickFeedback(v);
            clickedView = v;
            // Each loader is built on first use and then reused. The sticker loader reports to
            // lansaroCallback with a 5000 ms timeout; the GIF loader reports to localGifCallback.
            if (stickerLoader == null) {
                stickerLoader = new GifSendManager(loaderHost, null, lansaroCallback, false);
                stickerLoader.timeoutMs = 5000L;
            }
            stickerLoader.send(bean, position);
        } else {
            if (localGifLoader == null) {
                localGifLoader = new GifSendManager(loaderHost, null, localGifCallback, true);
            }
            // The entry that send returns becomes the input of the GifLoadTask queued below.
            GifLocalEntry entry = localGifLoader.send(bean, position);
            // The logged event depends on whether the bean goes out as MP4.
            if (GifUrlPicker.isMp4(bean)) {
                EventLogger.logEvent(200985, null);
            } else {
                EventLogger.logEvent(200986, null);
            }
            EventLogger.logEvent(101328, null);
            TaskExecutor.execute(new GifLoadTask(entry), false);
        }
        // Logged for stickers and GIFs alike, with isSticker telling them apart.
        GifStatistics.logSendClick(isSticker, true, false);
    }

    public final View.OnClickListener editClickListener = this::onEditClick;

    /**
     * The clear button resets the keyboard's input logic, refocuses and empties the field, and
     * runs search with an empty query so recents load. It then shrinks the text, hides itself and
     * enters search mode. A tap on the field or its container only enters search mode.
     */
    private void onEditClick(View v) {
        if (v.getId() == R.id.edit_text_clear) {
            LatinIME ime = InputViewSwitcher.instance.ime;
            if (ime != null) {
                InputMediator mediator = ime.controller;
                if (mediator != null) {
                    mediator.inputLogic.resetState();
                }
            }
            searchEditText.requestFocus();
            searchEditText.activate();
            searchEditText.setText("");
            searchEditText.setSelection(0);
            search("", false, false);
            // The size is the dimension times the keyboard's text size ratio, less 2 px; e.g. 20
            // px at a ratio of 1.2 gives 24 - 2 = 22 px.
            float gifTextSize = context.getResources().getDimension(R.dimen.emoji_search_text_size);
            float fontScale = Float.valueOf(KeyboardHeightManager.getTextSizeRatio());
            gifTextSize = gifTextSize * fontScale;
            gifTextSize = gifTextSize - 2.0f;
            searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gifTextSize);
            clearButton.setVisibility(View.GONE);
            enterSearchMode();
        } else if (v.getId() == R.id.edit_text || v.getId() == R.id.search_text_container) {
            enterSearchMode();
        }
    }

    /**
     * Tracks the size change of the latest edit in onTextChanged so afterTextChanged can tell how
     * the text changed before it searches.
     */
    public final SearchEditText.TextChangeListener textWatcher = new SearchEditText.TextChangeListener() {
        private int lastDelta;

        public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        public final void onTextChanged(CharSequence text, int start, int before, int count) {
            // Characters added minus characters removed, e.g. replacing 1 character with 3 gives 2
            // and deleting 1 gives -1.
            lastDelta = (count - before);
        }

        public final void afterTextChanged(Editable editable) {
            String text;
            if (editable != null) {
                text = editable.toString();
                boolean shortNonSpaceEdit = false;
                boolean isDelete = false;
                // isDelete is true when the text shrank. It is also true when the edit added at
                // most one character and the text is empty or ends in something other than a
                // space. For example, typing "t" in "ca" gives delta 1 with a last char of 't', so
                // search is delayed 300 ms. Typing a space, or pasting three characters (delta 3),
                // sends the search at once.
                if (lastDelta < 0) {
                    isDelete = true;
                } else {
                    if (lastDelta > 1) {
                        shortNonSpaceEdit = false;
                    } else {
                        if (text == null || text.length() <= 0) {
                            shortNonSpaceEdit = true;
                        } else {
                            shortNonSpaceEdit = text.charAt(text.length() - 1) != ' ';
                        }
                    }
                    isDelete = shortNonSpaceEdit;
                }
                // text is never null here because editable was checked; search also returns early
                // on null.
                search(text, isDelete, false);
                // This runs once per edit text. The first edit moves the cursor to the end of the
                // text, in the field and, while the keyboard runs, in its input logic too.
                // Later edits leave both selections alone.
                if (!searchEditText.selectionInitialized) {
                    searchEditText.selectionInitialized = true;
                    searchEditText.selectionStart = searchEditText.selectionEnd = text.length();
                    if (InputBootstrap.instance.contextHolder != null) {
                        LatinIME ime = InputViewSwitcher.instance.ime;
                        InputLogic extractedText = ime == null ? null : ime.controller.inputLogic;
                        if (extractedText != null) {
                            extractedText.selectionStart = text.length();
                            extractedText.selectionEnd = text.length();
                        }
                    }
                }
            }
        }
    };

    /**
     * Listener for the GIF path. onLinkReady logs the link and shows the gif_no_support toast.
     * onCancel logs and, when a GIF was selected, reports a send result with sticker=false.
     */
    public final ShareResultListener localGifCallback = new ShareResultListener() {
        @Override
        public void onLinkReady(String link) {
            EventLogger.logEvent(200417, link);
            ToastHelper.getInstance().showToast(R.string.gif_no_support, Toast.LENGTH_SHORT);
            GifBean bean = selectedGif;
            if (bean != null) {
                boolean isSticker = bean instanceof LansaroStickerBean;

            }
        }

        @Override
        public void onCancel() {
            EventLogger.logEvent(100073, null);
            if (selectedGif != null) {
                GifStatistics.logSendSuccess(false, true);
            }
        }
    };

    /**
     * Listener for the sticker path. onLinkReady only shows the gif_no_support toast. onCancel
     * marks the sticker viewed in LocalStickerStore and reports a send result with sticker=true,
     * but only when a sticker with a non-empty id was selected.
     */
    public final ShareResultListener lansaroCallback = new ShareResultListener() {
        @Override
        public void onLinkReady(String link) {
            ToastHelper.getInstance().showToast(R.string.gif_no_support, Toast.LENGTH_SHORT);
        }

        @Override
        public void onCancel() {
            GifBean bean = selectedSticker;
            if (bean != null && !TextUtils.isEmpty(bean.id)) {
                LocalStickerStore.getInstance().markViewed(selectedSticker.id);
                GifStatistics.logSendSuccess(true, true);
            }
        }
    };

    /**
     * False before the first show and after reset, because pageView is null then.
     */
    public final boolean isShowing() {
        return pageView != null && pageView.getVisibility() == View.VISIBLE;
    }

    @Override
    public final void onGifSuccess(int searchType, int dataSourceType, List list) {
        try {
            if (previewAdapter != null) {
                if (searchType == 0) {
                    if (list.size() > 0) {
                        previewAdapter.addItems(0, list, true);
                    } else {
                        previewAdapter.clearItems();
                    }
                } else {
                    // 设置显示加载中、加载失败或到底了的添加位置
                    int loadingItemPosition = -1;
                    if (searchType == 2) {
                        if (dataSourceType != 1) {
                            resetLoadingState();
                            long costTime = System.currentTimeMillis() - searchStartTime;
                            StatisticEvent event = new StatisticEvent(201437);
                            event.resolveAbName("key_tenor_gif_api_switch");
                            event.put(costTime, "cost_time");
                            event.send();
                        }
                        if (list.size() > 0) {
                            if (dataSourceType == 1) {
                                loadingItemPosition = 0;
                            }
                            previewAdapter.addItems(loadingItemPosition, list, false);
                        } else {
                            if (previewAdapter.hasLoadingItem) {
                                previewAdapter.loadingViewType = 2;
                                previewAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        resetLoadingState();
                        List<GifBean> beens = EmojiSearchManager.instance.filterGifs(list);
                        if (beens.size() > 0) {
                            if (dataSourceType == 1) {
                                loadingItemPosition = 2;
                            }
                            previewAdapter.insertItems(loadingItemPosition, beens);
                        }
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            ErrorReporter.report("com/brirevel/kb/inputview/emojisearch/EmojiSearchPreviewPage", "onGifSuccess", e);
        }
    }

    /**
     * Clears the searching flag that search sets and redraws the adapter.
     */
    private void resetLoadingState() {
        previewAdapter.searching = false;
        previewAdapter.notifyDataSetChanged();
    }

    /**
     * Binds the manager to this page and puts the query into the field as trimmed text plus one
     * space, with the cursor after the space; e.g. " cat " becomes "cat " with the selection at 4.
     * Outside compact mode the preview then grows from 0 to its dimension height while it fades
     * in.
     */
    public final void showPreview(String query) {
        searchManager.init(context, this);
        if (searchEditText != null) {
            query = query.trim();
            // The watcher is off while the text is set, so the prefill does not fire a search of
            // its own.
            searchEditText.removeTextChangedListener(textWatcher);
            if (!TextUtils.isEmpty(query)) {
                searchEditText.setText(query + " ");
                searchEditText.setSelection(query.length() + 1);
            }
            searchEditText.addTextChangedListener(textWatcher);
        }
        ((ClientInfo) InputBootstrap.instance.service).refreshState();

        if (!KeyboardModeState.isCompactMode()) {
            previewView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutparams = previewView.getLayoutParams();
            layoutparams.height = 0;
            previewView.setLayoutParams(layoutparams);

            previewView.setAlpha(0);
            // The fade starts 100 ms after the height animation and lasts 200 ms.
            previewView.animate().alpha(1.0f).setDuration(200).setStartDelay(100);
            int layoutHeight = context.getResources().getDimensionPixelSize(R.dimen.emoji_search_preview_height);
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, layoutHeight);
            // PreviewHeightListener gets each animated height from 0 up to layoutHeight.
            valueAnimator.addUpdateListener(new PreviewHeightListener(this));
            valueAnimator.setInterpolator(new DecelerateInterpolator());

            // With system animations off, the duration is 0 and the preview reaches full height at
            // once.
            valueAnimator.setDuration(!ValueAnimator.areAnimatorsEnabled() ? 0 : 200);
            valueAnimator.start();
        } else {
            previewView.setVisibility(View.GONE);
        }
        StringBuilder builder = new StringBuilder();
        builder.append("emojiSearch_preView|").append(GifSourceSettings.INSTANCE.isGifskeySource() ? "gifskey" : "tenor").append("|").append(AreaHelper.getArea()).append("|").append(GifConstants.logTag);
        EventLogger.logEvent(201041, builder.toString());
    }

    /**
     * Runs only while mode 17 is active: it switches to mode 0, sets the session flag and updates
     * visibility, then shows the preview with the current field text. With no GIF results it
     * queues message 1 on the manager's handler; otherwise it asks the adapter for more items and
     * shows the manager's suggestions. Last, it measures the page for the floating keyboard and
     * posts a SwitchTask.
     */
    public final void enterSearchMode() {
        InputViewSwitcher manager = InputViewSwitcher.instance;
        int idx = 17;
        if (manager.isModeActive(idx)) {
            SessionFlags flags = SessionFlags.getInstance();
            flags.active = true;
            manager.applyMode(0, true);
            updateVisibility();
            searchManager.searchGif = false;
            showPreview(searchEditText.getText().toString());
            if (searchManager.gifResults.isEmpty()) {
                EmojiSearchManager n = searchManager;
                if (n != null) {
                    n.trendingKeyword = "";
                    Handler handler = n.handler;
                    handler.removeMessages(1);
                    // Pending message 1 is removed first, so repeated calls leave one queued
                    // message, sent without delay.
                    handler.sendMessageDelayed(handler.obtainMessage(1), 0L);
                    n.query = "";
                }
            } else {
                if (previewAdapter != null) {
                    previewAdapter.requestMore(true);
                }
                EmojiSearchPreviewView view = previewView;
                if (view != null) {
                    view.setETSuggestions(searchManager.getSuggestions());
                }
            }
            if (pageView != null) {
                // UNSPECIFIED specs give the page's natural height, which a draggable floating
                // keyboard uses as its content height.
                pageView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                FloatingController l = FloatingController.instance;
                if (l.isDraggable()) {
                    l.setContentHeight(pageView.getMeasuredHeight());
                }
                pageView.post(new SwitchTask(this, 2));
            }
        }
    }

    /**
     * Detaches the manager's callback and drops all its result lists, empties and hides the
     * parent, and puts the keyboard back in mode 0. It also forgets pageView so show rebuilds it.
     * previewAdapter is used without a check at the end, so show must have run once.
     */
    public final void reset() {
        EmojiSearchManager manager = EmojiSearchManager.instance;
        manager.callback = null;
        manager.items = null;
        manager.emojiResults = null;
        manager.sugResults = null;
        manager.gifResults.clear();
        manager.stickerResults.clear();
        View view = parentView;
        if (view != null && view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            vg.removeAllViews();
            vg.setVisibility(View.GONE);
            SessionFlags flags = SessionFlags.getInstance();
            flags.active = false;
        }
        // The keys type into the editor again.
        LatinIME latinIme = InputViewSwitcher.instance.ime;
        if (latinIme != null) {
            latinIme.applyInputMode(null, 0);
        }
        if (pageView != null) {
            pageView.setVisibility(View.GONE);
            pageView = null;
        }
        InputBootstrap bootstrap = InputBootstrap.instance;
        AppContextHolder appContext = bootstrap.contextHolder;
        // With no context holder, the IME is not running and the suggestion and editor-info steps
        // are skipped.
        if (appContext != null) {
            if (ImeHolder.instance.mainSuggestionView != null) {
                ImeHolder.instance.clearSuggestions();
            }
        }
        if (appContext != null) {
            Context context = AppGlobals.appContext;
            EditorInfo editorInfo = AppContextHolder.getCurrentEditorInfo();
            ConditionUtils.updateEditorInfo(context, editorInfo);
        }
        // dataOffset goes back to 0 together with the item list, so the next search fills an empty
        // adapter from the start.
        previewAdapter.items.clear();
        previewAdapter.dataOffset = 0;
        previewAdapter.notifyDataSetChanged();
    }

    @Override
    public final boolean isSearchFocused() {
        return searchEditText != null && searchEditText.isFocused();
    }

    @Override
    public final void updateSuggestions() {
        if (!isSearchFocused()) {
            return;
        }
        if (previewView != null) {
            previewView.setETSuggestions(searchManager.getSuggestions());
        }
    }

    @Override
    public final void showEndOfList() {
        if (previewAdapter.hasLoadingItem) {
            previewAdapter.loadingViewType = 3;
            previewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onPageHidden() {
    }

    @Override
    public final void setStickerResults(List<GifBean> stickers) {
        if (previewAdapter != null) {
            EmojiSearchManager n = EmojiSearchManager.instance;
            n.stickerResults.clear();
            n.stickerResults.addAll(stickers);
            previewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void refreshPreviewList() {
        EmojiSearchPreviewView view = previewView;
        ArrayList list = EmojiSearchManager.instance.getSuggestions();
        view.suggestionItems = list;
        if (list.size() != 0) {
            view.hasSuggestions = true;
            List<EmojiSearchItem> items = view.suggestionItems;
            if (items != null && !items.isEmpty()) {
                FlowLayout flowLayout = view.flowLayout;
                if (flowLayout != null) {
                    flowLayout.removeAllViews();
                }
                view.addSuggestionViews(view.suggestionItems);
            }
        }
    }

    /**
     * Null queries are ignored. A non-empty query goes to the manager through handler message 2, a
     * direct search call and, when eligible, a delayed translation. An empty query resets the
     * keyboard's input state and fills the manager with recent emoji and stickers.
     */
    public final void search(String query, boolean isDelete, boolean isSearchGif) {
        if (query == null) {
            return;
        }
        // The check uses the untrimmed query, so a query of only spaces still sets the searching
        // flag and time before trimming sends it down the empty branch.
        if (previewAdapter != null && !TextUtils.equals(query, "")) {
            previewAdapter.searching = true;
            previewAdapter.notifyDataSetChanged();
            searchStartTime = System.currentTimeMillis();
        }
        query = query.trim();
        EmojiSearchManager current = searchManager;
        current.query = query;
        current.searchGif = isSearchGif;
        // clearButton is used without a check, so show must have built the views first.
        clearButton.setVisibility(query.length() > 0 ? View.VISIBLE : View.GONE);
        if (query.length() > 0) {
            EmojiSearchManager n = searchManager;
            n.searchKeyword = "";
            Handler handler = n.handler;
            handler.removeMessages(2);
            // Removing pending message 2 first restarts the timer on each edit: deletions wait 300
            // ms, other edits go out at once.
            handler.sendMessageDelayed(handler.obtainMessage(2), isDelete ? 300L : 0);
            searchManager.search(query, isDelete);
            if (CpsEligibility.isEligible()) {
                EmojiTranslator translator = InputViewSwitcher.instance.emojiTranslator;
                if (translator != null) {
                    // Debounced the same way: each edit within 150 ms of the previous one pushes
                    // the translation back, e.g. edits at 0 and 100 ms run it once, at 250 ms.
                    UiHandlerHolder.getUiHandler().removeCallbacks(translator.translateTask);
                    UiHandlerHolder.getUiHandler().postDelayed(translator.translateTask, 150L);
                }
            }
            float gifTextSize = context.getResources().getDimension(R.dimen.emoji_search_text_size);
            float fontScale = Float.valueOf(KeyboardHeightManager.getTextSizeRatio());
            gifTextSize = gifTextSize * fontScale;
            searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gifTextSize);
        } else {
            // clean up all sug
            if (InputBootstrap.instance.contextHolder != null) {
                LatinIME ime = InputViewSwitcher.instance.ime;
                if (ime != null) {
                    InputMediator mediator = ime.controller;
                    if (mediator != null) {
                        mediator.inputLogic.resetState();
                    }
                }
                ImeHolder.instance.clearSuggestions();
            }
            // search 值为空则加入最近搜索内容/贴纸
            EmojiSearchManager manager = searchManager;
            if (manager != null) {
                manager.emojiResults = null;
                manager.sugResults = null;
                List<String> recentList = null;
                String recentEmoji = MainProcessPrefs.getString(manager.context,
                        "key_recently_emoji", "");

                // Recent emoji are stored as one ":::" separated string, e.g. "a:::b" gives [a,
                // b]; an empty value falls back to the default emoji list.
                if (recentEmoji.isEmpty()) {
                    recentList = new ArrayList<>(Arrays.asList(EmojiHistoryPage.defaultEmojis));
                } else {
                    recentList = new ArrayList<>(Arrays.asList(recentEmoji.split(":::")));
                }

                Context context = manager.context;

                ArrayList<String> newList = StickerHistory.getRecentStickers(context);
                manager.items = null;
                manager.emojiResults = null;
                manager.sugResults = null;
                // The size check comes after each add, so at most 16 emoji are kept, e.g. 20
                // recents give the first 16. Recent stickers after them have no cap.
                for (String item : recentList) {
                    EmojiSearchItem emojiSearchItem = new EmojiSearchItem();
                    emojiSearchItem.text = item;
                    if (manager.items == null) {
                        manager.items = new ArrayList<>();
                    }
                    manager.items.add(emojiSearchItem);
                    if (manager.items.size() >= 16) {
                        break;
                    }
                }
                for (String item : newList) {
                    EmojiSearchItem emojiSearchItem = new EmojiSearchItem();
                    emojiSearchItem.text = item;
                    emojiSearchItem.isSticker = true;
                    if (manager.items == null) {
                        manager.items = new ArrayList<>();
                    }
                    manager.items.add(emojiSearchItem);
                }
                // callback is null after reset, and then the list is built but not shown.
                if (manager.callback != null) {
                    manager.callback.refreshPreviewList();
                }
                EmojiSearchManager n = searchManager;
                if (n != null) {
                    n.trendingKeyword = "";
                    Handler handler = n.handler;
                    handler.removeMessages(1);
                    handler.sendMessageDelayed(handler.obtainMessage(1), 0);
                    n.query = "";
                }
            }

            // The empty-query size is 2 px smaller than the non-empty one computed above, the same
            // rule as the clear button.
            float gifTextSize = context.getResources().getDimension(R.dimen.emoji_search_text_size);
            float fontScale = Float.valueOf(KeyboardHeightManager.getTextSizeRatio());
            gifTextSize = gifTextSize * fontScale;
            gifTextSize = gifTextSize - 2.0f;
            searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, gifTextSize);
            // The list goes back to its first item so the recents are visible.
            if (previewView != null) {
                previewView.scrollToPosition(0);
            }
        }
    }

    /**
     * Entry point of the panel. It builds the views once and applies the current theme colors and
     * side padding. It puts the page into the parent, attaches the list listeners, and then either
     * shows the preview in a loading state or, in mode 17, loads results for the suggestion. In
     * both cases it searches for the suggestion and sizes the page for the floating keyboard.
     */
    public final void show(String suggestion, boolean isSearchGif) {
        EventLogger.logEvent(200407, "gif");

        ThemeConfig themeConfig = ThemeManager.getInstance().currentTheme;
        int miuiTheme = 0;
        if (themeConfig != null) {
            // miuiTheme is 1 only when the theme sets miui_theme_type to 1; with no theme it stays
            // 0.
            if (themeConfig.getInt("convenient", "miui_theme_type") == 1) {
                miuiTheme = 1;
            } else {
                miuiTheme = 0;
            }
        }
        InputBootstrap bootstrap = InputBootstrap.instance;
        if (pageView == null) {
            Context ctx;
            AppContextHolder contextHolder = bootstrap.contextHolder;
            if (contextHolder != null) {
                // The IME service is the inflation context only while its input view is shown;
                // otherwise the application context is used.
                InputMethodService inputMethodService = (InputMethodService) contextHolder.service;
                if (inputMethodService != null && inputMethodService.isInputViewShown()) {
                    ctx = (InputMethodService) contextHolder.service;
                } else {
                    ctx = context.getApplicationContext();
                }
            } else {
                ctx = context.getApplicationContext();
            }
            pageView = LayoutInflater.from(ctx).inflate(R.layout.layout_emoji_search_preview, null);
            previewView = pageView.findViewById(R.id.emoji_search_preview_recycler_view);
            previewLayoutManager = new EmojiSearchPreviewView.PreviewLayoutManager(context);
            previewLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            previewView.setLayoutManager(previewLayoutManager);
            previewAdapter = new GifPreviewAdapter(context);
            previewAdapter.imageLoader = ImageLoader.getInstance(context);

            Resources resources = AppGlobals.appContext.getResources();
            boolean isInPortrait = resources.getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT;

            previewAdapter.portrait = isInPortrait;

            // Portrait gets 18 items per page and 3 big covers, landscape 19 and 6.
            previewAdapter.pageItemCount = isInPortrait ? 18 : 19;

            previewAdapter.bigCoverCount = isInPortrait ? 3 : 6;
            previewAdapter.callback = this;
            previewAdapter.itemHeight = previewAdapter.context.getResources()
                    .getDimensionPixelSize(R.dimen.gif_item_preview_height);
            previewAdapter.onClickListener = itemClickListener;
            previewView.setAdapter(previewAdapter);
            searchEditText = pageView.findViewById(R.id.edit_text);
            clearButton = pageView.findViewById(R.id.edit_text_clear);
            editImage = pageView.findViewById(R.id.edit_img);
            clearButton.setOnClickListener(editClickListener);
            searchEditText.setOnClickListener(editClickListener);
            searchTextContainer = pageView.findViewById(R.id.search_text_container);
            searchTextContainer.setOnClickListener(editClickListener);
            container = pageView.findViewById(R.id.emoji_search_container);
        }
        if (pageView != null) {
            pageView.setVisibility(View.VISIBLE);
        }

        // With no current theme all of the coloring below is skipped and the layout's own colors
        // remain.
        if (themeConfig != null) {
            Resources resources = context.getResources();

            int placeHolderColor = themeConfig.getColor("convenient", "ranking_text_color");
            // Hint and icon use the ranking text color at alpha 122 of 255, e.g. 0xFF333333
            // becomes 0x7A333333; the clear icon uses alpha 138.
            int placeHolderColorAlpha = Color.argb(122, Color.red(placeHolderColor), Color.green(placeHolderColor), Color.blue(placeHolderColor));

            Drawable drawable = resources.getDrawable(R.drawable.icn_emoji_search_small);
            TintedDrawable d = new TintedDrawable(drawable,
                    ColorStateUtils.fromColor(placeHolderColorAlpha));
            editImage.setImageDrawable(d);

            int searchTextColor = placeHolderColor;

            searchEditText.setTextColor(searchTextColor);
            searchEditText.setHintTextColor(placeHolderColorAlpha);

            int menuIconColor = placeHolderColor;
            int menuIconColorAlpha = Color.argb(138, Color.red(menuIconColor), Color.green(menuIconColor), Color.blue(menuIconColor));

            Drawable clearIcon = resources.getDrawable(R.drawable.icn_emoji_search_clear);
            TintedDrawable tintedDrawable = new TintedDrawable(clearIcon,
                    ColorStateUtils.fromColor(menuIconColorAlpha));
            clearButton.setImageDrawable(tintedDrawable);

            int background;
            if (pageView != null) {
                background = themeConfig.getColor("convenient", "tab_background");
                GradientDrawable backgroundDrawable = new GradientDrawable();
                // For theme type 5 the tab color is forced fully opaque, e.g. alpha 0x80 becomes
                // 0xFF; other types use it as given.
                backgroundDrawable.setColor(ThemeManager.getInstance().getThemeType() == 5
                        ? Color.argb(255, Color.red(background), Color.green(background), Color.blue(background))
                        : background);
                FloatingController l = FloatingController.instance;
                // GradientDrawable takes x/y radius pairs for top-left, top-right, bottom-right
                // and bottom-left, so only the top corners are rounded, by 8 dp, and they are
                // square on a draggable floating keyboard.
                int radius = l.isDraggable() ? 0 : DensityUtil.dpToPx(context, 8.0f);
                float[] radii = {radius, radius, radius, radius, 0, 0, 0, 0};
                backgroundDrawable.setCornerRadii(radii);
                pageView.setBackgroundDrawable(backgroundDrawable);
            }

            // The MIUI type has its own page color. Otherwise the theme background is used, forced
            // to white for a DefaultTheme with style "white".
            if (miuiTheme != 0) {
                background = themeConfig.getColor("convenient", "emoji_search_preview_page_bg");
            } else {
                background = themeConfig.getColor("convenient", "background");
                if ("white".equals(themeConfig instanceof DefaultTheme ? ((DefaultTheme) themeConfig).styleName : null)) {
                    background = Color.WHITE;
                }
                // fall back when the theme sets no background color
                if (background == 0) {
                    background = themeConfig.getColor("convenient", "aa_item_background");
                }
            }

            // Only GradientDrawable backgrounds can be recolored; other drawables keep their
            // color.
            drawable = previewView.getBackground();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(background);
            }
            drawable = searchTextContainer.getBackground();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(background);
            }

            Drawable cursor = themeConfig.getDrawable("convenient", "emoji_search_preview_text_cursor");
            // setTextCursorDrawable exists from API 29 (Q), so older systems keep the default
            // cursor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                searchEditText.setTextCursorDrawable(cursor);
            }

        }
        // Fold padding takes precedence over tablet padding. Each pads both sides by a share of
        // screen width, e.g. 7.9% of 1600 px gives 126 px.
        if (((AppRouterHolder) ServiceLocator.getInstance().appRouter).useFoldPadding()) {
            int sidePadding = (int) (DensityUtil.getScreenWidth() * FoldableDeviceUtil.foldThreshold);
            if (pageView != null) {
                pageView.setPaddingRelative(sidePadding, pageView.getPaddingTop(), sidePadding, pageView.getPaddingBottom());
            }
        } else {
            if (((AppRouterHolder) ServiceLocator.getInstance().appRouter).useTabletPadding()) {
                int sidePadding = (int) (DensityUtil.getScreenWidth() * 0.079);
                if (pageView != null) {
                    pageView.setPaddingRelative(sidePadding, pageView.getPaddingTop(), sidePadding, pageView.getPaddingBottom());
                }
            }
        }
        // searchManager is first assigned here, so enterSearchMode and search need show to have
        // run.
        searchManager = EmojiSearchManager.instance;

        // The listeners are set again on each call and replace the previous ones.
        previewView.setOnTouchListener(new TouchInterceptor(this));
        previewView.setListener(loaderHost);

        // 添加列表滑动的监听器
        previewView.setOnScrollStateListener(new LayoutChangeListener(this));
        previewView.setPageActionListener(new PageActionListener(this));

        // The parent is emptied first so it holds only this page.
        if (parentView != null && parentView instanceof ViewGroup) {
            parentView.setVisibility(View.VISIBLE);
            ((ViewGroup) parentView).removeAllViews();
            if (pageView != null) {
                ((ViewGroup) parentView).addView(pageView);
            }
        }

        updateVisibility();
        searchManager.query = suggestion;
        searchManager.searchGif = isSearchGif;
        // Outside mode 17 the flag is set, the preview is shown, the list is cleared and its
        // loading cell is set to view type 1. In mode 17 the flag is cleared, the suggestion is
        // put in the field and the manager loads results.
        if (!InputViewSwitcher.instance.isModeActive(17)) {
            SessionFlags flags = SessionFlags.getInstance();
            flags.active = true;
            showPreview(suggestion);
            previewAdapter.clearItems();
            if (previewAdapter.hasLoadingItem) {
                previewAdapter.loadingViewType = 1;
                previewAdapter.notifyDataSetChanged();
            }
        } else {
            SessionFlags flags = SessionFlags.getInstance();
            flags.active = false;
            searchEditText.setText(suggestion);
            searchManager.loadResults();
        }

        // Runs on both branches; with an empty suggestion it shows the recents.
        search(suggestion, false, isSearchGif);
        if (pageView != null) {
            pageView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            FloatingController l = FloatingController.instance;
            if (l.isDraggable()) {
                l.setContentHeight(pageView.getMeasuredHeight());
            }
            // Posted so it runs after the page has been attached and laid out.
            pageView.post(new SwitchTask(this, 2));
        }
    }

    /**
     * In mode 17 it hides the results, takes the keyboard off the field and makes the field
     * unfocusable. Otherwise it shows the results and focuses the field, and mode 1 with a
     * ClipPopCallback sends key input into it. It does nothing before show builds previewView.
     */
    public final void updateVisibility() {
        if (previewView != null) {
            InputBootstrap bootstrap = InputBootstrap.instance;
            int idx = 17;
            if (InputViewSwitcher.instance.isModeActive(idx)) {
                previewView.setVisibility(View.GONE);
                if (bootstrap.contextHolder != null) {
                    LatinIME ime = InputViewSwitcher.instance.ime;
                    if (ime != null) {
                        ime.applyInputMode(null, 0);
                    }
                }
                searchEditText.setCursorVisible(false);
                searchEditText.setFocusable(false);
                searchEditText.setFocusableInTouchMode(false);
            } else {
                previewView.setVisibility(View.VISIBLE);
                searchEditText.setCursorVisible(true);
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
                searchEditText.activate();
                searchEditText.focusRequested = true;
                // The keyboard types into the field while it has the focus.
                LatinIME ime = InputViewSwitcher.instance.ime;
                if (ime != null) {
                    ime.applyInputMode(new ClipPopCallback(searchEditText), 1);
                }
            }
        }
    }
}
