package keyboard.builder;

import java.util.HashMap;

/**
 * Reads a key's keySpec: "q" (label and code), "label|output", "!code/key_delete" (a named code),
 * "!icon/NAME|!code/NAME" (an icon with a named code).
 */
public final class KeySpec {

    public static final int CODE_SHIFT = -1;
    public static final int CODE_SWITCH_ALPHA_SYMBOL = -3;
    public static final int CODE_OUTPUT_TEXT = -4;
    public static final int CODE_DELETE = -5;
    public static final int CODE_UNSPECIFIED = -15;
    public static final int CODE_ENTER = 10;
    public static final int CODE_SPACE = 32;

    public static final HashMap<String, Integer> NAMED_CODES = new HashMap<>();

    static {
        NAMED_CODES.put("key_shift", CODE_SHIFT);
        NAMED_CODES.put("key_switch_alpha_symbol", CODE_SWITCH_ALPHA_SYMBOL);
        NAMED_CODES.put("key_output_text", CODE_OUTPUT_TEXT);
        NAMED_CODES.put("key_delete", CODE_DELETE);
        NAMED_CODES.put("key_empty", CODE_UNSPECIFIED);
        NAMED_CODES.put("key_unspecified", CODE_UNSPECIFIED);
        NAMED_CODES.put("key_enter", CODE_ENTER);
        NAMED_CODES.put("key_space", CODE_SPACE);
    }

    public String label;
    public String iconName;
    public String outputText;
    public int code = CODE_UNSPECIFIED;

    public KeySpec(String spec) {
        if (spec == null || spec.isEmpty()) {
            return;
        }
        int bar = spec.indexOf('|', 1);
        String labelPart = bar > 0 ? spec.substring(0, bar) : spec;
        String outputPart = bar > 0 ? spec.substring(bar + 1) : null;
        if (labelPart.startsWith("!icon/")) {
            iconName = labelPart.substring(6);
        } else if (labelPart.startsWith("!code/")) {
            code = codeOf(labelPart.substring(6));
            label = code > 0 ? new String(Character.toChars(code)) : null;
        } else {
            label = labelPart;
        }
        if (outputPart != null && outputPart.startsWith("!code/")) {
            code = codeOf(outputPart.substring(6));
        } else if (outputPart != null) {
            setOutput(outputPart);
        } else if (label != null && code == CODE_UNSPECIFIED) {
            setOutput(label);
        }
    }

    private void setOutput(String text) {
        if (text.codePointCount(0, text.length()) == 1) {
            code = text.codePointAt(0);
        } else {
            code = CODE_OUTPUT_TEXT;
            outputText = text;
        }
    }

    /** A named code ("key_delete") or a hexadecimal one ("0x2c"). */
    public static int codeOf(String name) {
        Integer named = NAMED_CODES.get(name);
        if (named != null) {
            return named;
        }
        if (name.startsWith("0x")) {
            return Integer.parseInt(name.substring(2), 16);
        }
        throw new IllegalArgumentException("Unknown key code: " + name);
    }
}
