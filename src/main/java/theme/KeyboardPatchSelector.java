/*
 * Chooses the JSON layout patch for a keyboard from a theme's layout store. It first looks up a
 * stored patch by name and returns it, unless the layout set is on a fixed exclusion list.
 * Otherwise it parses row sizes from a name of the form keyboard_a_b_c, rejects rows that are too
 * short, and adapts the store's keyboard_12_12_12_12 template. The adaptation drops or duplicates
 * the template's first row and copies key objects around for certain layout sets. Every failure
 * path returns null, and exceptions are reported and swallowed.
 */
package theme;

import android.text.TextUtils;

import cps.CpsEligibility;

import config.AppConfig2;

import app.keyboard.KeyInfo;
import app.keyboard.Keyboard;

import app.theme.LayoutStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import report.ErrorReporter;

public final class KeyboardPatchSelector {

    public static JSONArray selectPatch(LayoutStore themeLayout, String layoutName, boolean canMix, String layoutSetName, KeyInfo keyInfo) {
        if (themeLayout != null && !TextUtils.isEmpty(layoutName)) {
            // replace removes every occurrence, so keyboard_layout_set_hindi_pages becomes
            // hindi_pages.
            String layoutSet = layoutSetName.replace("keyboard_layout_set_", "");
            String locale = AppConfig2.getImeInfo().localeTag;
            if (("hi".equals(locale) || "hi_DE".equals(locale)) && "hindi_pages".equals(layoutSet)) {
                layoutSet = "hindi";
            }
            // When mixing is allowed and isEligible() is false, the first underscore and any
            // digits after it are removed; for example, keyboard_12_12 becomes keyboard_12.
            String patchName = canMix && !CpsEligibility.isEligible() ? layoutName.replaceFirst("_[0-9]*", "") : layoutName;
            JSONArray patch = themeLayout.getLayoutJson(patchName);

            // These layout sets never use a stored patch and always fall through to the template
            // path.
            if ("bepo".equals(layoutSet) || "hindi_qwerty".equals(layoutSet) || "east_slavic".equals(layoutSet) || "macedonian".equals(layoutSet) || "bengali_akkhor".equals(layoutSet) || "nepali_traditional".equals(layoutSet) || "sinhala".equals(layoutSet)) {
                patch = null;
            }

            if (patch != null) {
                return patch;
            }
            try {
                if (!patchName.startsWith("keyboard_")) {
                    return null;
                }
                // A name of exactly keyboard_ has nothing after the 9-character prefix to parse.
                if (patchName.length() <= 9) {
                    return null;
                }
                // row sizes follow the "keyboard_" prefix, separated by '_'
                String[] parts = patchName.substring(9).split("_");
                if (parts.length == 0 || parts.length > 5) {
                    return null;
                }
                // Three sizes give mode 2, which drops the template's first row, and five sizes
                // give mode 3, which prepends a copy of it; any other count keeps the template's
                // rows as they are.
                int rowMode = parts.length == 3 ? 2 : parts.length == 5 ? 3 : 1;
                int[] rowSizes = new int[parts.length];
                try {
                    for (int i = 0; i < parts.length; i++) {
                        rowSizes[i] = Integer.parseInt(parts[i]);
                    }
                } catch (Exception e) {
                    // A non-numeric part, as in keyboard_12_abc, sets rowSizes to null, and the
                    // method then returns null.
                    ErrorReporter.report("com/brirevel/kb/theme/compat/KeyboardPatchSelector", "convertStringArray", e);
                    e.printStackTrace();
                    rowSizes = null;
                }
                if (rowSizes != null && rowSizes.length != 0) {
                    for (int rowSize : rowSizes) {
                        boolean handwrite = Keyboard.isHandwriteLayout(keyInfo);
                        // Every row must hold at least 8 keys unless the layout is a handwrite
                        // layout; a single short row rejects the whole name.
                        if (rowSize < 8 && !handwrite) {
                            return null;
                        }
                    }
                    JSONArray template = themeLayout.getLayoutJson("keyboard_12_12_12_12");
                    if (template == null) {
                        return null;
                    }
                    JSONArray result = template;
                    if (rowMode == 2) {
                        // Mode 2 removes row 0 from the array the store returned.
                        template.remove(0);
                    } else if (rowMode == 3) {
                        // Index 0 and index 1 both receive the template's first row, so a 4-row
                        // template becomes 5 rows.
                        JSONArray shifted = new JSONArray();
                        shifted.put(0, template.optJSONArray(0));
                        for (int i = 0; i < template.length(); i++) {
                            shifted.put(i + 1, template.optJSONArray(i));
                        }
                        result = shifted;
                    }
                    // The row at index count-1 gives up its last key; for keyboard_10_10_9 that is
                    // row 2, and the key is written to slot 8.
                    JSONArray lastRow = result.optJSONArray(rowSizes.length - 1);
                    if (lastRow != null) {
                        JSONObject lastKey = lastRow.optJSONObject(lastRow.length() - 1);
                        if ("dvorak".equals(layoutSet)) {
                            // For dvorak, the key goes to the first slot of row 0 instead of
                            // staying in its own row.
                            result.optJSONArray(0).put(0, lastKey);
                        } else {
                            lastRow.put(rowSizes[rowSizes.length - 1] - 1, lastKey);
                        }
                    }
                    if ("hebrew".equals(layoutSet) || "urdu".equals(layoutSet)) {
                        try {
                            JSONArray row = result.optJSONArray(rowSizes.length - 1);
                            // The first slot is overwritten with the second key; a missing row
                            // here raises an exception that the outer handler reports.
                            row.put(0, row.optJSONObject(1));
                        } catch (JSONException e) {
                            ErrorReporter.report("com/brirevel/kb/theme/compat/KeyboardPatchSelector", "selectPatchCompat", e);
                            e.printStackTrace();
                        }
                    }
                    if ("full_key_full_screen_handwrite".equals(layoutSet)) {
                        JSONArray firstRow = result.optJSONArray(0);
                        // Overwrites the second-to-last row with the first row, for example index
                        // 3 of a 5-row result.
                        result.put(result.length() - 2, firstRow);
                    }
                    return result;
                }
                return null;
            } catch (Exception e) {
                ErrorReporter.report("com/brirevel/kb/theme/compat/KeyboardPatchSelector", "selectPatchCompat", e);
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
