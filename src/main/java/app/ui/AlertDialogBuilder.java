package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirevel.kb.R;

/**
 * Mutable builder. Its fields are read only when createDialog runs, so later changes do not affect
 * a dialog that was already built.
 */
public final class AlertDialogBuilder {
    public Integer cancelColor;
    public CharSequence cancelText;
    public CharSequence message;
    public BaseAdapter listAdapter = null;
    public AdapterView.OnItemClickListener itemClickListener = null;
    public View customView = null;
    public CharSequence title = null;
    public CharSequence okText = null;
    public View.OnClickListener okListener = null;
    public Integer okColor = null;
    public View.OnClickListener cancelListener = null;
    public View.OnClickListener middleListener = null;
    public String middleText = null;
    public final Context context;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * z10 selects the day/night style and layouts. A custom view is used as is, and width, title,
     * message and buttons are then left untouched. Otherwise the list layout is used when an
     * adapter is set, and the default layout when it is not.
     */
    public final FocusAwareDialog createDialog(boolean z10) {
        int i10;
        int i11;
        if (z10) {
            i10 = R.style.NoTitleDayNightDialog;
        } else {
            i10 = R.style.NoTitleDialog;
        }
        FocusAwareDialog focusAwareDialog = new FocusAwareDialog(this, this.context, i10);
        View view = this.customView;
        if (view != null) {
            focusAwareDialog.setContentView(view);
        } else {
            BaseAdapter baseAdapter = this.listAdapter;
            if (baseAdapter != null) {
                if (z10) {
                    i11 = R.layout.dialog_daynight_list;
                } else {
                    i11 = R.layout.dialog_list;
                }
                focusAwareDialog.setContentView(i11);
                // The list layouts must contain dialog_list, or setAdapter below fails on a null
                // view.
                ListView listView = (ListView) focusAwareDialog.findViewById(R.id.dialog_list);
                listView.setAdapter(baseAdapter);
                listView.setOnItemClickListener(this.itemClickListener);
            } else {
                int i12 = R.layout.dialog_default;
                if (z10) {
                    i12 = R.layout.dialog_daynight_default;
                }
                focusAwareDialog.setContentView(i12);
            }
            // Dialog width: screen width minus both margins, capped at the maximum width
            Resources resources = this.context.getResources();
            int dimensionPixelOffset = resources.getDimensionPixelOffset(R.dimen.dialog_default_margin);
            int dimensionPixelOffset2 = resources.getDimensionPixelOffset(R.dimen.dialog_max_width);
            // Example: a 1080 px wide screen with a 24 px margin gives 1080 - 48 = 1032 px, which
            // is then capped at dialog_max_width.
            int i13 = resources.getDisplayMetrics().widthPixels - (dimensionPixelOffset * 2);
            if (i13 > dimensionPixelOffset2) {
                i13 = dimensionPixelOffset2;
            }
            WindowManager.LayoutParams attributes = focusAwareDialog.getWindow().getAttributes();
            attributes.width = i13;
            focusAwareDialog.getWindow().setAttributes(attributes);
            CharSequence charSequence = this.title;
            if (charSequence != null) {
                TextView textView = (TextView) focusAwareDialog.findViewById(android.R.id.title);
                textView.setText(charSequence);
                // Gravity 0 means no gravity, and visibility 0 is View.VISIBLE.
                textView.setGravity(0);
                textView.setVisibility(0);
            }
            CharSequence charSequence2 = this.message;
            if (charSequence2 != null) {
                TextView textView2 = (TextView) focusAwareDialog.findViewById(android.R.id.message);
                textView2.setText(charSequence2);
                textView2.setVisibility(0);
            }
            // The OK button shows when either the text or the listener is set. With only a
            // listener, it keeps the layout's own label. A click always dismisses the dialog, even
            // when the listener is null.
            if (this.okText != null || this.okListener != null) {
                TextView textView3 = (TextView) focusAwareDialog.findViewById(R.id.dialog_ok);
                CharSequence charSequence3 = this.okText;
                if (charSequence3 != null) {
                    textView3.setText(charSequence3);
                }
                View.OnClickListener onClickListener = this.okListener;
                textView3.setOnClickListener(new DismissClickListener(onClickListener, focusAwareDialog));
                textView3.setVisibility(0);
            }
            // The colour is applied whether or not the button is shown, so it can tint a button
            // that stays hidden.
            Integer num = this.okColor;
            if (num != null) {
                TextView textView4 = (TextView) focusAwareDialog.findViewById(R.id.dialog_ok);
                Integer num2 = this.okColor;
                if (num2 != null) {
                    textView4.setTextColor(num2.intValue());
                }
            }
            Integer num3 = this.cancelColor;
            if (num3 != null) {
                TextView textView5 = (TextView) focusAwareDialog.findViewById(R.id.dialog_cancel);
                Integer num4 = this.cancelColor;
                if (num4 != null) {
                    textView5.setTextColor(num4.intValue());
                }
            }
            // The middle button needs a listener to appear. A null middleText leaves it with an
            // empty label.
            if (this.middleListener != null) {
                TextView textView6 = (TextView) focusAwareDialog.findViewById(R.id.dialog_middle);
                textView6.setText(this.middleText);
                textView6.setOnClickListener(new DismissClickListener(this.middleListener, focusAwareDialog));
                textView6.setVisibility(0);
            }
            // This follows the OK rule: either the text or the listener shows the button, and a
            // click always dismisses.
            if (this.cancelText != null || this.cancelListener != null) {
                TextView textView7 = (TextView) focusAwareDialog.findViewById(R.id.dialog_cancel);
                CharSequence charSequence4 = this.cancelText;
                if (charSequence4 != null) {
                    textView7.setText(charSequence4);
                }
                textView7.setOnClickListener(new DismissClickListener(this.cancelListener, focusAwareDialog));
                textView7.setVisibility(0);
            }
        }
        return focusAwareDialog;
    }

    /**
     * Dismisses the dialog first and then runs the wrapped listener, so the listener always sees a
     * dismissed dialog. Either part may be null.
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
