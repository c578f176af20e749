package keyboard.builder;

import android.graphics.Typeface;

/**
 * Text sizes and typeface the keyboard view draws key labels with: the base sizes come from the
 * view's style, and Keyboard.applySkin scales them by the skin's text scale.
 */
public class ScaledTextSizes {

    public Typeface defaultTypeface = Typeface.DEFAULT;
    public Typeface typeface = Typeface.DEFAULT;

    public int baseLetterSize;
    public int baseLabelSize;
    public int baseHintSize;
    public int baseLargeLetterSize;
    public int baseShiftedHintSize;
    public int basePreviewSize;
    public int baseSymbolSize;
    public int baseFunctionalSize;

    public int letterSize;
    public int labelSize;
    public int hintSize;
    public int largeLetterSize;
    public int shiftedHintSize;
    public int previewSize;
    public int symbolSize;
    public int functionalSize;

    /** Base sizes from the key height: letters take half of it, labels and symbols less. */
    public void setKeyHeight(int keyHeight) {
        baseLetterSize = keyHeight / 2;
        baseLargeLetterSize = keyHeight * 3 / 5;
        baseLabelSize = keyHeight * 2 / 5;
        baseSymbolSize = keyHeight * 2 / 5;
        baseFunctionalSize = keyHeight * 2 / 5;
        baseHintSize = keyHeight / 4;
        baseShiftedHintSize = keyHeight / 4;
        basePreviewSize = keyHeight * 4 / 5;
        letterSize = baseLetterSize;
        largeLetterSize = baseLargeLetterSize;
        labelSize = baseLabelSize;
        symbolSize = baseSymbolSize;
        functionalSize = baseFunctionalSize;
        hintSize = baseHintSize;
        shiftedHintSize = baseShiftedHintSize;
        previewSize = basePreviewSize;
    }
}
