/*
 * Resolves a touch point to a keyboard key, first by geometry and then, when several conditions
 * hold, by asking the dictionary engine for a corrected key. getKeyAt adds the touch offsets to
 * the point and takes candidate keys from the keyboard's proximity grid through getNearbyKeys.
 * From those, it keeps the containing key that is nearest its edge. Correction runs only when key
 * correction and both static fuzzy flags are on, the input view has a session and is in default
 * layout mode, the layout is not special, and the key is of type 1. The static fuzzyKeys table is
 * shared by every detector. A touch inside a matching key's ellipse keeps the geometric pick.
 * Otherwise, the composing text plus this touch is turned into key strokes for the engine.
 */
package app.keyboard;

import android.text.TextUtils;

import app.AppConfigHolder;
import app.candidate.control.InputViewSwitcher;
import report.ErrorReporter;
import app.dictionary.DictionaryEngine;
import app.feedback.WordComposer;
import app.inputlogic.InputLogic;
import config.AppConfig2;
import com.android.inputmethod.keyboard.Key;
import com.brirevel.kb.dictionary.engine.FuzzyKey;
import com.brirevel.kb.dictionary.engine.Ime;
import com.brirevel.kb.dictionary.engine.KeyStroke;
import com.brirevel.kb.util.DebugConfig;
import suggest.DictionaryManager;

import java.util.ArrayList;

public class KeyDetector {
    /**
     * Static, so one switch covers every detector; correction needs both this and
     * fuzzyLayoutEnabled to be true.
     */
    public static boolean fuzzyLayoutActive;
    public static boolean fuzzyLayoutEnabled = true;
    /**
     * Static ellipse table keyed by key code; null or empty turns correction off even when both
     * flags are set.
     */
    public static FuzzyKey[] fuzzyKeys;
    public Keyboard keyboard;
    /**
     * Added to the raw coordinates before the grid lookup, but the fuzzy ellipse test below uses
     * the raw, unshifted x and y.
     */
    public int touchOffsetX;
    public int touchOffsetY;
    /**
     * Squares of the constructor radii, truncated to int: a radius of 2.5 gives 6.25, stored as 6.
     */
    public final int radiusSquaredX;
    public final int radiusSquaredY;

    /**
     * Zero radii, so both squared radii are 0.
     */
    public KeyDetector() {
        this(0.0f, 0.0f);
    }

    public KeyDetector(float radiusX, float radiusY) {
        this.radiusSquaredX = (int) (radiusX * radiusX);
        this.radiusSquaredY = (int) (radiusY * radiusY);
    }

    /**
     * Returns null when no keyboard is attached or no candidate key contains the shifted point,
     * and also in that case skips correction.
     */
    public Key getKeyAt(int x, int y) {
        if (this.keyboard == null) {
            return null;
        }
        int touchX = x + this.touchOffsetX;
        int touchY = y + this.touchOffsetY;
        Key nearestKey = null;
        int minDistance = Integer.MAX_VALUE;
        for (Key key : this.keyboard.getNearbyKeys(touchX, touchY)) {
            if (key.isOnKey(touchX, touchY)) {
                int distance = key.squaredDistanceToEdge(touchX, touchY);
                if (distance <= minDistance) {
                    // On equal distance the key with the larger code wins: two keys both at
                    // distance 0 with codes 97 and 98 give 98.
                    if (nearestKey == null || distance < minDistance || key.getCode() > nearestKey.getCode()) {
                        nearestKey = key;
                        minDistance = distance;
                    }
                }
            }
        }
        // With key correction off the geometric pick is final.
        if (!AppConfigHolder.keyCorrectionEnabled) {
            return nearestKey;
        }
        if (!fuzzyLayoutActive || !fuzzyLayoutEnabled) {
            if (DebugConfig.DEBUG && !fuzzyLayoutEnabled && nearestKey != null) {
                nearestKey.logDebug();
            }
            return nearestKey;
        }
        if (DebugConfig.DEBUG) {
            android.util.Log.d("KeyDetector", AppConfig2.getImeInfo().id + "|" + AppConfig2.getCurrentLayout() + "|" + AppConfig2.getEnabledSubtypes().size());
        }
        InputViewSwitcher switcher = InputViewSwitcher.instance;
        // Without a session or outside default layout mode, control falls to the final return with
        // the geometric pick.
        if (switcher.keyboardSession != null && switcher.isDefaultLayoutMode()) {
            if (this.keyboard.keyboardId.isSpecialLayout()) {
                return nearestKey;
            }
            // Only keys of type 1 go through the fuzzy check; every other key, and a null pick, is
            // returned unchanged below.
            if (nearestKey != null && nearestKey.keyType == 1) {
                int keyCode = nearestKey.getCode();
                FuzzyKey[] fuzzyKeyArr = fuzzyKeys;
                if (fuzzyKeyArr != null && fuzzyKeyArr.length > 0) {
                    boolean inFuzzyRegion = false;
                    boolean lookupSucceeded = true;
                    // Each entry with this key's code defines an ellipse centred at (x2, y1) with
                    // semi-axes x1 - x2 and y1 - y2. For example, x1 = 60, x2 = 40, y1 = 100, y2 =
                    // 80 gives centre (40, 100) and both radii 20. A touch at (50, 105) sums
                    // 0.0625 + 0.25 = 0.3125 < 1, which is inside. A zero radius makes the sum
                    // infinite or NaN, so that entry never matches.
                    for (FuzzyKey fuzzyKey : fuzzyKeyArr) {
                        try {
                            if (keyCode == fuzzyKey.code) {
                                float x1 = fuzzyKey.x1;
                                float y1 = fuzzyKey.y1;
                                float x2 = fuzzyKey.x2;
                                float y2 = fuzzyKey.y2;
                                float dx = x - x2;
                                float rx = x1 - x2;
                                float dy = y - y1;
                                float ry = y1 - y2;
                                // drop point lies inside the key's fuzzy ellipse
                                if (dy * dy / (ry * ry) + dx * dx / (rx * rx) < 1.0f) {
                                    inFuzzyRegion = true;
                                    break;
                                }
                            }
                        } catch (IndexOutOfBoundsException e) {
                            ErrorReporter.report("com/android/inputmethod/keyboard/KeyDetector", "isDropPointInFuzzyLayout", e);
                            e.printStackTrace();
                            lookupSucceeded = false;
                        }
                    }
                    // Correction is attempted when no matching ellipse holds the point, including
                    // when no entry has this key's code at all.
                    if (!inFuzzyRegion && lookupSucceeded) {
                        // let the engine pick a corrected key from the composing text
                        Key correctedKey = null;
                        // Keys with negative codes are never corrected.
                        if (nearestKey.getCode() > -1) {
                            InputLogic inputLogic = switcher.ime != null ? switcher.ime.inputLogic : null;
                            WordComposer composingState = inputLogic != null ? inputLogic.getComposingState() : null;
                            if (composingState != null) {
                                String composed = composingState.composedText.toString();
                                ArrayList strokes = new ArrayList();
                                if (!TextUtils.isEmpty(composed)) {
                                    // Only the first five characters go to the engine: "keyboard"
                                    // becomes "keybo".
                                    if (composed.length() > 5) {
                                        composed = composed.substring(0, 5);
                                    }
                                    int length = composed.length();
                                    for (int i = 0; i < length; i++) {
                                        char ch = composed.charAt(i);
                                        // Each UTF-16 char is looked up on its own, so a character
                                        // outside the BMP is sent as two separate surrogate
                                        // values.
                                        int codePoint = String.valueOf(ch).codePointAt(0);
                                        Key key = this.keyboard.getKey(codePoint);
                                        if (key == null) {
                                            // A character with no key on this layout still becomes
                                            // a stroke, placed at (0, 0).
                                            strokes.add(new KeyStroke(codePoint, 0.0f, 0.0f));
                                        } else {
                                            strokes.add(new KeyStroke(key.getCode(), key.getX(), key.y));
                                        }
                                    }
                                }
                                // The current touch is always the last stroke and carries the raw
                                // coordinates.
                                strokes.add(new KeyStroke(nearestKey.getCode(), x, y));
                                KeyStroke[] keyStrokeArr = (KeyStroke[]) strokes.toArray(new KeyStroke[strokes.size()]);
                                if (inputLogic != null) {
                                    DictionaryManager dictionaryManager = inputLogic.suggestionEngine.dictionaryManager;
                                    DictionaryEngine engine;
                                    Ime ime;
                                    byte[] inputStroke;
                                    String strokeResult;
                                    // Any missing link in the chain from dictionary manager to
                                    // Ime, or a null stroke result, leaves strokeResult null, so
                                    // the geometric key is kept.
                                    if (dictionaryManager != null && (engine = dictionaryManager.getEngine()) != null
                                            && (ime = engine.ime) != null
                                            && keyStrokeArr != null && keyStrokeArr.length >= 1
                                            && (inputStroke = ime.getInputStroke(composed, keyStrokeArr)) != null) {
                                        // The bytes are decoded with the platform default charset.
                                        strokeResult = new String(inputStroke);
                                    } else {
                                        strokeResult = null;
                                    }
                                    if (!TextUtils.isEmpty(strokeResult)) {
                                        // Only the first code point of the result is used; if the
                                        // layout has no key for it, getKey returns null and the
                                        // geometric key stays.
                                        correctedKey = this.keyboard.getKey(strokeResult.codePointAt(0));
                                    }
                                }
                            }
                        }
                        if (correctedKey != null) {
                            nearestKey = correctedKey;
                        }
                        // A corrected touch is logged here and again by the debug check just
                        // below.
                        if (DebugConfig.DEBUG) {
                            nearestKey.logDebug();
                        }
                    }
                }
            }
            if (DebugConfig.DEBUG && nearestKey != null) {
                nearestKey.logDebug();
            }
            return nearestKey;
        }
        return nearestKey;
    }
}
