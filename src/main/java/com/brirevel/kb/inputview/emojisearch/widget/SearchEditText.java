package com.brirevel.kb.inputview.emojisearch.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The query field of the emoji search page, which sits inside the keyboard and so never gets the
 * system's input focus; the keyboard writes into it. selectionStart/selectionEnd follow its cursor,
 * selectionInitialized is set once the first edit moved the cursor to the end, and focusRequested
 * tells that the page gave it focus.
 */
public class SearchEditText extends AppCompatEditText {

    /** A watcher of the query text, added and removed around programmatic prefills. */
    public interface TextChangeListener extends TextWatcher {
    }

    public int selectionStart;
    public int selectionEnd;
    public boolean selectionInitialized;
    public boolean focusRequested;

    public SearchEditText(Context context) {
        super(context);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the cursor and puts it at the end of the text, ready for the keyboard to type. */
    public void activate() {
        setCursorVisible(true);
        Editable text = getText();
        int end = text == null ? 0 : text.length();
        setSelection(end);
        selectionStart = selectionEnd = end;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        selectionStart = selStart;
        selectionEnd = selEnd;
    }
}
