/*
 * Builds the consent panel shown over the keyboard: it inflates one layout, fills a title and a
 * linked body text, sizes and skins the panel, and wires the agree, disagree and close controls.
 * Agree and disagree write the same preference keys with mostly opposite values, log events and
 * then call callback.onAgreeStateChanged(false). The link spans open a policy screen and call it
 * with true. Every handler reads callback when it fires, so a callback set through setCallback
 * after construction still gets later clicks; until then the no-op callback absorbs them.
 */
package app.feedback;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.App;
import keys.PrefKeys;
import app.candidate.control.KeyboardHeightManager;
import app.dialog.PrivacyAgreeDialog;
import emoji.history.EmojiViewProvider;
import app.prefs.process.PrefUtils;
import app.theme.DefaultTheme;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.util.CountryDetector;

import router.AppRouterHolder;
import androidx.core.content.ContextCompat;
import app.input.InputBootstrap;
import service.ServiceLocator;
import text.StringUtils;

import com.config.AppFlavorConfig;
import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.settings.AgreementActivity;
import com.brirevel.kb.settings.PrivacyActivity;
import com.brirevel.kb.util.AppStateUtils2;
import com.brirevel.kb.util.FoldableDeviceUtil;
import com.brirevel.kb.util.NightModeUtils;
import com.brirevel.kb.util.PrivacyUtils;
import com.brirevel.kb.util.SwitchStyler;

/**
 * @description: 隐私协议弹窗的内容View
 */
public final class PrivacyAgreeDialogView extends FrameLayout {

    /**
     * Receiver for the panel's outcome. onAgreeStateChanged gets false after agree, disagree or
     * close, and true after a link in the body text was tapped. showToast gets a string resource
     * id.
     */
    public interface Callback {
        /**
         * Default that ignores every call, so handlers can call callback without a null check.
         */
        Callback NO_OP = new Callback() {
            @Override
            public void showToast(int stringId) {

            }

            @Override
            public void onAgreeStateChanged(boolean clickCallback) {
            }
        };

        void showToast(int stringId);

        void onAgreeStateChanged(boolean clickCallback);
    }

    /**
     * Set once in the constructor. It is true only when the flavor's new-dialog flag is set and
     * the stored key_show_dict_privacy_agree_dialog preference is true. It selects the title, the
     * body text and the logged events.
     */
    public final boolean gdprStyle;
    public Callback callback = Callback.NO_OP;

    public PrivacyAgreeDialogView(Context context) {
        super(context);
        // Agree path: turns the session log switch on in the default preferences and marks the
        // dialog as answered with status true. It sets the share status, then refreshes the input
        // service and resets the emoji view before it logs and notifies.
        View.OnClickListener agreeListener = new OnClickListener(){
            @Override
            public void onClick(View v) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
                sp.edit().putBoolean("session_log_switch", true).apply();
                PrefUtils.saveBoolean(App.getInstance(), "key_privacy_agree_dialog_has_confirm", true);
                PrefUtils.saveBoolean(App.getInstance(), "key_privacy_dialog_status", true);
                AppStateUtils2.setShareStatus(App.getInstance(), "PrivacyAgreeDialogView", true);
                InputBootstrap.instance.service.refresh();
                EmojiViewProvider.instance.reset(App.getInstance(), false, true);
                // Stored show count, 0 when missing. The events log it plus one, so a first
                // showing with no stored value logs 1.
                int showCount = PrefUtils.getInt(0, App.getInstance(), PrefKeys.APP_PREF_FILE_NAME,
                        "key_privacy_agree_dialog_show_count");
                if(gdprStyle) {
                    EventLogger.logEvent(101422, null);
                }else {
                    EventLogger.logIntEvent(200922, showCount + 1);
                    EventLogger.logEvent(101425, null);
                    PrivacyUtils.statPrivacyButtonClick(true);
                }
                // In India only, an extra event is logged and a toast id goes to the callback
                // before the state change is reported.
                if(CountryDetector.isIndia(App.getInstance())) {
                    EventLogger.logEvent(101406, null);
                    callback.showToast(R.string.privacy_switch_on_toast);
                }
                callback.onAgreeStateChanged(false);
            }
        };
        // Decline path: writes the same keys as the agree path with false.
        // key_privacy_agree_dialog_has_confirm is still set to true, so a refusal also counts as
        // answered. Unlike agree, it neither refreshes the input service nor resets the emoji
        // view.
        View.OnClickListener disagreeListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
                sp.edit().putBoolean("session_log_switch", false).apply();
                PrefUtils.saveBoolean(App.getInstance(), "key_privacy_agree_dialog_has_confirm", true);
                PrefUtils.saveBoolean(App.getInstance(), "key_privacy_dialog_status", false);
                AppStateUtils2.setShareStatus(App.getInstance(), "PrivacyAgreeDialogView", false);
                if(gdprStyle) {
                    EventLogger.logEvent(101421, null);
                }else{
                    int showCount = PrefUtils.getInt(0, App
                                    .getInstance(), PrefKeys.APP_PREF_FILE_NAME,
                            "key_privacy_agree_dialog_show_count");
                    EventLogger.logEvent(101407, null);
                    EventLogger.logIntEvent(201155, showCount + 1);
                    PrivacyUtils.statPrivacyButtonClick(false);
                }
                if(CountryDetector.isIndia(App.getInstance())) {
                    callback.showToast(R.string.privacy_switch_off_toast);
                }
                callback.onAgreeStateChanged(false);
            }
        };

        // Layout modes: 1 shows the in-panel pair of agree and disagree buttons, 0 shows only the
        // outer agree button.
        final int DISPLAY_IN_BUTTON = 1;
        final int DISPLAY_OUT_BUTTON = 0;

        int showDisagreeButton = PrivacyAgreeDialog.MAX_SHOW_COUNT;

        boolean agreeDialog = PrefUtils.getBoolean(App.getInstance(),
                "key_show_dict_privacy_agree_dialog", false);
        gdprStyle = AppFlavorConfig.IS_NEW_PRIVACY_DIALOG && agreeDialog;
        // The layout is inflated into this view, and every findViewById below looks up children of
        // that layout, so it must come first.
        LayoutInflater.from(context).inflate(R.layout.new_dialog_privacy_agree_hor, this);

        // Read once here. The close handler captures this value, so later changes to the stored
        // count do not reach it.
        int count = PrefUtils.getInt(0, App
                        .getInstance(), PrefKeys.APP_PREF_FILE_NAME,
                "key_privacy_agree_dialog_show_count");
        // India, or the flavor flag, selects the in-panel buttons. Every other case gets the outer
        // agree button with no disagree button.
        boolean isRemoveOuterButton = CountryDetector.isIndia(App.getInstance()) || AppFlavorConfig.DIALOG_PRIVACY_AGREE_DISAGREE_BTN;
        int type = isRemoveOuterButton ? DISPLAY_IN_BUTTON : DISPLAY_OUT_BUTTON;

        View privacyContainer  = this.findViewById(R.id.privacy_agree_container);
        TextView contentTitle = ((TextView) findViewById(R.id.agree_title));
        contentTitle.setText(gdprStyle ? R.string.new_gdpr_dialog_continue_title : R.string.privacy_agree_dialog_title);
        TextView content = ((TextView) this.findViewById(R.id.privacy_content));
        // Without LinkMovementMethod the ClickableSpans set below would not receive taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // textColor is a color resource id handed to ContentTextSpan, whereas linkTextColor is
        // resolved to a color value for ForegroundColorSpan.
        int textColor = com.brirevel.kb.R.color.general_dialog_content_subcontent_text_color;
        int linkTextColor = getContext().getResources().getColor(com.brirevel.kb.R.color.general_dialog_link_highlight_color);
        // A black DefaultTheme gets the dark text color and a link color read through a night-mode
        // configuration, so the night variant of that resource is used whatever the system mode.
        // Any other non-null theme keeps both defaults.
        ThemeConfig theme = ThemeManager.getInstance().currentTheme;
        if (theme != null) {
            if (theme instanceof DefaultTheme) {
                DefaultTheme defaultTheme = (DefaultTheme) theme;
                if (defaultTheme.isBlackTheme) {
                    textColor = com.brirevel.kb.R.color.general_dark_skin_dialog_content_subcontent_text_color;
                    int linkTextHighlightColor = com.brirevel.kb.R.color.miui_high_light_color;
                    Configuration configuration = context.getResources().getConfiguration();
                    Configuration nightConfig = new Configuration(configuration);
                    // Replaces the whole uiMode rather than adding the night bit, so the derived
                    // context reports night mode with the normal UI type.
                    nightConfig.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
                    Context nightContext = context.createConfigurationContext(nightConfig);
                    linkTextColor = ContextCompat.getColor(nightContext, linkTextHighlightColor);

                }
            }
        } else if (NightModeUtils.isNightMode(context)) {
            textColor = com.brirevel.kb.R.color.general_dark_skin_dialog_content_subcontent_text_color;
        }

        SpannableStringBuilder spannableString=null;
        if (gdprStyle) {
            String start = context.getResources().getString(R.string.new_privacy_agree_dialog_content_privacy_start);
            String middle = context.getResources().getString(R.string.privacy_agree_dialog_policy);
            String end = context.getResources().getString(R.string.new_privacy_agree_dialog_content_privacy_end);
            int len2 = middle.length(), len1 = start.length(), len3 = end.length();
            // Span offsets assume start, middle and end sit back to back in this order. start must
            // be non-empty, since its span is exclusive at both ends and cannot have zero length.
            String all = StringUtils.concat(start, middle, end);
            spannableString = new SpannableStringBuilder(all);
            // Example: start of 10 chars, middle of 14 and end of 5 give plain text from 0 to 10,
            // policy link and color from 10 to 24, and plain text from 24 to 29.
            spannableString.setSpan(new ContentTextSpan(this, textColor), 0, len1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new PrivacyLinkSpan(), len1, len1 + len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(linkTextColor), len1, len1 + len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ContentTextSpan(this, textColor), len1 + len2, len1 + len2 + len3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // The text order is privacy, policy, join, agreement, end, so the join length len5
            // comes before the agreement length len4 in the offsets. Example: lengths 12, 14, 5,
            // 15 and 1 give plain 0 to 12, policy link 12 to 26, plain 26 to 31, agreement link 31
            // to 46 and plain 46 to 47.
            String privacy = context.getResources().getString(R.string.privacy_agree_dialog_content_privacy);
            String privacyPolicy = context.getResources().getString(R.string.privacy_agree_dialog_policy);
            String content2 = context.getResources().getString(R.string.privacy_agree_dialog_content_join);
            String agreement = context.getResources().getString(R.string.privacy_agree_dialog_agreement);
            String lastContent = context.getResources().getString(R.string.privacy_agree_dialog_content_end);
            final int len2 = privacyPolicy.length();
            final int len1 = privacy.length();
            final int len3 = lastContent.length();
            final int len4 = agreement.length();
            final int len5 = content2.length();
            String all = privacy + privacyPolicy + content2 + agreement + lastContent;
            spannableString = new SpannableStringBuilder(all);
            spannableString.setSpan(new ContentTextSpan(this, textColor), 0, len1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new PrivacyLinkSpan(), len1, len1 + len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(linkTextColor), len1, len1 + len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ContentTextSpan(this, textColor), len1 + len2, len1 + len2 + len5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AgreementLinkSpan(), len1 + len2 + len5, len1 + len2 + len5 + len4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(linkTextColor), len1 + len2 + len5, len1 + len2 + len5 + len4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ContentTextSpan(this, textColor), len1 + len2 + len5 + len4, len1 + len2 + len5 + len4 + len3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        content.setText(spannableString);
        SwitchStyler.styleContainer(context, privacyContainer);
        SwitchStyler.styleTitle(contentTitle);
        SwitchStyler.styleContent(content);

        ImageView imageView = ((ImageView) this.findViewById(R.id.close_img));

        // The close icon logs the show count read at construction, then goes the decline path,
        // as back does.
        imageView.setOnClickListener(v -> {
            EventLogger.logIntEvent(201179, count + 1);
            callback.onAgreeStateChanged(false);
        });
        // The panel's minimum height becomes the keyboard view height only when that height
        // exceeds the 256dp dimension; otherwise the layout's own minimum stands. Example: a
        // keyboard of 900 px against a dimension of 768 px gives a minimum of 900 px.
        int keyboardHeight = KeyboardHeightManager.getKeyboardViewHeight(App.getInstance());
        int minHeight = getResources().getDimensionPixelSize(com.brirevel.kb.R.dimen.general_dimen_dp_256);
        if (keyboardHeight > minHeight) {
            privacyContainer.setMinimumHeight(KeyboardHeightManager.getKeyboardViewHeight(App.getInstance()));
        }

        ((AppRouterHolder) ServiceLocator.getInstance().skinProvider).applySkin(privacyContainer);

        if (((AppRouterHolder) ServiceLocator.getInstance().skinProvider).needsFoldMargin()) {
            // The close icon's end margin grows by the keyboard width times foldThreshold,
            // truncated to int. Example: a width of 1080 and a threshold of 0.1 add 108 px to the
            // existing margin. Params that are not MarginLayoutParams are left as they are.
            int margin = (int) (KeyboardHeightManager.getKeyboardWidth(App.getInstance()) * FoldableDeviceUtil.foldThreshold);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.setMarginEnd(marginLayoutParams.getMarginEnd() + margin);
                imageView.setLayoutParams(marginLayoutParams);
            }
        }

        // 展示类型
        View agreeButton = (TextView) this.findViewById(R.id.agree_button);
        LinearLayout btnInLinearLayout = (LinearLayout) this.findViewById(R.id.btn_container_in);
        // Only one of the two button areas is visible: the in-panel container in mode 1, the outer
        // agree button in mode 0.
        btnInLinearLayout.setVisibility(type != DISPLAY_OUT_BUTTON ? View.VISIBLE : View.GONE);
        agreeButton.setVisibility(type != DISPLAY_OUT_BUTTON ? View.GONE : View.VISIBLE);
        if (type != DISPLAY_OUT_BUTTON) {
            TextView agreeButtonBtn = (TextView) this.findViewById(R.id.agree_in_button);
            TextView disagreeButtonBtn = (TextView) this.findViewById(R.id.disagree_in_button);
            agreeButtonBtn.setOnClickListener(agreeListener);
            disagreeButtonBtn.setOnClickListener(disagreeListener);
        } else {
            // In outer mode no disagree listener is attached, and declining goes through the close
            // icon.
            agreeButton.setOnClickListener(agreeListener);
        }
    }

    /**
     * 设置相关事件回调
     *
     * @param callback
     */
    public void setCallback(Callback callback) {
        // Null falls back to NO_OP, so the handlers never call through null.
        this.callback = (callback != null) ? callback : Callback.NO_OP;
    }

    /**
     * Opens the privacy screen, records that a link was clicked, logs an event chosen by gdprStyle
     * and reports true. As an inner class it reads the view's current callback and gdprStyle at
     * click time.
     */
    public final class PrivacyLinkSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            PrivacyActivity.start(getContext());
            PrefUtils.saveBoolean(App.getInstance(), "key_has_clicked_privacy_agree_dialog_link", true);
            if(gdprStyle) {
                EventLogger.logEvent(101423, null);
            }else {
                EventLogger.logEvent(101384, null);
            }
            callback.onAgreeStateChanged(true);
        }
    }

    /**
     * Set only on the non-GDPR text. Records the link click, logs an event, starts
     * AgreementActivity and reports true.
     */
    public final class AgreementLinkSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            PrefUtils.saveBoolean(App.getInstance(), "key_has_clicked_privacy_agree_dialog_link", true);
            EventLogger.logEvent(101385, null);
            // 进入一个新的 Activity
            if (getContext() != null) {
                Context context = getContext();
                Intent intent = new Intent(context, AgreementActivity.class);
                // NEW_TASK lets startActivity run from a context that is not an Activity.
                // CLEAR_TOP removes the activities above an existing AgreementActivity in the
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
            callback.onAgreeStateChanged(true);
        }
    }

}
