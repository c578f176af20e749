/*
 * A dialog activity for adding a custom stroke-to-candidate entry. OK stays disabled unless both
 * fields are non-blank after trimming. The stroke field checks this through EmptyInputWatcher. The
 * candidate field checks it through CandidateAutoSizeWatcher, which also shrinks the text to fit.
 * On OK, the entry is uploaded, returned to the caller as RESULT_OK, and stored locally as a
 * marked, liked and notified ranking item. Cancel and back return RESULT_CANCELED.
 */
package com.brirevel.kb.ranking.view.container;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.ranking.model.DicRankingData;
import com.brirevel.kb.account.AccountInfo;
import com.brirevel.kb.util.RankingCustomUploadTask;
import com.brirevel.kb.widget.CustomEmojiEditText;

import java.util.UUID;

import account.request.AccountManager2;
import app.ui.BaseActivity;

import monitor.ClickTracker;

import app.ranking.DicRankingManager;
import app.ranking.EmojiLikeManager;
import app.ranking.RankingNotifyStore;

import app.util.DensityUtil;

public class DicDialogActivity extends BaseActivity {
    /**
     * Static, so it is shared by all instances; each onCreate with an intent overwrites it with
     * the tag_name extra, which may be null.
     */
    public static String tagName = "";

    public final DialogButtonListener buttonClickListener = new DialogButtonListener();
    public final EmptyInputWatcher emptyInputWatcher = new EmptyInputWatcher();
    public final CandidateAutoSizeWatcher candidateAutoSizeWatcher = new CandidateAutoSizeWatcher();

    public Button confirmButton;
    public CustomEmojiEditText strokeInput;
    public CustomEmojiEditText candidateInput;

    private final class CandidateAutoSizeWatcher implements TextWatcher {
        private final Paint measurePaint = new Paint();
        /**
         * Captured before each edit, so afterTextChanged can restore the text that was there
         * before it.
         */
        private CharSequence lastText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s instanceof SpannableStringBuilder) {
                // A width of 0, which means not yet measured, skips all resizing.
                int targetWidth = candidateInput.getMeasuredWidth();
                if (targetWidth > 0) {
                    measurePaint.set(candidateInput.getPaint());
                    // Fitting always starts from 24dp, so a shorter text can grow back.
                    float max = DensityUtil.dpToPx(DicDialogActivity.this, 24.0F);
                    // Each side's padding is counted twice; with 8px per side, 32px is taken off
                    // the width.
                    float ems = candidateInput.getPaddingLeft() * 2 + candidateInput.getPaddingRight() * 2;
                    int w = (int) (targetWidth - ems);
                    int adjust = 0;
                    float size = max;
                    measurePaint.setTextSize(size);
                    int whileCount = 0;
                    // shrink the text size until the text fits the available width
                    while (measurePaint.measureText(s.toString()) > w) {
                        whileCount += 1;
                        size -= 3;
                        measurePaint.setTextSize(size);
                        adjust = 1;
                    }
                    if (adjust != 0) {
                        // setTextSize takes sp, so the pixel size is divided by density; 66px at
                        // density 3 gives 22.
                        float sizePx = size / DensityUtil.getDensity(DicDialogActivity.this);
                        candidateInput.setTextSize(sizePx);
                    }

                    // Ten or more shrink steps mark the new text as too long, and the previous
                    // text is put back; from 72px, ten steps means the text needed 42px or less.
                    if (!TextUtils.equals(s.toString(), lastText) && whileCount >= 10) {
                        CharSequence previous = lastText;
                        ((SpannableStringBuilder) s).delete(0, s.length());
                        ((SpannableStringBuilder) s).append(previous);
                    }
                }
            }

            // Same enabling rule as EmptyInputWatcher, since this watcher replaces it on the
            // candidate field.
            if (!TextUtils.isEmpty(strokeInput.getText().toString().trim()) && !TextUtils.isEmpty(candidateInput.getText().toString().trim())) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        }
    }

    private final class DialogButtonListener implements View.OnClickListener {
        public void onClick(View view) {
            ClickTracker.track(view);
            DicDialogActivity act = DicDialogActivity.this;
            if (act == null) {
                return;
            }

            int viewId = view.getId();
            if (viewId == R.id.setting_dic_adduser_btn_cancel) {
                StatisticHelper.report(100295, null);
                act.onBackPressed();
            } else if (viewId == R.id.setting_dic_adduser_btn_ok) {
                StatisticHelper.report(100047, null);
                String stroke = strokeInput.getText().toString();
                // The stroke length is reported before the empty check, so empty submissions are
                // counted too.
                StatisticHelper.reportWithValue(200191, stroke.length());
                String candidate = candidateInput.getText().toString();
                // If either raw text is empty, no result is set and the activity just finishes, so
                // the caller sees the default RESULT_CANCELED.
                if (!"".equals(stroke) && !"".equals(candidate)) {
                    String cleanCandidate = candidate.replace("\r", "").replace("\n", "");
                    String cleanStroke = stroke.replace("\r", "").replace("\n", "");
                    // One 32-hex-character id serves as guid and id.
                    String uuid = UUID.randomUUID().toString().replace("-", "");
                    AccountInfo account = AccountManager2.getAccount();
                    // With no account, empty strings are sent as the access token and the bduss.
                    RankingCustomUploadTask task = new RankingCustomUploadTask(act, account == null ? "" : account.accessToken, account == null ? "" : account.bduss);
                    task.execute(new RankingCustomUploadTask.UploadParams[]{new RankingCustomUploadTask.UploadParams(cleanStroke, cleanCandidate)});
                    Intent data = new Intent();
                    data.putExtra("stroke", cleanStroke);
                    data.putExtra("candidate", cleanCandidate);
                    data.putExtra("tag", tagName);
                    // The result is set before the local bookkeeping; it is delivered when finish
                    // runs.
                    act.setResult(Activity.RESULT_OK, data);

                    // The local copy starts marked with a count of 1 and uses the same id as its
                    // guid.
                    DicRankingData dicData = new DicRankingData();
                    dicData.mIsLocal = true;
                    dicData.mGuid = uuid;
                    dicData.mId = uuid;
                    dicData.mCandidate = cleanCandidate;
                    dicData.mIsMarked = true;
                    dicData.mMarkNum = 1;
                    dicData.mStroke = cleanStroke;
                    dicData.createTime = System.currentTimeMillis();
                    DicRankingManager.getInstance().setMarked(dicData);
                    EmojiLikeManager.getInstance().addLiked(dicData);
                    RankingNotifyStore.appendNotifyEntry(act, dicData);
                }

                // The activity finishes after OK whether or not an entry was saved.
                act.finish();
            }
        }
    }

    private final class EmptyInputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(strokeInput.getText().toString().trim()) && !TextUtils.isEmpty(candidateInput.getText().toString().trim())) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The keyboard is requested 300 ms after attach, for the candidate field, if that field
        // exists by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (candidateInput != null) {
                    InputMethodManager imm = (InputMethodManager) candidateInput.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(candidateInput, 0);
                }
            }
        }, 300);
    }

    @Override
    public final void onBackPressed() {
        // Back always gives the caller RESULT_CANCELED with an empty intent.
        setResult(Activity.RESULT_CANCELED, new Intent());
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ranking);

        Intent intent = getIntent();
        if (intent != null) {
            tagName = intent.getStringExtra("tag_name");
            intent.getBooleanExtra("is_mybox", false);
        }

        confirmButton = findViewById(R.id.setting_dic_adduser_btn_ok);
        confirmButton.setOnClickListener(buttonClickListener);
        // Starts disabled; only the watchers enable it, once both fields have text.
        confirmButton.setEnabled(false);
        View cancelButton = findViewById(R.id.setting_dic_adduser_btn_cancel);
        cancelButton.setOnClickListener(buttonClickListener);

        strokeInput = findViewById(R.id.setting_dic_adduser_stroke);
        strokeInput.addTextChangedListener(emptyInputWatcher);

        candidateInput = findViewById(R.id.setting_dic_adduser_candidate);
        candidateInput.addTextChangedListener(candidateAutoSizeWatcher);

        StatisticHelper.reportEntryType(getIntent());
    }
}
