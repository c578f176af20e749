/*
 * Click handler for one tag on the hashtag suggestion bar. It acts only when the bar's controller,
 * that controller's input state holder, the tag and the keyboard listener all exist. "#" and "@"
 * are sent as key codes and any other tag as text; afterwards the tag is logged with editor
 * details, input is finished and the suggestion page is hidden. The click is passed to
 * ClickTracker whether or not any of that ran.
 */
package app.suggestion.ui;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import app.feedback.TextCommitter;
import app.inputlogic.InputLogic;
import app.keyboard.KeyboardListener;
import app.dorritec.KeyboardActionListener;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.inputview.suggestions.HashTagSuggestionBarView;

import monitor.ClickTracker;

import appcontext.AppContextHolder;

import hashtag.DeviceFlags;
import hashtag.HashtagController;
import hashtag.HashtagStats;
import hashtag.HashtagSuggestionManager;

public final class HashTagClickListener implements View.OnClickListener {
    public final String tag;
    public final HashTagSuggestionBarView barView;

    public HashTagClickListener(final HashTagSuggestionBarView barView, final String tag) {
        this.barView = barView;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {

        HashtagController controller = barView.controller;
        if (controller != null) {
            // The cast assumes the controller is a HashtagSuggestionManager; any other type throws
            // here.
            HashtagSuggestionManager hashtagSuggestionManager = (HashtagSuggestionManager) controller;
            if (hashtagSuggestionManager.inputStateHolder != null) {

                String currentTag = tag;
                if (currentTag != null) {
                    KeyboardListener keyboardListener = AppContextHolder.getKeyboardListener();
                    if (null != keyboardListener) {
                        EditorInfo editorInfo = AppContextHolder.getEditorInfo();
                        if (currentTag.equals("#")) {
                            KeyboardActionListener keyboardActionListener = (KeyboardActionListener) keyboardListener;
                            // Sent as code 35, the character value of '#', rather than as text.
                            keyboardActionListener.onCodeInput(35, -1, -1, false);

                            HashtagStats.getInstance().getClass();
                            EventLogger.logEvent(101320, null);
                            if (editorInfo != null) {
                                EventLogger.logEvent(200966, editorInfo.packageName + "|" + editorInfo.imeOptions);
                            }
                        } else if (currentTag.equals("@")) {
                            KeyboardActionListener keyboardActionListener2 = (KeyboardActionListener) keyboardListener;

                            // 64 is the character value of '@'.
                            keyboardActionListener2.onCodeInput(64, -1, -1, false);
                            EventLogger.logEvent(101321, null);
                            if (editorInfo != null) {
                                EventLogger.logEvent(200967, editorInfo.packageName + "|" + editorInfo.imeOptions);
                            }
                        } else {
                            // For "))" and "//", one space just before the cursor is removed first
                            // unless both preceding characters are spaces; for example, "a "
                            // becomes "a))", while two trailing spaces are both kept.
                            if (currentTag.equals("))") || currentTag.equals("//")) {
                                final TextCommitter textCommitter = AppContextHolder.getTextCommitter();
                                if (null != textCommitter) {
                                    final CharSequence target = textCommitter.getTextBeforeCursor(2, 0);
                                    if (target.length() > 0 && target.charAt(target.length() - 1) == ' ') {
                                        if (!target.toString().equals("  ")) {
                                            textCommitter.deleteBeforeCursor(1, true, 0, 0);
                                        }
                                    }
                                }
                            }

                            ((KeyboardActionListener) keyboardListener).onTextInput(0, currentTag);
                        }

                        // This event is logged for every tag, including "#" and "@", which already
                        // logged their own events above.
                        if (editorInfo != null) {
                            String loggedTag = currentTag;
                            if (loggedTag.equals("\"")) {
                                loggedTag = "quote";
                            }
                            // Fields joined by "|": package name, tag, imeOptions and the device
                            // flags.
                            EventLogger.logEvent(200968,
                                    editorInfo.packageName + "|" + loggedTag + "|" + editorInfo.imeOptions + "|" + DeviceFlags.get(editorInfo));
                        }

                        InputLogic inputLogic = (InputLogic) AppContextHolder.getInputLogic();
                        if (inputLogic != null) {
                            // Input is finished and the page hidden only when a keyboard listener
                            // was found.
                            inputLogic.finishInput();
                        }
                        hashtagSuggestionManager.hidePage();
                    }
                }
            }
        }
        ClickTracker.trackClick(view);
    }
}
