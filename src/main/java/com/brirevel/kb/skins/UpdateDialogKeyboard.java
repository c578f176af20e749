/*
 * A LinearLayout built from XML attributes with no default style; it exposes its class name as
 * TAG.
 */
package com.brirevel.kb.skins;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class UpdateDialogKeyboard extends LinearLayout {

    public static final String TAG = UpdateDialogKeyboard.class.getName();

    public UpdateDialogKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }
}
