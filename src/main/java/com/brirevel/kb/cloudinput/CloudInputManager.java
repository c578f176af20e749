/*
 * Fetches the last few words before the cursor, asks a background task for cloud predictions, and
 * merges one cloud word into the local suggestion list before delivering it. Message 1 on the
 * static handler reads the text and submits a CloudInputTask to a single-thread pool.
 * applyCandidates picks the first cloud candidate absent from the local suggestions and stores it
 * in the options' responseListeners. sendPredictMessage posts message 2, replacing any pending
 * one, and the handler places that word by locale and list size, then hands the response to the
 * suggestion controller. The handler is static, so the newest manager receives all messages.
 */
package com.brirevel.kb.cloudinput;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.UiThread;

import com.android.inputmethod.latin.utils.WeakOwnerHandler;
import com.google.gson.Gson;
import com.brirevel.kb.util.DebugConfig;

import ads.crash.AdReportUtil;

import app.feedback.SuggestedWords;
import app.feedback.WordComposer;

import app.dictionary.RequestOptions;

import task.CallableTask;

import app.util.TaskExecutor;

import core.ImeSettings;

import app.candidate.control.InputViewSwitcher;
import com.brirevel.kb.LatinIME;

import report.ErrorReporter;

import config.AppConfig2;

import java.util.ArrayList;
import java.util.List;

public final class CloudInputManager {
    /**
     * Reassigned by every constructor and used by sendPredictMessage, so a manager must exist
     * before any prediction message is sent.
     */
    public static CloudInputHandler handler;
    public static volatile CloudInputManager instance = null;
    public static final Gson gson = new Gson();
    public final CloudInputSession session;
    /**
     * Text read by the latest message 1; each request overwrites it.
     */
    public String currentText;

    @UiThread
    public CloudInputManager() {
        if (DebugConfig.DEBUG) {
            String name = Thread.currentThread().getName();
        }
        // Each new manager replaces the shared handler, so later messages go to it.
        handler = new CloudInputHandler(this);
        this.session = new CloudInputSession();
    }

    /**
     * Dispatches by msg.what: 1 starts a cloud request from the current text, and 2 merges a cloud
     * result into the suggestions and delivers it; other values are ignored.
     */
    @UiThread
    public static final class CloudInputHandler extends WeakOwnerHandler<CloudInputManager> {

        public CloudInputHandler(CloudInputManager manager) {
            super(manager);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            final CloudInputManager self = (CloudInputManager) ownerRef.get();
            // The owner may be gone before the message arrives; the message is then dropped.
            if (self == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    final RequestOptions options = (RequestOptions) msg.obj;
                    self.currentText = CloudInputManager.getTextBeforeCursor();
                    // Null when reading the tail words failed and empty when nothing precedes the
                    // cursor; in both cases no request is made.
                    if (TextUtils.isEmpty(self.currentText)) {
                        return;
                    }
                    String textBeforeCursor = self.currentText;
                    // The single-thread pool runs requests one at a time in submit order.
                    TaskExecutor.singleThreadPool.submit(new CloudInputTask(self, textBeforeCursor, options));
                    break;
                case 2:
                    if (DebugConfig.DEBUG) {
                        String name = Thread.currentThread().getName();
                    }
                    int count = msg.getData().getInt("pos", -1);
                    String tid = msg.getData().getString("tid");
                    RequestOptions finalResult = (RequestOptions) msg.obj;

                    // Without parsed cloud candidates nothing is reported
                    if (finalResult.responseListeners == null) {
                        break;
                    }
                    // The local response is still delivered as is, so the controller gets a result
                    // even when the cloud adds nothing.
                    if (finalResult.response == null || finalResult.response.hasNoWords()) {
                        //没有返回数据或者预测错误
                        ImeSettings.INSTANCE.getSuggestionController().deliver(finalResult.response);
                        return;
                    }
                    SuggestedWords suggestedWords = finalResult.response;
                    ArrayList<SuggestedWords.SuggestedWordInfo> responseListeners = finalResult.responseListeners;
                    if (responseListeners != null && responseListeners.size() > 0) {
                        int word_count = suggestedWords.suggestedWordInfoList.size();
                        SuggestedWords.SuggestedWordInfo add = responseListeners.get(0);
                        LatinIME ime = InputViewSwitcher.instance.latinIme;
                        WordComposer composer = ime == null ? null : ime.inputLogic.getComposingState();
                        // The cloud word is upper-cased only when the composer reports a fully
                        // typed word whose suggestions are not ready; with no IME or composer it
                        // stays as returned.
                        if (null != composer && composer.isFullWordTyped() && !composer.isSuggestionsReady) {
                            add.word = add.word.toUpperCase();
                        }
                        String tag = AppConfig2.getImeInfo().localeTag;
                        if (add != null) {
                            // For locale tags containing "hi-abc" the cloud word goes to index 1.
                            // With one local word it is appended as the second entry, with two or
                            // more it replaces the second entry, and with none nothing changes.
                            if (!TextUtils.isEmpty(tag) && tag.contains("hi-abc")) {
                                if (word_count != 0) {
                                    if (word_count < 2) {
                                        suggestedWords.suggestedWordInfoList.add(1, add);
                                    } else {
                                        suggestedWords.setSuggestedWordInfo(add, 1);
                                    }
                                    suggestedWords.hasCorrection = true;
                                    finalResult.allowRetry = false;
                                }
                            } else if (word_count != 1) {
                                switch (word_count) {
                                    case 2:
                                        // Example with local [a, b] and cloud c: inserting gives
                                        // [c, a, b], and swapping entries 1 and 2 gives [c, b, a].
                                        suggestedWords.suggestedWordInfoList.add(0, add);
                                        SuggestedWords.SuggestedWordInfo t = suggestedWords.suggestedWordInfoList.get(1);
                                        suggestedWords.suggestedWordInfoList.set(1, suggestedWords.suggestedWordInfoList.get(2));
                                        suggestedWords.suggestedWordInfoList.set(2, t);
                                        suggestedWords.hasCorrection = true;
                                        finalResult.allowRetry = false;
                                        break;
                                    case 3:
                                    case 5:
                                        //分别是3、5，仅做修改
                                        suggestedWords.setSuggestedWordInfo(add, 0);
                                        suggestedWords.hasCorrection = true;
                                        finalResult.allowRetry = false;
                                        break;
                                    default:
                                        //其他size只注入
                                        break;
                                }
                            } else {
                                suggestedWords.suggestedWordInfoList.add(0, add);
                                suggestedWords.hasCorrection = true;
                                finalResult.allowRetry = false;
                            }
                        }
                    }
                    //外接输入法接口，注入响应
                    ImeSettings.INSTANCE.getSuggestionController().deliver(finalResult.response);
                    break;
            }

        }
    }

    /**
     * Joins the first four entries of AdReportUtil.getTailWords with single spaces and trims the
     * result, so [a, b, c, d] gives "a b c d". It needs at least four entries and returns null if
     * fetching them throws.
     */
    public static String getTextBeforeCursor() {
        long beginTime = System.currentTimeMillis();
        String[] tailWords;
        try {
            tailWords = AdReportUtil.getTailWords();
        } catch (Exception e) {
            ErrorReporter.reportError("com/brirevel/kb/cloudinput/CloudInputManager", "getCurrentTextBeforeCursor", e);
            e.printStackTrace();
            return null;
        }
        StringBuilder tailText = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            tailText.append(tailWords[i]).append(" ");
        }
        String ret = tailText.toString().trim();
        if (DebugConfig.DEBUG) {
            long cost = System.currentTimeMillis();
        }
        return ret;
    }

    /**
     * Walks the cloud candidates in order and, for each, scans the local suggestions for the same
     * word or its upper-case form. The first candidate with no match becomes a SuggestedWordInfo
     * with rank 13, the track id as hintText and its cloud index, and the loop stops. Returns that
     * index, or -1 when none qualifies. Example: local [the, then] and cloud [the, they] skip
     * "the" and pick "they", returning 1.
     */
    public static int applyCandidates(CloudInputManager self, RequestOptions preparedBean, CloudInputBean result) {
        ArrayList<SuggestedWords.SuggestedWordInfo> responseListeners = new ArrayList<>();
        int sel = -1;
        if (result != null && result.mCandidates != null) {

            for (int i = 0; i < result.mCandidates.size(); i++) {

                CloudInputBean.Candidates item = result.mCandidates.get(i);
                final String candidate = item.word;

                // With no local response or list, no candidate is picked and the options get an
                // empty list.
                if (preparedBean.response != null && preparedBean.response.suggestedWordInfoList != null) {
                    final List l = preparedBean.response.suggestedWordInfoList;
                    // index reaches the list size only when the scan found no match.
                    int index = 0;
                    for (SuggestedWords.SuggestedWordInfo s : preparedBean.response.suggestedWordInfoList) {
                        if (TextUtils.equals(candidate, s.word) || TextUtils.equals(candidate.toUpperCase(), s.word)) {
                            break;
                        }
                        index++;
                    }
                    // Only the first candidate missing from the local suggestions is taken
                    if (index == l.size()) {
                        SuggestedWords.SuggestedWordInfo responseListener = new SuggestedWords.SuggestedWordInfo(candidate, 1, 0,
                                null, 0, 0,
                                true, 0, item.reading);
                        responseListener.rank = 13;
                        responseListener.hintText = result.mTrackId;
                        responseListener.selectedIndex = i;
                        responseListeners.add(responseListener);
                        sel = i;
                        break;
                    }
                }
            }
            // Set even when empty; the handler then skips placement but still delivers the
            // response. When result or its candidates are null, the field keeps its previous
            // value.
            preparedBean.responseListeners = responseListeners;
            if (DebugConfig.DEBUG && responseListeners.size() != 0) {
                String candidate = responseListeners.get(0).word;
            }
        }
        return sel;
    }


    /**
     * Removing a pending message 2 first means only the latest result is merged; the text and
     * position travel in the bundle under "tid" and "pos".
     */
    public static void sendPredictMessage(CloudInputManager self, RequestOptions result, String item_text, int position) {
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.obj = result;
        Bundle bundle = new Bundle();
        bundle.putString("tid", item_text);
        bundle.putInt("pos", position);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

}
