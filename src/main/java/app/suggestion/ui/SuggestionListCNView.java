/*
 * A full-size frame holding a vertical list of suggestions that begins at a chosen index into a
 * SuggestedWords set, coloured from the "convenient" section of the current theme. While attached
 * it is registered as a theme listener, and it removes itself when detached. Clicks on the frame,
 * or loss of window focus, remove the view from its parent. On detach, if a theme drawable was
 * used as the background, the keyboard region's background is cleared and the current theme is
 * applied to it again. Popup dismissal is passed on to an optional MainScrollListener.
 */
package app.suggestion.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.candidate.control.KeyboardHeightManager;
import app.candidate.control.KeyboardModeState;
import app.feedback.SuggestedWords;
import ime.ImeHolder;
import app.input.GlobalState;
import app.keyboard.KeyboardListener;
import report.ErrorReporter;
import router.AppRouterHolder;
import app.theme.ThemeConfig;
import app.theme.ThemeListener;
import app.theme.ThemeManager;
import app.util.DensityUtil;
import app.util.ViewUtil;
import app.widget.SuggestionItemDecoration;
import service.ServiceLocator;

import com.brirevel.kb.inputview.KeyboardRegion;
import app.candidate.control.InputViewSwitcher;
import com.brirevel.kb.keyboard.R;
import com.brirevel.kb.util.FoldableDeviceUtil;
import com.brirevel.kb.widget.ScrollbarControlRecyclerView;

import java.util.ArrayList;

public final class SuggestionListCNView extends FrameLayout implements ThemeListener, View.OnClickListener, MainScrollListener {
    /**
     * Optional; set through setMainSuggestionScrollView, and while it is null, dismissPopup does
     * nothing.
     */
    public MainScrollListener mainScrollListener;
    /**
     * Its colour follows the theme's convenient delete_background.
     */
    public final SuggestionItemDecoration itemDecoration;
    public final SuggestionLineAdapter adapter;
    public final ScrollbarControlRecyclerView suggestionList;
    /**
     * Set only when the theme gives no background colour; a non-null value tells
     * onDetachedFromWindow to reset the keyboard region.
     */
    public Drawable background;

    public SuggestionListCNView(Context context) {
        super(context, null, 0);
        // A click on the frame runs onClick, which removes this view.
        setOnClickListener(this);
        // Inflated with a null root, so the result is the layout's own root, which must be a
        // ScrollbarControlRecyclerView.
        suggestionList = (ScrollbarControlRecyclerView) inflate(context, R.layout.layout_suggestion_list_cn, null);
        suggestionList.setLayoutManager(new LinearLayoutManager(context));
        // A light grey fallback until a theme is applied.
        this.suggestionList.setBackgroundColor(Color.parseColor("#eeeeee"));// default : 0xFFEEEEEE
        adapter = new SuggestionLineAdapter(context, this);
        suggestionList.setAdapter(adapter);
        itemDecoration = new SuggestionItemDecoration();
        // Horizontal inset proportional to the keyboard width on wide layouts
        int paddingHorizontal = 0;
        if (((AppRouterHolder) ServiceLocator.getInstance().skinProvider).isWideLayout()) {
            // The inset is the keyboard width times FoldableDeviceUtil.foldThreshold, truncated to
            // int; for example, a 1000 px keyboard and a factor of 0.05 would give 50 px on each
            // side.
            paddingHorizontal = (int) (KeyboardHeightManager.getKeyboardWidth(GlobalState.appContext) * FoldableDeviceUtil.foldThreshold);
        }
        // Bottom padding is 50 dp if the keyboard is shown at construction and 4 dp if not,
        // converted to pixels once and never updated.
        suggestionList.setPaddingRelative(paddingHorizontal, 0, paddingHorizontal, DensityUtil.dpToPx(getContext(), KeyboardModeState.isKeyboardShown() ? 50.0F : 4.0F));
        // -1 is MATCH_PARENT, so the list fills the frame in both directions.
        addView(suggestionList, new LayoutParams(-1, -1));
    }

    @Override
    public final void dismissPopup() {
        MainScrollListener mainScrollListener = this.mainScrollListener;
        if (mainScrollListener != null) mainScrollListener.dismissPopup();
    }

    public void setMainSuggestionScrollView(MainScrollListener mainScrollListener) {
        this.mainScrollListener = mainScrollListener;
    }

    public View getRecyclerView() {
        return suggestionList;
    }

    /**
     * Copies entries from index start through the end of the list: with 10 entries and start 3 it
     * copies indexes 3 to 9, 7 in all, and a start at or past the size gives an empty list. Only
     * inputStyle is kept from the source; the other constructor arguments are fixed.
     */
    public final void setSuggestionsFrom(SuggestedWords suggestions, int start) {
        ArrayList<SuggestedWords.SuggestedWordInfo> list = new ArrayList<>();
        for (int j = start; j < suggestions.suggestedWordInfoList.size(); j++) {
            list.add(suggestions.getSuggestedWordInfo(j));
        }
        SuggestedWords remainingWords = new SuggestedWords(list, null, false, false, false, suggestions.inputStyle, -1);
        adapter.suggestions = remainingWords;
        // The adapter's whole list is replaced, so every row is rebound.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onThemeChanged(ThemeConfig theme) {
        if (theme == null) return;
        int bgColorInt = theme.getColor("convenient", "background");
        // A colour of 0 means the theme has no background colour, so the drawable is used and kept
        // in background for the detach cleanup.
        if (bgColorInt != 0) {
            suggestionList.setBackgroundColor(bgColorInt);
        } else {
            background = theme.getDrawable("convenient", "background");
            suggestionList.setBackgroundDrawable(background);
        }
        itemDecoration.setColor(theme.getColor("convenient", "delete_background"));
    }

    /**
     * Same logic as onThemeChanged; change both together.
     */
    public void setBackground(ThemeConfig theme) {
        if (theme == null) return;
        int bgColorInt = theme.getColor("convenient", "background");
        if (bgColorInt != 0) {
            suggestionList.setBackgroundColor(bgColorInt);
        } else {
            background = theme.getDrawable("convenient", "background");
            suggestionList.setBackgroundDrawable(background);
        }
        itemDecoration.setColor(theme.getColor("convenient", "delete_background"));
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on each attach and removed in onDetachedFromWindow, so the theme manager does
        // not keep a detached view.
        ThemeManager.getInstance().addThemeListener(this, true);
    }

    /**
     * The listener is only handed on to the adapter.
     */
    public void setListener(@NonNull KeyboardListener listener) {
        adapter.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        final int viewId = view.getId();
        // Taps whose view id is top_container are ignored; any other click removes this view, and
        // the parent check skips the removal when it has already happened.
        if (viewId == R.id.top_container) {
            return;
        }
        if (getParent() != null) {
            ViewUtil.removeFromParent(this);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeManager.getInstance().removeThemeListener(this);
        // Runs only if a theme drawable was used; the keyboard region's background is cleared and
        // then set again from the current theme.
        if (background != null) {
            KeyboardRegion keyboardContainer = InputViewSwitcher.instance.keyboardRegion;
            if (keyboardContainer != null) {
                keyboardContainer.setBackgroundDrawable(null);
                keyboardContainer.onThemeChanged(ThemeManager.getInstance().currentTheme);
            }
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing window focus closes the list; any exception from the removal is reported instead
        // of thrown.
        if (!hasWindowFocus) {
            try {
                ViewUtil.removeFromParent(this);
            } catch (Exception e) {
                ErrorReporter.report("com/brirevel/kb/inputview/suggestions/SuggestionListCNView", "onWindowFocusChanged", e);
            }
        }
    }
}
