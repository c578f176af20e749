/*
 * Shows the keyboard's horizontal candidate bar and its expandable full list. setSuggestions takes
 * a SuggestedWords list, reorders it in batch mode, and caches button widths. It uses
 * computeCandidateCount and computeVisibleCount to find how many words fit the keyboard width,
 * then hands that sublist to the inner SuggestionAdapter, whose holder type depends on the
 * language. Taps and accessibility hovers go through onCandidateClicked, which passes the chosen
 * word to the KeyboardListener, or through the more button to showPopup, which opens a
 * SuggestionListCNView and rotates the arrow. Several members are shared state: suggestions,
 * extraSpace (the leftover width that binding spreads across items), horizontalPadding, batchFlag,
 * and the colors built in onThemeChanged. onFinishInflate must run before setSuggestions, because
 * it finds the child views and installs the layout manager.
 */
package com.brirevel.kb.inputview.suggestions;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.accessibility.AccessibilityHelperManager;
import app.accessibility.AccessibilityUtils;
import app.accessibility.ListAccessibilityDelegate;
import config.AppConfig2;
import app.suggestion.ui.CandidateTextUtils;
import app.suggestion.ui.MainScrollListener;
import app.suggestion.ui.SuggestionListCNView;
import app.suggestion.ui.SuggestionUtils;
import com.brirevel.kb.LatinIME;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.common.statistic.StatisticEvent;
import com.brirevel.kb.dictionary.engine.Result;
import com.brirevel.kb.keyboard.R;
import com.brirevel.kb.latin.CNMgr;
import com.brirevel.kb.util.AreaHelper;
import com.brirevel.kb.util.DebugConfig;
import com.brirevel.kb.util.FlipDeviceUtil;
import com.brirevel.kb.util.FoldableDeviceUtil;
import app.prefs.process.PrefUtils;
import com.brirevel.kb.util.ToastHelper;
import com.brirevel.kb.widget.ScrollbarControlRecyclerView;
import com.minovik.MinovikEntry;
import app.ConfigManager;
import app.KeyboardLayoutUtils;
import report.ErrorReporter;
import app.dialog.KeyboardDialogManager;
import app.dictionary.Sentinels;
import app.util.DensityUtil;
import app.util.DeviceUtil;
import app.util.ViewUtil;
import app.emoji.scene.EmojiScene;
import emoji.history.EmojiViewProvider;
import theme.ThemeSupport;
import app.widget.SuggestionItemDecoration;
import tint.TintedDrawable;
import helper.ImeInputHelper;
import app.privacy2.TranslateManager;
import ime.ImeHolder;
import hover.AccessibilityBinder;
import app.input.GlobalState;
import app.input.ImeViewController;
import app.inputlogic.InputLogic;
import app.keyboard.KeyboardListener;
import keyboard.KeyboardParams;
import locale.LocaleUtils;
import app.net.HttpClient;
import app.candidate.control.CandidateViewController;
import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardHeightManager;
import app.candidate.control.KeyboardModeState;
import consent.ConsentDialog;
import service.ServiceLocator;
import app.imagepipeline.executor.ShareUtils;
import stats.EmojiUsage;
import ads.crash.ResourceUtil;
import app.feedback.FeedbackSoundManager;
import app.feedback.SuggestedWords;
import app.feedback.WordComposer;
import app.theme.ThemeConfig;
import app.theme.ThemeListener;
import app.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class MainSuggestionScrollView extends LinearLayout implements ThemeListener, View.OnClickListener, MainScrollListener,
        View.OnHoverListener {

    /**
     * Static, so one value covers every instance. Together with the per-instance batchFlag, it
     * switches computeVisibleCount from fitting words by width to counting the whole list with a
     * fixed share of width each.
     */
    public static boolean batching;
    public static void setBatching(boolean enabled) {
        batching = enabled;
    }

    /**
     * Reused measuring paint. setSuggestions, computeCandidateCount and the CN binding each set
     * its text size before measuring, so no caller can rely on a size left by an earlier call.
     */
    public final TextPaint textPaint = new TextPaint();

    public RecyclerView candidateRecyclerView;
    public ImageView moreButton, closeButton;
    public View splitView;
    public KeyboardListener listener;
    public SuggestionListCNView popupView;
    public LinearLayoutManager layoutManager;
    public SuggestionAdapter adapter;
    public String language;
    public SuggestionItemDecoration dividerDecoration;
    public StateListDrawable selectedBackground;
    public ColorStateList textColor;
    /**
     * Position drawn bold in the selected color by the JA binding. setSuggestions resets both
     * indexes to -1, which matches no adapter position.
     */
    public int selectedIndex = -1;
    public int previousIndex = -1;
    public InputLogic inputLogic;
    /**
     * Text size ratio read in onFinishInflate. The value -1 means no scaling, and every size
     * calculation compares against -1 before multiplying.
     */
    public float fontScale;
    public SuggestedWords suggestions;
    /**
     * Copied from the word composer's isDirty in setSuggestions. When true, the first two words
     * may be swapped, and the HI binding gives every item a fixed share of the bar instead of a
     * measured width.
     */
    public boolean batchFlag;
    /**
     * Padding on each side of a word, in pixels. It is 14dp at construction, then 20dp, 8dp or
     * 14dp by language in setSuggestions. Width calculations always add it twice per item.
     */
    public float horizontalPadding;
    public AccessibilityBinder accessibilityHelper;
    public ListAccessibilityDelegate accessibilityDelegate;
    /**
     * Candidate text derived from the current list. The HI binding bolds the item equal to it, and
     * the GIF button passes it to openSearch when clicked.
     */
    public String currentWord;

    public View gifButton;
    public ImageView searchButton;
    public ImageView gifSearchButton;
    public FrameLayout emojiButtonContainer;
    public ImageView emojiButton;
    /**
     * Each width is measured once in setSuggestions while it is still 0, then subtracted from the
     * keyboard width when fitting words.
     */
    public int gifButtonWidth;
    public int emojiButtonWidth;

    public ImageView backButton;

    public int moreButtonWidth;
    /**
     * Index of the first word shown in the bar. refreshCandidates slices the list from here, and
     * setSuggestions resets it to 0.
     */
    public int scrollPosition = 0;

    /**
     * Width left after the last fitted word, set by computeCandidateCount. The JA and HI bindings
     * divide it by the item count and add the share to each item so the words fill the bar; for
     * example, 160px over 3 items adds 53px to each.
     */
    public int extraSpace;

    /**
     * Created lazily by ensureExpandAnimator and ensureCollapseAnimator, then reused for every
     * open and close.
     */
    public ObjectAnimator expandAnimator;

    public ObjectAnimator collapseAnimator;

    /**
     * Gif search needs the feature flag, no emoji search, network, no split layout and theme support
     * all at once.
     */
    public static boolean isGifEnabled() {
        // Evaluated on each call, so the result follows preference, network and layout changes.
        // computeCandidateCount and the HI batch binding use it to decide whether to reserve
        // gifButtonWidth.
        return !PrefUtils.getBoolean(GlobalState.appContext, "gif_search_icon_hide", false)
                && !InputViewSwitcher.instance.canShowEmojiSearch()
                && HttpClient.isNetworkAvailable()
                && !((ImeInputHelper) ConfigManager.INSTANCE.config).isSplitLayout()
                && ThemeSupport.isSupported();
    }

    /**
     * Registers the accessibility helper only if accessibility is on at construction time;
     * otherwise onHover creates it on the first hover enter.
     */
    public MainSuggestionScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        horizontalPadding = DensityUtil.dpToPx(context, 14f);

        if (AccessibilityUtils.isAccessibilityEnabled(GlobalState.appContext)) {
            accessibilityHelper = new AccessibilityBinder(this);
            AccessibilityHelperManager.getInstance().attachHelper(AccessibilityHelperManager.LIST_DELEGATE, accessibilityHelper);
            accessibilityDelegate = (ListAccessibilityDelegate) accessibilityHelper.windowDelegate;
        }
    }

    public void setInputLogic(InputLogic inputLogic) {
        this.inputLogic = inputLogic;
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * The popup counts as showing only while it has a parent. isPopupAttached applies the same
     * test, and dismissPopup clears the field, so both return false afterwards.
     */
    public final boolean isPopupShowing() {
        View popup = popupView;
        return popup != null && popup.getParent() != null;
    }

    public final boolean isPopupAttached() {
        View popup = popupView;
        return popup != null && popup.getParent() != null;
    }

    /**
     * Collapse rotates the more arrow from 180 to 360 degrees in 200 ms, the reverse half-turn of
     * the expand animator's 0 to 180. The arrow therefore ends facing the way it started.
     */
    public final void ensureCollapseAnimator() {
        if (collapseAnimator == null) {
            collapseAnimator = ObjectAnimator.ofFloat(moreButton, "rotation", 180f, 360f);
            collapseAnimator.setDuration(200);
            collapseAnimator.setTarget(moreButton);
        }
    }

    public final void ensureExpandAnimator() {
        if (expandAnimator == null) {
            expandAnimator = ObjectAnimator.ofFloat(moreButton, "rotation", 0, 180f);
            expandAnimator.setDuration(200);
            expandAnimator.setTarget(moreButton);
        }
    }

    /**
     * Plays the collapse rotation, detaches the popup and drops the reference, so the next
     * showPopup builds a fresh SuggestionListCNView.
     */
    @Override
    public final void dismissPopup() {
        ensureCollapseAnimator();
        collapseAnimator.start();

        ViewUtil.removeFromParent(popupView);
        popupView = null;
    }

    /**
     * Entry point for each new candidate list. An empty list hides the more button, closes an open
     * popup and clears the adapter. Otherwise it resets the scroll and selection, rebuilds the
     * adapter on a language change, shows or hides the side buttons, reorders batch lists, caches
     * button widths and binds the words that fit.
     */
    public void setSuggestions(SuggestedWords suggestions) {
        this.suggestions = suggestions;

        if (suggestions.hasNoWords()) {
            if (moreButton != null) {
                moreButton.setVisibility(GONE);
            }

            // Calling showPopup on a popup that is already showing does not reopen it. The call
            // routes to refreshCandidates, which dismisses the popup and collapses the arrow.
            if (isPopupShowing()) {
                showPopup();
            }

            if (adapter != null) {
                adapter.items = null;
                adapter.notifyDataSetChanged();
            }

        } else {
            selectedIndex = -1;
            previousIndex = -1;
            scrollPosition = 0;

            String language = LocaleUtils.toLocale(AppConfig2.getImeInfo().localeTag).getLanguage();
            // onCreateViewHolder picks the holder type from language. A language change therefore
            // needs a new adapter, otherwise recycled views inflated for the previous language
            // would be rebound.
            if (adapter == null || !language.equals(this.language)) {
                adapter = null;
                this.language = language;
                adapter = new SuggestionAdapter();
                updateDividerDecoration();
                candidateRecyclerView.setAdapter(adapter);
            }

            // Padding is chosen after the adapter is set but before any binding, so holders
            // created for this list pick up the value for this language. The divider decoration is
            // kept only in the isHindiAbc case, where updateDividerDecoration adds it.
            if (isHindiAbc()) {
                horizontalPadding = DensityUtil.dpToPx(GlobalState.appContext, 20f);
            } else if (CNMgr.isActive() || TextUtils.equals(this.language, "zh")) {
                candidateRecyclerView.removeItemDecoration(dividerDecoration);
                horizontalPadding = DensityUtil.dpToPx(GlobalState.appContext, 8f);
            } else {
                candidateRecyclerView.removeItemDecoration(dividerDecoration);
                horizontalPadding = DensityUtil.dpToPx(GlobalState.appContext, 14f);
            }

            if (!this.suggestions.hasNoWords()) {
                // Later rules override earlier ones. The GIF rule runs first, then split layout
                // shows the emoji button and hides GIF, and finally an active CN engine hides
                // both.
                boolean isBlock = isGifEnabled();
                if (KeyboardModeState.isFloatingMode()) {
                    gifButton.setVisibility(View.GONE);
                } else {
                    if (isBlock) {
                        updateSearchVisibility();
                    } else {
                        gifButton.setVisibility(View.GONE);
                    }
                }

                if (((ImeInputHelper) ConfigManager.INSTANCE.config).isSplitLayout()) {
                    emojiButtonContainer.setVisibility(View.VISIBLE);
                    gifButton.setVisibility(View.GONE);
                } else {
                    emojiButtonContainer.setVisibility(View.GONE);
                }

                if (CNMgr.isActive()) {
                    gifButton.setVisibility(View.GONE);
                    emojiButtonContainer.setVisibility(View.GONE);
                    // With CN active, prediction-style input shows the close button in place of
                    // the more button.
                    if (SuggestedWords.isPredictionStyle(this.suggestions.inputStyle)) {
                        closeButton.setVisibility(VISIBLE);
                        moreButton.setVisibility(GONE);
                    } else {
                        closeButton.setVisibility(GONE);
                        moreButton.setVisibility(VISIBLE);
                    }

                    // When there are current suggestions, the more button stays hidden and the bar
                    // is refreshed.
                    if (ImeHolder.instance.imeViewController != null && ImeViewController.getSuggestedWords() != null) {
                        moreButton.setVisibility(GONE);
                        refreshCandidates();
                    }

                } else {
                    closeButton.setVisibility(View.GONE);
                }
            }

            // Reads the batch state from the running input logic. With no helper, logic or
            // composer, batchFlag keeps its previous value.
            InputLogic runningLogic = ImeInputHelper.getInstance() == null ? null : ImeInputHelper.getInstance().inputLogic();
            WordComposer wordComposer = runningLogic == null ? null : runningLogic.getComposingState();
            if (wordComposer != null) {
                wordComposer.composedText.toString();
                batchFlag = wordComposer.isDirty;
            }

            if (SuggestedWords.EMPTY != suggestions) {
                currentWord = CandidateTextUtils.getCandidateText(suggestions, batchFlag);

                // In batch mode, when the candidate text equals the first word, the list is
                // reordered so that word lands at index 1, which is where the HI binding bolds it.
                // Trace with [A, B, C] and candidate A: indexes 1 and 2 swap to give [A, C, B],
                // then 0 and 1 swap to give [C, A, B]. If suggestions are enabled and
                // sortedSuggestions has more than 3 entries, its fourth entry replaces index 2
                // before the final swap.
                if (batchFlag && currentWord != null && currentWord.equals(this.suggestions.getSuggestedWordInfo(0).word)) {
                    if (this.suggestions != null && this.suggestions.suggestedWordInfoList != null && this.suggestions.suggestedWordInfoList.size() >= 2) {
                        SuggestedWords.SuggestedWordInfo second = this.suggestions.getSuggestedWordInfo(1);
                        if (!TextUtils.isEmpty(second.word) && this.suggestions.suggestedWordInfoList.size() >= 3) {
                            SuggestedWords.SuggestedWordInfo third = this.suggestions.getSuggestedWordInfo(2);

                            this.suggestions.setSuggestedWordInfo(second, 2);
                            this.suggestions.setSuggestedWordInfo(third, 1);

                        }

                        if (ImeHolder.isSuggestionEnabled() && this.suggestions.suggestedWordInfoList.size() >= 3 && !TextUtils.isEmpty(this.suggestions.getSuggestedWordInfo(2).word) && this.suggestions.sortedSuggestions.size() > 3) {
                            SuggestedWords.SuggestedWordInfo forth = this.suggestions.sortedSuggestions.get(3);
                            this.suggestions.setSuggestedWordInfo(forth, 2);
                        }

                        SuggestedWords.SuggestedWordInfo first = this.suggestions.getSuggestedWordInfo(0);
                        this.suggestions.setSuggestedWordInfo(this.suggestions.getSuggestedWordInfo(1), 0);
                        this.suggestions.setSuggestedWordInfo(first, 1);
                    }

                }
            } else {
                // The EMPTY list closes an open popup through the showPopup toggle.
                if (isPopupShowing()) {
                    showPopup();
                }
            }

            // An unspecified measure spec makes the button report its natural width, and 8dp is
            // added on top. Because the result is cached, this runs once per view.
            if (gifButtonWidth == 0) {
                int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                gifButton.measure(measureSpec, measureSpec);
                gifButtonWidth = gifButton.getMeasuredWidth() + DensityUtil.dpToPx(getContext(), 8f);
            }

            if (moreButtonWidth == 0) {
                int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                moreButton.measure(measureSpec, measureSpec);
                moreButtonWidth = moreButton.getMeasuredWidth();
            }

            // A fixed 48dp, plus the container's start and end margins when its layout params
            // carry margins.
            if (emojiButtonWidth == 0) {
                emojiButtonWidth = DensityUtil.dpToPx(getContext(), 48f);
                ViewGroup.LayoutParams params = emojiButtonContainer.getLayoutParams();
                if (params instanceof MarginLayoutParams) {
                    MarginLayoutParams marginParams = (MarginLayoutParams) params;
                    emojiButtonWidth += marginParams.getMarginStart() + marginParams.getMarginEnd();
                }
            }

            float textSize = DensityUtil.spToPx(getContext(), 20f);
            textPaint.setTextSize(fontScale != -1 ? textSize * fontScale : textSize);

            // CN binds the whole list and scrolls back to the start. Other languages bind only the
            // words that fit, and the more button appears only when some remain; for example, 10
            // words with 4 fitting shows it.
            if (CNMgr.isActive()) {
                adapter.items = this.suggestions.suggestedWordInfoList;
                candidateRecyclerView.scrollToPosition(0);
            } else {
                final int numWord = computeCandidateCount(0);
                List<SuggestedWords.SuggestedWordInfo> subList = this.suggestions.suggestedWordInfoList.subList(0, numWord);
                adapter.items = subList;
                moreButton.setVisibility(suggestions.suggestedWordInfoList.size() > numWord ? VISIBLE : GONE);
            }

            adapter.notifyDataSetChanged();
            // Resets the arrow, which an expand animation leaves at 180 degrees.
            moreButton.setRotation(0);

            // Keeps an open popup in step with the new list, passing the number of words the bar
            // now shows.
            if (isPopupAttached()) {
                popupView.setSuggestionsFrom(this.suggestions, adapter.getItemCount());
            }
        }

    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment, and detaching removes it, so a detached bar gets
        // no theme callbacks.
        ThemeManager.getInstance().addThemeListener(this, true);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeManager.getInstance().removeThemeListener(this);
    }

    @Override
    public final void onFinishInflate() {
        // Finds child views and wires listeners. setSuggestions later uses candidateRecyclerView,
        // moreButton and gifButton without null checks, so this must happen first. The more and
        // close buttons start hidden.
        super.onFinishInflate();
        fontScale = KeyboardHeightManager.getTextSizeRatio();
        float systemFontScale = getResources().getConfiguration().fontScale;

        candidateRecyclerView = findViewById(R.id.candidate_recycler_view);
        moreButton = findViewById(R.id.candidate_more);
        closeButton = findViewById(R.id.candidate_close);
        splitView = findViewById(R.id.candidate_split);
        gifButton = findViewById(R.id.candidate_gif_button);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Language is set before updateDividerDecoration because isHindiAbc reads it.
        language = LocaleUtils.toLocale(AppConfig2.getImeInfo().localeTag).getLanguage();
        dividerDecoration = new SuggestionItemDecoration(LinearLayout.HORIZONTAL);
        updateDividerDecoration();

        candidateRecyclerView.setLayoutManager(layoutManager);
        // Nested scrolling follows the CN state at inflation time only.
        candidateRecyclerView.setNestedScrollingEnabled(CNMgr.isActive());
        moreButton.setVisibility(GONE);
        moreButton.setOnClickListener(this);
        moreButton.setOnHoverListener(this);
        closeButton.setVisibility(GONE);
        closeButton.setOnClickListener(this);
        closeButton.setOnHoverListener(this);

        searchButton = gifButton.findViewById(R.id.search_image);
        gifSearchButton = gifButton.findViewById(R.id.search_image_gif);
        gifSearchButton.setOnHoverListener(this);
        gifButton.setOnHoverListener(this);

        backButton = findViewById(R.id.emoji_search_candidate_back);

        emojiButtonContainer = findViewById(R.id.candidate_emoji_button);
        emojiButton = findViewById(R.id.candidate_emoji);

        this.updateSearchVisibility();

        // The GIF button goes through onGifClick, which may ask for consent first. The lambda
        // reads currentWord when the search actually opens, not when the listener is created.
        gifButton.setOnClickListener(v -> onGifClick(() -> openSearch(this, inputLogic, currentWord)));

        // Closes any popup, switches the input view mode and records an emoji open plus a usage
        // event.
        emojiButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                InputViewSwitcher.instance.switchMode(1);
                EmojiUsage.getInstance().recordOpen();
                dismissPopup();
                EventLogger.logEvent(101428, null);
            }
        });

        // Floating mode shrinks the back, more and close buttons to 60% of 24dp. At 3x density
        // that is 72px × 0.6 = 43px after truncation.
        if (KeyboardModeState.isFloatingMode()) {
            float dpToPx = DensityUtil.dpToPx(getContext(), 24f);
            int tw = (int) (dpToPx * 0.6f);
            backButton.setPaddingRelative(0, 0, 0, 0);
            ViewUtil.setViewHeight(tw, backButton);
            ViewUtil.setViewHeight(tw, moreButton);
            ViewUtil.setViewHeight(tw, closeButton);
        }
    }

    /** The GIF button's click (this strip's and MainSuggestionView's): open runs the search. */
    public static void onGifClick(Runnable open) {
        // With share status enabled, search opens directly. Otherwise a dialog is shown
        // and search opens only from onAccepted. With no view controller, animator, IME or
        // dialog manager, nothing happens.
        if (ResourceUtil.isShareStatusEnabled()) {
            open.run();
        } else {
            ImeViewController imeViewController = ImeHolder.instance.imeViewController;
            if (imeViewController != null && imeViewController.animator != null) {
                ConsentDialog.Callback callback = new ConsentDialog.Callback() {
                    @Override
                    public void onAccepted() {
                        open.run();
                    }
                };
                LatinIME ime = InputViewSwitcher.instance.ime;
                if (ime != null) {
                    KeyboardDialogManager dialogManager = ime.dialogManager;
                    if (dialogManager != null) {
                        dialogManager.showDialogSafely(new ConsentDialog(ime, callback, "search_icon").buildDialog());
                    }
                }
            }
        }
    }

    /**
     * Nothing opens while translation is on; a toast is shown. Otherwise the current word is
     * committed and the trimmed tail is passed to search. view is null for MainSuggestionView's GIF button.
     */
    public static void openSearch(MainSuggestionScrollView view, InputLogic inputLogic, String currentWord) {
        // Returns after the toast without dismissing the popup or logging.
        if (TranslateManager.INSTANCE.isActive()) {
            ToastHelper.getInstance().showToast(com.brirevel.kb.R.string.translate_is_open_text, Toast.LENGTH_SHORT);
        } else {
            if (view != null) {
                view.dismissPopup();
            }
            MinovikEntry.get().onNewGifSearchClick();
            EventLogger.logEvent(100276, null);
            // With no view, the search always proceeds; with a view, it requires that a suggestion
            // list has been set.
            if (view == null || view.suggestions != null) {
                String composing = null;
                if (inputLogic != null) {
                    composing = inputLogic.commitAndGetTail(currentWord);
                    if (composing != null) {
                        composing = composing.trim();
                    }
                }
                // The click source is set before the gif search opens.
                CandidateViewController.clickSource = 1;
                CandidateViewController candidateView = InputViewSwitcher.instance.candidateView;
                if (candidateView != null) {
                    CandidateViewController.showGifSearch(candidateView);
                }
                // This event fires only when the bar's own GIF icon is visible, so it never fires
                // for the null-view caller.
                if (view != null && view.gifSearchButton != null && view.gifSearchButton.getVisibility() == View.VISIBLE) {
                    EventLogger.logEvent(201049, "gif");
                }
                if (candidateView != null) {
                    candidateView.showGifSearchWord(composing);
                }
            }
        }
    }

    @Override
    public final void onClick(View v) {
        onCandidateClicked(v);
    }

    @Override
    public final boolean onHover(View view, MotionEvent motionEvent) {
        ImeViewController imeViewController = ImeHolder.instance.imeViewController;
        if (imeViewController != null) {
            KeyboardParams keyboardParams = ImeHolder.getKeyboardParams();
            if (keyboardParams != null && keyboardParams.hoverDisabled) {
                return false;
            }
        }
        if (DeviceUtil.hasPhysicalKeyboard(GlobalState.appContext)) {
            return false;
        }

        Object tag = view.getTag();
        final int viewId = view.getId();
        if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            // Creates the helper here if the constructor skipped it, so the delegate used in the
            // branches below is in place.
            if (accessibilityHelper == null || accessibilityHelper.windowDelegate == null) {
                accessibilityHelper = new AccessibilityBinder(this);
                AccessibilityHelperManager.getInstance().attachHelper(AccessibilityHelperManager.LIST_DELEGATE, accessibilityHelper);
                accessibilityDelegate = (ListAccessibilityDelegate) accessibilityHelper.windowDelegate;
            }
            // Any tag is read as a word info; this class's bindings tag word views with their
            // SuggestedWordInfo.
            if (tag != null) {
                ListAccessibilityDelegate delegate = accessibilityDelegate;
                SuggestedWords.SuggestedWordInfo info = (SuggestedWords.SuggestedWordInfo) tag;
                int action = motionEvent.getAction();
                AccessibilityHelperManager manager = delegate.helperManager;
                if (manager != null && manager.isAccessibilityActive()) {
                    delegate.announcer.announceItemEvent(info, action);
                }
            } else if (viewId != R.id.search_image_gif && viewId != R.id.search_image) {
                if (viewId == R.id.candidate_more) {
                    // The more button's spoken text depends on the popup: while one is attached,
                    // the next tap hides it.
                    if (isPopupAttached()) {
                        ListAccessibilityDelegate delegate = accessibilityDelegate;
                        String text = this.getResources().getString(R.string.accessibility_hide_candidate);
                        int action = motionEvent.getAction();
                        AccessibilityHelperManager manager = delegate.helperManager;
                        if (manager != null && manager.isAccessibilityActive()) {
                            delegate.announcer.announceTextEvent(action, text);
                        }
                    } else {
                        ListAccessibilityDelegate delegate = accessibilityDelegate;
                        String text = this.getResources().getString(R.string.accessibility_more_candidate);
                        int action = motionEvent.getAction();
                        AccessibilityHelperManager manager = delegate.helperManager;
                        if (manager != null && manager.isAccessibilityActive()) {
                            delegate.announcer.announceTextEvent(action, text);
                        }
                    }
                }
            } else {
                ListAccessibilityDelegate delegate = accessibilityDelegate;
                String text = this.getResources().getString(R.string.accessibility_not_support);
                int action = motionEvent.getAction();
                AccessibilityHelperManager manager = delegate.helperManager;
                if (manager != null && manager.isAccessibilityActive()) {
                    delegate.announcer.announceTextEvent(action, text);
                }
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT
                && AccessibilityUtils.isAccessibilityEnabled(GlobalState.appContext)) {
            // Lifting the finger off a view in accessibility mode picks it, the same as a click.
            onCandidateClicked(view);
        }
        return true;
    }


    /**
     * Closes the expanded list and rebinds the bar from scrollPosition. In handwrite layout the
     * list lives in the keyboard region as topView (see resetPopupLayout), so it is cleared
     * through ImeHolder instead of being dismissed.
     */
    public final void refreshCandidates() {
        if (KeyboardModeState.isHandwriteLayout()) {
            ImeHolder.instance.clearSuggestions();
        } else {
            SuggestionListCNView popup = this.popupView;
            if (popup != null) {
                popup.dismissPopup();
            }
        }

        ensureCollapseAnimator();
        collapseAnimator.start();

        // For zh the adapter keeps its items. Other languages bind the words that fit starting at
        // scrollPosition; for example, position 2 with 3 fitting binds indexes 2 to 4.
        if (!TextUtils.equals(this.language, "zh")) {
            List<SuggestedWords.SuggestedWordInfo> wordList = this.suggestions.suggestedWordInfoList;
            if (wordList != null && !wordList.isEmpty()) {
                int numWord = computeCandidateCount(scrollPosition);
                List<SuggestedWords.SuggestedWordInfo> suggestions = this.suggestions.suggestedWordInfoList.subList(scrollPosition, numWord + scrollPosition);
                adapter.items = suggestions;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles word views and the two buttons in sequence. A tagged word is picked through the
     * listener, and the more and close id checks run afterwards either way.
     */
    public final void onCandidateClicked(View view) {
        boolean isEmailInput = false;
        Object tag = view.getTag();
        if (tag instanceof SuggestedWords.SuggestedWordInfo) {
            SuggestedWords.SuggestedWordInfo suggestedWordInfo = (SuggestedWords.SuggestedWordInfo) tag;
            Object position = view.getTag(R.id.pos);
            FeedbackSoundManager.getInstance().playKeyFeedback(this);
            ImeHolder imeHolder = ImeHolder.instance;
            // Another bar instance registered in ImeHolder is emptied, so only this one keeps
            // candidates.
            MainSuggestionScrollView old = imeHolder.scrollSuggestionView;
            if (old != null && old != this) {
                old.setSuggestions(SuggestedWords.EMPTY);
            }

            // Collapses the expanded list before the pick, since showPopup on a showing popup
            // refreshes and closes it.
            if (isPopupShowing() || ShareUtils.sEnabled) {
                showPopup();
            }
            ImeViewController imeViewController = imeHolder.imeViewController;
            if (imeViewController != null) {
                EditorInfo editorInfo = ImeViewController.getCurrentEditorInfo();
                // Missing editor info counts as input type 0.
                isEmailInput = com.android.inputmethod.latin.utils.InputTypeUtils.isEmailInputType(editorInfo != null ? editorInfo.inputType : 0);
            }

            // CN with a position tag and isEmailInput false takes the word from the engine, not
            // from the tag. When the current suggestions are not empty, their first word is used.
            if (CNMgr.isActive() && position instanceof Integer && !isEmailInput) {
                if (imeViewController != null && ImeViewController.getSuggestedWords() != null && ImeViewController.getSuggestedWords().suggestedWordInfoList.size() > 0) {
                    suggestedWordInfo.word = ImeViewController.getSuggestedWords().getWordAt(0);
                    if (this.listener != null) {
                        this.listener.pickSuggestionManually(suggestedWordInfo);
                    }
                } else {
                    // Otherwise the word comes from CNMgr by the tapped position. Positions 0, 1
                    // and 2 each log their own usage event; other positions log none. Nothing is
                    // picked when CNMgr returns an empty word.
                    String word = CNMgr.getWord((Integer) position);
                    switch ((Integer) position) {
                        case 0:
                            String inputText = AreaHelper.getInputLayoutName();
                            String type = FoldableDeviceUtil.getDeviceType();
                            EventLogger.logEvent(210003, inputText + "|" + type + "|" + KeyboardLayoutUtils.getKeyboardType() + "|" + ConfigManager.INSTANCE.getPackageName());
                            break;
                        case 1:
                            String mainLan = AreaHelper.getLanguageCodes();
                            String deviceType = FoldableDeviceUtil.getDeviceType();
                            EventLogger.logEvent(210004, mainLan + "|" + deviceType + "|" + KeyboardLayoutUtils.getKeyboardType() + "|" + ConfigManager.INSTANCE.getPackageName());
                            break;
                        case 2:
                            String code = AreaHelper.getLanguageCodes();
                            String typeBtn = FoldableDeviceUtil.getDeviceType();
                            EventLogger.logEvent(210005, code + "|" + typeBtn + "|" + KeyboardLayoutUtils.getKeyboardType() + "|" + ConfigManager.INSTANCE.getPackageName());
                            break;
                    }
                    if (!TextUtils.isEmpty(word) && this.listener != null) {
                        suggestedWordInfo.word = word;
                        if (CNMgr.isEditMode) {
                            // In CN edit mode the tapped index is reported as well.
                            StatisticEvent event = new StatisticEvent(201425);
                            event.put(position, "index");
                            event.send();
                        }
                        this.listener.pickSuggestionManually(suggestedWordInfo);
                    }
                }
            } else if (this.listener != null) {
                this.listener.pickSuggestionManually(suggestedWordInfo);
            }

            // A topView means the list was moved into the keyboard region; clearing suggestions
            // takes it back out.
            if (imeHolder.topView != null) {
                imeHolder.clearSuggestions();
            }
        }

        int id = view.getId();
        // The more button toggles the expanded list through showPopup. For zh item 0, and for
        // isHindiAbc item 1, is rebound first, because those bindings check isPopupAttached when
        // choosing the highlight.
        if (id == R.id.candidate_more) {
            EventLogger.logEvent(100462, null);
            if (TextUtils.equals(this.language, "zh")) {
                adapter.notifyItemChanged(0);
            } else if (isHindiAbc()) {
                adapter.notifyItemChanged(1);
            }
            showPopup();
        } else if (id == R.id.candidate_close) {
            CNMgr.closeCandidates();
        }
    }

    /**
     * Toggles the expanded list. The popup object is made lazily and reused. When it is already
     * showing, or while the handwrite list is moved (ShareUtils.sEnabled), the call collapses
     * through refreshCandidates instead. Otherwise the popup is filled, placed by resetPopupLayout
     * and the arrow rotates open.
     */
    public final void showPopup() {
        if (popupView == null) {
            popupView = new SuggestionListCNView(getContext());
            popupView.setMainSuggestionScrollView(this);
            popupView.setListener(listener);
        }

        InputViewSwitcher.instance.hideClipboardPopup(false);

        if (isPopupShowing() || ShareUtils.sEnabled) {
            refreshCandidates();
            return;
        }

        if (CNMgr.isActive()) {
            // CN candidates come from the edit result in edit mode, otherwise from the engine's
            // clickMore. Nothing opens when the engine is not ready or returns no candidates.
            String[] items = null;
            if (CNMgr.ready) {
                if (CNMgr.isEditMode) {
                    Result result = CNMgr.editResult;
                    if (result != null) {
                        items = result.cands;
                    }
                } else {
                    Result result = CNMgr.engine.clickMore();
                    if (result != null) {
                        items = result.cands;
                    }
                }
            }
            if (items != null && items.length != 0) {
                ArrayList<SuggestedWords.SuggestedWordInfo> words = new ArrayList<>();
                for (String cand : items) {
                    // Each candidate string becomes a word info with the maximum score, using the
                    // string as its own display text.
                    words.add(new SuggestedWords.SuggestedWordInfo(cand, Integer.MAX_VALUE, 1, Sentinels.first,
                            -1, -1, false, 0, cand));
                }
                SuggestedWords tempSuggestion = new SuggestedWords(words, null, true,
                        false, false, 6, -1);

                // The CN popup gets offset 0 and so lists every candidate. The non-CN path below
                // passes the count already shown in the bar.
                popupView.setSuggestionsFrom(tempSuggestion, 0);
                resetPopupLayout();
                ensureExpandAnimator();
                expandAnimator.start();
            }
        } else {
            List<SuggestedWords.SuggestedWordInfo> wordList = suggestions.suggestedWordInfoList;
            if (wordList != null && !wordList.isEmpty()) {
                // Rebinds the bar from index 0, so the count passed to the popup matches what the
                // bar shows even after scrolling.
                int numWord = computeCandidateCount(0);
                List<SuggestedWords.SuggestedWordInfo> subList = suggestions.suggestedWordInfoList.subList(0, numWord);
                adapter.items = subList;
                adapter.notifyDataSetChanged();
                popupView.setSuggestionsFrom(suggestions, adapter.getItemCount());
                resetPopupLayout();
                ensureExpandAnimator();
                expandAnimator.start();
            }
        }
    }

    /**
     * True for the "hi-abc" tag, or when the supported languages string contains the language as a
     * substring; for example, "hi" against "hi,bn" gives true. A null list allows only the tag
     * match.
     */
    public final boolean isHindiAbc() {
        String supportedLanguages = AppConfig2.getSupportedLanguages();
        return TextUtils.equals(language, "hi-abc") || (supportedLanguages != null && supportedLanguages.contains(language));
    }

    @Override
    public final void onThemeChanged(ThemeConfig theme) {
        if (null != theme) {
            final int color = theme.getColor("candidate", "miui_suggestion_background_color");
            // A theme color of 0 is treated as unset and gives a transparent background.
            if (0 != color) {
                setBackgroundColor(color);
            } else {
                setBackgroundColor(Color.TRANSPARENT);
            }

            ColorStateList textColor;
            if (ThemeManager.getInstance().isMiuiTheme(theme) && !ThemeManager.isPianoTheme(theme.getId())) {
                textColor = theme.getColorStateList("candidate", "miui_suggestion_text_color");
            } else {
                textColor = theme.getColorStateList("candidate", "suggestion_text_color");
            }
            StateListDrawable selectedBackground = new StateListDrawable();
            ColorDrawable transparentDrawable = new ColorDrawable();
            transparentDrawable.setAlpha(0);

            ColorDrawable selectedDrawable = new ColorDrawable();
            int selectedColor = textColor.getColorForState(new int[]{android.R.attr.state_selected}, 0);
            int alpha = 50;
            // Adds 50 to the alpha byte of the selected text color, producing a faint highlight of
            // the same hue.
            selectedDrawable.setColor((alpha * 0x1000000) + selectedColor);

            // StateListDrawable uses the first state set that matches, so pressed and selected
            // come before the catch-all enabled entry.
            selectedBackground.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
            selectedBackground.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
            selectedBackground.addState(new int[]{android.R.attr.state_enabled}, transparentDrawable);

            this.selectedBackground = selectedBackground;

            // The color for the empty state set, or white if the list has none. A 0 here falls
            // back first to the keyboard key color, then to a contrast color derived from the
            // theme name; each successful fallback logs an event.
            int defaultColor = textColor.getColorForState(new int[]{}, Color.WHITE);

            if (defaultColor == 0 && defaultColor == 0) {
                String word = SuggestionUtils.getThemeName(theme);
                if (!TextUtils.isEmpty(word)) {
                    defaultColor = theme.getColor("keyboard", "key_color");

                    if (defaultColor != 0) {
                        EventLogger.logEvent(101294, null);
                    } else {
                        defaultColor = SuggestionUtils.getContrastTextColor(word);
                        if (defaultColor != 0) {
                            EventLogger.logEvent(101294, null);
                        }
                    }
                }
            }

            // Selected and pressed both use the theme's selected color, and every other state uses
            // defaultColor.
            this.textColor = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_selected},
                            new int[]{android.R.attr.state_pressed},
                            new int[]{}
                    },
                    new int[]{
                            textColor.getColorForState(new int[]{android.R.attr.state_selected}, 0),
                            textColor.getColorForState(new int[]{android.R.attr.state_selected}, 0),
                            defaultColor
                    }
            );

            ColorStateList color_unfocused = theme.getColorStateList("convenient", "tab_icon_color");
            Drawable searchDrawable = getContext().getResources().getDrawable(R.drawable.candidate_search);
            Drawable gifDrawable = getContext().getResources().getDrawable(R.drawable.candidate_gif);
            Drawable emojiDrawable = getContext().getResources().getDrawable(R.drawable.preff_miui_keyboard_icon_emoji);
            searchButton.setImageDrawable(new TintedDrawable(searchDrawable, color_unfocused));
            gifSearchButton.setImageDrawable(new TintedDrawable(gifDrawable, color_unfocused));
            emojiButton.setImageDrawable(new TintedDrawable(emojiDrawable, color_unfocused));

            ColorStateList color_back = theme.getColorStateList("candidate", "suggestion_text_color");
            Drawable arrowDrawable = getContext().getResources().getDrawable(R.drawable.ic_can_close);
            closeButton.setImageDrawable(new TintedDrawable(arrowDrawable, color_back));

            Drawable moreDrawable = getResources().getDrawable(R.drawable.icon_arrow_down);

            TintedDrawable tintedDrawable = new TintedDrawable(moreDrawable, color_back);
            // For isHindiAbc the divider takes the divider color. Dark themes replace it with the
            // setting icon color when that is non-zero, the same rule updateDividerDecoration
            // applies.
            if (isHindiAbc()) {
                final int text_divider_color = theme.getColor("convenient", "divider_color");
                dividerDecoration.setColor(text_divider_color);
                if (theme.isDarkTheme()) {
                    final int text_setting_icon_color = theme.getColor("convenient", "setting_icon_color");
                    if (text_setting_icon_color != 0) {
                        dividerDecoration.setColor(text_setting_icon_color);
                    }
                }
            }
            moreButton.setImageDrawable(tintedDrawable);

            if (backButton != null) {
                ColorStateList color_tint = theme.getColorStateList("candidate", "suggestion_text_color");
                Drawable iconDrawable = getResources().getDrawable(R.drawable.icn_back_rtl);
                TintedDrawable iconTintedDrawable = new TintedDrawable(iconDrawable, color_tint);
                backButton.setImageDrawable(iconTintedDrawable);
            }

        }

    }

    /**
     * Returns how many words from index left fit the bar, and stores the unused width in
     * extraSpace. The usable width is the keyboard width minus the GIF, emoji, emoji-search and
     * floating button widths where they apply. If not every word fits, the more button's width is
     * removed too and the fit is redone. Example: a 1080px keyboard with a 120px GIF button and 10
     * words fits 4 words in 900px; trying 860px with a 100px more button then fits 3 words in
     * 700px, so extraSpace is 160.
     */
    public final int computeCandidateCount(int left) {
        int width = KeyboardHeightManager.getKeyboardWidth(getContext());

        if (isGifEnabled() && !KeyboardModeState.isFloatingMode() && !((ImeInputHelper) ConfigManager.INSTANCE.config).isSplitLayout()) {
            width -= gifButtonWidth;
        }

        if (((ImeInputHelper) ConfigManager.INSTANCE.config).isSplitLayout()) {
            width -= emojiButtonWidth;
        }

        // The marker string is measured at 8sp and added to words with sortIndex 1 or 2. Words
        // themselves are measured at 20sp for zh and isHindiAbc and at 18sp otherwise, each scaled
        // by fontScale when it is not -1.
        float textSize = fontScale == -1.0f ? DensityUtil.spToPx(getContext(), 8f) : DensityUtil.spToPx(getContext(), 8f) * fontScale;
        textPaint.setTextSize(textSize);
        int extraWidth = (int) textPaint.measureText("[\u5168]");

        if (TextUtils.equals(this.language, "zh") || isHindiAbc()) {
            textSize = DensityUtil.spToPx(getContext(), 20f);
            textPaint.setTextSize(fontScale == -1.0f ? textSize : textSize * fontScale);
        } else {
            textSize = DensityUtil.spToPx(getContext(), 18f);
            textPaint.setTextSize(fontScale == -1.0f ? textSize : textSize * fontScale);
        }

        CandidateViewController candidateView = InputViewSwitcher.instance.candidateView;
        if (candidateView != null && candidateView.emojiSearchMode) {
            width -= DensityUtil.dpToPx(getContext(), 40f);
        }

        if (KeyboardModeState.isFloatingMode()) {
            width -= getResources().getDimensionPixelSize(R.dimen.convenient_layout_button_width);
        }

        int[] result = computeVisibleCount(left, width, extraWidth);
        int count = result[0];
        int totalWidthUsed = result[1];

        if (this.suggestions.suggestedWordInfoList.size() > count) {
            width -= moreButtonWidth;
            result = computeVisibleCount(left, width, extraWidth);
            count = result[0];
            totalWidthUsed = result[1];
        }

        extraSpace = width - totalWidthUsed;
        return count;
    }

    /**
     * Returns {count, widthUsed}. Outside batch mode, words from left are added while their padded
     * widths stay within width, up to 17 words, and the word at index 0 is taken without a width
     * check. A count of 0 becomes 1, and a width of 0 becomes the full width. In batch mode with a
     * non-empty list, every word is counted and the width used is a third of the bar, or all of it
     * for a single word.
     */
    public final int[] computeVisibleCount(int left, int width, int extraWidth) {
        boolean shouldLimitVisibleItems = batching || batchFlag;

        if (!shouldLimitVisibleItems || this.suggestions.suggestedWordInfoList.size() <= 0) {
            int maxVisibleItems = left + 17;
            int count = 0;
            int totalWidth = 0;
            for (int i = left, stop = this.suggestions.suggestedWordInfoList.size(); i < stop && i < maxVisibleItems; ++i) {
                SuggestedWords.SuggestedWordInfo wordInfo = this.suggestions.getSuggestedWordInfo(i);
                String word = this.suggestions.getWordAt(i);

                float textWidth = textPaint.measureText(word);

                // Before Lollipop, type 11 or possibly offensive words are measured as the marker
                // width. That width is multiplied by 4 when the emoji style's hasEmoji is false
                // for the word.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && isHindiAbc() && word != null && wordInfo != null
                        && (wordInfo.getType() == 11 || wordInfo.isPossiblyOffensive)) {
                    Context context = GlobalState.appContext;
                    EmojiScene emojiViewProvider = EmojiViewProvider.instance.getScene(context);
                    textWidth = (int) textPaint.measureText("[\u5168]");
                    if (!emojiViewProvider.getStyle().hasEmoji(word)) {
                        textWidth *= 4;
                    }
                }

                if (i == 0) {
                    if (wordInfo.sortIndex == 1 || wordInfo.sortIndex == 2) {
                        textWidth += extraWidth;
                    }
                    totalWidth = (int) (horizontalPadding * 2 + textWidth);
                } else {
                    float itemWidth = horizontalPadding * 2 + textWidth;
                    if (wordInfo.sortIndex == 1 || wordInfo.sortIndex == 2) {
                        itemWidth = textWidth + extraWidth + horizontalPadding * 2;
                    }
                    // Stops at the first word that overflows, so a short word after a long one is
                    // not squeezed in.
                    if (totalWidth + itemWidth > width) break;
                    totalWidth += (int) itemWidth;
                }
                ++count;
            }

            count = count != 0 ? count : 1;
            totalWidth = totalWidth != 0 ? totalWidth : width;

            return new int[]{count, totalWidth};
        }

        int itemsToShow = this.suggestions.suggestedWordInfoList.size();
        return new int[]{itemsToShow, width / (itemsToShow > 1 ? 3 : 1)};
    }

    /**
     * Places the expanded list. In handwrite layout, the popup's recycler is scrolled to the top,
     * sized to the keyboard, moved into the keyboard region as ImeHolder.topView, and
     * ShareUtils.sEnabled is set, which later showPopup and onCandidateClicked calls use to
     * collapse it. Otherwise the popup takes the keyboard width plus the side view width and the
     * offset height, and is shown through showPreviewView with the bar height as y.
     */
    public final void resetPopupLayout() {
        if (KeyboardModeState.isHandwriteLayout()) {
            View recyclerView = this.popupView.getRecyclerView();
            ((ScrollbarControlRecyclerView) recyclerView).scrollToPosition(0);
            this.popupView.setBackground(ThemeManager.getInstance().currentTheme);
            if (recyclerView != null) {
                ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                params.width = KeyboardHeightManager.getKeyboardWidth(getContext());
                params.height = KeyboardHeightManager.getKeyboardViewHeight(getContext());
                ImeHolder imeHolder = ImeHolder.instance;
                imeHolder.topView = recyclerView;
                ViewUtil.removeFromParent(recyclerView);
                InputViewSwitcher.instance.keyboardRegion.addView(recyclerView);
                ShareUtils.sEnabled = true;
            }
        } else {
            SuggestionListCNView popup = this.popupView;
            popup.suggestionList.scrollToPosition(0);

            int width = KeyboardHeightManager.getKeyboardWidth(popup.getContext()) + ImeHolder.instance.getSideViewWidth();
            int heightOffset = KeyboardHeightManager.getOffset(popup.getContext());
            ViewGroup.LayoutParams params = popup.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(width, heightOffset);
            } else {
                params.width = width;
                params.height = heightOffset;
            }
            popup.setLayoutParams(params);

            int y = KeyboardHeightManager.getBarHeight(popup.getContext());
            InputViewSwitcher.instance.showPreviewView(popup, y);
        }
    }

    /**
     * Binds the bar's items. The holder type is fixed by language at creation, and each binding
     * sizes its view from measured text, horizontalPadding and extraSpace.
     */
    public final class SuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<SuggestedWords.SuggestedWordInfo> items;
        @Override
        public final int getItemCount() {
            // A null list, which setSuggestions sets for empty input, shows no items.
            return items != null ? items.size() : 0;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = getContext();
            if (context == null) {
                return null;
            }

            boolean onCreate = batching;

            // zh gets CN views, isHindiAbc gets HI views, and every other language gets JA views;
            // viewType is not consulted.
            if (TextUtils.equals(language, "zh")) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_suggested_word_view_cn, parent, false);
                return new SuggestionViewHolderCN(view);
            } else if (isHindiAbc()) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_suggested_word_view_hi, parent, false);
                return new SuggestionViewHolderHI(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.item_suggested_word_view_ja, parent, false);
                return new SuggestionViewHolderJA(view);
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder == null) {
                return;
            }

            if (holder instanceof SuggestionViewHolderCN) {
                SuggestionViewHolderCN viewHolder = (SuggestionViewHolderCN) holder;
                SuggestedWords.SuggestedWordInfo w = items.get(position);
                String text = w.word;
                // Uses the larger of 20dp scaled by fontScale and the view's current text size.
                // The item width is both paddings plus the text measured at that size.
                float textSize = DensityUtil.dpToPx(getContext(), 20f);
                float fontRatio = fontScale;
                textSize = fontRatio != -1 ? textSize * fontRatio : textSize;

                SuggestedWordViewCN suggestedWordViewCN = viewHolder.view;
                float currentTextSize = suggestedWordViewCN.getTextSize();
                float finalTextSize = textSize < currentTextSize ? currentTextSize : textSize;

                TextPaint paint = textPaint;
                paint.setTextSize(finalTextSize);
                float textWidth = paint.measureText(text, 0, text.length());

                ViewGroup.LayoutParams params = suggestedWordViewCN.getLayoutParams();
                params.width = (int) (horizontalPadding * 2 + textWidth);

                suggestedWordViewCN.setLayoutParams(params);
                suggestedWordViewCN.setText(text);

                Drawable background = selectedBackground;
                if (background != null && background.getConstantState() != null) {
                    // Each item gets its own drawable from the constant state, so pressed and
                    // selected states are not shared between items.
                    suggestedWordViewCN.setBackgroundDrawable(selectedBackground.getConstantState().newDrawable());
                }
                ColorStateList color = textColor;
                if (color != null) {
                    suggestedWordViewCN.setTextColor(color);
                }

                // onCandidateClicked and onHover read these word and position tags back.
                suggestedWordViewCN.setTag(w);
                suggestedWordViewCN.setTag(R.id.pos, position);

                // Position 0 uses the selected color only when input is not prediction style, no
                // popup is attached and suggestions are disabled in ImeHolder.
                if (position == 0 && !SuggestedWords.isPredictionStyle(suggestions.inputStyle) && !isPopupAttached() && !ImeHolder.isSuggestionEnabled()) {
                    color = textColor;
                    if (color != null) {
                        suggestedWordViewCN.setTextColor(color.getColorForState(new int[]{android.R.attr.state_selected}, 0));
                    }
                    suggestedWordViewCN.setTypeface(Typeface.DEFAULT);
                    suggestedWordViewCN.setIsPrediction(true);
                } else {
                    color = textColor;
                    if (color != null) {
                        suggestedWordViewCN.setTextColor(color);
                    }
                    suggestedWordViewCN.setTypeface(Typeface.DEFAULT);
                    suggestedWordViewCN.setIsPrediction(false);
                }
            } else if (holder instanceof SuggestionViewHolderJA) {
                SuggestionViewHolderJA vh = (SuggestionViewHolderJA) holder;
                SuggestedWords.SuggestedWordInfo info = items.get(position);

                int itemCount = adapter.getItemCount();
                // Adds an equal share of extraSpace to each item: with extraSpace 160 and 3 items,
                // each gains 53px beyond its two paddings. Binding happens only for existing
                // items, so itemCount is at least 1 here.
                int width = (int) (horizontalPadding * 2 + extraSpace / itemCount);

                SuggestedWordViewJA view = vh.view;
                String text = info.word;
                view.wordView.setText(text);
                float textWidth = view.wordView.getPaint().measureText(text, 0, text.length());

                float doubleWidth;
                // sortIndex 0 shows no marker. sortIndex 1 shows one marker string and any other
                // value shows the other, and the marker's measured width is added to the item
                // width.
                if (info.sortIndex == 0) {
                    view.subTextView.setVisibility(View.GONE);
                    doubleWidth = 0;
                } else {
                    view.subTextView.setVisibility(View.VISIBLE);
                    String subText = info.sortIndex != 1 ? "[\u534a]" : "[\u5168]";
                    view.subTextView.setText(subText);
                    doubleWidth = view.subTextView.getPaint().measureText(subText, 0, subText.length());
                }

                ViewGroup.LayoutParams params = view.getLayoutParams();

                params.width = (int) (textWidth + doubleWidth + width);
                view.setLayoutParams(params);

                view.setTag(info);

                Drawable background = selectedBackground;
                if (background != null && background.getConstantState() != null) {
                    view.setBackgroundDrawable(selectedBackground.getConstantState().newDrawable());
                }
                // Bold selected color is used only at selectedIndex, and only while no popup is
                // attached.
                if (!isPopupAttached() && position == selectedIndex) {
                    ColorStateList color = textColor;
                    if (color != null) {
                        view.setTextStyle(ColorStateList.valueOf(color.getColorForState(new int[]{android.R.attr.state_selected}, 0)), Typeface.DEFAULT_BOLD);
                    }
                    view.setIsPrediction(true);
                } else {
                    ColorStateList color = textColor;
                    if (color != null) {
                        view.setTextStyle(color, Typeface.DEFAULT);
                    }
                    view.setIsPrediction(false);
                }
                view.setTextSize(vh.textSize);
            } else if (holder instanceof SuggestionViewHolderHI) {
                SuggestionViewHolderHI viewHolder = (SuggestionViewHolderHI) holder;
                SuggestedWords.SuggestedWordInfo info = items.get(position);

                viewHolder.view.setTag(info);
                Drawable background = selectedBackground;
                if (background != null && background.getConstantState() != null) {
                    viewHolder.view.setBackgroundDrawable(selectedBackground.getConstantState().newDrawable());
                }

                // Outside batch mode, the word equal to currentWord is bolded. In batch mode
                // position 1 is bolded instead, which is where setSuggestions moves the current
                // word.
                if (info != null && TextUtils.equals(info.word, currentWord) && !isPopupAttached() && !batchFlag) {
                    ColorStateList color = textColor;
                    if (color != null) {
                        viewHolder.view.setTextStyle(ColorStateList.valueOf(color.getColorForState(new int[]{android.R.attr.state_selected}, 0)), Typeface.DEFAULT_BOLD);
                    }
                    viewHolder.view.setIsPrediction(true);
                } else if (batchFlag && position == 1) {
                    ColorStateList color = textColor;
                    if (color != null) {
                        viewHolder.view.setTextStyle(ColorStateList.valueOf(color.getColorForState(new int[]{android.R.attr.state_selected}, 0)), Typeface.DEFAULT_BOLD);
                    }
                    viewHolder.view.setIsPrediction(true);
                } else {
                    ColorStateList color = textColor;
                    if (color != null) {
                        viewHolder.view.setTextStyle(color, Typeface.DEFAULT);
                    }
                    viewHolder.view.setIsPrediction(false);
                }

                // Batch mode gives each item a third of the usable bar width, or all of it for a
                // single item, after removing the GIF, emoji and convenient button widths. The
                // convenient width comes off in floating mode, or when emoji search is on. A
                // failure is reported, and the batch word is still set.
                if (batchFlag) {
                    try {
                        int width = KeyboardHeightManager.getKeyboardWidth(getContext());
                        if (isGifEnabled() && !KeyboardModeState.isFloatingMode() && !((ImeInputHelper) ConfigManager.INSTANCE.config).isSplitLayout()) {
                            width -= gifButtonWidth;
                        }

                        if (((ImeInputHelper) ConfigManager.INSTANCE.config).isSplitLayout()) {
                            width -= emojiButtonWidth;
                        }

                        if (!KeyboardModeState.isFloatingMode()) {
                            CandidateViewController candidateView = InputViewSwitcher.instance.candidateView;
                            if (candidateView != null && candidateView.emojiSearchMode) {
                                width -= getResources().getDimensionPixelSize(R.dimen.convenient_layout_button_width);
                            }
                        } else {
                            width -= getResources().getDimensionPixelSize(R.dimen.convenient_layout_button_width);
                        }

                        ViewGroup.LayoutParams params = viewHolder.view.getLayoutParams();
                        params.width = width / (adapter.getItemCount() > 1 ? 3 : 1);
                        viewHolder.view.setLayoutParams(params);
                    } catch (Exception e) {
                        ErrorReporter.report("com/brirevel/kb/inputview/suggestions/MainSuggestionScrollView$SuggestionViewHolderHI", "onBindHolder", e);
                        if (DebugConfig.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                    viewHolder.view.setBatchSuggestedWord(info);
                } else {
                    viewHolder.view.setTextSize(viewHolder.textSize);
                    int itemCount = adapter.getItemCount();
                    // Outside batch mode, the padding is both sides plus a share of extraSpace. In
                    // handwrite layout it has a floor of the keyboard ratio times
                    // horizontalPadding; for example, ratio 0.8 with 20px padding gives a 16px
                    // floor.
                    int padding = (int) (horizontalPadding * 2 + extraSpace / itemCount);

                    if (KeyboardModeState.isHandwriteLayout()) {
                        int minPadding = (int) (KeyboardModeState.getKeyboardRatio() * horizontalPadding);
                        if (padding <= minPadding) {
                            padding = minPadding;
                        }
                    }

                    // Clears any horizontal text scale a recycled view may still carry.
                    viewHolder.view.suggestedWordView.setTextScaleX(1.0f);

                    if (info != null) {
                        String text = info.word;
                        viewHolder.view.suggestedWordView.setText(text);
                        Paint paint = viewHolder.view.suggestedWordView.getPaint();
                        float textWidth = paint.measureText(text, 0, text.length());
                        ViewGroup.LayoutParams params = viewHolder.view.getLayoutParams();

                        // The same pre-Lollipop estimate as computeVisibleCount, so fitting and
                        // binding measure these words alike.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                                && (info.getType() == 11 || info.isPossiblyOffensive)) {
                            EmojiScene emojiViewProvider = EmojiViewProvider.instance.getScene(GlobalState.appContext);
                            textWidth = (int) paint.measureText("[\u5168]");
                            if (!emojiViewProvider.getStyle().hasEmoji(text)) {
                                textWidth *= 4;
                            }
                        }

                        params.width = (int) (textWidth + padding);
                        viewHolder.view.setLayoutParams(params);
                    }
                }
            }
        }
    }

    public final class SuggestionViewHolderJA extends RecyclerView.ViewHolder {
        /**
         * The text size is fixed at creation: 18 scaled by fontScale. Padding uses
         * horizontalPadding as it is at creation, so later padding changes reach only newly
         * created holders.
         */
        public final SuggestedWordViewJA view;
        public final float textSize;

        public SuggestionViewHolderJA(View itemView) {
            super(itemView);

            view = itemView.findViewById(R.id.sug_view_ja);
            this.textSize = fontScale != -1 ? 18f * fontScale : 18f;
            view.setOnClickListener(MainSuggestionScrollView.this);
            view.setOnHoverListener(MainSuggestionScrollView.this);
            view.setPaddingRelative((int) horizontalPadding, 0, (int) horizontalPadding, 0);
            view.setClickable(true);
        }
    }

    public final class SuggestionViewHolderCN extends RecyclerView.ViewHolder {
        /**
         * Centered single-line text at 20 scaled by fontScale. Clicks and hovers go to the outer
         * view's onClick and onHover.
         */
        public final SuggestedWordViewCN view;

        public SuggestionViewHolderCN(View itemView) {
            super(itemView);

            view = itemView.findViewById(R.id.sug_view_cn);
            view.setTextSize(fontScale != -1 ? 20f * fontScale : 20f);
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(MainSuggestionScrollView.this);
            view.setOnHoverListener(MainSuggestionScrollView.this);
            view.setClickable(true);
            view.setPaddingRelative((int) horizontalPadding, 0, (int) horizontalPadding, 0);
            view.setSingleLine();
        }
    }

    public final class SuggestionViewHolderHI extends RecyclerView.ViewHolder {
        /**
         * Text size applied only by the non-batch binding; batch items are sized by width share
         * instead.
         */
        public final float textSize;
        public final SuggestedWordViewHI view;

        public SuggestionViewHolderHI(View itemView) {
            super(itemView);

            this.textSize = fontScale != -1 ? 20f * fontScale : 20f;
            view = itemView.findViewById(R.id.sug_view_hi);
            view.setOnClickListener(MainSuggestionScrollView.this);
            view.setOnHoverListener(MainSuggestionScrollView.this);
            view.setPaddingRelative((int) horizontalPadding, 0, (int) horizontalPadding, 0);
            view.setClickable(true);
        }
    }

    /**
     * Removing before adding keeps the decoration from being attached twice when this runs again,
     * as it does on each language change in setSuggestions.
     */
    public final void updateDividerDecoration() {
        if (isHindiAbc()) {
            ThemeConfig theme = ThemeManager.getInstance().currentTheme;
            if (theme != null) {
                final int text_divider_color = theme.getColor("convenient", "divider_color");
                dividerDecoration.setColor(text_divider_color);
                if (theme.isDarkTheme()) {
                    final int text_setting_icon_color = theme.getColor("convenient", "setting_icon_color");
                    if (text_setting_icon_color != 0) {
                        dividerDecoration.setColor(text_setting_icon_color);
                    }
                }
            }
            // A 0.5dp divider line between items.
            dividerDecoration.dividerWidth = DensityUtil.dpToPx(GlobalState.appContext, 0.5f);
            candidateRecyclerView.removeItemDecoration(dividerDecoration);
            candidateRecyclerView.addItemDecoration(dividerDecoration);
        } else {
            candidateRecyclerView.removeItemDecoration(dividerDecoration);
        }
    }

    /**
     * The GIF button shows only with a network connection, outside floating mode and off flippable
     * screens. isGifEnabled is not checked here; setSuggestions calls this only after isGifEnabled
     * passes.
     */
    public final void updateSearchVisibility() {
        if (FlipDeviceUtil.isFlippableScreen()) {
            gifButton.setVisibility(View.GONE);
        } else {
            if (KeyboardModeState.isFloatingMode()) {
                gifButton.setVisibility(View.GONE);
            } else if (HttpClient.isNetworkAvailable()) {
                gifButton.setVisibility(View.VISIBLE);
            } else {
                gifButton.setVisibility(View.GONE);
            }
        }
    }
}
