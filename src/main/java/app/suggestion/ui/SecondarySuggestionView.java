package app.suggestion.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import app.feedback.SuggestedWords;
import app.inputlogic.InputLogic;
import app.keyboard.KeyboardListener;
import app.ui.listeners.MultiActionClickListener;

/**
 * The candidate bar's row for the secondary word (the word in the second typing language): it
 * shows the first of its suggestions, and a tap picks it through the keyboard listener.
 */
public class SecondarySuggestionView extends AppCompatTextView {

    public SuggestedWords suggestedWords;
    public KeyboardListener listener;
    public InputLogic inputController;

    public SecondarySuggestionView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        setSingleLine(true);
        setOnClickListener(new MultiActionClickListener(this, 1));
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void setInputLogic(InputLogic inputLogic) {
        this.inputController = inputLogic;
    }

    public void setSuggestions(SuggestedWords words) {
        suggestedWords = words;
        setText(words == null ? null : words.getFirstWord());
    }
}
