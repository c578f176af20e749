package keyboard.builder;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One key of a key's long-press popup, from a spec like "a", "label|output" or "!code/NAME".
 */
public final class MoreKeySpec {

    public final String label;
    public final String outputText;
    public final int code;

    public MoreKeySpec(String moreKeySpec, boolean needsToUpperCase, Locale locale) {
        String spec = moreKeySpec == null ? "" : moreKeySpec;
        int bar = spec.indexOf('|');
        String labelPart = bar > 0 ? spec.substring(0, bar) : spec;
        String outputPart = bar > 0 ? spec.substring(bar + 1) : (spec.startsWith("!code/") ? spec : null);
        if (needsToUpperCase) {
            Locale upperLocale = locale == null ? Locale.ROOT : locale;
            labelPart = labelPart.toUpperCase(upperLocale);
            if (outputPart != null && !outputPart.startsWith("!code/")) {
                outputPart = outputPart.toUpperCase(upperLocale);
            }
        }
        label = labelPart;
        if (outputPart != null && outputPart.startsWith("!code/")) {
            code = KeySpec.codeOf(outputPart.substring(6));
            outputText = null;
        } else if (outputPart != null) {
            code = outputPart.codePointCount(0, outputPart.length()) == 1 ? outputPart.codePointAt(0) : KeySpec.CODE_OUTPUT_TEXT;
            outputText = code == KeySpec.CODE_OUTPUT_TEXT ? outputPart : null;
        } else {
            code = labelPart.codePointCount(0, labelPart.length()) == 1 ? labelPart.codePointAt(0) : KeySpec.CODE_OUTPUT_TEXT;
            outputText = code == KeySpec.CODE_OUTPUT_TEXT ? labelPart : null;
        }
    }

    /** The additional keys first, then the key's own ones that are not among them. */
    public static String[] insertAdditionalMoreKeys(String[] moreKeys, String[] additionalMoreKeys) {
        ArrayList<String> merged = new ArrayList<>();
        if (additionalMoreKeys != null) {
            for (String key : additionalMoreKeys) {
                if (!merged.contains(key)) {
                    merged.add(key);
                }
            }
        }
        if (moreKeys != null) {
            for (String key : moreKeys) {
                if (!merged.contains(key)) {
                    merged.add(key);
                }
            }
        }
        return merged.toArray(new String[0]);
    }

    @Override
    public String toString() {
        return outputText == null ? label : label + "|" + outputText;
    }
}
