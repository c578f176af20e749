/*
 * Renders one keyboard suggestion as single-line text, or as a two-line email address when the
 * word is marked kept, and fits it into the view's measured width by shrinking the text size,
 * shrinking the horizontal scale or ellipsizing. Callers pass a SuggestedWordInfo to updateWord,
 * which calls setSuggestedWordInternal only when something relevant changed. onLayout repeats that
 * call after a size change, because all fitting depends on getMeasuredWidth. A separate TextPaint
 * tracks the view's size, scale and typeface for measuring. The setTextSize override cancels the
 * system font scale and applies the keyboard ratio to every size set through it.
 */
package com.brirevel.kb.inputview.suggestions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.config.KeyboardFlavorConfig;
import com.brirevel.kb.inputview.convenient.emoji.EmojiTextView;
import com.brirevel.kb.keyboard.R;

import app.emoji.scene.EmojiSpans;

import app.theme.DefaultTheme;
import app.theme.StyleResolver;
import app.theme.ThemeManager;

import app.feedback.SuggestedWords.SuggestedWordInfo;

import javax.annotation.Nullable;

import app.util.DensityUtil;

import app.input.GlobalState;

import ime.ImeHolder;

import emoji.history.EmojiViewProvider;

import app.emoji.scene.EmojiScene;

import app.candidate.control.KeyboardModeState;
import app.candidate.control.KeyboardHeightManager;

import app.prefs.process.PrefUtils;

import report.ErrorReporter;

public class SuggestedWordView extends EmojiTextView {
    public final int nameTextSize;
    public final int userTextSize;
    public final int userTextSizeMin;
    public SuggestedWordInfo word;
    /**
     * Measuring paint kept apart from the view's own paint. Each render resets its size, scale and
     * typeface, and the kept-word branch replaces it with a fresh TextPaint.
     */
    public TextPaint textPaint = new TextPaint();
    /**
     * bold and prediction keep the last arguments so onLayout can render the same word again with
     * them.
     */
    public boolean bold;
    public boolean prediction;
    public SpannableString mSpannableWord;
    /**
     * While visible, this view receives every touch event in place of this view.
     */
    public View trashView;

    public SuggestedWordView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Pixel sizes for the kept two-line form: userTextSize and userTextSizeMin bound the part
        // before the '@', and nameTextSize is used unchanged for the part from the '@' on.
        userTextSize = (int) getResources().getDimension(R.dimen.dimen_suggest_email_user_text_size);
        userTextSizeMin = (int) getResources().getDimension(R.dimen.dimen_suggest_email_user_text_size_min);
        nameTextSize = (int) getResources().getDimension(R.dimen.dimen_suggest_email_name_text_size);
    }

    @Nullable
    public SuggestedWordInfo getWord() {
        return word;
    }

    /**
     * Fits text into maxWidth and leaves paint at the size used, which callers read back with
     * getTextSize. Text that fits at firstTextSize with 1% slack is returned as is. Otherwise,
     * with needEllipsis false it is middle-ellipsized at firstTextSize. With needEllipsis true it
     * is middle-ellipsized at minTextSize if even that size is too wide; if not, sizes are tried
     * from firstTextSize downward until one fits. E.g. 500 wide at 40px against 450 gives 505 ≥
     * 450, so the loop steps down until width×1.01 ≤ 450.
     */
    public static CharSequence ellipsizeToFit(String text, TextPaint paint, int maxWidth, int firstTextSize, int minTextSize, boolean needEllipsis) {
        paint.setTextSize(firstTextSize);
        if (paint.measureText(text, 0, text.length()) * 1.01f < maxWidth) return text;
        //不需要缩放字体大小
        if (!needEllipsis) return TextUtils.ellipsize(text, paint, (float) maxWidth, TextUtils.TruncateAt.MIDDLE);
        paint.setTextSize(minTextSize);
        //字体已经为最小,仍然不能显示完整
        if (paint.measureText(text, 0, text.length()) * 1.01f >= maxWidth) return TextUtils.ellipsize(text, paint, (float) maxWidth, TextUtils.TruncateAt.MIDDLE);
        for (int i = firstTextSize; i >= minTextSize; i--) {
            paint.setTextSize(i);
            if (paint.measureText(text, 0, text.length()) * 1.01f <= maxWidth) return text;
        }
        return text;
    }

    /**
     * 是否是plain word
     *
     * @param info          SuggestedWordInfo
     * @param isPressed     词是否选中
     * @return result
     */
    public static boolean isPlainWord(SuggestedWordInfo info, boolean isPressed) {
        // True only for a weight-0, non-deprecated, unpressed word whose rank is none of 2, 3, 8,
        // 9, 10 or 13. setSuggestedWordInternal passes its predict flag as isPressed, so
        // predictions never count as plain here.
        return info.weight == 0
                && !info.isDeprecated
                && !isPressed
                && info.rank != 3
                && info.rank != 2
                && info.rank != 8
                && info.rank != 9
                && info.rank != 10
                && info.rank != 13
                ;
    }

    /**
     * Shrinks the horizontal scale to fit, recursing at most count times. Each step multiplies
     * scaleX by maxWidth/width, with a floor of 0.6, and applies it to both the paint and this
     * view so the next measurement sees it. E.g. width 300 against 240 at scale 1 gives 0.8, while
     * width 500 gives 0.48, which is raised to 0.6. When the attempts run out, or the scale has
     * reached 0.6 and the text still overflows, the text is middle-ellipsized with the scaled
     * paint.
     */
    public final CharSequence scaleTextToFit(CharSequence text, TextPaint paint, int maxWidth, float scaleX, int count) {
        float width = paint.measureText(text, 0, text.length()) * 1.01f;
        if (count > 0 && width > maxWidth && scaleX > 0.6f) {
            scaleX = maxWidth / width * scaleX;
            if (scaleX < 0.6f) {
                scaleX = 0.6f;
            }
            paint.setTextScaleX(scaleX);
            this.setTextScaleX(scaleX);
            return scaleTextToFit(text, paint, maxWidth, scaleX, count - 1);
        } else if (width > maxWidth) {
            return TextUtils.ellipsize(text, paint, (float) maxWidth, TextUtils.TruncateAt.MIDDLE);
        } else {
            return text;
        }
    }

    public final void updateWord(SuggestedWordInfo word, boolean bold, boolean predict) {
        // A change of bold alone does not trigger a new render. A null word always passes through,
        // so the text can be cleared.
        if (this.word != word || prediction != predict || word == null) {
            setSuggestedWordInternal(word, bold, predict);
        }
    }

    public final void setSuggestedWordInternal(SuggestedWordInfo word, boolean bold, boolean predict) {
        this.setSingleLine(true);
        if (word == null) {
            // With a null word and an active IME, the current text and word are left as they are;
            // only an inactive IME clears them.
            if (ImeHolder.instance.isActive()) return;
            setText(null);
            this.word = null;
            return;
        }
        // Size 20 and scale 1 are reset on every render so earlier shrinking does not carry over.
        // textPaint copies the resulting pixel size.
        this.setTextSize(20.f);
        this.setTextScaleX(1f);
        textPaint.setTextSize(this.getTextSize());
        textPaint.setTextScaleX(1f);
        mSpannableWord = null;
        this.word = word;
        this.bold = bold;
        prediction = predict;
        if (KeyboardFlavorConfig.KBD_USE_SYSTEM_DEFAULT_FONT_FAMILY) {
            textPaint.setTypeface(this.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        } else {
            textPaint.setTypeface(this.bold ? Typeface.DEFAULT_BOLD : Typeface.SANS_SERIF);
        }
        // Usable width is the measured width minus 12dp. Before the first layout this is not
        // positive, so all fitting below is skipped and onLayout does it later.
        int expectTextLen = getMeasuredWidth() - DensityUtil.dpToPx(getContext(), 12);
        if (this.word != null) {
            if ((this.word.getType() == 11
                || this.word.isPossiblyOffensive
                || this.word.isLocked
                )) {
                // Splitting on '|' and joining the pieces removes every '|', e.g. "a|b" becomes
                // "ab".
                String[] wordArr = word.word.split("\\|");
                StringBuffer stringBuffer = new StringBuffer();
                for (String temp : wordArr) stringBuffer.append(temp);
                String text_content = stringBuffer.toString();

                EmojiScene emojiHost = EmojiViewProvider.instance.getScene(getContext());
                // The emoji scene's style decides whether a trailing space is appended before the
                // spans are built.
                if (emojiHost.getStyle().needsTrailingSpace(text_content)) {
                    mSpannableWord = EmojiSpans.build(emojiHost, text_content + " ");
                } else {
                    mSpannableWord = EmojiSpans.build(emojiHost, text_content);
                }
                if (expectTextLen > 0) {
                    CharSequence content = null;
                    if (mSpannableWord != null) {
                        content = mSpannableWord;
                    } else if (this.word.word != null) {
                        content = this.word.word;
                    }
                    if (content != null) {
                        float expectFloat;
                        // Span text is measured with Layout.getDesiredWidth so that spans count
                        // toward the width; plain text uses measureText with a 20% margin.
                        if (content instanceof Spannable) {
                            expectFloat = Layout.getDesiredWidth(content, textPaint);
                        } else {
                            expectFloat = textPaint.measureText(content, 0, content.length()) * 1.2f;
                        }
                        float ratio = KeyboardHeightManager.getTextSizeRatio();
                        if (expectFloat > expectTextLen) {
                            // The size is scaled down from 20 by the width ratio, e.g. 200
                            // available against 250 desired gives 16. The result is then
                            // multiplied by the height manager's ratio unless that ratio is -1.
                            setTextSize(ratio == -1 ? (expectTextLen * 20 / expectFloat) : (ratio * (expectTextLen * 20 / expectFloat)));
                        } else {
                            setTextSize(ratio == -1 ? 20 : (ratio * 20));
                        }
                    }
                }
                if (mSpannableWord != null) {
                    setText(mSpannableWord, BufferType.SPANNABLE);
                } else {
                    // When no span text was built, an indigo DefaultTheme forces white over the
                    // whole word.
                    StyleResolver styleResolver = ThemeManager.getInstance().createTheme(getContext());
                    if (styleResolver instanceof DefaultTheme && ((DefaultTheme) styleResolver).isIndigoTheme) {
                        SpannableString spannableStringBuilder = new SpannableString(text_content);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ffffff"));
                        spannableStringBuilder.setSpan(colorSpan, 0, text_content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        setText(spannableStringBuilder);
                    } else {
                        setText(text_content);
                    }
                }
            }
        }

        // Kept words are laid out on up to two lines, split at the last '@'. When an '@' is found,
        // this replaces any text the first branch set.
        if (this.word != null && this.word.isKept) {
            String keptWord = this.word.word;
            this.setSingleLine(false);
            this.setMaxLines(2);
            this.setLineSpacing(-2f, 1.f);
            int atIndex = keptWord.lastIndexOf("@");
            if (atIndex != -1) {
                if (expectTextLen > 0) {
                    float scale = 1;
                    // The keyboard ratio is applied by hand only while the keyboard is shown;
                    // otherwise the scale stays at 1.
                    if (KeyboardModeState.isKeyboardShown()) {
                        scale = KeyboardModeState.getKeyboardRatio();
                    }
                    // The part before the '@' may shrink from userTextSize down to
                    // userTextSizeMin. The size it ends at, times the keyboard scale, becomes the
                    // first line's pixel size.
                    CharSequence overDrawText = ellipsizeToFit(keptWord.substring(0, atIndex), textPaint, expectTextLen, userTextSize, userTextSizeMin, true);
                    int before = (int) (textPaint.getTextSize() * scale);
                    textPaint = new TextPaint();
                    String domainText = keptWord.substring(atIndex);
                    TextPaint domainPaint = textPaint;
                    // With needEllipsis false the domain keeps nameTextSize and is
                    // middle-ellipsized if it is too wide.
                    String ellipsizedDomain = ellipsizeToFit(domainText, domainPaint, expectTextLen, nameTextSize, nameTextSize, false).toString();
                    int after = (int) (textPaint.getTextSize() * scale);
                    String twoLineText = overDrawText + "\n" + ellipsizedDomain;
                    SpannableString emailText = new SpannableString(twoLineText);
                    // Recomputed because ellipsizing the first part can change its length, which
                    // moves the '@' in the joined text.
                    atIndex = emailText.toString().lastIndexOf("@");
                    // These sizes are in pixels and bypass the
                    // setTextSize override, which is why the keyboard scale is applied by hand.
                    emailText.setSpan(new AbsoluteSizeSpan(before), 0, atIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    emailText.setSpan(new StyleSpan(Typeface.BOLD), 0, atIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    emailText.setSpan(new AbsoluteSizeSpan(after), atIndex, emailText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    setText(emailText);
                } else {
                    // With no measured width, both lines keep their full text at the resource
                    // sizes, multiplied by the height ratio unless it is -1.
                    float ratio = KeyboardHeightManager.getTextSizeRatio();
                    String twoLineText = keptWord.substring(0, atIndex) + "\n" + keptWord.substring(atIndex);
                    SpannableString emailText = new SpannableString(twoLineText);
                    emailText.setSpan(new AbsoluteSizeSpan((ratio == -1 ? userTextSize : (int) (ratio * userTextSize))), 0, atIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    emailText.setSpan(new AbsoluteSizeSpan((ratio == -1 ? nameTextSize : (int) (ratio * nameTextSize))), atIndex, emailText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    setText(emailText);
                }
            }
        } else if (!(this.word.getType() == 11 || this.word.isPossiblyOffensive || this.word.isLocked)) {
            boolean plainWord = isPlainWord(word, predict);
            CharSequence display;
            if (!TextUtils.isEmpty(this.word.word) && word.hasType(16)) {
                EmojiScene emojiHost = EmojiViewProvider.instance.getScene(getContext());
                mSpannableWord = EmojiSpans.build(emojiHost, this.word.word);
            }
            display = mSpannableWord != null ? mSpannableWord : this.word.word;
            boolean newStyle = PrefUtils.getBoolean(GlobalState.appContext, "key_new_suggested_view_style", false);
            // Plain words get surrounding quotes unless the key_new_suggested_view_style
            // preference is on. concat keeps the spans when display is span text.
            if (plainWord && !newStyle) {
                if (mSpannableWord != null) {
                    display = TextUtils.concat("\"", display, "\"");
                } else {
                    display = "\"" + display + "\"";
                }
            }
            CharSequence name = null;
            if (expectTextLen > 0) {
                // Up to three scaling passes, starting from scale 1.
                name = scaleTextToFit(display, textPaint, expectTextLen, 1, 3);
            }
            // Falls back to the raw word when fitting was skipped or returned nothing.
            if (TextUtils.isEmpty(name)) name = this.word.word;
            float ratio = KeyboardHeightManager.getTextSizeRatio();
            float textSize = ratio == -1 ? 20 : (ratio * 20);
            // If setting the text throws, the error is reported and the text is set again with the
            // default buffer type.
            try {
                setTextSize(textSize);
                setText(name, mSpannableWord != null ? BufferType.SPANNABLE : BufferType.NORMAL);
            } catch (Throwable e) {
                ErrorReporter.report("com/brirevel/kb/inputview/suggestions/SuggestedWordView", "setSuggestedWordInternal", e);
                setTextSize(textSize);
                setText(name);
            }
        }
    }

    @Override
    public final void invalidate() {
        super.invalidate();
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A bounds change alters getMeasuredWidth, on which all fitting depends, so the current
        // word is rendered again.
        if (changed && word != null) {
            setSuggestedWordInternal(word, bold, prediction);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // While the trash view is visible it handles the event, and this view reports the event as
        // consumed.
        if (trashView != null && trashView.getVisibility() == View.VISIBLE) {
            trashView.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final void requestLayout() {
        super.requestLayout();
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

    @Override
    public void setTextSize(float textSize) {
        // setTextSize takes sp, which Android multiplies by the font scale; dividing first cancels
        // that, so sizes follow density only. E.g. 20 at font scale 1.25 becomes 16sp, which is
        // 20dp. That value is then multiplied by the keyboard ratio when the keyboard is shown.
        if (getResources().getConfiguration().fontScale > 0) {
            textSize = textSize / getResources().getConfiguration().fontScale;
        }
        textSize = KeyboardModeState.isKeyboardShown() ? textSize * KeyboardModeState.getKeyboardRatio() : textSize;
        super.setTextSize(textSize);
    }

    public void setTrashView(View trashView) {
        this.trashView = trashView;
    }
}
