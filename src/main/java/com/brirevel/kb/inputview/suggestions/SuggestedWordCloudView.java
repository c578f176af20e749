/*
 * Renders one suggestion in a text view sized to roughly a third of the screen width.
 * setSuggestedWord first resets size and scale. Words of type 11, possibly offensive words and
 * history words then have their '|' separators removed and are shown as emoji spans, with the text
 * size scaled down to fit. Other words may get quotes and are squeezed horizontally by fitText,
 * then ellipsized in the middle. onLayout re-applies the stored word after a layout change.
 */
package com.brirevel.kb.inputview.suggestions;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brirevel.kb.inputview.convenient.emoji.EmojiTextView;
import com.brirevel.kb.util.CandidateViewUtils;

import app.feedback.SuggestedWords;

import app.util.DensityUtil;

import helper.ImeInputHelper;

import emoji.history.EmojiViewProvider;

import app.ConfigManager;

import report.ErrorReporter;

import app.emoji.scene.EmojiScene;

import app.emoji.scene.EmojiSpans;

import app.candidate.control.KeyboardHeightManager;

public class SuggestedWordCloudView extends EmojiTextView {
    public SuggestedWords.SuggestedWordInfo word;
    public boolean isHighLight;

    /**
     * Measuring paint kept in step with the view's size, scale and typeface; it is separate from
     * the view's own drawing paint.
     */
    public final TextPaint paint = new TextPaint();

    public ColorStateList normalColorStateList;
    public ColorStateList emojiColorStateList;
    /**
     * -1 means not measured yet; setSuggestedWord then sets it to the screen width once.
     */
    public int viewWidth = -1;

    public SpannableString emojiSpannable;
    /**
     * In compact mode 48 dp is taken off the width before dividing by three.
     */
    public boolean compact = false;

    public SuggestedWordCloudView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public Spannable getEmojiSpannable() {
        return emojiSpannable;
    }

    public void setNormalColorStateList(ColorStateList mNormalColorStateList) {
        normalColorStateList = mNormalColorStateList;
    }

    public void setEmojiColorStateList(ColorStateList mEmojiColorStateList) {
        emojiColorStateList = mEmojiColorStateList;
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            setTypeface(Typeface.DEFAULT);
        }
        super.setSelected(selected);
    }

    /**
     * Shrinks textScaleX in proportion to the overflow, on both the measuring paint and the view,
     * for at most size rounds and never below 0.6, with a 1% width margin. For a 400 px word in
     * 200 px, the scale is 200 / 404 ≈ 0.495, clamped to 0.6. If the word still overflows, the
     * next call stops because the scale is no longer above 0.6, and the middle of the text is cut.
     */
    public final CharSequence fitText(CharSequence charSequence, TextPaint textPaint, int maxWidth, float textScaleX, int size) {
        final float measureWidth = textPaint.measureText(charSequence, 0, charSequence.length()) * 1.01f;
        if (size > 0 && measureWidth > maxWidth && textScaleX > 0.6f) {
            textScaleX = maxWidth / measureWidth * textScaleX;
            if (textScaleX < 0.6f) {
                textScaleX = 0.6f;
            }

            textPaint.setTextScaleX(textScaleX);
            setTextScaleX(textScaleX);
            return fitText(charSequence, textPaint, maxWidth, textScaleX, size - 1);
        }
        return measureWidth > maxWidth ? TextUtils.ellipsize(charSequence, textPaint, maxWidth, TextUtils.TruncateAt.MIDDLE) : charSequence;
    }

    /**
     * A null word keeps the current text. Size and scale are reset before measuring, so repeated
     * calls, such as those from onLayout, start again from 20 and 1.0 instead of compounding
     * earlier shrinking.
     */
    public final void setSuggestedWord(SuggestedWords.SuggestedWordInfo word, boolean highLight) {
        if (word == null) {
            return;
        }

        float textSize = 20f;
        // reset textScaleX and textSize
        setTextSize(20f);
        setTextScaleX(1.0f);
        paint.setTextSize(getTextSize());
        paint.setTextScaleX(1.0f);
        emojiSpannable = null;
        this.word = word;
        isHighLight = highLight;
        paint.setTypeface(highLight ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // measure word view max width
        if (viewWidth == -1) {
            viewWidth = DensityUtil.getScreenWidth();
        }
        int measureWidth = DensityUtil.dpToPx(getContext(), 32.0f);
        // For a 1080 px width at 3 px per dp, normal mode gives 360 - 96 = 264 px and compact mode
        // gives (1080 - 144) / 3 - 96 = 216 px; a non-positive result skips all fitting.
        int maxWidth = compact ? (viewWidth - DensityUtil.dpToPx(getContext(), 48.0f)) / 3 : viewWidth / 3;
        maxWidth = maxWidth - measureWidth;
        int offenseWordType = this.word.getType();
        if (offenseWordType == 11 || this.word.isPossiblyOffensive || this.word.isFromHistory) {
            // Splitting and rejoining strips the pipes, so 'a|b' becomes 'ab'.
            String[] offenseWords = this.word.word.split("\\|");
            StringBuffer offenseWordBuf = new StringBuffer();
            for (String s : offenseWords) {
                offenseWordBuf.append(s);
            }
            String offenseWordStr = offenseWordBuf.toString();
            // it maybe emoji code
            Context context = getContext();
            ((ImeInputHelper) ConfigManager.INSTANCE.config).getClass();
            EmojiScene emojiScene = EmojiViewProvider.instance.getScene(context);
            boolean isEmoji = emojiScene.getStyle().hasEmoji(offenseWordStr);
            if (isEmoji) {
                emojiSpannable = EmojiSpans.build(emojiScene, " " + offenseWordStr);
            } else {
                emojiSpannable = EmojiSpans.build(emojiScene, offenseWordStr);
            }
            if (maxWidth > 0) {
                CharSequence drawText = emojiSpannable != null ? emojiSpannable : this.word.word;
                if (drawText != null) {
                    // Span text is measured by its layout width, plain text by the paint plus a
                    // 20% margin.
                    float measuredWidth = drawText instanceof Spannable ? Layout.getDesiredWidth(drawText, paint) : paint.measureText(drawText, 0, drawText.length()) * 1.2f;
                    float ratio = KeyboardHeightManager.getTextSizeRatio();
                    // Text wider than the space is scaled down from 20 in proportion, then
                    // multiplied by the ratio unless the ratio is -1; for maxWidth 264 and a
                    // measured 330, the size is 264 * 20 / 330 = 16.
                    if (measuredWidth > maxWidth) {
                        if (ratio == -1) {
                            textSize = maxWidth * 20 / measuredWidth;
                        } else {
                            textSize = maxWidth * 20 / measuredWidth * ratio;
                        }
                    } else if (ratio != -1) {
                        textSize = 20 * ratio;
                    }
                    setTextSize(textSize);
                }
            }
            if (emojiColorStateList != null) {
                setTextColor(emojiColorStateList);
            }
            if (emojiSpannable != null) {
                setText(emojiSpannable, TextView.BufferType.SPANNABLE);
            } else {
                // maybe get emoji failed, show offenseWordStr
                setText(offenseWordStr);
            }
        } else {
            float ratio = KeyboardHeightManager.getTextSizeRatio();
            setTextSize(ratio != -1 ? 20 * ratio : 20);

            paint.setTextSize(getTextSize());
            // the first suggestion is shown in quotes unless its input style excludes it
            boolean addQuotes = false;
            // weight and rank hold the slot index and input style as
            // MainSuggestionViewCN.updateSuggestions stores them, so only the first slot can be
            // quoted.
            if (this.word.weight == 0 && !this.word.isDeprecated) {
                int inputStyle = this.word.rank;
                if (inputStyle != 3 && inputStyle != 2 && inputStyle != 8 && inputStyle != 9 && inputStyle != 10 && inputStyle != 13) {
                    addQuotes = true;
                }
            }
            // emojiSpannable was reset at the top and is set only in the other branch, so the raw
            // word is used here.
            CharSequence text = emojiSpannable != null ? emojiSpannable : this.word.word;
            if (addQuotes) {
                StringBuilder builder = new StringBuilder("\"");
                builder.append(text);
                builder.append("\"");
                text = builder;
            }

            CharSequence fitString = null;
            if (maxWidth > 0) {
                fitString = fitText(text, paint, maxWidth, 1.0f, 3);
            }
            // An empty result, or no fitting at all because maxWidth was not positive, falls back
            // to the raw word without quotes.
            fitString = TextUtils.isEmpty(fitString) ? this.word.word : fitString;
            try {
                if (normalColorStateList != null) {
                    setTextColor(normalColorStateList);
                }

                setText(fitString, TextView.BufferType.NORMAL);
            } catch (Throwable throwable) {
                // If setting the text fails, the error is reported and the text is set again with
                // the default buffer type.
                ErrorReporter.report("com/brirevel/kb/inputview/suggestions/SuggestedWordCloudView", "setSuggestedWordInternal", throwable);
                setText(fitString);
            }
        }
    }

    @Override
    public final void onLayout(final boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a changed layout with a stored word triggers a re-run, and because setSuggestedWord
        // resets size and scale first, repeated layouts do not shrink the text further.
        CandidateViewUtils.post(new Runnable() {
            @Override
            public void run() {
                // wait for layout completed
                if (changed && word != null) {
                    setSuggestedWord(word, isHighLight);
                }
            }
        });
    }

    @Override
    public final void requestLayout() {
        super.requestLayout();
    }

    @Override
    public final void invalidate() {
        super.invalidate();
    }

    public SuggestedWords.SuggestedWordInfo getWord() {
        return word;
    }

    public boolean getIsHighLight() {
        return isHighLight;
    }
}
