/*
 * Collects dialog settings in public fields and turns them into a FocusAwareDialog in a single
 * createDialog call. The caller fills in whichever fields it needs and then calls createDialog,
 * which picks a layout, sizes the window, and fills in the title, message and up to three buttons
 * from those fields. Every button click goes through DismissClickListener, which closes the dialog
 * before running the caller's listener.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevel.kb.R;

public final class AlertDialogBuilder {
    /**
     * Null keeps the layout's own cancel text color; otherwise the color is applied even when the
     * cancel button stays hidden.
     */
    public Integer cancelColor;
    public CharSequence cancelText;
    public CharSequence message;
    /**
     * When set and no custom view is given, the list layout is used and this adapter fills its
     * dialog_list view.
     */
    public BaseAdapter listAdapter = null;
    /**
     * Passed to the list view as is; null leaves the items without a click handler.
     */
    public AdapterView.OnItemClickListener itemClickListener = null;
    /**
     * Takes precedence over every other field: when it is set, the adapter, title, message,
     * buttons and width sizing are all ignored.
     */
    public View customView = null;
    public CharSequence title = null;
    /**
     * Setting either okText or okListener shows the OK button; text alone gives a button that only
     * dismisses the dialog.
     */
    public CharSequence okText = null;
    public View.OnClickListener okListener = null;
    public Integer okColor = null;
    public View.OnClickListener cancelListener = null;
    /**
     * The middle button appears only when this listener is set; middleText alone does not show it.
     */
    public View.OnClickListener middleListener = null;
    public String middleText = null;
    public final Context context;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * dayNight selects the day/night style and layouts. A custom view is used as is, and width, title,
     * message and buttons are then left untouched. Otherwise the list layout is used when an
     * adapter is set, and the default layout when it is not.
     */
    public final FocusAwareDialog createDialog(boolean dayNight) {
        int themeResId;
        int listLayoutResId;
        if (dayNight) {
            themeResId = R.style.NoTitleDayNightDialog;
        } else {
            themeResId = R.style.NoTitleDialog;
        }
        // The builder itself is passed to the dialog together with the context and the chosen
        // theme.
        FocusAwareDialog focusAwareDialog = new FocusAwareDialog(this, this.context, themeResId);
        View view = this.customView;
        if (view != null) {
            focusAwareDialog.setContentView(view);
        } else {
            BaseAdapter baseAdapter = this.listAdapter;
            if (baseAdapter != null) {
                if (dayNight) {
                    listLayoutResId = R.layout.dialog_daynight_list;
                } else {
                    listLayoutResId = R.layout.dialog_list;
                }
                focusAwareDialog.setContentView(listLayoutResId);
                // Both list layouts must contain a dialog_list view, or the setAdapter call below
                // fails.
                ListView listView = (ListView) focusAwareDialog.findViewById(R.id.dialog_list);
                listView.setAdapter(baseAdapter);
                listView.setOnItemClickListener(this.itemClickListener);
            } else {
                int defaultLayoutResId = R.layout.dialog_default;
                if (dayNight) {
                    defaultLayoutResId = R.layout.dialog_daynight_default;
                }
                focusAwareDialog.setContentView(defaultLayoutResId);
            }
            // Dialog width: screen width minus both margins, capped at the maximum width
            Resources resources = this.context.getResources();
            int margin = resources.getDimensionPixelOffset(R.dimen.dialog_default_margin);
            int maxWidth = resources.getDimensionPixelOffset(R.dimen.dialog_max_width);
            // For example, a 1080 px wide screen with 48 px margins gives 984 px, which is cut to
            // 900 px if 900 is the maximum width.
            int dialogWidth = resources.getDisplayMetrics().widthPixels - (margin * 2);
            if (dialogWidth > maxWidth) {
                dialogWidth = maxWidth;
            }
            WindowManager.LayoutParams attributes = focusAwareDialog.getWindow().getAttributes();
            attributes.width = dialogWidth;
            focusAwareDialog.getWindow().setAttributes(attributes);
            CharSequence titleText = this.title;
            if (titleText != null) {
                // The title and message views are looked up by the platform ids and are made
                // visible only when text is given.
                TextView titleView = (TextView) focusAwareDialog.findViewById(android.R.id.title);
                titleView.setText(titleText);
                titleView.setGravity(Gravity.NO_GRAVITY);
                titleView.setVisibility(View.VISIBLE);
            }
            CharSequence messageText = this.message;
            if (messageText != null) {
                TextView messageView = (TextView) focusAwareDialog.findViewById(android.R.id.message);
                messageView.setText(messageText);
                messageView.setVisibility(View.VISIBLE);
            }
            if (this.okText != null || this.okListener != null) {
                TextView okView = (TextView) focusAwareDialog.findViewById(R.id.dialog_ok);
                CharSequence okLabel = this.okText;
                if (okLabel != null) {
                    okView.setText(okLabel);
                }
                View.OnClickListener onClickListener = this.okListener;
                // With a null listener the button still closes the dialog.
                okView.setOnClickListener(new DismissClickListener(onClickListener, focusAwareDialog));
                okView.setVisibility(View.VISIBLE);
            }
            Integer num = this.okColor;
            if (num != null) {
                // The color is applied to the OK view whether or not the button was made visible
                // above.
                TextView okColorView = (TextView) focusAwareDialog.findViewById(R.id.dialog_ok);
                Integer num2 = this.okColor;
                if (num2 != null) {
                    okColorView.setTextColor(num2.intValue());
                }
            }
            Integer num3 = this.cancelColor;
            if (num3 != null) {
                TextView cancelColorView = (TextView) focusAwareDialog.findViewById(R.id.dialog_cancel);
                Integer num4 = this.cancelColor;
                if (num4 != null) {
                    cancelColorView.setTextColor(num4.intValue());
                }
            }
            if (this.middleListener != null) {
                TextView middleView = (TextView) focusAwareDialog.findViewById(R.id.dialog_middle);
                // A null middleText leaves the visible middle button with empty text.
                middleView.setText(this.middleText);
                middleView.setOnClickListener(new DismissClickListener(this.middleListener, focusAwareDialog));
                middleView.setVisibility(View.VISIBLE);
            }
            if (this.cancelText != null || this.cancelListener != null) {
                TextView cancelView = (TextView) focusAwareDialog.findViewById(R.id.dialog_cancel);
                CharSequence cancelLabel = this.cancelText;
                if (cancelLabel != null) {
                    cancelView.setText(cancelLabel);
                }
                cancelView.setOnClickListener(new DismissClickListener(this.cancelListener, focusAwareDialog));
                cancelView.setVisibility(View.VISIBLE);
            }
        }
        return focusAwareDialog;
    }

    /**
     * Dismisses the dialog before calling the wrapped listener, so that listener always runs with
     * the dialog already closed; either step is skipped when its target is null.
     */
    public final class DismissClickListener implements View.OnClickListener {
        public final View.OnClickListener listener;
        public final Dialog dialog;

        public DismissClickListener(View.OnClickListener onClickListener, FocusAwareDialog focusAwareDialog) {
            this.listener = onClickListener;
            this.dialog = focusAwareDialog;
        }

        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            Dialog dialog = this.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            View.OnClickListener onClickListener = this.listener;
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
        }
    }
}
