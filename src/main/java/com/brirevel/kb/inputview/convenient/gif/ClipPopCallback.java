package com.brirevel.kb.inputview.convenient.gif;

import android.text.Editable;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;

/**
 * The connection the keyboard types into while one of its own edit fields (GIF search, clipboard
 * edit, in-keyboard search) has the focus: commits, deletes and cursor moves go to that field's
 * text instead of the editor's.
 */
public class ClipPopCallback extends BaseInputConnection {

    public final EditText editText;

    public ClipPopCallback(EditText editText) {
        super(editText, true);
        this.editText = editText;
    }

    @Override
    public Editable getEditable() {
        return editText.getEditableText();
    }
}
