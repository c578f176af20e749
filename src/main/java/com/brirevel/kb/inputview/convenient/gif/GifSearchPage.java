/*
 * Shows GIF results for a keyword as a grid page with loading, content and error states, and hands
 * data work to a GifSearchController that owns the adapter, recycler views, tags, cover renderer
 * and loader. Search type 0 is a keyword search: it logs extra events, adds a horizontal tag row
 * as a list header, draws a text cover bitmap when attached, and requests tags along with results.
 * Any other type only requests results as "search_category". The loading, content and error views
 * are each wrapped in a vertical layout that can carry an "auto GIF search" switch row, which is
 * reconciled with the preference whenever one of them is shown.
 */
package com.brirevel.kb.inputview.convenient.gif;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.ByteUtils;
import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardModeState;
import app.convenient.StatePage;
import app.input.InputBootstrap;
import app.dorritec.InputMediator;
import app.prefs.process.CountPrefs;
import app.prefs.process.MainProcessPrefs;
import app.theme.DefaultTheme;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.util.TaskExecutor;
import app.util.ViewUtil;

import callback.PageCallback;

import androidx.core.content.ContextCompat;

import com.brirevel.kb.LatinIME;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.emotion.R;
import com.brirevel.kb.util.CandidateViewUtils;
import com.brirevel.kb.widget.AutoRecyclerView;

import emoji.history.EmojiViewProvider;

import gifsearch.CoverRenderTask;
import gifsearch.GifSearchController;

import request.GifRequestTask;

import gifview.GifTagAdapter;
import gif.GifViewHolder;
import emotion.gif.holder.LoadingViewHolder;

import appcontext.AppContextHolder;
import globals.AppGlobals;

import java.security.SecureRandom;
import java.util.ArrayList;

import adapter.EmojiPageAdapterWrapper;
import ui.CategoryItemDecoration;

import page.PageContext;

public final class GifSearchPage extends StatePage implements PageCallback {
    public final String keyword;
    /**
     * 0 marks a keyword search; every other value takes the category paths in createContentView,
     * onViewAttachedToWindow and onEmpty.
     */
    public final int searchType;
    /**
     * Shared by every callback here; it holds the adapter, recycler views, tag adapter, cover
     * renderer, loader and request generation.
     */
    public final GifSearchController controller;
    public GifSearchPage(final Context context, final PageContext pagesContext, final String keyword, final int searchType) {
        super(context);
        this.keyword = keyword;
        // The search event is only logged for keyword searches, and only when the input bootstrap
        // has a delegate; its payload is the editor's package and the keyword, e.g. "pkg:cat".
        if (searchType == 0) {
            if (InputBootstrap.instance.delegate != null) {
                EventLogger.logEvent(200320, AppContextHolder.getCurrentEditorInfo().packageName + ":" + keyword);
            }
        }
        this.searchType = searchType;
        this.controller = new GifSearchController(this, context, pagesContext, keyword, searchType);
    }
    @Nullable
    public static LinearLayout wrapWithSwitch(final LayoutInflater layoutInflater, final View view) {
        final Context context = layoutInflater.getContext();
        final boolean bool = MainProcessPrefs.getBoolean(context, "key_auto_gif_search", true);
        final LinearLayout linearLayout;
        linearLayout = new LinearLayout(context);
        // The switch row stacks above the view.
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        if (!bool) {
            View child = createSwitchView(layoutInflater, linearLayout);
            linearLayout.addView(child);
            linearLayout.setTag(R.id.app_tag_gif_switch, child);
        }
        linearLayout.addView(view);
        return linearLayout;
    }
    /**
     * Inflates the switch row and colours it from the current theme. Switching it on stores the
     * preference, logs an event and removes the row 300 ms later.
     */
    public static View createSwitchView(final LayoutInflater layoutInflater, final LinearLayout linearLayout) {
        final View view = layoutInflater.inflate(R.layout.app_gif_search_switch_layout, linearLayout, false);
        final Switch switchView = view.findViewById(R.id.app_gif_search_switch);
        final TextView textView = view.findViewById(R.id.tv);
        view.setOnClickListener((v) -> {
            boolean checked;
            // A tap on the row can only turn the switch on, through setChecked(true), which fires
            // the listener below. If it is already on, the tap does nothing.
            if (!(checked = switchView.isChecked())) {
                switchView.setChecked(!checked);
            }
        });
        final int themeTypeSetting = ThemeManager.getInstance().getThemeType();
        final ThemeConfig currentTheme = ThemeManager.getInstance().currentTheme;
        // Without a current theme, the row keeps the inflated layout's own colours.
        if (currentTheme != null) {
            int normalColor = currentTheme.getColor("convenient", "bottom_background");
            // The pressed colour is derived from the normal colour by scaleColorAlpha with factor
            // 0.12.
            int pressedColor = ByteUtils.scaleColorAlpha(0.12f, normalColor);
            // A DefaultTheme named "black" takes its pressed colour from a fixed colour resource
            // instead.
            if ("black".equals(currentTheme instanceof DefaultTheme ? ((DefaultTheme) currentTheme).themeName : null)) {
                pressedColor = ContextCompat.getColor(layoutInflater.getContext(), R.color.app_gif_search_switch_bg);
            }
            // Theme types 2 and 5 replace both colours. This runs after the "black" check, so it
            // wins for those types.
            if (themeTypeSetting == 2 || themeTypeSetting == 5) {
                normalColor = currentTheme.getColor("convenient", "setting_icon_background_color");
                pressedColor = ByteUtils.scaleColorAlpha(0.12f, normalColor);
            }
            StateListDrawable drawable = new StateListDrawable();
            // StateListDrawable uses the first matching state, so the pressed entry must come
            // before the wildcard, which matches every state.
            drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
            drawable.addState(StateSet.WILD_CARD, new ColorDrawable(normalColor));
            view.setBackgroundDrawable(drawable);
            final int iconColor = currentTheme.getColor("convenient", "setting_icon_color");
            // A single entry with an empty state set applies the icon colour in every state.
            textView.setTextColor(new ColorStateList(new int[][]{new int[0]}, new int[]{iconColor}));
        }
        // This runs before the listener is attached, so resetting to off cannot trigger the
        // preference write.
        switchView.setChecked(false);
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only the switch to on acts; turning it off, for example by tapping the switch
            // itself, changes nothing.
            if (isChecked) {
                MainProcessPrefs.putBoolean(layoutInflater.getContext(), "key_auto_gif_search", isChecked);
                EventLogger.logEvent(200987, AppContextHolder.getCurrentEditorInfo().packageName);
                // the switch is no longer needed once auto search is on
                switchView.postDelayed(() -> ViewUtil.removeFromParent(view), 300L);
            }
        });
        return view;
    }
    /**
     * Brings the switch row in line with the preference. The row is looked up by the tag first,
     * then by the id app_candidate_gif_search_switch.
     */
    public static void updateSwitchVisibility(final View view) {
        if (view == null) {
            return;
        }
        final Context context = view.getContext();
        final boolean bool = MainProcessPrefs.getBoolean(context, "key_auto_gif_search", true);
        View child = (View) view.getTag(R.id.app_tag_gif_switch);
        if (child == null) {
            child = view.findViewById(R.id.app_candidate_gif_search_switch);
        }
        if (bool) {
            // With auto search on, the row is removed only while the wrapper is visible. Clearing
            // the tag stops later calls from finding the detached row.
            if (child != null && view.getVisibility() == View.VISIBLE) {
                ViewUtil.removeFromParent(child);
                view.setTag(R.id.app_tag_gif_switch, null);
            }
        } else if ((child) == null) {
            // With auto search off and no row, only a LinearLayout wrapper can take one; index 0
            // puts it above the content.
            if (!(view instanceof LinearLayout)) {
                return;
            }
            LinearLayout linearLayout=(LinearLayout) view;
            linearLayout.addView(child = createSwitchView(LayoutInflater.from(context), linearLayout), 0);
            view.setTag(R.id.app_tag_gif_switch, child);
        } else {
            // A hidden row is shown again and its switch reset to off, so the user sees the offer
            // afresh.
            if ((child).getVisibility() != View.VISIBLE) {
                (child).setVisibility(View.VISIBLE);
                ((Switch) (child).findViewById(R.id.app_gif_search_switch)).setChecked(false);
            }
        }
    }

    @Override
    public final View createView(Context context) {
        return pageView.createContainer();
    }
    /**
     * Passes the status straight to the AutoRecyclerView. It does nothing before the content view
     * exists or if the content view lacks the recycler.
     */
    public final void setRecyclerLoadStatus(final int status) {
        final View contentView=pageView.contentView;
        if (contentView == null) {
            return;
        }
        final AutoRecyclerView autoRecyclerView=contentView.findViewById(R.id.recycler);
        if (autoRecyclerView != null) {
            autoRecyclerView.setLoadStatus(status);
        }
    }

    @Override
    public final boolean hasContent() {
        // The page counts as having content once the controller's adapter reports at least one
        // item.
        return this.controller.adapter.getItemCount() > 0;
    }
    @Override
    public final View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        final GifSearchController controller = this.controller;
        // The session-log event fires only when this count preference flag is set.
        if (CountPrefs.getBoolean(AppGlobals.context, "key_show_session_log_value", false)) {
            EventLogger.logEvent(200331, controller.keyword);
        }
        if (controller.searchType == 0) {
            EventLogger.logEvent(100744, null);
        }
        final View view = layoutInflater.inflate(R.layout.app_gif_search_layout, viewGroup, false);
        controller.searchViewStub = (ViewStub) view.findViewById(R.id.app_gif_search_view_stub);
        final AutoRecyclerView recyclerView = controller.recyclerView = (AutoRecyclerView) view.findViewById(R.id.recycler);
        final Context context = controller.context;
        // landscape shows three columns unless the keyboard is in compact mode
        int spanCount;
        // Any orientation but portrait, including undefined, takes
        // the landscape branch.
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (!KeyboardModeState.isCompactMode()) {
                spanCount = 3;
            } else {
                spanCount = 2;
            }
        } else {
            spanCount = 2;
        }
        // For example, a landscape, non-compact keyboard gives a three-column grid.
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        controller.recyclerView.setAdapter(controller.adapter);
        // The controller receives the recycler's load-more events.
        controller.recyclerView.setOnLoadListener(controller);
        if (controller.searchType == 0) {
            controller.tagRecyclerView = (RecyclerView) View.inflate(context, R.layout.gif_search_page, null);
            // This reads back controller.adapter; the tag row becomes a header only when that
            // adapter is an EmojiPageAdapterWrapper.
            final RecyclerView.Adapter adapter = controller.recyclerView.getAdapter();
            // Tags scroll sideways.
            controller.tagRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            final RecyclerView tagRecyclerView = controller.tagRecyclerView;
            // The divider offset from resources spaces the tags apart.
            final int dividerOffset = context.getResources().getDimensionPixelOffset(R.dimen.gif_search_tag_divider);
            tagRecyclerView.addItemDecoration(new CategoryItemDecoration(dividerOffset));
            final GifTagAdapter tagAdapter = controller.tagAdapter = new GifTagAdapter(context, controller.tagListener);
            controller.tagRecyclerView.setAdapter(tagAdapter);
            if (adapter instanceof EmojiPageAdapterWrapper) {
                ((EmojiPageAdapterWrapper) adapter).addHeader(controller.tagRecyclerView);
            }
            // Tags the controller already holds are shown at once; this needs the tag adapter
            // created just above.
            controller.showTags(controller.tags);
        }
        return wrapWithSwitch(layoutInflater, view);
    }

    @Override
    public final String getTitle() {
        // For example, keyword "cat" gives "gif｜cat", with a full-width bar as separator.
        return "gif｜" + this.keyword;
    }
    @Override
    public final void updateItemState(final int position, final boolean selected) {
        // pageView is absent before the page is built.
        if (pageView == null) {
            return;
        }
        final View contentView=pageView.contentView;
        final View child = contentView.findViewById(R.id.recycler);
        if (child == null) {
            return;
        }
        if (!(child instanceof RecyclerView)) {
            return;
        }
        final RecyclerView recyclerView = (RecyclerView) child;
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // positions passed in do not count the header views
        int adapterPosition = position;
        if (adapter instanceof EmojiPageAdapterWrapper) {
            // For example, with one tag header, data position 4 becomes adapter position 5.
            adapterPosition = position + ((EmojiPageAdapterWrapper) adapter).headers.size();
        }
        // findViewByPosition returns null for items that are not currently laid out, such as those
        // scrolled off screen.
        final View itemView=recyclerView.getLayoutManager().findViewByPosition(adapterPosition);
        if (itemView == null) {
            return;
        }
        if (recyclerView.getChildViewHolder(itemView) == null) {
            return;
        }
        final RecyclerView.ViewHolder childViewHolder=recyclerView.getChildViewHolder(itemView);
        if (childViewHolder instanceof GifViewHolder) {
            ((GifViewHolder) childViewHolder).setChecked(selected);
        } else if (childViewHolder instanceof LoadingViewHolder) {
            final View loadingView = ((LoadingViewHolder) childViewHolder).loadingView;
            if (selected) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                // GONE also removes the indicator's space from the item layout.
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onViewAttachedToWindow(final View view) {
        final GifSearchController controller = this.controller;
        if (controller.searchType == 0) {
            final GifCoverRenderer renderer = controller.renderer;
            if (TextUtils.isEmpty(renderer.text)) {
                final String keyword = controller.keyword;
                if (!TextUtils.isEmpty(keyword)) {
                    renderer.text = keyword;
                    final Paint paint = renderer.paint;
                    paint.setAntiAlias(true);

                    final SecureRandom random = renderer.random;
                    // The random source is seeded from the controller's seed value before it picks
                    // line count, palette, sizes, colours, offsets and gaps.
                    random.setSeed(controller.seed);

                    final ArrayList<Integer> textSizes = renderer.textSizes;
                    final ArrayList<Integer> textColors = renderer.textColors;
                    // Line sizes, colours and the palette are chosen only once, while the size
                    // list is still empty.
                    if (textSizes.size() == 0) {
                        textColors.clear();
                        textSizes.clear();

                        int lineCount;
                        // Text shorter than 8 characters gets 8 to 11 lines; longer text gets 6 to
                        // 9. For example, "cat" gives nextInt(4) + 8.
                        if (renderer.text.length() < 8) {
                            lineCount = random.nextInt(4) + 8;
                        } else {
                            lineCount = random.nextInt(4) + 6;
                        }
                        // One index picks the background and accent from parallel tables, so the
                        // two always belong to the same palette.
                        final int palette = random.nextInt(8);
                        renderer.backgroundColor = GifCoverRenderer.BACKGROUND_COLORS[palette];
                        renderer.accentColor = GifCoverRenderer.ACCENT_COLORS[palette];

                        // each size and each color is used at most twice
                        final SparseArray<Integer> sizeUses = new SparseArray<Integer>();
                        final SparseArray<Integer> colorUses = new SparseArray<Integer>();
                        for (int line = 0; line < lineCount; ++line) {
                            int sizeIndex;
                            // Redraws until the size index has been used fewer than twice. Eight
                            // sizes give 16 slots, enough for at most 11 lines.
                            do {
                                sizeIndex = random.nextInt(8);
                            } while (sizeUses.get(sizeIndex, 0) + 1 > 2);
                            sizeUses.put(sizeIndex, sizeUses.get(sizeIndex, 0) + 1);
                            textSizes.add(GifCoverRenderer.TEXT_SIZES[sizeIndex]);
                            int colorIndex;
                            do {
                                // The colour loop ends only if the palette holds at least half as
                                // many colours as there are lines, rounded up, e.g. 6 for 11
                                // lines.
                                colorIndex = random.nextInt(GifCoverRenderer.TEXT_COLORS[palette].length);
                            } while (colorUses.get(colorIndex, 0) + 1 > 2);
                            colorUses.put(colorIndex, colorUses.get(colorIndex, 0) + 1);
                            textColors.add(GifCoverRenderer.TEXT_COLORS[palette][colorIndex]);
                        }
                    }

                    final String text = renderer.text;
                    CharSequence charSequence;
                    charSequence = text;
                    final int backgroundColor = renderer.backgroundColor;
                    // A fixed 802×264 RGB_565 bitmap with no alpha channel, filled with the
                    // palette background.
                    renderer.bitmap =
                            Bitmap.createBitmap(
                                    802, 264, Bitmap.Config.RGB_565);
                    final Canvas canvas = new Canvas(renderer.bitmap);
                    canvas.drawColor(backgroundColor);

                    // The text is turned into emoji spans for the current scene; a null result
                    // keeps the plain text.
                    final CharSequence processed = app.emoji.scene.EmojiSpans.build(EmojiViewProvider.instance.getScene(controller.context), text);
                    if (processed != null) {
                        charSequence = processed;
                    }

                    // lines are stacked downwards; when a column is full the next one starts to its right
                    float maxWidth = 0.0f;
                    float lineY = 0.0f;
                    float columnX = 0.0f;
                    for (int i = 0; i < textSizes.size(); i++) {
                        // Each line gets a random horizontal offset of 0–99 px, and every line
                        // after the first also gets a vertical gap of 0–39 px.
                        final float offsetX = random.nextInt(100);
                        float gap;
                        if (i == 0) {
                            gap = 0.0f;
                        } else {
                            gap = (float) random.nextInt(40);
                        }
                        // Table sizes are tripled; for example, a size of 20 draws at 60 px.
                        paint.setTextSize(textSizes.get(i) * 3);
                        paint.setColor(textColors.get(i));
                        final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                        // The line height is the rounded-up ascent-to-descent span minus 5 px.
                        final float lineHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent) - 5.0f;
                        // The measured width includes this line's offset, so a column is as wide
                        // as its widest offset line.
                        float width = paint.measureText(charSequence, 0, charSequence.length()) + offsetX;
                        if (width > maxWidth) {
                            maxWidth = width;
                        }
                        float nextY = lineHeight + gap;
                        final float stackedY = lineY + nextY;
                        // If the next baseline would pass 204.75, the line starts a new column at
                        // columnX plus the widest line so far, and y restarts from this line's
                        // height plus gap. For example, lineY 150, height 60 and gap 10 give 220,
                        // so the line opens a new column and is drawn at y 34.125 + 70.
                        if (stackedY > 204.75f) {
                            columnX += maxWidth;
                        } else {
                            // When the line stays in the column, the column width remains the
                            // widest so far and y accumulates.
                            width = maxWidth;
                            nextY = stackedY;
                        }
                        // Lines are drawn from x 229 and a top margin of 34.125, plus the column
                        // shift and the line's own offset.
                        final float drawX = 229 + columnX + offsetX;
                        final float drawY = 34.125f + nextY;
                        canvas.drawText(charSequence, 0, charSequence.length(), drawX, drawY, paint);
                        // After a column break this leaves the new column's width as the width of
                        // its first line.
                        maxWidth = width;
                        lineY = nextY;
                    }
                }
            }
            // The task is queued on every attach of a keyword page, even when the bitmap was
            // already built.
            TaskExecutor.executeTask(new CoverRenderTask(controller), true);
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        super.onViewDetachedFromWindow(view);
        setActive(false);
        final GifCoverRenderer renderer=this.controller.renderer;
        if (!renderer.rendered) {
            renderer.cancelled = true;
        }
        // The handler is static and the token is null, so every pending callback and message on it
        // is dropped, including any posted for other pages.
        GifSearchController.handler.removeCallbacksAndMessages((Object)null);
        // The IME input mode is reset only when the IME and its mediator both exist.
        final LatinIME latinIME = InputViewSwitcher.instance.ime;
        if (latinIME != null) {
            final InputMediator controller = latinIME.controller;
            if (controller != null) {
                latinIME.applyInputMode(null, 0);
            }
        }
    }
    @Override
    public final View createLoadingView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // The loading view is wrapped too, so the switch row can show while results load.
        return wrapWithSwitch(layoutInflater, super.createLoadingView(layoutInflater, viewGroup));
    }

    @Override
    public final void onEmpty() {
        final boolean isSearch = this.controller.searchType == 0;
        final String keyword = this.controller.keyword;
        if (isSearch) {
            TaskExecutor.executeTask(new GifRequestTask(new String[]{keyword}, 2, "", this.controller.tagCallback), false);
        }
        String s;
        if (this.controller.searchType == 0) {
            s = "search";
        } else {
            s = "search_category";
        }
        // The result callback is built for the controller's generation value at the moment of the
        // request.
        TaskExecutor.executeTask(new GifRequestTask(new String[]{keyword, ""}, 1, s, this.controller.callbackFor(this.controller.generation)), false);
    }

    @Override
    public final void setLoadingStatus(int status) {
        if (pageView == null) {
            return;
        }
        if (status != 0) {
            if (status != 1) {
                if (status != 2) {
                    if (status != 3) {
                        setRecyclerLoadStatus(4);
                        return;
                    }
                    setRecyclerLoadStatus(1);
                }
                else {
                    pageView.setState(1);
                    setRecyclerLoadStatus(4);
                    return;
                }
            }
            else {
                pageView.setState(2);
                return;
            }
        }
        else {
            pageView.setState(1);
            setRecyclerLoadStatus(0);
            return;
        }
    }

    @Override
    public final void onContentShown(final View view) {
        // Shown content re-checks the switch row so it matches the current preference.
        updateSwitchVisibility(view);
    }

    @Override
    public final View createErrorView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return wrapWithSwitch(layoutInflater, super.createErrorView(layoutInflater, viewGroup));
    }

    @Override
    public final void setActive(final boolean active) {
        super.setActive(active);
        final GifSearchController controller = this.controller;
        if (!active) {
            controller.loader.cancelSend();
        }
        if (active) {
            CandidateViewUtils.postDelayed(new SearchStatRunnable(this), 300L);
        }
    }

    @Override
    public final void onErrorShown(final View view) {
        // The error view re-checks its switch row the same way as the content view.
        updateSwitchVisibility(view);
    }

    @Override
    public final void onLoadingViewAttached(final View view) {
        // The loading view re-checks its switch row when attached.
        updateSwitchVisibility(view);
    }
}
