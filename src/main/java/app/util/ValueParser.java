/*
 * Turns dimension strings into pixel ints. A leading minus negates the rest, four keywords return
 * current keyboard measurements from KeyboardHeightManager, and dp, sp and px suffixes convert or
 * pass through an integer amount. Plain text parses as an integer, and parse also accepts
 * random(a,b) with bounds parsed recursively. Any exception, including one from a null string, is
 * reported and gives 0.
 */
package app.util;

import app.candidate.control.KeyboardHeightManager;
import app.input.GlobalState;

import java.util.regex.Pattern;

import report.ErrorReporter;

public final class ValueParser extends DensityUtil {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public static int parse(String str) {
        try {
            if (str.startsWith("-")) {
                // Negation recurses, so -8dp parses 8dp and negates the pixel result, and --5
                // gives 5.
                return -parse(str.substring(1));
            } else if ("inputWidth".equals(str)) {
                return KeyboardHeightManager.getKeyboardWidth(GlobalState.appContext);
            } else if ("inputHeight".equals(str)) {
                return KeyboardHeightManager.getKeyboardViewHeight(GlobalState.appContext);
            } else if ("keyboardHeight".equals(str)) {
                return KeyboardHeightManager.getOffset(GlobalState.appContext);
            } else if ("candidateHeight".equals(str)) {
                return KeyboardHeightManager.getBarHeight(GlobalState.appContext);
            } else if (str.endsWith("dp")) {
                // Only integer amounts are accepted: 1.5dp fails Integer.valueOf, lands in the
                // catch, and returns 0.
                return dpToPx(GlobalState.appContext, Integer.valueOf(str.substring(0, str.length() - 2)).intValue());
            } else if (str.endsWith("px")) {
                return Integer.valueOf(str.substring(0, str.length() - 2)).intValue();
            } else if (str.endsWith("sp")) {
                return spToPx(GlobalState.appContext, Integer.valueOf(str.substring(0, str.length() - 2)).intValue());
            } else if (Pattern.compile("random\\((.)+,(.)+\\)").matcher(str).matches()) {
                // Drops the 7-character random( prefix and the closing parenthesis, so
                // random(10dp,20dp) splits into 10dp and 20dp. Bounds are not trimmed, so
                // random(10, 20) fails on " 20" and returns 0.
                String[] split = str.substring(7, str.length() - 1).split(",");
                if (split.length != 2) {
                    return 0;
                }
                int first = parse(split[0]);
                int second = parse(split[1]);
                int min = Math.min(first, second);
                // Adds to the smaller bound a draw from the inherited random with the span as its
                // bound; e.g. random(20,10) uses base 10 and span 10.
                return min + random.nextInt(Math.max(first, second) - min);
            } else {
                // Plain integers such as 12 are returned unchanged.
                return Integer.valueOf(str).intValue();
            }
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/common/util/AnimatorUtils", "parse", e);
            return 0;
        }
    }

    /**
     * Same grammar as parse without the random form, which here reaches Integer.valueOf and gives
     * 0. The minus branch calls parse rather than this method, so -random(1,9) is still evaluated
     * with a random draw.
     */
    public static int parseWithoutRandom(String str) {
        try {
            if (str.startsWith("-")) {
                return -parse(str.substring(1));
            } else if ("inputWidth".equals(str)) {
                return KeyboardHeightManager.getKeyboardWidth(GlobalState.appContext);
            } else if ("inputHeight".equals(str)) {
                return KeyboardHeightManager.getKeyboardViewHeight(GlobalState.appContext);
            } else if ("keyboardHeight".equals(str)) {
                return KeyboardHeightManager.getOffset(GlobalState.appContext);
            } else if ("candidateHeight".equals(str)) {
                return KeyboardHeightManager.getBarHeight(GlobalState.appContext);
            } else if (str.endsWith("dp")) {

                int intvalue = Integer.valueOf(str.substring(0, str.length() - 2)).intValue();

                return DensityUtil.dpToPx(GlobalState.appContext, intvalue);
            } else if (str.endsWith("px")) {
                return Integer.valueOf(str.substring(0, str.length() - 2)).intValue();
            } else if (str.endsWith("sp")) {
                int intValue2 = Integer.valueOf(str.substring(0, str.length() - 2)).intValue();

                return DensityUtil.spToPx(GlobalState.appContext, intValue2);
            } else {
                return Integer.valueOf(str).intValue();
            }
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/common/util/AnimatorUtils", "parseWithoutRandom", e);
            return 0;
        }
    }
}
