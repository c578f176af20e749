/*
 * Drives hashtag suggestions for the keyboard. refreshFromInput finds the '#'-word before the
 * cursor and passes it to search, which shows cached tags from hashtagCache or starts a
 * HashtagFetchTask whose reply comes back through onResult/onFailure. onResult parses the JSON,
 * filters tag names and shows at most nine, either in the bar view or in a separate page chosen by
 * a preference. hidePage cancels pending fetches and tears down the page, and applySuggestion
 * writes a chosen tag into the editor. currentHashtag, seenHashtags and pendingShowPage carry
 * state between these calls; this class never assigns the bar view and only clears the page view.
 */
package hashtag;

import app.dorritec.KeyboardActionListener;

import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.input.InputBootstrap;

import network2.NetworkErrorAdapter;

import app.candidate.control.InputViewSwitcher;

import com.config.EmotionFlavorConfig;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.inputview.suggestions.HashTagSuggestionBarView;
import com.brirevel.kb.inputview.suggestions.HashTagSuggestionPageView;
import com.brirevel.kb.util.CandidateViewUtils;

import app.feedback.TextCommitter;

import report.ErrorReporter;

import app.util.TaskExecutor;

import app.inputlogic.InputLogic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import app.keyboard.KeyboardListener;

import listener.CompletionListener;

import app.net.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import pages.HashtagPageOpener;

import app.prefs.process.PrefUtils;

import appcontext.AppContextHolder;
import globals.AppGlobals;

import app.unicode.UnicodeUtils;

import work.CancellableTask;

public final class HashtagSuggestionManager implements HashtagController, ResultListener, CompletionListener {
    public static final int DEFAULT_MODE = 0;

    /**
     * Cap on suggestions taken from one reply; the parse loop in onResult stops once the list
     * reaches this size.
     */
    private static final int MAX_HASHTAG_COUNT = 9;

    /**
     * Set when showSuggestions asks for the page to be opened; search reads it for event 200960
     * and then clears it on every call.
     */
    public boolean pendingShowPage;
    public HashTagSuggestionBarView suggestionBarView;
    public HashTagSuggestionPageView suggestionPageView;
    public String currentHashtag;

    /**
     * Tasks started by search; hidePage sets their cancelled flag and empties the list.
     */
    public final LinkedList pendingRequests = new LinkedList();
    /**
     * Lowercased tags already searched; onResult skips reply names found here, so the searched tag
     * itself is never suggested back.
     */
    public final HashSet seenHashtags = new HashSet();

    /**
     * search reads its entries as a map from hashtag to a space-separated string of tags.
     */
    public final NetworkErrorAdapter hashtagCache = new NetworkErrorAdapter(3);
    public final AppContextHolder inputStateHolder = InputBootstrap.instance.contextHolder;

    @Override
    public void requestRefresh(boolean delayed) {
        // The delayed path runs 10 ms later and also hides the page when no hashtag is found; the
        // immediate path never hides it.
        if (delayed) {
            CandidateViewUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshFromInput(true);
                }
            }, 10L);
        } else {
            refreshFromInput(false);
        }
    }

    @Override
    public void clearSuggestions() {
        if (suggestionBarView != null) {
            suggestionBarView.setSuggestions(null);
        }
        hidePage();
    }

    @Override
    public void onResult(String response) {
        boolean shown;
        // Replies are used only while the bar view exists and is visible; otherwise any shown
        // suggestions are cleared.
        if (suggestionBarView == null || !suggestionBarView.isShown()) {
            shown = false;
        } else {
            shown = true;
        }
        if (!shown) {
            clearSuggestions();
        } else if (!DeviceFlags.isHashtagSupported(AppContextHolder.getEditorInfo()) || TextUtils.isEmpty(response)) {
            clearSuggestions();
        } else {
            try {
                JSONObject json = new JSONObject(response);
                int errno = json.optInt("errno");
                // A nonzero errno counts as a failure: log event 101319 and clear the bar and
                // page.
                if (errno != 0) {
                    EventLogger.logEvent(101319, null);
                    json.optString("errmsg");
                    clearSuggestions();
                    return;
                }
                String hashtag;
                ArrayList suggestions = new ArrayList();
                String data = json.optString("data");
                boolean empty;
                // "[]" or "{}" means the server had no tags; only event 200962 is logged, and
                // nothing new is shown.
                if (data.equals("[]") || data.equals("{}")) {
                    empty = true;
                } else {
                    empty = false;
                }
                if (empty) {
                    if (this.inputStateHolder != null) {
                        EditorInfo info = AppContextHolder.getEditorInfo();
                        if (info != null) {
                            StringBuilder stringBuilder = new StringBuilder();
                            if (this.currentHashtag != null) {
                                hashtag = this.currentHashtag;
                            } else {
                                hashtag = "";
                            }
                            EventLogger.logEvent(200962, stringBuilder.append(hashtag).append("|").append(info.packageName).toString());
                        }
                    }
                } else {
                    // The tag names are the keys of this object; the loop walks them in the order
                    // names() returns.
                    JSONObject tags = new JSONObject(data);
                    int i = 0;
                    while (i < tags.names().length()) {
                        String name = tags.names().getString(i);
                        // Rejects null or empty names, names over 20 chars and tags already
                        // searched, compared in lowercase; e.g. after searching "travel" a key
                        // "Travel" is skipped. Both branches advance i, and the other branch
                        // breaks once nine are collected.
                        if (name == null || name.equals("") || name.length() > 20 || (this.seenHashtags != null && this.seenHashtags.contains(name.toLowerCase()))) {
                            i++;
                        } else {
                            tags.optDouble(name);
                            suggestions.add(new HashtagSuggestion(name));
                            if (suggestions.size() >= MAX_HASHTAG_COUNT) {
                                break;
                            }
                            i++;
                        }
                    }
                }
                // Page mode needs the editor to support hashtags and the page-switch preference to
                // be on; otherwise the list goes to the bar.
                if (suggestions.size() > 0 && this.inputStateHolder != null) {
                    boolean inPage;
                    if (DeviceFlags.isHashtagSupported(AppContextHolder.getEditorInfo()) && PrefUtils.getBoolean(AppGlobals.context, "key_hashtag_suggestion_page_switch", EmotionFlavorConfig.HASHTAG_SUGGESTION_PAGE_LOCAL_SWITCH)) {
                        inPage = true;
                    } else {
                        inPage = false;
                    }
                    showSuggestions(suggestions, inPage);
                }
                if (this.inputStateHolder != null) {
                    EditorInfo info = AppContextHolder.getEditorInfo();
                    if (info != null) {
                        // 200963 is logged only when something was shown, 200964 for every parsed
                        // reply that reaches here.
                        if (suggestions.size() > 0) {
                            EventLogger.logEvent(200963, info.packageName + "|" + DeviceFlags.describe(info));
                        }
                        EventLogger.logEvent(200964, info.packageName + "|" + DeviceFlags.describe(info));
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is reported, logged as a failure and clears the suggestions.
                ErrorReporter.report("com/brirevel/kb/hashtag/HashtagSuggestionManager", "requestSuccess", e);
                EventLogger.logEvent(101319, null);
                e.printStackTrace();
                clearSuggestions();
            }
        }
    }

    @Override
    public void onFailure(int code, Exception e) {
        // A network failure only logs; whatever is on screen stays.
        EventLogger.logEvent(101319, null);
    }

    @Override
    public void onComplete() {

    }

    /**
     * Acts only while the bar is shown, the editor supports hashtags and an InputLogic exists;
     * hideIfEmpty decides whether a missing hashtag hides the page.
     */
    public void refreshFromInput(boolean hideIfEmpty) {
        boolean hasInputLogic;
        if (this.inputStateHolder != null && this.suggestionBarView != null && this.suggestionBarView.isShown() && DeviceFlags.isHashtagSupported(AppContextHolder.getEditorInfo())) {
            if (((InputLogic) AppContextHolder.getInputLogic()) == null) {
                hasInputLogic = false;
            } else {
                hasInputLogic = true;
            }
            if (hasInputLogic) {
                String hashtag = "";
                InputLogic inputLogic = (InputLogic) AppContextHolder.getInputLogic();
                if (inputLogic != null) {
                    // Up to 30 chars before the cursor, first from InputLogic and, if it returns
                    // null, from the committer.
                    CharSequence before = inputLogic.peekTextBeforeCursor(30);
                    TextCommitter committer = AppContextHolder.getTextCommitter();
                    if (committer != null) {
                        if (before == null) {
                            before = committer.getTextBeforeCursor(30, 0);
                        }
                        // Walk back from the cursor to the nearest '#' within the current word
                        int length = before == null ? 0 : before.length();
                        // i = 0 is the char just before the cursor. A space or newline stops the
                        // walk unless it is that first char, so a trailing space is allowed.
                        // Example: "hi #trav " (length 9): i=0 is the space and is skipped, and
                        // '#' is found at i=5, so subSequence(4, 9) is "trav ", trimmed to "trav".
                        for (int i = 0; i < length; i++) {
                            char charAt = before.charAt((length - i) - 1);
                            if ('#' == charAt) {
                                hashtag = before.subSequence(length - i, length).toString().trim();
                                break;
                            } else if (i != 0 && (' ' == charAt || '\n' == charAt)) {
                                break;
                            }
                        }
                    }
                }
                // One trailing char that UnicodeUtils.isSymbol accepts is dropped when the tag has
                // at least 2 chars. A one-char tag is kept whole.
                if (hashtag.length() >= 2 && UnicodeUtils.isSymbol(hashtag.charAt(hashtag.length() - 1))) {
                    hashtag = hashtag.substring(0, hashtag.length() - 1);
                }
                if (TextUtils.isEmpty(hashtag)) {
                    if (hideIfEmpty) {
                        hidePage();
                    }
                } else {
                    // Lowercased here, so cache lookups and seenHashtags work on lowercase keys.
                    search(hashtag.toLowerCase(), false);
                }
            }
        }
    }

    /**
     * In page mode with no page view, it asks HashtagPageOpener to open one and sets
     * pendingShowPage. The list is passed only if the page view is non-null after that call. The
     * bar enters suggestion mode either way.
     */
    public void showSuggestions(ArrayList suggestions, boolean inPage) {
        if (inPage) {
            if (this.suggestionPageView == null) {
                this.pendingShowPage = true;
                HashtagPageOpener.showSuggestionPage();
                EditorInfo info = AppContextHolder.getEditorInfo();
                if (info != null) {
                    EventLogger.logEvent(200965, info.packageName + "|" + DeviceFlags.describe(info));
                }
            }
            if (this.suggestionPageView != null) {
                this.suggestionPageView.setSuggestions(suggestions);
            }
            if (this.suggestionBarView != null) {
                this.suggestionBarView.setInSuggestionMode(true);
            }
        } else if (this.suggestionBarView != null) {
            this.suggestionBarView.setSuggestions(suggestions);
        }
    }

    public void hidePage() {
        Iterator it;
        CancellableTask task;
        // Setting cancelled before clearing makes running HashtagFetchTasks discard their reply
        // instead of reaching onResult.
        if (this.pendingRequests != null) {
            it = this.pendingRequests.iterator();
            while (it.hasNext()) {
                task = (CancellableTask) it.next();
                if (task != null) {
                    task.cancelled = true;
                }
            }
            this.pendingRequests.clear();
        }
        // Teardown runs only when a page exists: reset the bar mode, switch the input view to mode
        // 0, drop the page reference, then report and reset the commit count.
        if (this.suggestionPageView != null) {
            this.suggestionPageView.setSuggestions(null);
            if (this.suggestionBarView != null) {
                this.suggestionBarView.setInSuggestionMode(false);
            }
            InputViewSwitcher.instance.switchMode(0);
            this.suggestionPageView = null;
            HashtagStats stats = HashtagStats.getInstance();
            EditorInfo info = AppContextHolder.getEditorInfo();
            StringBuilder stringBuilder = new StringBuilder();
            StringBuilder editorBuilder = new StringBuilder();
            if (info != null) {
                editorBuilder.append(info.packageName);
                editorBuilder.append("|");
                editorBuilder.append(info.imeOptions);
            }
            // Payload is packageName|imeOptions|commitCount|describe(info); the first part is
            // empty when info is null.
            EventLogger.logEvent(200958, stringBuilder.append(editorBuilder.toString()).append("|").append(stats.commitCount).append("|").append(DeviceFlags.describe(info)).toString());
            stats.commitCount = 0;
        }
    }

    public void search(String hashtag, boolean fromUser) {
        if (this.inputStateHolder != null) {
            EditorInfo info = AppContextHolder.getEditorInfo();
            if (info != null) {
                StringBuilder append = new StringBuilder().append(hashtag).append("|");
                EventLogger.logEvent(200959, append.append(this.currentHashtag == null ? "" : this.currentHashtag).append("|").append(fromUser).append("|").append(info.packageName).toString());
                if (this.pendingShowPage && !fromUser) {
                    EventLogger.logEvent(200960, info.packageName + "|" + DeviceFlags.describe(info));
                }
            }
        }
        // Cleared after the logging above, so 200960 fires at most once per page request.
        this.pendingShowPage = false;
        this.currentHashtag = hashtag;
        if (this.seenHashtags != null) {
            // Recorded so onResult filters this tag out of later replies.
            this.seenHashtags.add(hashtag.toLowerCase());
        }
        ArrayList suggestions = null;
        if (hashtag != null) {
            // A cache hit turns "a b" into items "a" and "b" plus a header "#a #b" at index 0;
            // deleteCharAt removes the trailing space left by the loop.
            String cached = (String) ((Map) this.hashtagCache.entries).get(hashtag);
            if (cached != null) {
                ArrayList cachedList = new ArrayList();
                String[] split = cached.split(" ");
                StringBuilder stringBuilder = new StringBuilder();
                for (String part : split) {
                    stringBuilder.append('#').append(part).append(' ');
                    cachedList.add(new HashtagSuggestion(part));
                }
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                // Header entry holding all cached tags joined together
                HashtagSuggestion header = new HashtagSuggestion(stringBuilder.toString());
                header.isHeader = true;
                cachedList.add(0, header);
                suggestions = cachedList;
            }
        }
        // A cached list is shown only in the page and only when the page preference is on.
        // Otherwise, on a cache miss or with the preference off, a network fetch starts and is
        // tracked in pendingRequests so hidePage can cancel it.
        if (suggestions != null && PrefUtils.getBoolean(AppGlobals.context, "key_hashtag_suggestion_page_switch", EmotionFlavorConfig.HASHTAG_SUGGESTION_PAGE_LOCAL_SWITCH)) {
            showSuggestions(suggestions, true);
            if (this.inputStateHolder != null) {
                EditorInfo info = AppContextHolder.getEditorInfo();
                if (info != null) {
                    EventLogger.logEvent(200961, info.packageName + "|" + DeviceFlags.describe(info));
                }
            }
        } else {
            HashtagFetchTask task = new HashtagFetchTask(
                    new String[]{hashtag},
                    this);
            this.pendingRequests.add(task);
            TaskExecutor.execute(task, false);
        }
    }

    /**
     * Does nothing unless the keyboard listener and InputLogic exist. A blank suggestion text
     * skips the commit but still refreshes InputLogic's suggestions.
     */
    public void applySuggestion(HashtagSuggestion suggestion) {
        if (this.inputStateHolder != null && suggestion != null) {
            KeyboardListener keyboardListener = AppContextHolder.getKeyboardListener();
            if (keyboardListener == null) {
                return;
            }
            InputLogic inputLogic = (InputLogic) AppContextHolder.getInputLogic();
            if (inputLogic == null) {
                return;
            }
            String text = suggestion.text;
            if (text != null && text.trim().length() > 0) {
                CharSequence charSequence;
                if (!suggestion.isHeader) {
                    // Tapping a normal tag also searches it, so tags related to the chosen one
                    // load next; a header entry does not trigger a search.
                    search(text, true);
                }
                TextCommitter committer = AppContextHolder.getTextCommitter();
                if (committer == null) {
                    return;
                }
                // Move the cursor past the rest of the word it sits in
                charSequence = committer.getTextAfterCursor(30, 0);
                // Scans up to 30 chars after the cursor for the first space, newline or '#'. A
                // space or newline is included in the move and a '#' is not. Example: "vel rest"
                // finds the space at i=3, so offset 4 moves past "vel ". If none is found, the
                // cursor stays.
                for (int i = 0; charSequence != null && i < charSequence.length(); i++) {
                    char charAt = charSequence.charAt(i);
                    if (' ' == charAt || '\n' == charAt || '#' == charAt) {
                        int offset = ('#' == charAt ? 0 : 1) + i;
                        InputConnection inputConnection = committer.inputConnection;
                        if (inputConnection != null) {
                            CharSequence after = committer.getTextAfterCursor(offset, 0);
                            if (after != null) {
                                int length = after.length();
                                int moved = 0;
                                // moved ends equal to after.length() in UTF-16 units, stepping one
                                // code point at a time so a surrogate pair counts as both of its
                                // units.
                                for (int j = 0; j < length; j = moved) {
                                    moved += Character.charCount(Character.codePointAt(after, j));
                                }
                                // InputLogic's selection fields are updated to match the new
                                // cursor sent to the editor.
                                inputLogic.selectionStart = Math.max(0, inputLogic.selectionStart + moved);
                                inputLogic.selectionEnd = inputLogic.selectionStart;
                                inputConnection.setSelection(inputLogic.selectionStart, inputLogic.selectionStart);
                            }
                        }
                        break;
                    }
                }
                // Adds '#' unless the char before the cursor is already '#' or the entry is a
                // header, which already carries its own '#' marks; a trailing space is always
                // added. Example: "travel" after a space commits "#travel ".
                String commitText = ((TextUtils.equals("#", inputLogic.peekTextBeforeCursor(1)) || suggestion.isHeader) ? text : "#" + text) + " ";
                ((KeyboardActionListener) keyboardListener).onTextInput(0, commitText);
                EditorInfo info = AppContextHolder.getEditorInfo();
                if (info != null) {
                    EventLogger.logEvent(200969, info.packageName + "|" + DeviceFlags.describe(info));
                    if (suggestion.isHeader) {
                        EventLogger.logEvent(200970, info.packageName + "|" + DeviceFlags.describe(info));
                    }
                    // Counted only when EditorInfo is present; hidePage reports this count in
                    // event 200958 and resets it.
                    HashtagStats.getInstance().commitCount++;
                }
            }
            inputLogic.showSuggestions();
        }
    }
}
