/*
 * Serves string orders from the minovik side against the keyboard's live state. sendMessage
 * matches the order name against a fixed chain of names and reads positional arguments through
 * GaidProvider.getArg. It then either returns a value taken from InputViewSwitcher.instance, the
 * app, preferences or config, or performs an action such as committing text, sending a key,
 * showing a popup or hiding the keyboard. commitText is the shared path for the two commit orders:
 * it clears or resets the field, commits, and can then fire the search action. An unknown order
 * returns null straight away, and a known order that throws is reported and also yields null.
 */
package app.valtatra;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.PopupWindow;

import androidx.preference.PreferenceManager;

import app.keyboard.Keyboard;

import cps.CpsEligibility;

import com.android.inputmethod.keyboard.Key;
import com.brirevel.kb.cloudinput.CloudInputUtils;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.util.AreaHelper;
import com.brirevel.kb.util.SmartConnectUtil;
import com.brirevel.kb.util.SystemProperties;

import keyboard.builder.MoreKeySpec;

import minovik.MinovikUtils;

import ads.crash.AdReportUtil;

import app.feedback.CachedInputConnection;
import app.feedback.SuggestedWords;
import app.feedback.TextCommitter;

import keys.PrefKeys;

import appcontext.AppContextHolder;

import keyboard.floating.FloatingController;

import app.prefs.process.PrefUtils;

import toolbar.ToolbarState;

import app.privacy2.TranslateManager;

import app.network.NetworkConfig;

import floating.drag.DragKeyboardController;

import app.ApiConfig;
import app.App;

import app.message.GaidProvider;
import app.message.MessageSender;

import app.keyboard.controls.OneHandedManager;

import report.ErrorReporter;

import app.dictionary.Sentinels;

import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardHeightManager;
import app.layoutswitch.KbdSwitchHelper;
import com.minovik.business.data.sug.SugUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers string orders sent from the minovik side by reading or changing the keyboard's state.
 * Each order reads its arguments by position through GaidProvider.getArg.
 */
public final class MinovikMessengerProxy implements MessageSender {
    /**
     * Writes text into the current field through the ime's TextCommitter. With isReplaceAll it
     * first deletes a window of up to 10000 characters on each side of the cursor, so only text
     * beyond that window survives; otherwise it just resets the committer. With isSearchKey it
     * then fires IME_ACTION_SEARCH on the editor. text must be non-null because its length is read
     * for the commit.
     */
    public static void commitText(String text, boolean isReplaceAll, boolean isSearchKey) {
        if (isReplaceAll) {
            InputViewSwitcher ins = InputViewSwitcher.instance;
            CharSequence afterText = ins.ime.getTextCommitter().getTextAfterCursor(10000, 0);
            CharSequence beforeText = ins.ime.getTextCommitter().getTextBeforeCursor(10000, 0);
            if (afterText != null) {
                afterText.length();
            }
            if (beforeText != null) {
                beforeText.length();
            }
            // Uses the same 10000-character bound on both sides as the two reads above.
            ins.ime.getTextCommitter().deleteSurroundingText(10000, true, 10000, 0);
        } else {
            // Appending skips any deletion, so the new text lands at the cursor next to the
            // existing content.
            InputViewSwitcher.instance.ime.getTextCommitter().reset();
        }
        InputViewSwitcher.instance.ime.getTextCommitter().commitText(text, text.length(), true);
        if (isSearchKey) {
            TextCommitter textCommitter = InputViewSwitcher.instance.ime.getTextCommitter();
            CachedInputConnection cachedConnection = textCommitter.cachedConnection;
            // The cached connection is refreshed on every search commit, even when the live
            // connection ends up receiving the action.
            cachedConnection.refresh();
            InputConnection connection = textCommitter.inputConnection;
            // Without a live connection the action goes to the cached one
            (connection != null ? connection : cachedConnection).performEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
    }

    /**
     * Each branch leaves its answer in result, and the single return at the end hands it back.
     * Arguments are unboxed or cast by position, so a missing or mistyped argument throws inside
     * the try and the order yields null. Action-only orders also return null.
     */
    @Override
    public Object sendMessage(String msgOrder, MessageSender.MessageCallback messageCallback, Object... arg) {
        Object result = null;
        // The try covers every branch, so one failing order is reported and never propagates to
        // the caller.
        try {
        if ("minovik_order_get_kb_height".equals(msgOrder)) {
            // Argument 0 must be a Context. Any other type throws ClassCastException, which ends
            // up in the catch below.
            Context context = (Context) GaidProvider.getArg(0, arg);
            // Returns whatever KeyboardHeightManager computes for this context with the flag set
            // to false.
            result = KeyboardHeightManager.getKeyboardHeight(context, false);
        } else if ("minovik_order_half_gp_sug_show".equals(msgOrder)) {
            // MinovikUtils.initialized is kept in step with the half-suggestion shown flag set on
            // the bridge.
            MinovikUtils.initialized = true;
            InputViewSwitcher.instance.getSuggestionBridge().setHalfGpSugShown(true);
        } else if ("minovik_order_half_gp_sug_dismiss".equals(msgOrder)) {
            MinovikUtils.initialized = false;
            InputViewSwitcher.instance.getSuggestionBridge().setHalfGpSugShown(false);
        } else if ("minovik_order_af_track_ad_show_click".equals(msgOrder)) {
        } else if ("minovik_order_get_suggestion_enable_setting".equals(msgOrder)) {
            result = app.settings.SettingsManager.getInstance().settings.showSuggestions;
        } else if ("minovik_order_get_IM_service".equals(msgOrder)) {
            result = InputViewSwitcher.instance.ime;
        } else if ("minovik_order_get_kb_lang".equals(msgOrder)) {
            Context context = (Context) GaidProvider.getArg(0, arg);
            result = KbdSwitchHelper.getCurrentLanguage();
        } else if ("minovik_order_get_kb_connection".equals(msgOrder)) {
            result = InputViewSwitcher.instance.ime.getCurrentInputConnection();
        } else if ("minovik_order_get_commit_text_before_composing".equals(msgOrder)) {
            result = InputViewSwitcher.instance.ime.getTextCommitter().composingText;
        } else if ("minovik_order_get_text_before_cursor".equals(msgOrder)) {
            // Unboxing a null or non-Integer argument throws. maxLen and flags are passed
            // unchanged to the committer.
            int maxLen = (Integer) GaidProvider.getArg(0, arg);
            int flags = (Integer) GaidProvider.getArg(1, arg);
            result = InputViewSwitcher.instance.ime.getTextCommitter().getTextBeforeCursor(maxLen, flags);
        } else if ("minovik_order_get_text_after_cursor".equals(msgOrder)) {
            int maxLen = (Integer) GaidProvider.getArg(0, arg);
            int flags = (Integer) GaidProvider.getArg(1, arg);
            result = InputViewSwitcher.instance.ime.getTextCommitter().getTextAfterCursor(maxLen, flags);
        } else if ("minovik_order_commit_candidate".equals(msgOrder)) {
            // Argument 0 is unboxed, so it must be a non-null Boolean. Argument 1 may be null,
            // which takes the EMPTY path below.
            boolean isSearchType = (Boolean) GaidProvider.getArg(0, arg);
            String text = (String) GaidProvider.getArg(1, arg);
            SuggestedWords suggestedWords;
            // For example, isSearchType true with text "abc" shows a single highlighted "abc"
            // entry in the suggestion strip. A false flag or null text installs
            // SuggestedWords.EMPTY, which clears the strip instead.
            if (isSearchType && text != null) {
                SuggestedWords.SuggestedWordInfo suggestedWordInfo = new SuggestedWords.SuggestedWordInfo(text,
                        Integer.MAX_VALUE,
                        2,
                        Sentinels.second,
                        -1,
                        -1,
                        false,
                        0,
                        text);
                ArrayList<SuggestedWords.SuggestedWordInfo> list = new ArrayList<SuggestedWords.SuggestedWordInfo>();
                list.add(suggestedWordInfo);
                // The list holds exactly one entry, built from the text sent by the caller.
                suggestedWords = new SuggestedWords(list, null, true, false, false, 2, -1);
                suggestedWords.isSugNeedHighLight = true;
            } else {
                suggestedWords = SuggestedWords.EMPTY;
            }
            InputViewSwitcher.instance.ime.inputLogic.setSuggestedWords(suggestedWords);
        } else if ("minovik_order_reset_composer".equals(msgOrder)) {
            InputViewSwitcher.instance.ime.inputLogic.getComposingState().reset();
        } else if ("minovik_order_send_key_code".equals(msgOrder)) {
            // Four positional arguments are needed: key code, x, y and the multi-tap flag, all
            // forwarded to the key handler.
            int keyEventCode = (Integer) GaidProvider.getArg(0, arg);
            int codeX = (Integer) GaidProvider.getArg(1, arg);
            int codeY = (Integer) GaidProvider.getArg(2, arg);
            boolean isMultiTap = (Boolean) GaidProvider.getArg(3, arg);
            InputViewSwitcher.instance.ime.inputLogic.keyHandler.sendKey(keyEventCode, codeX, codeY, isMultiTap);
        } else if ("minovik_order_get_kb_view".equals(msgOrder)) {
            result = InputViewSwitcher.instance.inputView;
        } else if ("minovik_order_is_other_dialog_showing".equals(msgOrder)) {
            result = InputViewSwitcher.instance.ime.dialogManager.isDialogShowing();
        } else if ("minovik_order_statistic".equals(msgOrder)) {
            int infoId = (Integer) GaidProvider.getArg(0, arg);
            Object info = GaidProvider.getArg(1, arg);
            // A null info reports the id alone. Any non-null info must be a String, or the cast
            // throws.
            if(info == null) {
                StatisticHelper.report(infoId, null);
            }
            else {
                StatisticHelper.report(infoId, (String) info);
            }
        } else if ("minovik_order_popup".equals(msgOrder)) {
            // Expected argument order is popup, anchor view, gravity, x, y. The popup is shown at
            // once on the caller's thread.
            PopupWindow popupWindow = (PopupWindow) GaidProvider.getArg(0, arg);
            View root = (View) GaidProvider.getArg(1, arg);
            int gravity = (Integer) GaidProvider.getArg(2, arg);
            int x = (Integer) GaidProvider.getArg(3, arg);
            int y = (Integer) GaidProvider.getArg(4, arg);
            popupWindow.showAtLocation(root, gravity, x, y);
        } else if ("minovik_order_get_edit_info".equals(msgOrder)) {
            result = InputViewSwitcher.instance.ime.getCurrentInputEditorInfo();
        } else if ("minovik_order_get_is_shown".equals(msgOrder)) {
            result = InputViewSwitcher.instance.ime.isInputViewShown();
        } else if ("minovik_order_get_gaid_immediately".equals(msgOrder)) {
            Context context = (Context) GaidProvider.getArg(0, arg);
            // Arg 0 is cast to Context and handed to CompatBridge's helper to read the value
            // immediately.
            result = CompatBridge.getInstance().helper.getGaid(context);
        } else if ("minovik_order_get_version".equals(msgOrder)) {
            // Forwards the same order to CompatBridge and wraps its reply in a one-element array
            // so getArg can read position 0. A reply that is not a String makes the cast throw,
            // and the order yields null.
            result = (String) GaidProvider.getArg(0, new Object[]{
                    CompatBridge.getInstance().sendMessage("minovik_order_get_version", null, new Object[0])});
        } else if ("minovik_order_get_version_name".equals(msgOrder)) {
            result = (String) GaidProvider.getArg(0, new Object[]{
                    CompatBridge.getInstance().sendMessage("minovik_order_get_version_name", null, new Object[0])});
        } else if ("minovik_order_get_channel".equals(msgOrder)) {
            result = (String) GaidProvider.getArg(0, new Object[]{
                    CompatBridge.getInstance().sendMessage("minovik_order_get_channel", null, new Object[0])});
        } else if ("minovik_order_get_more_key_list".equals(msgOrder)) {
            // This is the only order that checks the switcher, keyboard and key list for null or
            // empty before use. Any of those missing leaves result null.
            InputViewSwitcher inputViewSwitcher = InputViewSwitcher.instance;
            if (inputViewSwitcher != null) {
                Keyboard keyboard = inputViewSwitcher.getKeyboard();
                if (keyboard != null) {
                    List<Key> keyList = keyboard.keys;
                    if (keyList != null && keyList.size() > 0) {
                        // Maps every secondary label of a key to the key's main label
                        Map<String, String> mKeySymbolMap = new HashMap<String, String>();
                        // For example, a key labelled "e" with more keys "é" and "è" adds the
                        // entries "é"->"e" and "è"->"e".
                        for (Key key : keyList) {
                            MoreKeySpec[] screenTexts = key.moreKeys;
                            final String mainLabel = key.label;
                            // Keys with an empty main label or a "." main label add nothing.
                            if (screenTexts != null && !TextUtils.isEmpty(mainLabel) && !".".equals(mainLabel)) {
                                int len = screenTexts.length;
                                if (len > 0) {
                                    for (int n = 0; n < len; n++) {
                                        if(!TextUtils.isEmpty(screenTexts[n].label)){
                                            // When several keys share a secondary label, the key
                                            // that comes later in the list wins, because put
                                            // overwrites the earlier entry.
                                            mKeySymbolMap.put(screenTexts[n].label, mainLabel);
                                        }
                                    }
                                }
                            }
                        }
                        // An empty map is never returned; the caller gets null when no key
                        // contributed.
                        if(mKeySymbolMap.size() > 0){
                            result = mKeySymbolMap;
                        }
                    }
                }
            }
        } else if ("minovik_order_get_host_channel".equals(msgOrder)) {
            result = App.getInstance().channel;
        } else if ("minovik_order_get_kb_regin".equals(msgOrder)) {
            result = InputViewSwitcher.instance.keyboardRegion;
        } else if ("minovik_order_get_sessiong_log_switch".equals(msgOrder)) {
            // Reads from the default shared preferences, and defaults to false when the key was
            // never written.
            result = PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean("session_log_switch", false);
        } else if ("minovik_order_get_region".equals(msgOrder)) {
            // Region lookup falls through in order: the saved key_current_area, then the system
            // area as that lookup's default, then the device locale's country if the result is
            // still empty.
            String areaFromBuildConfig = SystemProperties.getSystemArea();
            String result_add = PrefUtils.getString(AppContextHolder.getContext(), PrefKeys.prefName, "key_current_area", areaFromBuildConfig);
            if (TextUtils.isEmpty(result_add))
                result_add = Locale.getDefault().getCountry();
            result = result_add;
        } else if ("minovik_order_get_gdpr_switch".equals(msgOrder)) {
            result = CpsEligibility.isGdprSwitchOn();
        } else if ("minovik_order_get_global_switch".equals(msgOrder)) {
            result = AdReportUtil.isGlobalReportEnabled();
        } else if ("minovik_order_get_is_floating_kbd_show".equals(msgOrder)) {
            boolean fFlag = false;
            // Returns true when any one of five conditions holds: drag mode, draggable floating
            // keyboard, one-handed mode, night mode or a connected display.
            if(DragKeyboardController.getInstance().isEnabled() || FloatingController.instance.isDraggable()
                    || OneHandedManager.INSTANCE.isActive() || SmartConnectUtil.isNightMode() || SmartConnectUtil.isDisplayConnected()) {
                fFlag = true;
            }
            result = fFlag;
        }  else if ("minovik_order_get_wordlog_switch".equals(msgOrder)) {
            result = PreferenceManager.getDefaultSharedPreferences(App.getInstance().getApplicationContext()).getBoolean("wordlog_switch", false);
        }  else if ("minovik_order_get_russia_report_url".equals(msgOrder)) {
            // A domain stored under russia_new_domain overrides the built-in report URL.
            result = PrefUtils.getString(App.getInstance(), PrefKeys.prefName, "russia_new_domain", ApiConfig.ApiUrls.russiaReportUrl);
        } else if ("minovik_order_is_search_type".equals(msgOrder)) {
            result = SugUtils.isSearchInput(InputViewSwitcher.instance.ime.getCurrentInputEditorInfo());
        } else if ("minovik_order_commit_text".equals(msgOrder)) {
            // The replace-all flag is unboxed here, so it must be sent as a non-null Boolean.
            commitText((String) GaidProvider.getArg(0, arg), (Boolean) GaidProvider.getArg(1, arg), false);
        } else if ("minovik_order_commit_and_search".equals(msgOrder)) {
            commitText((String) GaidProvider.getArg(0, arg), (Boolean) GaidProvider.getArg(1, arg), true);
        } else if ("minovik_order_get_composer".equals(msgOrder)) {
            // Returns a String copy of the composed text, not the live buffer.
            result = InputViewSwitcher.instance.ime.inputLogic.getComposingState().composedText.toString();
        } else if ("minovik_order_get_type_info".equals(msgOrder)) {
            EditorInfo editorInfo = InputViewSwitcher.instance.ime.getCurrentInputEditorInfo();
            if (editorInfo != null) {
                // A two-element array: the editor's inputType first, then its action. It is null
                // when there is no current editor.
                result = new int[] {editorInfo.inputType, editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION};
            } else {
                result = null;
            }
        } else if ("minovik_order_get_input_action".equals(msgOrder)) {
            // The action is masked out of imeOptions, so flag bits are dropped. For example,
            // IME_FLAG_NO_EXTRACT_UI | IME_ACTION_SEARCH gives IME_ACTION_SEARCH (3).
            EditorInfo editorInfo = InputViewSwitcher.instance.ime.getCurrentInputEditorInfo();
            if (editorInfo != null) {
                result = editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
            } else {
                // -1 stands for no current editor and lies outside the masked action range of 0 to
                // 255.
                result = -1;
            }
        } else if ("minovik_order_show_sug_region".equals(msgOrder)) {
            int mkl = (Integer) GaidProvider.getArg(0, arg);
            // The Integer argument picks which plugin container the switcher returns, and that
            // container is handed back to the caller.
            result = InputViewSwitcher.instance.getPluginContainer(mkl);
        } else if ("minovik_order_dismiss_sug_region".equals(msgOrder)) {
            // Dismissal only acts when a plugin view is attached. Otherwise the order does
            // nothing.
            InputViewSwitcher inputViewSwitcher = InputViewSwitcher.instance;
            View pluginView = inputViewSwitcher.pluginView;
            if (pluginView != null) {
                // The view is hidden only if it is visible, but the reference is cleared and the
                // ime refreshed either way.
                if (pluginView.getVisibility() == View.VISIBLE) {
                    pluginView.setVisibility(View.GONE);
                }
                inputViewSwitcher.pluginView = null;
                inputViewSwitcher.ime.refresh();
            }
        } else if ("minovik_order_close_keyboard".equals(msgOrder)) {
            // Flags 0 asks the service to hide its own input window with no extra conditions.
            InputViewSwitcher.instance.ime.requestHideSelf(0);
        } else if ("minovik_order_get_search_pannel_switch".equals(msgOrder)) {
            result = MinovikUtils.isOrderShowing();
        } else if ("minovik_order_get_product".equals(msgOrder)) {
            result = App.getInstance().product;
        } else if ("minovik_order_cloud_input_switch".equals(msgOrder)) {
            // Reports the current cloud-input decision as computed by CloudInputUtils.
            result = CloudInputUtils.shouldUseCloudInput();
        } else if ("minovik_order_get_kb_lang_with_mixed".equals(msgOrder)) {
            result = AreaHelper.getLanguageCodes();
        } else if ("minovik_order_clear_sugguest_words".equals(msgOrder)) {
            InputViewSwitcher.instance.ime.inputLogic.clearSuggestions();
        }else if ("minovik_order_get_pop_server_url".equals(msgOrder)) {
            result = ApiConfig.ApiUrls.popServerUrl;
        } else if ("minovik_order_get_pop_server_url_support_encrypt".equals(msgOrder)) {
            result = ApiConfig.ApiUrls.popServerUrlEncrypt;
        } else if ("minovik_order_get_http_client".equals(msgOrder)) {
            // Returns the shared client held by NetworkConfig's singleton rather than building
            // one.
            result = NetworkConfig.HttpClients.INSTANCE.getHttpClient();
        } else if ("minovik_order_get_network_getter".equals(msgOrder)) {
            result = NetworkConfig.clientSelector;
        } else if ("minovik_order_is_show_cool_font_bar".equals(msgOrder)) {
            // True as soon as at least one cool font is counted in the toolbar state.
            boolean res = ToolbarState.getInstance().getCoolFontCount() > 0;
            result = res;
        } else if ("minovik_order_is_show_translation_font_bar".equals(msgOrder)) {
            // The checks short-circuit left to right, so the float view is only dereferenced once
            // it is known to be non-null. A container with zero height counts as not shown.
            boolean res = TranslateManager.INSTANCE.isActive() && TranslateManager.INSTANCE.getFloatView() != null && TranslateManager.INSTANCE.getFloatView().isShowing() && TranslateManager.INSTANCE.getFloatView().getContainer().getLayoutParams().height > 0;
            result = res;
        } else if ("minovik_order_is_show_clipboard_pop_view".equals(msgOrder)) {
            result = InputViewSwitcher.instance.isClipboardShowing();
        } else {
            // Unknown orders return here, bypassing both the catch and the final return.
            return null;
        }
        } catch (Exception e) {
            // Every branch assigns result as its last step, so a branch that throws leaves result
            // null and the caller receives null.
            ErrorReporter.report("com/brirevel/kb/minovik/MinovikMessengerProxy", "sendMessage", e);
        }
        return result;
    }
}
