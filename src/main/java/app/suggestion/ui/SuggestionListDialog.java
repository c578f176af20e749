/*
 * Shows the candidate list in a dialog window the size of the keyboard, attached to the input
 * view's window and pinned to the bottom. While attached, it hides the main suggestion view and
 * hands it the adapter's suggestions, and on detach it makes that view visible again. Colours come
 * from the candidate, convenient and keyboard theme sections, with fallbacks when a colour is 0.
 * When theme drawables were used, the keyboard region and candidate container backgrounds are
 * reset on detach. The dialog closes on a tap outside it, a click anywhere but the top container,
 * or loss of window focus.
 */
package app.suggestion.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ConfigManager;
import app.ForceDarkHelper;
import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardHeightManager;
import app.candidate.control.KeyboardModeState;
import ime.ImeHolder;
import app.input.GlobalState;
import report.ErrorReporter;
import router.AppRouterHolder;
import helper.ImeInputHelper;
import app.theme.ThemeConfig;
import app.theme.ThemeListener;
import app.theme.ThemeManager;
import app.util.DensityUtil;
import app.widget.SuggestionItemDecoration;
import tint.TintedDrawable;
import service.ServiceLocator;

import com.brirevel.kb.inputview.KeyboardRegion;
import com.brirevel.kb.inputview.candidate.CandidateContainer;
import com.brirevel.kb.inputview.suggestions.MainSuggestionView;
import com.brirevel.kb.keyboard.R;
import com.brirevel.kb.util.FoldableDeviceUtil;

public final class SuggestionListDialog extends Dialog implements ThemeListener, View.OnClickListener {
    public final CandidateListAdapter adapter;
    public final RecyclerView recyclerView;
    public final ImageView emotionButton;
    public final View topContainer;
    public final SuggestionItemDecoration itemDecoration;
    public final MainSuggestionView mainSuggestionView;
    /**
     * Set only when no suggestion-list colour is found; a non-null value makes
     * onDetachedFromWindow reset the keyboard region.
     */
    public Drawable convenientBackground;
    /**
     * Replaced on every theme change, with null if the theme has no drawable; a non-null value
     * makes onDetachedFromWindow reset the candidate container.
     */
    public Drawable candidateBackground;
    public final View contentView;

    public SuggestionListDialog(@NonNull Context context, MainSuggestionView mainSuggestionView) {
        super(context, R.style.dialogNoTitle);
        // Forced dark is turned off only from API 29 (Q) onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForceDarkHelper.disableForceDark(getWindow().getDecorView());
        }
        this.mainSuggestionView = mainSuggestionView;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_emotion_list, null);
        // A click on the content root reaches onClick and dismisses the dialog.
        contentView.setOnClickListener(this);
        setContentView(contentView);
        this.setCanceledOnTouchOutside(true);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CandidateListAdapter(context);
        recyclerView.setAdapter(adapter);

        itemDecoration = new SuggestionItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);
        // Horizontal inset proportional to the keyboard width on wide layouts
        int paddingHorizontal = 0;
        if (((AppRouterHolder) ServiceLocator.getInstance().skinProvider).isWideLayout()) {
            paddingHorizontal = (int) (KeyboardHeightManager.getKeyboardWidth(GlobalState.appContext) * FoldableDeviceUtil.foldThreshold);
        }
        // Bottom padding is 50 dp if the keyboard is shown at construction and 20 dp if not, fixed
        // from then on.
        recyclerView.setPaddingRelative(paddingHorizontal, 0, paddingHorizontal, DensityUtil.dpToPx(getContext(), KeyboardModeState.isKeyboardShown() ? 50.0F : 20.0F));
        recyclerView.setBackgroundColor(Color.parseColor("#eeeeee"));// default : 0xFFEEEEEE

        emotionButton = findViewById(R.id.emotion_button);
        emotionButton.setOnClickListener(this);

        topContainer = findViewById(R.id.top_container);
        // The top container is sized to the keyboard width and the candidate bar height.
        topContainer.setLayoutParams(new LinearLayout.LayoutParams(KeyboardHeightManager.getKeyboardWidth(context), KeyboardHeightManager.getBarHeight(context)));
        topContainer.setOnClickListener(this);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeManager.getInstance().addThemeListener(this, true);
        MainSuggestionView mainSuggestionView = this.mainSuggestionView;
        if (mainSuggestionView != null) {
            // INVISIBLE hides the main view but keeps its layout space; it is given whatever the
            // adapter holds at attach time.
            mainSuggestionView.setVisibility(View.INVISIBLE);
            mainSuggestionView.setSuggestions(adapter.suggestions);
        }
    }

    @Override
    public final void show() {
        // Each show starts the list at the first row.
        recyclerView.scrollToPosition(0);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(0);
            View anchor = ImeHolder.instance.inputView;
            WindowManager.LayoutParams params = window.getAttributes();
            // The window uses the IME input view's token, so that view must exist and be attached
            // when show is called.
            params.token = anchor.getWindowToken();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            params.gravity = Gravity.BOTTOM;
            // The flags are assigned outright, replacing any others; FLAG_NOT_FOCUSABLE keeps key
            // focus away from this window.
            params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.width = KeyboardHeightManager.getKeyboardWidth(getContext());
            params.height = KeyboardHeightManager.getKeyboardViewHeight(getContext());
            params.y = 0;
            window.setAttributes(params);
            // The content view's layout params are changed in place to match the window size,
            // before super.show lays the dialog out.
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            lp.height = params.height;
            lp.width = params.width;
        }
        super.show();
    }

    @Override
    public final void onClick(View view) {
        final int viewId = view.getId();
        // Taps on the top container are swallowed so they do not close the dialog; the content
        // root and emotion button close it if it is showing.
        if (viewId == R.id.top_container) {
            return;
        }
        if (isShowing()) this.dismiss();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeManager.getInstance().removeThemeListener(this);
        View mainSuggestionView = this.mainSuggestionView;
        if (mainSuggestionView != null) mainSuggestionView.setVisibility(View.VISIBLE);
        if (convenientBackground != null) {
            KeyboardRegion keyboardContainer = InputViewSwitcher.instance.keyboardRegion;
            if (keyboardContainer != null) {
                keyboardContainer.setBackgroundDrawable(null);
                keyboardContainer.onThemeChanged(ThemeManager.getInstance().currentTheme);
            }
        }
        // The candidate container's background is cleared and then rebuilt by updateBackground.
        if (candidateBackground != null) {
            ConfigManager configManager = ConfigManager.INSTANCE;
            // fails fast when the input helper is missing
            ((ImeInputHelper) configManager.config).getClass();
            InputViewSwitcher switcher = InputViewSwitcher.instance;
            switcher.candidateView.getCandidateContainer().setBackgroundDrawable(null);
            ((ImeInputHelper) configManager.config).getClass();
            CandidateContainer candidateContainer = switcher.candidateView.getCandidateContainer();
            candidateContainer.updateBackground();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus loss dismisses the dialog; an exception from dismiss is reported instead of
        // thrown.
        if (!hasFocus) {
            try {
                if (isShowing()) {
                    dismiss();
                }
            } catch (Exception e) {
                ErrorReporter.report("com/brirevel/kb/inputview/suggestions/SuggestionListDialog", "onWindowFocusChanged", e);
            }
        }
    }

    @Override
    public final void onThemeChanged(ThemeConfig theme) {
        if (theme == null) return;
        // Always overwritten, so a theme without a candidate drawable clears both the field and
        // the top container background.
        candidateBackground = theme.getDrawable("candidate", "background");
        topContainer.setBackgroundDrawable(candidateBackground);

        // The colour is taken from candidate suggestion_list_background, then convenient
        // background, then the convenient drawable: if the first is 0 and the second is a colour,
        // that colour is used and convenientBackground keeps its old value.
        int suggestionColor = theme.getColor("candidate", "suggestion_list_background");
        if (suggestionColor == 0) {
            suggestionColor = theme.getColor("convenient", "background");
        }
        if (suggestionColor != 0) {
            recyclerView.setBackgroundColor(suggestionColor);
        } else {
            convenientBackground = theme.getDrawable("convenient", "background");
            recyclerView.setBackgroundDrawable(convenientBackground);
        }

        // A non-zero hint_key_color colours both the decoration and the adapter's dividers;
        // otherwise delete_background is used. notifyDataSetChanged rebinds rows so they pick up
        // the new colour.
        if (theme.getColor("keyboard", "hint_key_color") != 0) {
            final int hintKeyColor = theme.getColor("keyboard", "hint_key_color");
            itemDecoration.setColor(hintKeyColor);
            adapter.dividerColor = hintKeyColor;
            adapter.notifyDataSetChanged();
        } else {
            itemDecoration.setColor(theme.getColor("convenient", "delete_background"));
            adapter.dividerColor = theme.getColor("convenient", "delete_background");
            adapter.notifyDataSetChanged();
        }

        ColorStateList textColors = theme.getColorStateList("candidate", "suggestion_text_color");
        // A state missing from the theme list resolves to 0.
        int normalColor = textColors.getColorForState(new int[]{android.R.attr.state_enabled}, 0);
        int pressedColor = textColors.getColorForState(new int[]{android.R.attr.state_selected}, 0);
        int[] colors = new int[]{pressedColor, normalColor};
        // The first matching state wins, so pressed is listed before enabled; a pressed row gets
        // the theme's selected colour and other enabled rows get the normal colour.
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_enabled}};
        ColorStateList textColorStateList = new ColorStateList(states, colors);

        Drawable d = getContext().getResources().getDrawable(R.drawable.icon_arrow_up);
        // The up-arrow icon uses the same pressed and normal colours as the suggestion text.
        TintedDrawable arrowUp_tintedDrawable = new TintedDrawable(d, textColorStateList);
        emotionButton.setImageDrawable(arrowUp_tintedDrawable);
    }
}
