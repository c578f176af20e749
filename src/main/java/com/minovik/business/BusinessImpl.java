package com.minovik.business;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import app.message.MessageSender;
import app.net.HttpClient;
import app.requestid.InputSession;
import app.suggest3.CompositeSuggest;
import app.zenrimex.HalfSugController;
import app.zenrimex.SugPresenter;
import app.util.TaskExecutor;

import com.minovik.business.data.sug.SugUtils;

import org.json.JSONObject;

import popup.PopupManager;
import sync.TaskHolder;

/**
 * The suggestion module's own side, driven by MinovikEntry: follows the keyboard's editor and input
 * (session time and keys typed), keeps its search query while one is open, closes its popup when
 * the keyboard changes under it, and answers the keyboard's orders (builds the model of a business
 * suggestion and reports its clicks to the module's server).
 */
public class BusinessImpl {
    public static final String ORDER_GENERATE_SUG_MODEL = "minovik_order_generate_sug_model_msg";
    public static final String ORDER_SUG_CLICK = "minovik_order_sug_click_msg";
    public static final String ORDER_GLOBAL_SEARCH_SUG_CLICK = "minovik_order_global_search_sug_click_msg";

    public boolean created;
    /** The query typed into the module's search box; null while no search is open. */
    public String currentSearch;
    public TaskHolder taskHolder;
    public boolean initialized;
    public boolean fullScreenSwitch;
    public boolean inputViewCreated;
    public boolean qaMode;
    /** The suggestion panels that take the current editor (the store search and pre-suggestion panels). */
    public final CompositeSuggest suggest = new CompositeSuggest();
    public HalfSugController halfSug;
    /** The recommended-apps / hot-words panel's controller (the store search box while empty). */
    public SugPresenter preSug;

    /** A business suggestion as the module builds it from the server's JSON. */
    public static final class SugModel {
        public final JSONObject json;

        SugModel(JSONObject json) {
            this.json = json;
        }
    }

    public void init(Application application, int appId, String appKey, String appChannel) {
        taskHolder = new TaskHolder();
        initialized = true;
    }

    public void gpFullScreenSwitchChange(boolean gpFullScreenSwitch) {
        fullScreenSwitch = gpFullScreenSwitch;
        if (!gpFullScreenSwitch) {
            hideSug();
        }
    }

    public void hideSug() {
        PopupManager.Holder.INSTANCE.dismiss();
    }

    /** A delete while the search box is open takes the query's last character. */
    public boolean interceptDelete() {
        if (TextUtils.isEmpty(currentSearch)) return false;
        currentSearch = currentSearch.substring(0, currentSearch.length() - 1);
        return true;
    }

    /** Text typed while the search box is open goes into the query instead of the editor. */
    public boolean interceptInput(CharSequence text) {
        if (currentSearch == null || text == null) return false;
        currentSearch = currentSearch + text;
        return true;
    }

    public void onClearCandidate() {
        hideSug();
    }

    public void onCodeInput(int primaryCode, int x, int y) {
        InputSession.inputCount++;
    }

    public void onComposingChanged() {
        InputSession.inputCount++;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        hideSug();
    }

    public void onCreateCandidatesView() {
        inputViewCreated = true;
    }

    public void onCreateInputView() {
        inputViewCreated = true;
    }

    public void onDestroy() {
        hideSug();
        currentSearch = null;
        created = false;
    }

    public void onFinishCandidatesView(boolean finishingInput) {
        if (finishingInput) {
            hideSug();
        }
    }

    public void onFinishInput() {
        currentSearch = null;
    }

    public void onFinishInputView(boolean finishingInput) {
        hideSug();
        InputSession.finish();
    }

    public void onKeyboardHide(int mode) {
        hideSug();
    }

    public void onKeyboardSizeChanged() {
        hideSug();
    }

    public void onLowMemory() {
        taskHolder = null;
    }

    public void onTrimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            onLowMemory();
        }
    }

    public void onPickSuggestionManually(String text, int position) {
        currentSearch = null;
        hideSug();
    }

    public void onStartInput(EditorInfo attribute, boolean restarting) {
        if (!restarting) {
            currentSearch = null;
        }
    }

    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        InputSession.start();
        suggest.releaseSuggestState();
        suggest.getChildren().clear();
        if (halfSug == null) {
            halfSug = new HalfSugController();
        }
        if (preSug == null) {
            preSug = new SugPresenter();
        }
        if (attribute != null) {
            suggest.addChild(halfSug, attribute);
            suggest.addChild(preSug, attribute);
            if (suggest.check()) {
                suggest.onStartInput(attribute);
            }
        }
    }

    public void onSubtypeChanged() {
        hideSug();
    }

    public void onTerminate() {
        onDestroy();
        initialized = false;
    }

    /** A selection that leaves the composing text (or spans characters) closes the popup. */
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        if (newSelStart != newSelEnd || newSelStart < candidatesStart || newSelStart > candidatesEnd) {
            hideSug();
        }
        if (suggest.check()) {
            suggest.updateComposingText(SugUtils.getInputText(false));
        }
    }

    public void onVoiceServiceStart() {
        hideSug();
    }

    public void onWindowHidden() {
        hideSug();
    }

    public void onWindowShown() {
        if (InputSession.startTime <= 0) {
            InputSession.start();
        }
    }

    public Object sendMessage(String msgType, MessageSender.MessageCallback callback, Object... params) {
        Object arg = params != null && params.length > 0 ? params[0] : null;
        if (ORDER_GENERATE_SUG_MODEL.equals(msgType)) {
            return arg instanceof JSONObject ? new SugModel((JSONObject) arg) : null;
        }
        if (ORDER_SUG_CLICK.equals(msgType) || ORDER_GLOBAL_SEARCH_SUG_CLICK.equals(msgType)) {
            if (arg == null) return null;
            final String body = arg instanceof SugModel ? ((SugModel) arg).json.toString() : String.valueOf(arg);
            final String url = SugServer.buildUrl("/suggestion/click?pkg=" + MinovikContext.currentPackage);
            TaskExecutor.execute(() -> HttpClient.post(url, body));
            return Boolean.TRUE;
        }
        return null;
    }

    public void triggerQaMode(Context context, Object qaModel) {
        qaMode = qaModel != null;
        MinovikContext.debugMode = qaMode;
    }
}
