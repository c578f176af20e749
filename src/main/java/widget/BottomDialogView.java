package widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevel.kb.R;

/**
 * A bottom sheet: a message in a container over an OK and a cancel button. The buttons go to
 * onButtonClick; the host closes the sheet through the listener.
 */
public abstract class BottomDialogView extends LinearLayout {
    /** How the host closes the sheet. */
    public interface CloseListener {
        void close();
    }

    public interface Listener extends CloseListener {
    }

    public CloseListener listener;
    public final LinearLayout container;
    public final TextView messageView;

    public BottomDialogView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        container = new LinearLayout(context);
        container.setOrientation(VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        container.setPadding(pad, pad, pad, pad);
        messageView = new TextView(context);
        messageView.setTextSize(16);
        messageView.setTextColor(Color.BLACK);
        container.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.addView(button(context, R.id.bottom_dialog_cancel, R.string.bottom_dialog_cancel));
        buttons.addView(button(context, R.id.bottom_dialog_ok, R.string.bottom_dialog_ok));
        container.addView(buttons);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private Button button(Context context, int id, int text) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(this::onButtonClick);
        return button;
    }

    public void setBottomDialogViewListener(CloseListener listener) {
        this.listener = listener;
    }

    public CloseListener getBottomDialogViewListener() {
        return listener;
    }

    public abstract void onButtonClick(View view);
}
