package widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The base of the edit fields the keyboard shows in its own window (the module's search box). */
public class ImeBaseEditText extends AppCompatEditText {
    public ImeBaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
