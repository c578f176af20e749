/*
 * Translation bar inside the keyboard. It binds its child views after inflation, tints them from
 * the current keyboard theme while attached, and turns clicks into calls on a TranslatePresenter
 * set via setPresenter. The translate button follows TranslateState: startTranslate commits the
 * pending word, picks the text, switches to Process and asks the presenter to translate, while a
 * click in SEND passes the result text to presenter.sendResult. The language row switches
 * languages, the back icon exits through the presenter, and the clear icon empties the input and
 * reconnects keyboard input.
 */
package com.brirevel.kb.translate;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirevel.kb.LatinIME;
import com.brirevel.kb.R;

import lib.ime.latin.suggest.SuggestedWords;
import lib.ime.latin.suggest.logic.InputLogic;
import app.AppContext;
import com.brirevel.kb.common.statistic.EventLogger;
import lib.keyboard.base.dict.Dictionary;
import tint.TintedDrawable;
import lib.keyboard.base.ime.ImeSession;
import lib.keyboard.base.session.SessionManager;
import app.theme.ThemeConfig;
import app.theme.ThemeListener;
import app.theme.ThemeManager;
import lib.keyboard.base.translate.TranslatePresenter;

public class TranslateContainerView extends LinearLayout implements ThemeListener, View.OnClickListener {

    /**
     * Current button state. It starts null, and while it is null or Process a click on the button
     * or the display area does nothing.
     */
    public TranslateState state;
    public TextView initialLangView;
    public TextView targetLangView;
    public TextView resultView;
    public ProgressBar progressBar;
    public TextView translateBtn;
    public ImageView backBtn;
    public View displayContainer;
    public ImageView clearBtn;
    public TranslateEditText inputEdit;
    public ImageView expandIcon1;
    public ImageView expandIcon2;
    public ImageView arrowIcon;
    public View retryView;

    /**
     * Button text colours per state, read once in onFinishInflate; Translate and SEND share
     * translateColor.
     */
    public int translateColor;
    public int processColor;
    public int retryColor;

    public TranslateContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initialLangView = findViewById(R.id.initial_lang);
        targetLangView = findViewById(R.id.target_lang);
        resultView = findViewById(R.id.translate_result);//翻译的区域
        progressBar = findViewById(R.id.progress_bar);
        translateBtn = findViewById(R.id.translate_btn);
        backBtn = findViewById(R.id.translate_back);
        clearBtn = findViewById(R.id.input_clear);
        inputEdit = findViewById(R.id.translate_input);
        displayContainer = findViewById(R.id.display_container);
        expandIcon1 = findViewById(R.id.expand_1);
        expandIcon2 = findViewById(R.id.expand_2);
        arrowIcon = findViewById(R.id.arrow);
        retryView = findViewById(R.id.retry_img);

        inputEdit.setOnClickListener(this);
        translateBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        displayContainer.setOnClickListener(this);
        findViewById(R.id.lang_container).setOnClickListener(this);

        // Colours come from the application context's resources, not from this view's context.
        translateColor = AppContext.get().getResources().getColor(R.color.translate_btn);
        processColor = AppContext.get().getResources().getColor(R.color.translate_process_btn);
        retryColor = AppContext.get().getResources().getColor(R.color.translate_retry_btn);
    }

    /**
     * Must be set before the first click, because onClick and startTranslate call it without a
     * null check.
     */
    public TranslatePresenter presenter;

    public void setPresenter(TranslatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeManager themeManager = ThemeManager.getInstance();
        themeManager.listeners.add(this);
        // Applying the current theme right after registering styles the view at once, without
        // waiting for the next theme change.
        onThemeChanged(themeManager.currentTheme);
    }

    @Override
    public void onThemeChanged(ThemeConfig themeConfig) {
        // A null theme leaves every view as it was.
        if (themeConfig != null) {
            Drawable background = themeConfig.getDrawable("convenient", "background");
            if (background != null) {
                // newDrawable gives this view its own instance sharing the theme's constant state,
                // so sizing it as this background leaves the theme's copy alone; without a
                // constant state the original drawable is used.
                background = background.getConstantState() != null ? background.getConstantState().newDrawable() : background;
                setBackgroundDrawable(background);
            }
            ColorStateList colorStateList = themeConfig.getColorStateList("convenient", "tab_icon_color");
            // Each icon is wrapped in a TintedDrawable using the theme's tab icon colours, and
            // both expand arrows share one wrapper.
            TintedDrawable tinted = new TintedDrawable(getResources().getDrawable(R.drawable.icon_back_last), colorStateList);
            backBtn.setImageDrawable(tinted);
            tinted = new TintedDrawable(getResources().getDrawable(R.drawable.icn_translate_cancel), colorStateList);
            clearBtn.setImageDrawable(tinted);
            tinted = new TintedDrawable(getResources().getDrawable(R.drawable.icn_arrow_right), colorStateList);
            arrowIcon.setImageDrawable(tinted);
            tinted = new TintedDrawable(getResources().getDrawable(R.drawable.icn_drop_down), colorStateList);
            expandIcon1.setImageDrawable(tinted);
            expandIcon2.setImageDrawable(tinted);
            initialLangView.setTextColor(colorStateList);
            targetLangView.setTextColor(colorStateList);
            inputEdit.setTextColor(colorStateList);
            inputEdit.setHintTextColor(colorStateList);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeManager themeManager = ThemeManager.getInstance();
        // Removing the listener on detach stops theme callbacks to a view that is off screen and
        // drops the manager's reference to it.
        themeManager.listeners.remove(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.lang_container) {
            EventLogger.logEvent(100511, null);
            presenter.switchLanguage();

        } else if (id == R.id.display_container || id == R.id.translate_btn) {
            final LatinIME ime = ImeSession.instance.latinIme;
            CharSequence targetText;
            // A click in FAILED acts as a retry and goes through startTranslate like a first
            // attempt; each clicked view logs its own event id.
            if (state == TranslateState.Translate || state == TranslateState.FAILED) {
                if (view.getId() == R.id.display_container) {
                    EventLogger.logEvent(100515, null);
                } else if (view.getId() == R.id.translate_btn) {
                    EventLogger.logEvent(100516, null);
                }
                startTranslate(ime);
            } else if (state == TranslateState.SEND) {
                if (view.getId() == R.id.display_container) {
                    EventLogger.logEvent(100517, null);
                } else if (view.getId() == R.id.translate_btn) {
                    EventLogger.logEvent(100518, null);
                }
                targetText = resultView.getText();
                if (d.h.e.c_2.a_4) {
                    String message = "send result: " + targetText;
                }
                presenter.sendResult(targetText);
                inputEdit.setCursorVisible(false);
            }
        } else if (id == R.id.translate_input) {
            // Tapping the input field points keyboard input at this field.
            inputEdit.openTranslateIme();
        } else if (id == R.id.translate_back) {
            EventLogger.logEvent(100520, null);
            // Throws NullPointerException when no SessionManager instance exists, before
            // presenter.exit(true) is called.
            if (SessionManager.getInstance() == null) {
                throw new NullPointerException();
            }
            presenter.exit(true);
        } else if (id == R.id.input_clear) {
            EventLogger.logEvent(100519, null);
            // After the field is emptied, keyboard input is pointed back at it and, if a keyboard
            // is running, its input controller is reset.
            inputEdit.setText("");
            inputEdit.openTranslateIme();
            LatinIME ime = ImeSession.instance.latinIme;
            if (ime != null) {
                ime.inputController.resetInput();
            }
        }
    }

    public enum TranslateState {
        Translate, Process, SEND, FAILED
    }

    /**
     * Sets the state and the button look together. Process shows the progress bar and makes the
     * button unclickable, FAILED shows the retry icon, and Translate and SEND show only the
     * clickable label.
     */
    private void setTranslateBtnStatus(TranslateState state) {
        this.state = state;
        switch (state) {
            case Translate:
                retryView.setVisibility(GONE);
                translateBtn.setClickable(true);
                // TextUtils.isEmpty("") is always true, so every label comes from its string
                // resource.
                translateBtn.setText(TextUtils.isEmpty("") ? getResources().getString(R.string.translate_caps) : "");
                translateBtn.setTextColor(translateColor);
                progressBar.setVisibility(GONE);
                return;
            case SEND:
                retryView.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                translateBtn.setTextColor(translateColor);
                translateBtn.setText(TextUtils.isEmpty("") ? getResources().getString(R.string.translate_send) : "");
                translateBtn.setClickable(true);
                return;
            case Process:
                retryView.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                translateBtn.setText(TextUtils.isEmpty("") ? getResources().getString(R.string.translate_process) : "");
                translateBtn.setTextColor(processColor);
                translateBtn.setClickable(false);
                return;
            case FAILED:
                retryView.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                translateBtn.setTextColor(retryColor);
                translateBtn.setText(TextUtils.isEmpty("") ? getResources().getString(R.string.translate_try) : "");
                translateBtn.setClickable(true);
        }
    }

    /**
     * Does nothing when no keyboard is running.
     */
    public void startTranslate(LatinIME ime) {
        if (ime == null) {
            return;
        }
        // Before translating, the word the keyboard is working on is committed. It uses the last
        // composed word's committedWord if set; otherwise it uses the top suggestion when
        // auto-correct is on, a word is typed and suggestions exist, and failing that the typed
        // word itself.
        String input = ((InputLogic) ime.inputController.inputHandler).getLastComposedWord().committedWord;
        if (input == null) {
            InputLogic inputLogic = (InputLogic) ime.inputController.inputHandler;
            // prefer the first suggestion when auto-correction applies to the typed word
            if (inputLogic.settings.isAutoCorrectEnabled() && !TextUtils.isEmpty(inputLogic.wordComposer.getTypedWord())
                    && !inputLogic.suggestedWords.isEmpty()) {
                input = inputLogic.suggestedWords.getWord(0);
            } else {
                input = inputLogic.wordComposer.getTypedWord();
            }
        }
        // The chosen word goes to onSuggestionPicked as a user-typed entry with the highest score,
        // the same path a picked suggestion takes.
        SuggestedWords.WordInfo wordInfo = new SuggestedWords.WordInfo(input, Integer.MAX_VALUE, 2, Dictionary.USER_TYPED, -1, -1, 0);
        ime.inputController.actionListener.onSuggestionPicked(wordInfo);
        if (SessionManager.getInstance() == null) {
            throw new NullPointerException();
        }
        String text;
        // After a failure, the retry text is read from the result view instead of the input field;
        // both sources are trimmed.
        if (state == TranslateState.FAILED) {
            text = resultView.getText().toString();
            text = text.trim();
        } else {
            text = inputEdit.getText().toString().trim();
        }

        // Blank text changes nothing: the state stays as it was and no request is sent. For
        // example, an input of "  " trims to "", and the click has no effect beyond the word
        // commit above.
        if (!TextUtils.isEmpty(text)) {
            setTranslateBtnStatus(TranslateState.Process);
            presenter.translate(text);
        }

    }
}
