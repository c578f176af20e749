package com.brirevel.kb.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The cursor pad's delete button: a ClipboardButtonView whose key repeat comes from the touch
 * listener set on it (TouchRepeatHandler), which reports each repeat to its listener.
 */
public class ClipboardButtonClickRepeatView extends ClipboardButtonView {

    /** Hears the press and each repeated click of a held pad button. */
    public interface OnClickRepeatListener extends RepeatClickImageView.OnClickRepeatListener {
    }

    public ClipboardButtonClickRepeatView(Context context) {
        super(context);
    }

    public ClipboardButtonClickRepeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
