package com.brirevel.kb.inputview.convenient.gif;

import android.graphics.Bitmap;
import android.graphics.Paint;

import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * State of the cover drawn for a keyword search: the keyword, the lines' sizes and colors picked
 * once from one of eight palettes, and the bitmap drawn from them. GifSearchPage fills and draws
 * it; rendered marks a finished bitmap and cancelled a page left before that.
 */
public final class GifCoverRenderer {
    /** One entry per palette: the background, the accent and a row of at least six text colors. */
    public static final int[] BACKGROUND_COLORS = {
            0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFF8E24AA, 0xFFFB8C00, 0xFF00897B, 0xFF3949AB, 0xFF6D4C41};
    public static final int[] ACCENT_COLORS = {
            0xFFFFEB3B, 0xFFFF4081, 0xFF40C4FF, 0xFFB2FF59, 0xFF7C4DFF, 0xFFFFD740, 0xFF69F0AE, 0xFFFF6E40};
    public static final int[][] TEXT_COLORS = {
            {0xFFFFFFFF, 0xFFBBDEFB, 0xFF90CAF9, 0xFF64B5F6, 0xFFFFEB3B, 0xFFE3F2FD},
            {0xFFFFFFFF, 0xFFC8E6C9, 0xFFA5D6A7, 0xFF81C784, 0xFFFF4081, 0xFFE8F5E9},
            {0xFFFFFFFF, 0xFFFFCDD2, 0xFFEF9A9A, 0xFFE57373, 0xFF40C4FF, 0xFFFFEBEE},
            {0xFFFFFFFF, 0xFFE1BEE7, 0xFFCE93D8, 0xFFBA68C8, 0xFFB2FF59, 0xFFF3E5F5},
            {0xFFFFFFFF, 0xFFFFE0B2, 0xFFFFCC80, 0xFFFFB74D, 0xFF7C4DFF, 0xFFFFF3E0},
            {0xFFFFFFFF, 0xFFB2DFDB, 0xFF80CBC4, 0xFF4DB6AC, 0xFFFFD740, 0xFFE0F2F1},
            {0xFFFFFFFF, 0xFFC5CAE9, 0xFF9FA8DA, 0xFF7986CB, 0xFF69F0AE, 0xFFE8EAF6},
            {0xFFFFFFFF, 0xFFD7CCC8, 0xFFBCAAA4, 0xFFA1887F, 0xFFFF6E40, 0xFFEFEBE9}};
    /** Line text sizes, drawn at three times these values. */
    public static final int[] TEXT_SIZES = {8, 10, 12, 14, 16, 18, 20, 24};

    public String text;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final SecureRandom random = new SecureRandom();
    public final ArrayList<Integer> textSizes = new ArrayList<>();
    public final ArrayList<Integer> textColors = new ArrayList<>();
    public int backgroundColor;
    public int accentColor;
    public Bitmap bitmap;
    public volatile boolean rendered;
    public volatile boolean cancelled;
}
