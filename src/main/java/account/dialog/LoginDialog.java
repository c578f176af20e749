/*
 * Offers social login through two providers, with a consent step before the first login.
 * showLoginDialog adds the fragment and passes a payment flag that picks the prompt text. A
 * provider button first checks consent; without it the login layout is swapped for a full-screen
 * consent panel whose agree button resumes the chosen provider. loginWithProvider picks or creates
 * the matching flow on the shared AccountManager2, clears its cancelled flag, starts login and
 * closes this dialog. A dismiss listener, if set, hears about every close.
 */
package account.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ads.crash.AccountLoginConfig;

import app.ApiConfig;
import app.AppContext;
import app.prefs.process.PrefUtils;
import app.ui.BaseDialogFragment;

import cps.CpsEligibility;

import com.config.AppFlavorConfig;
import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.settings.PrivacyActivity;
import com.brirevel.kb.util.ClickThrottle;
import com.brirevel.kb.util.ToastHelper;

import link.LinkRegistry;

import account.request.AccountManager2;
import account.request.FacebookFlow;
import account.request.GoogleFlow;
import account.request.LoginResultHandler;

public class LoginDialog extends BaseDialogFragment implements View.OnClickListener {

    public LoginDismissListener listener;
    public LinearLayout loginLayout;
    public TextView agreeButton;
    public TextView disagreeButton;
    public FrameLayout gdprContainer;

    /**
     * Returns null when the login feature flag is off or a recent click is still throttled, so
     * callers must handle null. commitAllowingStateLoss lets this run after the host saved its
     * state, at the risk of the add being lost.
     */
    public static LoginDialog showLoginDialog(FragmentManager fm, boolean payment) {

        if (!AppFlavorConfig.IS_ENABLE_UGC_LOGIN) {
            return null;
        }

        if (ClickThrottle.isThrottled()) {
            return null;
        }

        StatisticHelper.report(100663, null);
        LoginDialog dialog = new LoginDialog();
        Bundle args = new Bundle();
        args.putBoolean("payment", payment);
        dialog.setArguments(args);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialog, "LoginDialog");
        ft.commitAllowingStateLoss();

        return dialog;
    }

    @Override
    public final void onClick(View view) {
        // Provider codes are 1 for Facebook and 2 for Google, the same values loginWithProvider
        // takes.
        if (view.getId() == R.id.facebook_login) {
            StatisticHelper.reportWithValue(200475, 1);
        } else if (view.getId() == R.id.google_login) {
            StatisticHelper.reportWithValue(200475, 2);
        }

        // Without recorded consent the login is deferred: the panel replaces the buttons and the
        // provider choice waits for the agree button.
        if (!CpsEligibility.hasAgreed()) {
            loginLayout.setVisibility(View.GONE);
            gdprContainer.setVisibility(View.VISIBLE);

            Dialog d = getDialog();
            Window w = d.getWindow();
            if (w != null) {
                WindowManager.LayoutParams params = w.getAttributes();
                if (params != null) {
                    // -1 is MATCH_PARENT, so the window fills the screen while the consent panel
                    // shows.
                    params.width = -1;
                    params.height = -1;
                    w.setAttributes(params);
                }
            }
            d.setCanceledOnTouchOutside(false);

            StatisticHelper.report(200547, "login");
            // A new listener is installed on each provider click and replaces the previous one, so
            // agreeing always resumes the most recently tapped provider, read from the captured
            // view.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View source) {
                    if (source.getId() == R.id.gdprBtnNo) {
                        StatisticHelper.report(200549, "login");
                        ToastHelper.getInstance().show(R.string.gdpr_reject_agreement_toast, Toast.LENGTH_SHORT);
                        // Declining shows a toast and closes the dialog without starting any
                        // login.
                        dismissAllowingStateLoss();

                    } else if (source.getId() == R.id.gdprBtnYes) {
                        // Consent is stored before login starts, so later clicks skip the panel
                        // and go straight to the else branch.
                        CpsEligibility.agree("LoginDialog");

                        StatisticHelper.report(200548, "login");
                        if (view.getId() == R.id.facebook_login) {
                            loginWithProvider(1);
                        } else if (view.getId() == R.id.google_login) {
                            loginWithProvider(2);
                        }
                    }
                }
            };
            agreeButton.setOnClickListener(clickListener);
            disagreeButton.setOnClickListener(clickListener);
        } else {
            if (view.getId() == R.id.facebook_login) {
                loginWithProvider(1);
            } else if (view.getId() == R.id.google_login) {
                loginWithProvider(2);
            }
        }
    }

    @Override
    @Nullable
    public final View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View view = View.inflate(this.getContext(), R.layout.login_dialog, null);
        Button loginFacebook = (Button) view.findViewById(R.id.facebook_login);
        loginLayout = (LinearLayout) view.findViewById(R.id.llLogin);
        gdprContainer = (FrameLayout) view.findViewById(R.id.gdprContinueDialog);
        TextView content = (TextView) view.findViewById(R.id.login_content);
        // Arguments must have been set, as showLoginDialog does; a dialog created without them has
        // no bundle to read.
        if (getArguments().getBoolean("payment")) {
            content.setText(R.string.log_in_with_your_social_account_for_payment);
        }
        loginFacebook.setOnClickListener(this);

        Button loginGoogle = (Button) view.findViewById(R.id.google_login);
        loginGoogle.setOnClickListener(this);
        if (AppFlavorConfig.REMOVE_GOOGLE_ACCOUNT_LOGIN) {
            loginGoogle.setVisibility(View.GONE);
        }
        disagreeButton = (TextView) view.findViewById(R.id.gdprBtnNo);
        agreeButton = (TextView) view.findViewById(R.id.gdprBtnYes);

        TextView gdprTvContent = (TextView) view.findViewById(R.id.gdprTvContent);
        String policyPhrase = getContext().getString(R.string.gdpr_agreement_policy);
        String continueContent = getContext().getString(R.string.gdpr_dialog_continue_content);

        SpannableStringBuilder builder;
        // The policy phrase is looked up inside the continue text. For example, a phrase of 14
        // characters found at index 10 gets link and font spans over 10 to 24; if it is not found,
        // the text shows with no link.
        int index = continueContent.indexOf(policyPhrase);
        builder = new SpannableStringBuilder(continueContent);
        if (index >= 0) {
            LinkRegistry.register(ApiConfig.ApiUrls.privacyUrl);
            builder.setSpan(new PrivacyLinkSpan(), index, index + policyPhrase.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String font = getContext().getString(R.string.default_font_medium);
            builder.setSpan(new TypefaceSpan(font), index,
                    index + policyPhrase.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        gdprTvContent.setText(builder);
        // A ClickableSpan only gets taps when the TextView uses LinkMovementMethod.
        gdprTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        gdprTvContent.setText(builder);

        return view;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Only 1 and 2 select a flow; any other value keeps whatever flow the manager already had as
     * current.
     */
    public final void loginWithProvider(int provider) {
        AccountManager2 accountManager = AccountManager2.getInstance();
        FragmentActivity activity = this.getActivity();

        // The switch is read from preferences (default true) just once and cached in a static
        // field, so later preference changes are not seen until that field is cleared.
        if (AccountLoginConfig.loginSwitch == null) {
            AccountLoginConfig.loginSwitch =
                    PrefUtils.getBoolean(AppContext.get(), "key_ugc_account_login_switch", true);
        }
        if (AccountLoginConfig.isLoginSupported()
                && AccountLoginConfig.loginSwitch
        ) {
            if (provider == 1) {
                // Flows are created once and reused.
                if (accountManager.facebookFlow == null) {
                    accountManager.facebookFlow = new FacebookFlow();
                }

                accountManager.currentFlow = accountManager.facebookFlow;
            } else if (provider == 2) {
                if (accountManager.googleFlow == null) {
                    accountManager.googleFlow = new GoogleFlow();
                }

                accountManager.currentFlow = accountManager.googleFlow;
            }

            // Clears any cancelled mark a LoadingDialog cancel left on this reused flow, so the
            // new attempt is not treated as cancelled.
            accountManager.currentFlow.setCancelled(false);
            accountManager.currentFlow.login(activity, new LoginResultHandler(accountManager, activity, provider));
        }
        // The dialog closes whether or not login was allowed to start.
        this.dismissAllowingStateLoss();
    }

    public interface LoginDismissListener {
        void onDismiss();
    }

    /**
     * Opens the privacy screen when the linked policy phrase is tapped.
     */
    public final class PrivacyLinkSpan extends ClickableSpan {
        @Override
        public final void onClick(View widget) {
            PrivacyActivity.launch(LoginDialog.this.getContext());
        }

    }

}
