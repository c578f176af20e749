/*
 * Builds a one-time privacy notice dialog whose body text turns its privacy-policy and
 * terms-of-use phrases into styled PrivacyLinkSpan links. It implements ManagedDialog so
 * DialogManager can queue it with priority 0, the smallest value and so the first polled. Tapping
 * the button or anywhere on the root layout logs the same event and dismisses the dialog.
 */
package app.dialogs;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.EventLogger;

import app.ApiConfig;
import linkspan.PrivacyLinkSpan;
import app.ui.BaseDialogFragment;

public class CcpaDialog extends BaseDialogFragment implements ManagedDialog {
    @Override
    public final int getPriority() {
        // This is the smallest value among the shown dialogs (update 2, skin 3), so
        // DialogPriorityComparator puts it at the head of the queue.
        return 0;
    }

    @Override
    public final void onShown() {
        // DialogManager calls this right after committing the add transaction, not when the view
        // is drawn.
        EventLogger.logEvent(101314, null);
    }

    @Override
    public final DialogFragment getFragment() {
        return this;
    }

    @Override
    public final String getDialogTag() {
        return "CCPADialog";
    }

    @Override
    @NonNull
    public final View createView(@NonNull LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_ccpa, null);
        FrameLayout rootLayout = (FrameLayout) view.findViewById(R.id.root_layout);
        ((TextView) view.findViewById(R.id.ccpa_dialog_title_tv)).setText(R.string.ccpa_dialog_title);
        TextView contentView = (TextView) view.findViewById(R.id.ccpa_dialog_content_v);
        contentView.setText(R.string.ccpa_dialog_content);

        TextView getItView = (TextView) view.findViewById(R.id.ccpa_dialog_get_it_v);
        getItView.setText(R.string.ccpa_dialog_get_it);
        getItView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent(101315, null);
                // dismissAllowingStateLoss does not throw if the tap lands after the activity has
                // saved its state.
                dismissAllowingStateLoss();
            }
        });

        // A tap on the root layout outside the content counts as the same acknowledgement as the
        // button.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logEvent(101315, null);
                dismissAllowingStateLoss();
            }
        });

        String privacyPolicyKeyStr = getString(R.string.ccpa_dialog_privacy_policy);
        String termsOfUseKeyStr = getString(R.string.ccpa_dialog_terms_of_use);
        // The content is read again as a String so indexOf can find the two phrases; only the
        // first occurrence of each is linked.
        String content = getString(R.string.ccpa_dialog_content);

        int pos = content.indexOf(privacyPolicyKeyStr);
        // If the privacy phrase is missing, the view keeps the plain text set above and no links
        // are added.
        if (pos == -1) {
            return view;
        }
        // Each phrase gets three spans over the same range: link, medium typeface and highlight
        // color. For content "Read our Privacy Policy" and phrase "Privacy Policy", pos is 9 and
        // the spans cover 9 to 23, with the end exclusive.
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        builder.setSpan(new PrivacyLinkSpan(ApiConfig.ApiUrls.PRIVACY_POLICY, getDialog(), getActivity()), pos,
                pos + privacyPolicyKeyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new TypefaceSpan(getString(R.string.default_font_medium)), pos,
                pos + privacyPolicyKeyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int termsPos = content.indexOf(termsOfUseKeyStr);
        // Both phrases must be found before the builder is applied to the view; otherwise the
        // privacy spans added above are never shown and the plain text stays.
        if (termsPos == -1) {
            return view;
        }
        builder.setSpan(new PrivacyLinkSpan(ApiConfig.ApiUrls.TERMS_OF_USE, getDialog(), getActivity()), termsPos,
                termsPos + termsOfUseKeyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new TypefaceSpan(getString(R.string.default_font_medium)), termsPos,
                termsPos + termsOfUseKeyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.general_dialog_link_highlight_color)),
                pos, pos + privacyPolicyKeyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.general_dialog_link_highlight_color)),
                termsPos, termsPos + termsOfUseKeyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(builder);
        // LinkMovementMethod lets the TextView pass taps to the clickable spans in its text.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }
}
