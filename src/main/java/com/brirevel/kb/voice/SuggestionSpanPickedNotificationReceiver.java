/*
 * Receives a broadcast about a picked suggestion span, carrying the text before and after the
 * pick, and reports it to statistics. When the new text starts with a character that ClickTracker
 * tracks and a keyboard service is active, it ends composition in the target editor. In the two
 * Facebook packages it also deletes the picked text before the cursor and commits it again.
 */
package com.brirevel.kb.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.brirevel.kb.LatinIME;
import com.brirevel.kb.common.statistic.StatisticHelper;

import emoji.history.ClickTracker;

import app.candidate.control.InputViewSwitcher;

public class SuggestionSpanPickedNotificationReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String before = intent.getStringExtra("before");
        final String after = intent.getStringExtra("after");
        int hashCode = intent.getIntExtra("hashcode", -1);
        // Reported for every broadcast; 100479 or 100478 then tells tracked picks from the rest.
        StatisticHelper.report(100477, null);
        if (!TextUtils.isEmpty(after) && ClickTracker.isTrackedChar(after.charAt(0))) {
            StatisticHelper.report(100479, null);
            // Sent as "before|after", for example "teh|the".
            StatisticHelper.report(200341, before + "|" + after);
            LatinIME latinIME = InputViewSwitcher.instance.ime;
            if (latinIME != null) {
                EditorInfo editorInfo = latinIME.getCurrentInputEditorInfo();
                // A missing EditorInfo or package name becomes "", which falls to the default
                // branch.
                String packageName = editorInfo != null && editorInfo.packageName != null ? editorInfo.packageName : "";
                switch (packageName) {
                    case "com.facebook.katana":
                    case "com.facebook.orca":
                        // For Facebook apps the picked text is deleted and committed again
                        if (ClickTracker.isTrackedChar(after.charAt(0))) {
                            latinIME.inputLogic.getComposingState().reset();
                            latinIME.getInputConnection().finishComposingText();
                            // Deletes after.length() characters before the cursor, taking the
                            // picked text to sit right there, then commitText with position 1
                            // leaves the cursor after the re-committed text.
                            latinIME.getInputConnection().deleteSurroundingText(after.length(), 0);
                            latinIME.getInputConnection().commitText(after, 1);
                        }
                        break;
                    default:
                        if (ClickTracker.isTrackedChar(after.charAt(0))) {
                            latinIME.inputLogic.getComposingState().reset();
                            latinIME.getInputConnection().finishComposingText();
                        }
                        break;
                }
            }
        } else {
            StatisticHelper.report(100478, null);
        }
    }
}
