/*
 * Builds a Keyboard from an XML layout resource by walking it with a pull parser and filling the
 * shared params object with key geometry. load picks the locale tags and calls
 * parseKeyboardAttributes, which turns the <Keyboard> root into paddings, gaps, a row count and a
 * row height, then hands off to parseRows. Rows go through parseRow and parseKey, while include,
 * switch/case and key-style elements recurse through parseInclude, parseMerge, parseSwitch,
 * parseCase and parseKeyStyle, each carrying a minimal flag so skipped branches consume their tags
 * without adding keys. The fields yOffset, shiftX, shiftY, currentRow, lastKey, rowNumber,
 * keyInRow and the padding-pending flags carry state across these calls, and load does not reset
 * them. build then adjusts number-keyboard operator keys and creates the Keyboard, and initAsync
 * fills KeyboardStringsTable's maps on a background task, counting down initLatch when done.
 */
package keyboard.builder;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.util.Xml;

import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.MoreKeysKeyboard;
import locale.LocaleUtils;
import com.android.inputmethod.latin.utils.InputTypeUtils;
import com.android.inputmethod.latin.utils.XmlParseUtils;
import com.config.KeyboardDataFlavorConfig;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.common.statistic.EventStatistic;
import com.brirevel.kb.keyboard.data.R;
import com.brirevel.kb.util.FoldableDeviceUtil;
import com.brirevel.kb.util.LanguageHelper;
import com.brirevel.kb.util.SystemProperties;

import appcontext.AppContextHolder;
import app.App;
import report.ErrorReporter;
import app.handwrite.FullScreenHandWriteManager;
import config.AppConfig2;
import keys.EmojiActionKey;
import keys.EmptyKey;
import app.keyboard.KeyInfo;
import app.keyboard.Keyboard;
import app.candidate.control.KeyboardHeightManager;
import app.settings.ModeChecker;
import keyboard.layout.BuilderHost;
import keyboard.layout.LayoutItemRegistry;
import keyboard.layout.NullRow;
import keyboard.layout.XmlRow;
import router.AppRouterHolder;
import rowinsert.EmojiRowManager;
import keyboard.listener.KeyboardEventListener;
import keyboard.rows.XmlRowInserter;
import service.ServiceLocator;
import app.theme.StyleResolver;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.util.DensityUtil;
import app.util.TaskExecutor;

import java.io.IOException;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The keyboard builder that is responsible for creating and initializing {@link Keyboard}.
 */
public class KeyboardBuilder<KP extends KeyboardBuildParams>
        implements KeyboardEventListener.InsertListener, BuilderHost {
    /**
     * Starts with a count of zero, so awaiting it returns at once until initAsync swaps in a latch
     * of one that its background task counts down after both KeyboardStringsTable maps are filled;
     * a reader that awaits after initAsync therefore sees complete maps.
     */
    public static CountDownLatch initLatch = new CountDownLatch(0);
    public final KP params;
    public final Context context;
    public final Resources resources;
    /**
     * Running top edge, in pixels, for the next KeyRow: parseKeyboardAttributes adds topPadding
     * once and parseRow adds each closed row's rowHeight, so the third row starts at topPadding
     * plus the heights of rows one and two.
     */
    public int yOffset = 0;
    /**
     * Offsets handed to each new KeyRow by parseRowAttributes; parseKeyboardAttributes and
     * parseRow set them from numberRowTouchCorrection when a number row is in use and reset them
     * to zero otherwise.
     */
    public int shiftX = 0;
    public int shiftY = 0;
    public KeyRow currentRow = null;
    /**
     * topPaddingPending is true from the end of keyboard attribute parsing until the first Row
     * closes, so every first-row key gets its hit box top pulled to zero; leftPaddingPending is
     * set by startRow and cleared by the first addKey of that row.
     */
    public boolean topPaddingPending, leftPaddingPending;
    /**
     * Set in load from the skin provider; parseRow and addKey use it to choose where the row's
     * first and last hit boxes end.
     */
    public boolean useFloatingLayout;
    /**
     * The most recent key or spacer added to the open row; parseRow stretches its hit box right
     * edge when the Row ends and then clears it.
     */
    public Key lastKey = null;
    /**
     * Counts only rows that received a rowIndex; emoji rows without a number row and rows the
     * EmojiRowManager inserted do not advance it.
     */
    public int rowNumber = 0;
    /**
     * Column counter for the open row, incremented for each key except EmptyKey and reset at every
     * Row start tag.
     */
    public int keyInRow = 0;
    /**
     * Grows as parseRows appends "_" and the previous row's key count at each counted row after
     * the first; rows of 10, 9 and 7 keys give "keyboard_10_9", since the last row's count is
     * never appended. build copies it into Keyboard.languageName.
     */
    public final StringBuffer layoutId = new StringBuffer("keyboard");
    /**
     * Created lazily by parseKeyboardAttributes only for symbol keyboards with a number row and a
     * loaded config; parseRows calls its beforeRow and afterRow around each Row when it exists.
     */
    public EmojiRowManager emojiRowManager;
    /**
     * localeTag, languageTag and countryTag are set by load from the chosen locale and are the
     * values parseCase matches localeCode, languageCode and countryCode against; they stay null
     * when load receives a null KeyInfo.
     */
    public String localeTag;
    public String languageTag;
    public String countryTag;
    /**
     * Stores the context and its resources and copies the grid width and height integers from
     * resources into params; no layout is read until load.
     */
    public KeyboardBuilder(Context context, KP params) {
        this.context = context;
        resources = context.getResources();
        this.params = params;
        params.gridWidth = resources.getInteger(R.integer.config_keyboard_grid_width);
        params.gridHeight = resources.getInteger(R.integer.config_keyboard_grid_height);
    }

    /**
     * Null until registerKeyStyle first runs; when present and active, parseRows and parseKey ask
     * it through addItem whether to take over a row or key, and a true answer makes the builder
     * skip building that row or key.
     */
    public LayoutItemRegistry keyStyles;

    /**
     * Slot 5 reads the horizontal gap and any other mode the vertical gap, through
     * getStyleableIndex so the theme picks the attribute. Base and parent base are the same
     * dimension, so "1%" and "1%p" both resolve against it: 1% of width 1080 casts 10.8 down to
     * 10. An absent attribute gives 0.
     */
    public static int getRowFraction(TypedArray keyboardAttr, KeyboardBuildParams params, int mode) {
        if (mode == 5) {
            return (int) keyboardAttr.getFraction(
                    KeyboardBuilder.getStyleableIndex(params.keyboardId, 5),
                    params.keyboardId.width,
                    params.keyboardId.width,
                    0);
        } else {
            return (int) keyboardAttr.getFraction(
                    KeyboardBuilder.getStyleableIndex(params.keyboardId, 6),
                    params.keyboardId.height,
                    params.keyboardId.height,
                    0);
        }
    }

    /**
     * Modes 2 and 4 read the top and bottom padding against keyboard height, mode 1 the left
     * padding against width, and any other mode the right padding against width; an absent
     * attribute yields 0 and the float result is truncated to int.
     */
    public static int getGapFraction(TypedArray keyboardAttr, KeyboardBuildParams params, int mode) {
        if (mode == 2) {
            return (int) keyboardAttr.getFraction(
                    KeyboardBuilder.getStyleableIndex(params.keyboardId, 2),
                    params.keyboardId.height,
                    params.keyboardId.height,
                    0);
        } else if (mode == 4) {
            return (int) keyboardAttr.getFraction(
                    KeyboardBuilder.getStyleableIndex(params.keyboardId, 4),
                    params.keyboardId.height,
                    params.keyboardId.height,
                    0);
        } else if (mode == 1) {
            return (int) keyboardAttr.getFraction(
                    KeyboardBuilder.getStyleableIndex(params.keyboardId, 1),
                    params.keyboardId.width,
                    params.keyboardId.width,
                    0f);
        } else {
            return (int) keyboardAttr.getFraction(
                    KeyboardBuilder.getStyleableIndex(params.keyboardId, 3),
                    params.keyboardId.width,
                    params.keyboardId.width,
                    0f);
        }
    }


    /**
     * This picks the attribute for a slot: 1 is left, 2 top, 3 right and 4 bottom padding, 5 the
     * horizontal gap and 6 the vertical gap; any other value gives left padding. Seamless mode
     * takes precedence over MIUI themes, and both are skipped for keyboards that ignore skin
     * padding.
     */
    public static int getStyleableIndex(KeyInfo info, int slot) {
        int index;
        // Seamless mode is tested first, so it wins even when the current theme is also one that
        // ThemeManager.isMiuiTheme accepts.
        if (ModeChecker.getInstance().isSeamless() && !info.ignoresSkinPadding()) {
            switch (slot) {
                case 1:
                    index = R.styleable.Keyboard_seamlessKeyboardLeftPadding;
                    break;
                case 2:
                    index = R.styleable.Keyboard_seamlessKeyboardTopPadding;
                    break;
                case 3:
                    index = R.styleable.Keyboard_seamlessKeyboardRightPadding;
                    break;
                case 4:
                    index = R.styleable.Keyboard_seamlessKeyboardBottomPadding;
                    break;
                case 5:
                    index = R.styleable.Keyboard_seamlessKeyboardHorizontalGap;
                    break;
                case 6:
                    index = R.styleable.Keyboard_seamlessKeyboardVerticalGap;
                    break;
                default:
                    index = R.styleable.Keyboard_keyboardLeftPadding;
            }
        } else if (ThemeManager.isMiuiTheme(ThemeManager.getInstance().currentTheme)
                && !info.ignoresSkinPadding() && !info.noMiuiPadding) {
            // Reached only when not in seamless mode and the theme test passes; keyboards whose
            // KeyInfo sets ignoresSkinPadding or noMiuiPadding fall through to the default
            // attributes below.
            switch (slot) {
                case 1:
                    // Docked picks the plain side padding and any other state the floating
                    // variant; the right side follows the same rule.
                    index = ((AppRouterHolder) ServiceLocator.getInstance().skinProvider).isDocked()
                            ? R.styleable.Keyboard_miuiKeyboardLeftPadding
                            : R.styleable.Keyboard_miuiKeyboardLeftFloatingPadding;
                    break;
                case 2:
                    index = R.styleable.Keyboard_miuiKeyboardTopPadding;
                    break;
                case 3:
                    index = ((AppRouterHolder) ServiceLocator.getInstance().skinProvider).isDocked()
                            ? R.styleable.Keyboard_miuiKeyboardRightPadding
                            : R.styleable.Keyboard_miuiKeyboardRightFloatingPadding;
                    break;
                case 4:
                    index = R.styleable.Keyboard_miuiKeyboardBottomPadding;
                    break;
                case 5:
                    index = R.styleable.Keyboard_miuiKeyboardHorizontalGap;
                    // A split keyboard overrides the theme's horizontal gap with the split padding
                    // attribute.
                    if (info.split) {
                        index = R.styleable.Keyboard_splitKeyboardHorizontalPadding;
                    }
                    break;
                case 6:
                    index = R.styleable.Keyboard_miuiKeyboardVerticalGap;
                    break;
                default:
                    index = R.styleable.Keyboard_keyboardLeftPadding;
            }
        } else {
            // Alphabet and symbol keyboards, per isNumberLayout, use the keyboard* attributes and
            // the WithNumber variants when a number row is on; every other keyboard uses the
            // digital* attributes. Top, bottom and vertical gap also count a forced number row,
            // while left, right and horizontal gap look only at numberRowEnabled.
            switch (slot) {
                case 1:
                    // For non-alphabet, non-symbol keyboards the left padding depends on the dock
                    // state, choosing between the docked and floating digital attributes.
                    index = isNumberLayout(info)
                            ? (info.numberRowEnabled)
                            ? R.styleable.Keyboard_keyboardLeftPaddingWithNumber
                            : R.styleable.Keyboard_keyboardLeftPadding
                            : ((AppRouterHolder) ServiceLocator.getInstance().skinProvider).isDocked()
                            ? R.styleable.Keyboard_digitalKeyboardLeftPadding
                            : R.styleable.Keyboard_digitalKeyboardLeftFloatingPadding;
                    break;
                case 2:
                    index = isNumberLayout(info)
                            ? (info.numberRowEnabled || info.isNumberRowForced())
                            ? R.styleable.Keyboard_keyboardTopPaddingWithNumber
                            : R.styleable.Keyboard_keyboardTopPadding
                            : R.styleable.Keyboard_digitalKeyboardTopPadding;
                    break;
                case 3:
                    index = isNumberLayout(info)
                            ? (info.numberRowEnabled)
                            ? R.styleable.Keyboard_keyboardRightPaddingWithNumber
                            : R.styleable.Keyboard_keyboardRightPadding
                            : ((AppRouterHolder) ServiceLocator.getInstance().skinProvider).isDocked()
                            ? R.styleable.Keyboard_digitalKeyboardRightPadding
                            : R.styleable.Keyboard_digitalKeyboardRightFloatingPadding;
                    break;
                case 4:
                    index = isNumberLayout(info)
                            ? (info.numberRowEnabled || info.isNumberRowForced())
                            ? R.styleable.Keyboard_keyboardBottomPaddingWithNumber
                            : R.styleable.Keyboard_keyboardBottomPadding
                            : R.styleable.Keyboard_digitalKeyboardBottomPadding;
                    break;
                case 5:
                    index = isNumberLayout(info)
                            ? (info.numberRowEnabled) ? R.styleable.Keyboard_horizontalGapWithNumber : R.styleable.Keyboard_horizontalGap
                            : R.styleable.Keyboard_digitalKeyboardHorizontalGap;
                    break;
                case 6:
                    index = isNumberLayout(info)
                            ? (info.numberRowEnabled || info.isNumberRowForced()) ? R.styleable.Keyboard_verticalGapWithNumber : R.styleable.Keyboard_verticalGap
                            : R.styleable.Keyboard_digitalKeyboardVerticalGap;
                    break;
                default:
                    index = R.styleable.Keyboard_keyboardLeftPadding;
            }
        }
        return index;
    }

    /**
     * True for alphabet, symbols and shifted symbols keyboards; getStyleableIndex uses it to
     * choose between the keyboard* and digital* attribute families.
     */
    public static boolean isNumberLayout(KeyInfo info) {
        return info.isAlphabetKeyboard() || info.isSymbolsKeyboard() || info.isSymbolsShiftedKeyboard();
    }

    /**
     * An absent attribute matches any value; a present one must equal value. For example,
     * passwordInput="true" fails against a non-password field and passes when the attribute is
     * left out.
     */
    public static boolean matchesBooleanAttr(TypedArray keyboardAttr, int attrIndex, boolean value) {
        if (keyboardAttr.hasValue(attrIndex) && keyboardAttr.getBoolean(attrIndex, false) != value) {
            return false;
        }
        return true;
    }

    /**
     * An absent attribute matches any token; otherwise the value is split on "|" and any equal
     * piece matches. "en_US|en_GB" with token "en_GB" matches, and a null token matches no piece
     * because TextUtils.equals only equates null with null.
     */
    public static boolean matchesTokenAttr(TypedArray keyboardAttr, int attrIndex, String token) {
        if (!keyboardAttr.hasValue(attrIndex)) {
            return true;
        }
        final String attribute = keyboardAttr.getString(attrIndex);
        final StringTokenizer st = new StringTokenizer(attribute, "|");
        while (st.hasMoreTokens()) {
            if (TextUtils.equals(token, st.nextToken())) return true;
        }
        return false;
    }

    /**
     * Unlike the token-only check, this one accepts either an integer attribute compared with
     * value or a "|"-separated string compared with token; any other resource type, such as a
     * boolean or dimension, never matches.
     */
    public static boolean matchesIntOrTokenAttr(TypedArray a, int attrIndex, int value, String token) {
        final TypedValue v = a.peekValue(attrIndex);
        if (v == null) {
            // The source code is not specifying this attribute at all. Keep matching with
            // anything.
            return true;
        }
        // Integer types, including enum and flag values resolved from XML, compare numerically, so
        // a case written with a symbolic name stored as an int still matches the int value.
        if (v.type >= TypedValue.TYPE_FIRST_INT && v.type <= TypedValue.TYPE_LAST_INT) {
            return value == a.getInt(attrIndex, 0);
        } else if (v.type == TypedValue.TYPE_STRING) {
            final String attribute = a.getString(attrIndex);
            final StringTokenizer st = new StringTokenizer(attribute, "|");
            while (st.hasMoreTokens()) {
                if (TextUtils.equals(token, st.nextToken())) return true;
            }
            return false;
        } else {
            return false;
        }
    }


    /**
     * Must run before anything awaits initLatch: the latch is replaced synchronously before the
     * task is queued, so a reader started after this call blocks until both maps are filled.
     */
    public static final void initAsync() {
        initLatch = new CountDownLatch(1);
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                int i;
                // nameToIndex maps each name to its position in names, so a name found at position
                // 3 resolves to 3.
                for (i = 0; i < KeyboardStringsTable.names.length; i++) {
                    KeyboardStringsTable.nameToIndex.put(KeyboardStringsTable.names[i], i);
                }

                // languageTexts alternates a language key and its String[] of texts, so it is read
                // in steps of two; entry 0 is the first key and entry 1 its texts, and the table
                // must have even length for the i + 1 read to stay in bounds.
                for (i = 0; i < KeyboardStringsTable.languageTexts.length; i += 2) {
                    String key = (String) KeyboardStringsTable.languageTexts[i];
                    String[] value = (String[]) KeyboardStringsTable.languageTexts[i + 1];
                    KeyboardStringsTable.languageToTexts.put(key, value);
                    KeyboardStringsTable.textsToLanguage.put(value, key);
                }

                // Counted down only after both loops, so a waiter never observes a partially
                // filled map.
                initLatch.countDown();
            }
        }, false);
    }

    @Override
    public final void registerKeyStyle(XmlRow row) {
        if (keyStyles == null) {
            keyStyles = new LayoutItemRegistry(this);
            keyStyles.active = true;
        }
        row.host = keyStyles.host;
        keyStyles.rowsById.put(row.kind, row);
    }


    public Keyboard build() {
        final KP params = this.params;
        // Number keyboards have their plus, minus and star keys narrowed to share the width of
        // three regular keys, and a slash key is added under the star key.
        if (params.keyboardId.isNumberKeyboard()) {
            final int numHalfWidthKeys = 4;
            Key operPlusKey = null;
            Key operMinusKey = null;
            Key operStarKey = null;

            // The first key in sort order supplies the reference width, so sortedKeys must hold at
            // least one key or TreeSet.first throws. With width 100 and gap 10 the three-key span
            // is 320 and each half key (320 - 30) / 4 = 72, so four of them plus three gaps take
            // 318.
            final int width = ((Key) params.sortedKeys.first()).width;
            final int availableTotalWidth = width * 3 + params.horizontalGap * 2;
            final int halfKeyWidth = (availableTotalWidth - params.horizontalGap * 3) / numHalfWidthKeys;
            // If several keys share one of these codes, the last one in sort order is the one
            // kept.
            for (final Key key : (TreeSet<Key>) params.sortedKeys) {
                switch (key.getCode()) {
                    case '+':
                        operPlusKey = key;
                        break;
                    case '-':
                        operMinusKey = key;
                        break;
                    case '*':
                        operStarKey = key;
                        break;
                }
            }
            // Plus keeps its x and only narrows; minus starts one half key and gap to its right,
            // at x + 82 in the 72/10 example, and star follows minus the same way. Minus and star
            // move only when their left neighbour was found.
            if (operPlusKey != null) {
                operPlusKey.setHorizontalBounds(operPlusKey.x, halfKeyWidth, params.horizontalGap);
            }
            if (operMinusKey != null && operPlusKey != null) {
                operMinusKey.setHorizontalBounds(operPlusKey.x + halfKeyWidth + params.horizontalGap, halfKeyWidth, params.horizontalGap);
            }
            if (operStarKey != null && operMinusKey != null) {
                operStarKey.setHorizontalBounds(operMinusKey.x + halfKeyWidth + params.horizontalGap, halfKeyWidth, params.horizontalGap);
            }

            if (operStarKey != null) {
                // Adds a "/" key below the "*" key.
                final int operSlashGap = params.verticalGap;
                // The slash key copies the star key, then sits directly below it: its y and hit
                // box top are the star hit box bottom, its hit box extends by the star's height
                // plus the vertical gap, and its row is two past the star's row.
                final Key operSlashKey = new Key(operStarKey);
                operSlashKey.y = operStarKey.hitBox.bottom;
                operSlashKey.label = "/";
                operSlashKey.code = "/".codePointAt(0);
                operSlashKey.row = (operStarKey.row + 2);
                operSlashKey.hitBox = new Rect(
                        operStarKey.hitBox.left, operStarKey.hitBox.bottom,
                        operStarKey.hitBox.right, operStarKey.height + operStarKey.hitBox.bottom + operSlashGap);
                params.addKey(operSlashKey);
            }
        }
        // The Keyboard is built from the fully populated params, so load must have run first; its
        // languageName takes the row-count id collected in layoutId.
        final Keyboard keyboard = new Keyboard(params);
        keyboard.languageName = layoutId.toString();
        return keyboard;
    }


    /**
     * Adds the key to params and tracks it as lastKey. The first key of a row gets its hit box
     * left edge moved to 0, or to leftPadding when useFloatingLayout is set, so the padding area
     * still reaches a key; while the first row is open each key's hit box top goes to 0, covering
     * the top padding.
     */
    public final void addKey(final Key newKey) {
        params.addKey(newKey);
        if (leftPaddingPending) {
            newKey.hitBox.left = useFloatingLayout ? params.leftPadding : 0;
            leftPaddingPending = false;
        }
        if (topPaddingPending) {
            newKey.hitBox.top = 0;
        }
        lastKey = newKey;
    }

    @UsedForTesting
    public void disableTouchPositionCorrectionDataForTest() {
        params.touchPositionCorrection.setEnabled(false);
    }

    /**
     * Load the keyboard layout XML file and parse it.
     *
     * @param xmlId      resource id of the XML keyboard layout.
     * @param keyboardId keyboard identifier.
     */
    public final void load(final int xmlId, final KeyInfo keyboardId) {
        // True when the skin provider reports docked, fold or pad layout; parseRow and addKey read
        // it for the edge hit boxes of each row.
        useFloatingLayout = ((AppRouterHolder) ServiceLocator.getInstance().skinProvider).isDocked()
                || ((AppRouterHolder) ServiceLocator.getInstance().skinProvider).isFoldLayout()
                || ((AppRouterHolder) ServiceLocator.getInstance().skinProvider).isPadLayout();
        // Stored before parsing because getStyleableIndex, parseKeyboardAttributes and parseCase
        // all read params.keyboardId.
        params.keyboardId = keyboardId;
        XmlResourceParser parser = null;
        try {
            try {
                parser = resources.getXml(xmlId);
                // The locale tags used by parseCase come from the first subtype locale when it
                // parses, otherwise from the keyboard's own locale; with a null KeyInfo the tags
                // keep their earlier values.
                if (keyboardId != null) {
                    final Locale originalLocale = keyboardId.locale;
                    final String[] newLocaleStringArray = keyboardId.subtypeLocales;
                    final Locale newLocale;
                    // The first subtype locale replaces the keyboard's locale when LocaleUtils.toLocale can read
                    // it. A missing or empty array, or an unreadable entry, keeps the original.
                    if (newLocaleStringArray == null || newLocaleStringArray.length <= 0) {
                        newLocale = originalLocale;
                    } else {
                        final Locale localeFromString =
                                LocaleUtils.toLocale(newLocaleStringArray[0]);
                        newLocale = localeFromString != null ? localeFromString : originalLocale;
                    }
                    localeTag = newLocale.toString();
                    languageTag = newLocale.getLanguage();
                    countryTag = newLocale.getCountry();
                    // The system property persist.sys.oobe_country overrides countryTag only when
                    // it equals "NG"; any other value, including the empty default, leaves the
                    // locale's country.
                    String country = SystemProperties.get("persist.sys.oobe_country", "");
                    if (TextUtils.equals(country, "NG")) {
                        countryTag = country;
                    }
                }
                // Parses the whole layout, from the <Keyboard> root through every row, so params
                // is complete when it returns; the event is logged only after success.
                parseKeyboardAttributes(parser);
                EventLogger.logEvent(100628, null);
            } catch (XmlPullParserException e) {
                ErrorReporter.report("com/android/inputmethod/keyboard/internal/KeyboardBuilder", "load", e);
                EventStatistic.saveEventKeys();
                throw new IllegalArgumentException(e.getMessage(), e);
            } catch (IOException e) {
                ErrorReporter.report("com/android/inputmethod/keyboard/internal/KeyboardBuilder", "load", e);
                EventStatistic.saveEventKeys();
                throw new RuntimeException(e.getMessage(), e);
            } catch (Resources.NotFoundException e) {
                ErrorReporter.report("com/android/inputmethod/keyboard/internal/KeyboardBuilder", "load", e);
                EventStatistic.saveEventKeys();
                throw e;
            }
        } catch (Throwable e) {
            ErrorReporter.report("com/android/inputmethod/keyboard/internal/KeyboardBuilder", "load", e);
            throw e;
        } finally {
            // The parser is closed on success and failure alike; it stays null only if getXml
            // itself threw.
            if (parser != null) parser.close();
        }
    }

    /**
     * In minimal mode the include is consumed without opening the referenced layout. Otherwise the
     * keyboardLayout attribute must exist; inside a row, key attributes on the include set the
     * row's x and are pushed so included keys inherit them, and the push is popped once the
     * included layout is parsed.
     */
    public final void parseInclude(final XmlResourceParser parser, KeyRow row, final boolean minimal)
            throws IOException, XmlPullParserException {
        if (minimal) {
            XmlParseUtils.checkEndTag(parser, "include");
            return;
        }
        final TypedArray includeAttrs =
                resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_Include);
        final TypedArray keyAttrs =
                resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_Key);
        int keyboardLayoutResId;
        try {
            // Throws a parse exception when keyboardLayout is missing, which reaches the reporting
            // catch and still recycles both arrays.
            XmlParseUtils.checkAttributeExists(includeAttrs, R.styleable.Keyboard_Include_keyboardLayout, "keyboardLayout", "include", parser);
            keyboardLayoutResId = includeAttrs.getResourceId(R.styleable.Keyboard_Include_keyboardLayout, 0);

            if (row != null) {
                row.currentX = row.getKeyX(keyAttrs);
                row.attributesStack.push(new KeyRow.RowAttributes(keyAttrs,
                        row.attributesStack.peek(), row.params.baseWidth));
            }
        } catch (Throwable e) {
            ErrorReporter.report("com/android/inputmethod/keyboard/internal/KeyboardBuilder",
                    "parseIncludeInternal", e);
            throw e;
        } finally {
            includeAttrs.recycle();
            keyAttrs.recycle();
        }
        // The include's own end tag is checked before the included file is opened, so the outer
        // parser sits past <include/> when control returns.
        XmlParseUtils.checkEndTag(parser, "include");

        // The included resource must have a <merge> root; parseMerge continues it as row content
        // when a row is given, or as rows otherwise.
        final XmlResourceParser includeParser = resources.getXml(keyboardLayoutResId);
        try {
            parseMerge(includeParser, row, minimal);
        } catch (Throwable e) {
            ErrorReporter.report("com/android/inputmethod/keyboard/internal/KeyboardBuilder",
                    "parseIncludeInternal", e);
            throw e;
        } finally {
            // Pops the attributes pushed above so later keys in the row do not inherit the
            // include's attributes; the included parser is closed on every path.
            if (row != null) row.attributesStack.pop();
            includeParser.close();
        }
    }

    /**
     * Minimal mode only consumes the end tag. Otherwise the key's attributes are resolved through
     * its style, the right Key subclass is built, it is given a row and column unless it is an
     * EmptyKey, and addKey places it.
     */
    public final void parseKey(final XmlResourceParser parser, KeyRow currentRow, final boolean minimal)
            throws XmlPullParserException, IOException {
        if (minimal) {
            XmlParseUtils.checkEndTag(parser, "Key");
            return;
        }
        final TypedArray keyAttr =
                resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_Key);
        final KeyStyle style = params.keyStyleSet.getKeyStyle(keyAttr, parser);
        // A key needs a keySpec from its own attributes or its style, unless it is marked
        // isCombinedKey; the array is recycled before the parse exception is thrown.
        String keySpec = style.getString(keyAttr, R.styleable.Keyboard_Key_keySpec);
        if (TextUtils.isEmpty(keySpec)) {
            if (!keyAttr.getBoolean(R.styleable.Keyboard_Key_isCombinedKey, false)) {
                keyAttr.recycle();
                throw new XmlParseUtils.ParseException(parser, "Empty keySpec");
            }
        }
        // When the active registry accepts the item registered under this keySpec, the key is
        // consumed without being built or counted in keyInRow.
        LayoutItemRegistry builder = this.keyStyles;
        if (builder != null && builder.active) {
            if (builder.addItem((NullRow) builder.namedItems.get(keySpec))) {
                keyAttr.recycle();
                XmlParseUtils.checkEndTag(parser, "Key");
                return;
            }
        }

        Key key;
        // A row with an emojiActionRow turns every key into an EmojiActionKey; in an emoji row
        // only keySpecs starting with the emoji action icon do, and the empty key spec prefix
        // produces an EmptyKey.
        if (currentRow.emojiActionRow != null) {
            key = new EmojiActionKey(keySpec, keyAttr, style, this.params, currentRow);
        } else if (currentRow.isEmojiRow && keySpec != null && keySpec.startsWith("!icon/emoji_action_key")) {
            key = new EmojiActionKey(keySpec, keyAttr, style, this.params, currentRow);
        } else if (keySpec != null && keySpec.startsWith("!icon/empty_key|!code/key_empty")) {
            key = new EmptyKey(keySpec, keyAttr, style, params, currentRow);
        } else {
            key = new Key(keySpec, keyAttr, style, this.params, currentRow);
        }
        // EmptyKey keeps its default row and column and does not advance keyInRow, so it is not
        // counted in the column order or in layoutId.
        if (!(key instanceof EmptyKey)) {
            key.row = currentRow.rowIndex;
            key.column = keyInRow++;
        }
        keyAttr.recycle();
        XmlParseUtils.checkEndTag(parser, "Key");

        // Added after the end tag check so a malformed element throws before the key reaches
        // params.
        addKey(key);
    }

    /**
     * styleName is required even in minimal mode, so a malformed style in a skipped case branch
     * still throws; only non-minimal parsing registers the style in params.keyStyleSet. Both
     * arrays are recycled on every path.
     */
    public final void parseKeyStyle(final XmlResourceParser parser, final boolean minimal)
            throws XmlPullParserException, IOException {
        final TypedArray keyStyleAttr =
                resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_KeyStyle);
        final TypedArray keyAttrs =
                resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard_Key);
        try {
            if (keyStyleAttr.hasValue(R.styleable.Keyboard_KeyStyle_styleName)) {
                if (!minimal) params.keyStyleSet.parseKeyStyleAttributes(keyStyleAttr, keyAttrs, parser);
            } else {
                throw new XmlParseUtils.ParseException(parser, "<key-style/> needs styleName attribute");
            }
        } catch (Throwable e) {
            ErrorReporter.report("com/android/inputmethod/keyboard/internal/KeyboardBuilder", "parseKeyStyle", e);
            throw e;
        } finally {
            keyStyleAttr.recycle();
            keyAttrs.recycle();
        }
        XmlParseUtils.checkEndTag(parser, "key-style");
    }

    /**
     * Skips to the first start tag, which must be <Keyboard>, reads its attributes into params,
     * then parses the rows and returns; anything after that element is not read here.
     */
    public final void parseKeyboardAttributes(final XmlResourceParser parser)
            throws XmlPullParserException, IOException {
        final KP params = this.params;
        while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
            if (parser.next() == XmlResourceParser.START_TAG) {
                final String tag = parser.getName();
                if (!"Keyboard".equals(tag)) {
                    throw new XmlParseUtils.IllegalStartTag(parser, tag, "Keyboard");
                }
                // Styled attributes fall back to keyboardStyle and the Keyboard style, so theme
                // defaults fill values the layout leaves out; keyAttr gives keyboard-wide key
                // defaults such as keyWidth.
                final TypedArray keyboardAttr = context.obtainStyledAttributes(
                        Xml.asAttributeSet(parser),
                        R.styleable.Keyboard, R.attr.keyboardStyle, R.style.Keyboard);
                final TypedArray keyAttr = resources.obtainAttributes(Xml.asAttributeSet(parser),
                        R.styleable.Keyboard_Key);
                try {
                    // A rowHeight given as a fraction sets the number of rows.
                    final TypedValue rowHeightAttr = keyboardAttr.peekValue(R.styleable.Keyboard_rowHeight);
                    // rowHeight="25%" gives 1 / 0.25 = 4 rows and "20%" gives 5; "33%" truncates
                    // 3.03 to 3. A missing or non-fraction rowHeight gives 4.
                    final int rowHeight = rowHeightAttr != null
                            && rowHeightAttr.type == TypedValue.TYPE_FRACTION
                            ? (int) (1.0f / keyboardAttr.getFraction(
                            R.styleable.Keyboard_rowHeight,
                            1, 1, 4)) : 4;
                    // The original size is kept because occupiedHeight can shrink below and the
                    // full-screen handwriting branch later scales from the original height.
                    final int originalKeyboardHeight = params.keyboardId.height;
                    final int originalKeyboardWidth = params.keyboardId.width;
                    if (!params.keyboardId.fixedSize) {
                        final Context appContext = AppContextHolder.getContext();
                        // In the fit-full-screen flavor in portrait, with the global
                        // "force_fsg_nav_bar" setting on and a navigation bar, the keyboard gives up
                        // KeyboardHeightManager.extraHeight, except when elementId is 10.
                        if (KeyboardDataFlavorConfig.IS_FIT_FULL_SCREEN
                                && App.getInstance().getResources().getConfiguration().orientation
                                == Configuration.ORIENTATION_PORTRAIT
                                && Settings.Global.getInt(appContext.getContentResolver(), "force_fsg_nav_bar", 0) != 0
                                && DensityUtil.hasNavigationBar(AppContextHolder.getContext())
                                && params.keyboardId.elementId != 10) {
                            params.occupiedHeight = originalKeyboardHeight - KeyboardHeightManager.extraHeight;
                        } else {
                            params.occupiedHeight = originalKeyboardHeight;
                        }
                    } else {
                        params.occupiedHeight = originalKeyboardHeight;
                    }
                    // Width is never reduced; paddings are taken out of it later through
                    // baseWidth.
                    params.occupiedWidth = originalKeyboardWidth;

                    params.dynamicKeyboard = keyboardAttr.getBoolean(
                            R.styleable.Keyboard_dynamicKeyboard, false);
                    // Top padding always comes from the theme attribute, unlike bottom, left and
                    // right, which pad and fold layouts override.
                    params.topPadding = getGapFraction(keyboardAttr, params, 2);
                    // A non-fixed pad layout, other than elementId 10, uses 4% of the keyboard
                    // height as bottom padding: 800 px gives 32.
                    if (!params.keyboardId.fixedSize && params.keyboardId.elementId != 10
                            && ((AppRouterHolder) ServiceLocator.getInstance().skinProvider).isPadLayout()) {
                        params.bottomPadding = (int) (params.keyboardId.height * 0.04f);
                    } else {
                        params.bottomPadding = getGapFraction(keyboardAttr, params, 4);
                    }

                    // Fold layouts pad both sides by foldThreshold of the width; pad layouts pad
                    // both sides by 16dp in the proportion it bears to the screen width, so 48 px
                    // on a 1080 px screen with a 1080 px keyboard gives 48 each. Other layouts
                    // read left and right from attributes.
                    if (!params.keyboardId.fixedSize
                            && ((AppRouterHolder) ServiceLocator.getInstance().skinProvider).isFoldLayout()) {
                        params.leftPadding = (int) (params.keyboardId.width * FoldableDeviceUtil.foldThreshold);
                        params.rightPadding = params.leftPadding;
                    } else if (!params.keyboardId.fixedSize
                            && ((AppRouterHolder) ServiceLocator.getInstance().skinProvider).isPadLayout()) {
                        final float keyboardWidth = params.keyboardId.width;
                        final int screenWidth = DensityUtil.getScreenWidth();
                        // A screen width of 0 would divide by zero, so a fixed ratio is used
                        // instead.
                        params.leftPadding = (int) (keyboardWidth * (screenWidth == 0 ? 0.04074074f
                                : (float) DensityUtil.dpToPx(App.getInstance(), 16.0f) / screenWidth));
                        params.rightPadding = params.leftPadding;
                    } else {
                        params.leftPadding = getGapFraction(keyboardAttr, params, 1);
                        params.rightPadding = getGapFraction(keyboardAttr, params, 3);
                    }

                    params.horizontalGap = getRowFraction(keyboardAttr, params, 5);
                    params.verticalGap = getRowFraction(keyboardAttr, params, 6);
                    // Measured against the original height, so the handwriting adjustment to
                    // occupiedHeight does not change it.
                    params.numberRowTouchCorrection = (int) keyboardAttr.getFraction(
                            R.styleable.Keyboard_keyboardNumberRowTouchCorrection,
                            originalKeyboardHeight, originalKeyboardHeight, 0f);

                    // baseWidth is what remains for keys after side padding, e.g. 1080 - 48 - 48 =
                    // 984; keys default to 10% of it, here 98, when keyWidth is absent.
                    params.baseWidth = params.occupiedWidth - params.leftPadding - params.rightPadding;
                    params.defaultKeyWidth = (int) keyAttr.getFraction(
                            R.styleable.Keyboard_Key_keyWidth,
                            params.baseWidth, params.baseWidth, params.baseWidth / 10);
                    // The vertical gap is added back once, so with occupiedHeight 840 and paddings
                    // 10 and 18 and gap 8, baseHeight is 820.
                    params.baseHeight = params.occupiedHeight - params.topPadding - params.bottomPadding
                            + params.verticalGap;
                    float mRowCount;

                    // The number row adds one row to the count on alphabet keyboards, except
                    // special layouts, which keep exactly rowHeight. Symbol keyboards add a row
                    // for special layouts, or for a number row when the config is loaded, and in
                    // that last case also schedule the emoji row inserter.
                    if (params.keyboardId.isAlphabetKeyboard()) {
                        mRowCount = (params.keyboardId.isSpecialLayout()
                                ? 0.0f / rowHeight
                                : params.keyboardId.numberRowEnabled || params.keyboardId.isNumberRowForced()
                                ? 1.0f : 0.0f) + rowHeight;
                    } else if (params.keyboardId.isSymbolsKeyboard()
                            || params.keyboardId.isSymbolsShiftedKeyboard()) {
                        if (params.keyboardId.isSpecialLayout()) {
                            mRowCount = 1.0f + rowHeight;
                        } else if (!params.keyboardId.numberRowEnabled && !params.keyboardId.isNumberRowForced()) {
                            mRowCount = rowHeight;
                        } else if (app.ConfigManager.INSTANCE.getConfig() == null) {
                            mRowCount = rowHeight;
                        } else {
                            mRowCount = 1.0f + rowHeight;
                            // The inserter is attached to the manager's callback and queued, so
                            // parseRows' beforeRow calls can splice in the emoji row XML.
                            XmlRowInserter emojiRowInserter = new XmlRowInserter(R.xml.rowkeys_emoji_row);
                            if (this.emojiRowManager == null) {
                                this.emojiRowManager = new EmojiRowManager(this);
                            }
                            emojiRowInserter.listener = this.emojiRowManager.callback;
                            this.emojiRowManager.inserters.add(emojiRowInserter);
                        }
                    } else {
                        mRowCount = rowHeight;
                    }
                    params.rowCount = mRowCount;
                    final float baseHeight = params.baseHeight;
                    // A fractional rowHeight is taken against the height of rowHeight rows rather
                    // than the whole base: with 4 rows, baseHeight 820 and rowCount 5, the base is
                    // 656 and 25% of it is 164, the same as 820 / 5.
                    final int defaultRowHeightBase = (int) (rowHeight * baseHeight / mRowCount);
                    float mResultRowHeight = baseHeight / mRowCount;
                    final TypedValue rowHeightValue = keyboardAttr.peekValue(R.styleable.Keyboard_rowHeight);
                    // A dimension rowHeight is used as an absolute size; any other type keeps
                    // baseHeight / rowCount.
                    if (rowHeightValue != null) {
                        if (rowHeightValue.type == TypedValue.TYPE_FRACTION) {
                            mResultRowHeight = keyboardAttr.getFraction(
                                    R.styleable.Keyboard_rowHeight,
                                    defaultRowHeightBase,
                                    defaultRowHeightBase,
                                    mResultRowHeight);
                        } else if (rowHeightValue.type == TypedValue.TYPE_DIMENSION) {
                            mResultRowHeight = keyboardAttr.getDimension(
                                    R.styleable.Keyboard_rowHeight, mResultRowHeight);
                        }
                    }
                    params.defaultRowHeight = Math.round(mResultRowHeight);
                    // Full-screen handwriting keeps about two rows: occupiedHeight is rebuilt from
                    // twice the row height plus paddings minus one gap. Row height 164, paddings
                    // 10 and 10, offset 0, gap 8 and height 800 give ratio 340 / 800 = 0.425 and
                    // occupiedHeight 340; tall layouts scale the row height by a fixed factor
                    // first.
                    if (Keyboard.isFullScreenHandwrite(params.keyboardId)) {
                        float ratio;
                        final int screenHeightOffset = originalKeyboardHeight - params.occupiedHeight;
                        KeyInfo keyboardId = params.keyboardId;
                        if (keyboardId.tallLayout) {
                            final float paddings = params.topPadding + screenHeightOffset + params.bottomPadding;
                            ratio = (params.defaultRowHeight * 1.0999756f * 2.0f + paddings
                                    - params.verticalGap) / originalKeyboardHeight;
                        } else {
                            final int paddings = params.topPadding + screenHeightOffset + params.bottomPadding;
                            ratio = (params.defaultRowHeight * 2 + paddings - params.verticalGap) * 1.0f
                                    / originalKeyboardHeight;
                        }
                        params.occupiedHeight = (int) (originalKeyboardHeight * ratio) - screenHeightOffset;
                        // Only handwriting keyboards publish the ratio to
                        // FullScreenHandWriteManager.
                        if (keyboardId.handwriting) {
                            FullScreenHandWriteManager.HEIGHT_RATIO = ratio;
                        }
                        // ratioBaseHeight repeats the baseHeight formula on the reduced height,
                        // 340 - 10 - 10 + 8 = 328 in the example.
                        params.ratioBaseHeight = params.occupiedHeight - params.topPadding - params.bottomPadding
                                + params.verticalGap;
                    }
                    // Absent attributes give template 0, at most 5 more-keys columns and themeId
                    // 0; parseCase maps themeId 1 to the style value 3 and anything else to 0.
                    params.moreKeysTemplate = keyboardAttr.getResourceId(
                            R.styleable.Keyboard_moreKeysTemplate, 0);
                    params.maxMoreKeysColumn = keyAttr.getInt(
                            R.styleable.Keyboard_Key_maxMoreKeysColumn, 5);
                    params.themeId = keyboardAttr.getInt(R.styleable.Keyboard_themeId, 0);

                    ConfigManager configManager = params.configManager;
                    KeyInfo mKeyboardId = params.keyboardId;
                    final Resources contextResources = context.getResources();
                    // The config manager gets the keyboard locale, the subtype locales and the
                    // package that owns the app label resource.
                    configManager.setLocale(mKeyboardId.locale,
                            mKeyboardId.subtypeLocales,
                            contextResources,
                            contextResources.getResourcePackageName(
                                    context.getApplicationInfo().labelRes),
                            context);

                    int touchPositionCorrectionDataId = keyboardAttr
                            .getResourceId(R.styleable.Keyboard_touchPositionCorrectionData, 0);
                    // Correction data is loaded only when the attribute names a resource;
                    // otherwise params keeps its existing touch correction.
                    if (touchPositionCorrectionDataId != 0) {
                        final String[] data =
                                resources.getStringArray(touchPositionCorrectionDataId);
                        params.touchPositionCorrection.load(data);
                    }
                } catch (Throwable e) {
                    ErrorReporter.report("com/android/inputmethod/keyboard/internal/KeyboardBuilder",
                            "parseKeyboardAttributes", e);
                    throw e;
                } finally {
                    keyAttr.recycle();
                    keyboardAttr.recycle();
                }
                // The first row starts below the top padding, and topPaddingPending makes addKey
                // pull first-row hit boxes back up to 0 over that padding.
                yOffset += params.topPadding;
                topPaddingPending = true;

                // With a visible number row outside special layouts and seamless mode, the first
                // row is shifted up by the correction; parseRow moves the shift to the x axis for
                // the second row and clears it afterwards.
                if (params.keyboardId.numberRowEnabled
                        && !params.keyboardId.isSpecialLayout()
                        && !ModeChecker.getInstance().isSeamless()) {
                    shiftX = 0;
                    shiftY = -params.numberRowTouchCorrection;
                }

                // Registry items are cleared before rows are parsed, so nothing from an earlier
                // pass reaches this layout's addItem calls.
                LayoutItemRegistry builder = this.keyStyles;
                if (builder != null && builder.active) {
                    builder.items.clear();
                }
                parseRows(parser, false);
                return;
            }
        }
    }

    /**
     * Reads Row, include, switch and key-style children until an end tag. </Keyboard> ends the
     * layout and runs the final touch-ups; </case>, </default> and </merge> return to the
     * parseSwitch or parseMerge that called; any other end tag throws.
     */
    public final void parseRows(final XmlResourceParser parser, final boolean minimal)
            throws XmlPullParserException, IOException {
        while (true) {
            if (parser.getEventType() == XmlResourceParser.END_DOCUMENT) {
                return;
            }
            final int event = parser.next();
            if (event == XmlResourceParser.START_TAG) {
                final String tag = parser.getName();
                if ("Row".equals(tag)) {
                    // 获得当前Row的number
                    int currentRowNumber = rowNumber;
                    // 判断是否需要插入Emoji键盘行
                    boolean isEmojiRowLoaded = false;
                    if (emojiRowManager != null) {
                        emojiRowManager.beforeRow(currentRowNumber);
                        isEmojiRowLoaded = emojiRowManager.isInsertedRow(currentRowNumber);
                    }

                    // When the active registry accepts the row registered for this row number, the
                    // row's own XML is parsed minimally so only the replacement appears.
                    boolean remodeled = false;
                    LayoutItemRegistry builder = this.keyStyles;
                    if (builder != null && builder.active) {
                        remodeled = builder.addItem((XmlRow) builder.rowsById.get(currentRowNumber));
                    }

                    final KeyRow row = parseRowAttributes(parser);

                    // Only rows not filled by the EmojiRowManager, and not emoji rows unless a
                    // number row is enabled, get a rowIndex and extend layoutId with the previous
                    // row's key count.
                    if ((row.params.keyboardId.numberRowEnabled || !row.isEmojiRow) && !isEmojiRowLoaded) {
                        if (currentRowNumber >= 1) {
                            this.layoutId.append("_").append(keyInRow);
                        }
                        row.rowIndex = rowNumber++;
                    }
                    this.keyInRow = 0;

                    // startRow opens the row for keys only when it will be built; a skipped row
                    // leaves currentRow unchanged.
                    if (!minimal && !remodeled && !isEmojiRowLoaded)
                        startRow(row);

                    // The row's tags are consumed in every case, but keys are added only when none
                    // of minimal, remodeled or emoji-inserted holds.
                    parseRow(parser, row, minimal || remodeled || isEmojiRowLoaded);

                    // 行解析完了，通知Emoji键盘行管理器
                    if (emojiRowManager != null) {
                        emojiRowManager.afterRow(currentRowNumber);
                    }
                } else if ("include".equals(tag)) {
                    // At row level include and switch get a null row, so their content is parsed
                    // as whole rows through parseRows.
                    parseInclude(parser, null, minimal);
                } else if ("switch".equals(tag)) {
                    parseSwitch(parser, null, minimal);
                } else if ("key-style".equals(tag)) {
                    parseKeyStyle(parser, minimal);
                } else {
                    throw new XmlParseUtils.IllegalStartTag(parser, tag, "Row");
                }
            } else if (event == XmlResourceParser.END_TAG) {
                break;
            }
        }
        final String tag = parser.getName();
        // Every key in the last row gets its hit box bottom stretched to occupiedHeight, covering
        // the bottom padding; more-keys keyboards are skipped. An empty rows list makes get(-1)
        // throw IndexOutOfBoundsException.
        if ("Keyboard".equals(tag)) {
            final KP params = this.params;
            if (!(params instanceof MoreKeysKeyboard.MoreKeysKeyboardParams)) {
                final KeyRow row = params.rows.get(params.rows.size() - 1);
                for (final Key key : (TreeSet<Key>) params.sortedKeys) {
                    if (row.rowIndex == key.row) {
                        key.hitBox.bottom = params.occupiedHeight;
                    }
                }
                if (SystemProperties.isIndiaRegion(context) && LanguageHelper.getLanguages().contains("en")
                        && params.keyboardId.isAlphabetKeyboard() && params.keyboardId.symbolHintEnabled) {
                    for (final Key key : (TreeSet<Key>) params.sortedKeys) {
                        if ("d".equalsIgnoreCase(key.getLabel())) {
                            key.hintLabel = "\u20b9";
                            final String[] moreKeys = MoreKeySpec.insertAdditionalMoreKeys(
                                    new String[]{"\u20b1", "\u00a3", "\u00a5", "\u20ac", "$", "\u00a2"},
                                    new String[]{"\u20b9"});
                            // Sets 0x100 and replaces the low eight bits with 4, so flags 0x005
                            // become 0x104.
                            key.moreKeysColumnAndFlags = (key.moreKeysColumnAndFlags | 0x100) & ~0xff | 4;
                            key.moreKeys = new MoreKeySpec[moreKeys.length];
                            for (int i = 0; i < moreKeys.length; i++) {
                                key.moreKeys[i] = new MoreKeySpec(moreKeys[i], false, LocaleUtils.toLocale(localeTag));
                            }
                        }
                    }
                }
                if (SystemProperties.isIndiaRegion(context) && LanguageHelper.getLanguages().contains("en")
                        && params.keyboardId.isSymbolsKeyboard()) {
                    for (final Key key : (TreeSet<Key>) params.sortedKeys) {
                        if (1 == key.row && 2 == key.column && !TextUtils.equals("\u20b9", key.getLabel())) {
                            final MoreKeySpec[] moreKeySpecs = key.moreKeys;
                            if (moreKeySpecs != null) {
                                final String[] moreKeys = new String[moreKeySpecs.length];
                                for (int i = 0; i < key.moreKeys.length; i++) {
                                    moreKeys[i] = key.moreKeys[i].label;
                                }
                                final String[] mergedMoreKeys =
                                        MoreKeySpec.insertAdditionalMoreKeys(moreKeys, new String[]{"\u20b9"});
                                // ORs in the bits, so flags 0x005 become 0x107; unlike the
                                // alphabet case, low bits already set are kept.
                                key.moreKeysColumnAndFlags |= 0x106;
                                key.moreKeys = new MoreKeySpec[mergedMoreKeys.length];
                                for (int i = 0; i < mergedMoreKeys.length; i++) {
                                    key.moreKeys[i] = new MoreKeySpec(mergedMoreKeys[i], false, LocaleUtils.toLocale(localeTag));
                                }
                            } else {
                                key.moreKeys = new MoreKeySpec[]{new MoreKeySpec("\u20b9", false, LocaleUtils.toLocale(localeTag))};
                            }
                        }
                    }
                }
            }
        } else if (!"case".equals(tag)
                && !"default".equals(tag)
                && !"merge".equals(tag)) {
            // Reached only for an end tag other than Keyboard, case, default or merge, i.e. one
            // that cannot close a row list.
            throw new XmlParseUtils.IllegalEndTag(parser, tag, "Row");
        }
    }

    /**
     * An included layout must start with <merge>; its content continues the given row through
     * parseRow, or is parsed as rows when there is none, and the method returns after that root.
     */
    public final void parseMerge(final XmlResourceParser parser, KeyRow currentKeyRow,
                                 final boolean minimal) throws IOException, XmlPullParserException {
        while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
            if (parser.next() == XmlResourceParser.START_TAG) {
                final String tag = parser.getName();
                if ("merge".equals(tag)) {
                    if (currentKeyRow != null) {
                        parseRow(parser, currentKeyRow, minimal);
                    } else {
                        parseRows(parser, minimal);
                    }
                } else {
                    throw new XmlParseUtils.ParseException(parser, "Included keyboard layout must have <merge> root element");
                }
                return;
            }
        }
    }

    /**
     * Row elements may not set horizontalGap or verticalGap, since those are keyboard-wide; the
     * new KeyRow starts at the current yOffset with the current shifts.
     */
    public final KeyRow parseRowAttributes(final XmlResourceParser parser) throws XmlParseUtils.IllegalAttribute {
        final TypedArray keyboardAttr =
                resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.Keyboard);
        try {
            if (keyboardAttr.hasValue(R.styleable.Keyboard_horizontalGap))
                throw new XmlParseUtils.IllegalAttribute(parser, "horizontalGap");
            if (keyboardAttr.hasValue(R.styleable.Keyboard_verticalGap))
                throw new XmlParseUtils.IllegalAttribute(parser, "verticalGap");
            return new KeyRow(resources, params, parser, yOffset, shiftX, shiftY);
        } catch (Throwable e) {
            ErrorReporter.report("com/android/inputmethod/keyboard/internal/KeyboardBuilder",
                    "parseRowAttributes", e);
            throw e;
        } finally {
            keyboardAttr.recycle();
        }
    }


    /**
     * Moves the row's x past the left padding, marks it as the open row and sets
     * leftPaddingPending so addKey stretches the first key's hit box over the padding; lastKey is
     * cleared so a previous row's key is never stretched.
     */
    public final void startRow(final KeyRow row) {
        row.currentX += params.leftPadding;
        currentRow = row;
        leftPaddingPending = true;
        lastKey = null;
    }


    /**
     * Consumes Key, Spacer, include, switch and key-style children until </Row>, which closes the
     * row, or until </case>, </default> or </merge>, which end a nested branch and hand the row
     * back to the caller.
     */
    public final void parseRow(final XmlResourceParser parser, KeyRow row,
                               final boolean minimal)
            throws IOException, XmlPullParserException {
        final KP params = this.params;
        while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
            final int event = parser.next();
            if (event == XmlResourceParser.START_TAG) {
                final String tag = parser.getName();
                if ("Key".equals(tag)) {
                    parseKey(parser, row, minimal);
                } else if ("Spacer".equals(tag)) {
                    // A minimal spacer consumes only its end tag; a real one goes through addKey
                    // like a key, so it can receive the first or last hit box stretch.
                    if (minimal) {
                        XmlParseUtils.checkEndTag(parser, "Spacer");
                        continue;
                    }
                    final TypedArray keyAttr =
                            resources.obtainAttributes(Xml.asAttributeSet(parser),
                                    R.styleable.Keyboard_Key);
                    final KeyStyle style = params.keyStyleSet.getKeyStyle(keyAttr, parser);
                    final Key spacer = new Key.Spacer(
                            keyAttr, style, params, row);
                    keyAttr.recycle();
                    XmlParseUtils.checkEndTag(parser, "Spacer");
                    addKey(spacer);
                } else if ("include".equals(tag)) {
                    parseInclude(parser, row, minimal);
                } else if ("switch".equals(tag)) {
                    parseSwitch(parser, row, minimal);
                } else if ("key-style".equals(tag)) {
                    parseKeyStyle(parser, minimal);
                } else {
                    throw new XmlParseUtils.IllegalStartTag(parser, tag, "Row");
                }
            } else if (event == XmlResourceParser.END_TAG) {
                final String tag = parser.getName();
                if ("Row".equals(tag)) {
                    // Closing a row that was never started throws; minimal rows skip this because
                    // startRow was not called for them.
                    if (!minimal) {
                        if (currentRow == null) {
                            throw new RuntimeException("orphan end row tag");
                        }
                        // The row's last key reaches the right edge: occupiedWidth - rightPadding
                        // when useFloatingLayout is set, 1080 - 48 = 1032 for instance. Otherwise
                        // a fixed-width first-row key grows by rightPadding and any other key
                        // stretches to occupiedWidth.
                        params.rows.add(row);
                        if (lastKey != null) {
                            if (useFloatingLayout) {
                                lastKey.hitBox.right = params.occupiedWidth - params.rightPadding;
                            } else {
                                lastKey.hitBox.right = lastKey.row == 0 && lastKey.fixedWidth
                                        ? lastKey.hitBox.right + params.rightPadding
                                        : params.occupiedWidth;
                            }
                            lastKey = null;
                        }
                        row.currentX += params.rightPadding;
                        leftPaddingPending = false;
                        lastKey = null;
                        // Closing the row advances yOffset by its height and clears the first-row
                        // top padding flag, so later rows keep their own hit box tops.
                        yOffset += row.rowHeight;
                        currentRow = null;
                        topPaddingPending = false;
                        // After the first closed row with a visible number row, outside special
                        // layouts and seamless mode, the next row is shifted left by the
                        // correction instead of up; every other row closes with both shifts at
                        // zero.
                        if (params.keyboardId.numberRowEnabled && params.rows.size() == 1
                                && !params.keyboardId.isSpecialLayout()
                                && !ModeChecker.getInstance().isSeamless()) {
                            shiftX = -params.numberRowTouchCorrection;
                            shiftY = 0;
                            return;
                        }
                        shiftX = 0;
                        shiftY = 0;
                    }
                    return;
                } else if ("case".equals(tag)
                        || "default".equals(tag)
                        || "merge".equals(tag)) {
                    // A case, default or merge end inside row content ends that nested branch; the
                    // loop exits and the same row keeps going in the caller.
                    break;
                } else {
                    throw new XmlParseUtils.IllegalEndTag(parser, tag, "Row");
                }
            }
        }
    }

    /**
     * Cases are tried in order: the first that matches is parsed fully and every later case or
     * default is parsed minimally. With cases A (no match) and B (match) followed by default, A
     * and default only consume tags while B adds keys; a default met before any match is parsed
     * and selects.
     */
    public final void parseSwitch(final XmlResourceParser parser, KeyRow row,
                                  final boolean minimal)
            throws XmlPullParserException, IOException {
        boolean selected = false;

        while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
            final int event = parser.next();
            if (event == XmlResourceParser.START_TAG) {
                String tag = parser.getName();
                if ("case".equals(tag)) {
                    // selected is passed into minimal, so once a branch is taken a later matching
                    // case still only consumes its tags.
                    selected |= parseCase(parser, row,
                            minimal || selected);
                } else if ("default".equals(tag)) {
                    if (row != null) {
                        parseRow(parser, row, minimal || selected);
                    } else {
                        parseRows(parser, minimal || selected);
                    }
                    // A default counts as selected even in minimal mode, so cases after it are
                    // skipped.
                    selected = true;
                } else {
                    throw new XmlParseUtils.IllegalStartTag(parser, tag, "switch");
                }
            } else if (event == XmlResourceParser.END_TAG) {
                String tag = parser.getName();
                if ("switch".equals(tag)) {
                    return;
                }
                // Any end tag other than </switch> is rejected here, since case and default bodies
                // consume their own end tags.
                throw new XmlParseUtils.IllegalEndTag(parser, tag, "switch");
            }
        }
    }


    /**
     * Every attribute on <case> must match the current KeyInfo, theme or locale tags, and an
     * absent attribute matches anything. The body is parsed either way, minimally when it does not
     * match, and the match is returned even if minimal was already requested.
     */
    private boolean parseCase(final XmlResourceParser parser, KeyRow row,
                              final boolean minimal)
            throws XmlPullParserException, IOException {
        final KP params = this.params;
        final boolean match;
        final KeyInfo keyboardId = params.keyboardId;
        // Without a KeyInfo every case matches.
        if (keyboardId == null) {
            match = true;
        } else {
            final boolean mode = keyboardId.numberRowEnabled;
            final TypedArray typedArray = resources.obtainAttributes(
                    Xml.asAttributeSet(parser), R.styleable.Keyboard_Case);
            try {
                final String layoutSetName = keyboardId.layoutName;
                String layoutSetShortName = "";
                // The layout name is cut after its first 20 characters, the length of
                // "keyboard_layout_set_", so "keyboard_layout_set_qwerty" gives "qwerty"; names
                // without that text give "".
                if (!TextUtils.isEmpty(layoutSetName) && layoutSetName.contains("keyboard_layout_set_")) {
                    layoutSetShortName = layoutSetName.substring(20);
                }
                final boolean keyboardLayoutSetMatched = matchesTokenAttr(
                        typedArray,
                        R.styleable.Keyboard_Case_keyboardLayoutSet,
                        layoutSetShortName);
                // The element is matched as its int id or as its name from
                // KeyInfo.elementIdToName.
                final boolean keyboardModeMatched = matchesIntOrTokenAttr(
                        typedArray,
                        R.styleable.Keyboard_Case_keyboardLayoutSetElement,
                        keyboardId.elementId,
                        KeyInfo.elementIdToName(keyboardId.elementId));
                // Themes implementing StyleResolver supply keyStyleType; other themes, and an
                // empty value, count as "Padding". A numeric style matches 3 when themeId is 1 and
                // 0 otherwise.
                final ThemeConfig currentTheme = ThemeManager.getInstance().currentTheme;
                final String themeStyleType = currentTheme instanceof StyleResolver
                        ? ((StyleResolver) currentTheme).readValue("keyStyleType") : "Padding";
                final boolean styleTypeMatched = matchesIntOrTokenAttr(
                        typedArray,
                        R.styleable.Keyboard_Case_keyStyleType,
                        params.themeId == 1 ? 3 : 0,
                        TextUtils.isEmpty(themeStyleType) ? "Padding" : themeStyleType);
                final boolean privateCommandTypeMatched = matchesIntOrTokenAttr(
                        typedArray,
                        R.styleable.Keyboard_Case_preff_mode,
                        keyboardId.mode,
                        KeyInfo.modeName(keyboardId.mode));
                final boolean navigateNext = matchesBooleanAttr(
                        typedArray,
                        R.styleable.Keyboard_Case_navigateNext,
                        keyboardId.navigateNext());
                final boolean navigatePrevious = matchesBooleanAttr(
                        typedArray,
                        R.styleable.Keyboard_Case_navigatePrevious,
                        keyboardId.navigatePrevious());

                final boolean passwordInput = matchesBooleanAttr(
                        typedArray,
                        R.styleable.Keyboard_Case_passwordInput,
                        keyboardId.passwordInput());

                final boolean isMixInput = matchesBooleanAttr(
                        typedArray,
                        R.styleable.Keyboard_Case_isMixInput,
                        AppConfig2.isMixInput(keyboardId.editorInfo));
                final boolean clobberSettingsKey = matchesBooleanAttr(
                        typedArray,
                        R.styleable.Keyboard_Case_clobberSettingsKey,
                        keyboardId.clobberSettingsKey);
                final boolean hasShortcutKey = matchesBooleanAttr(
                        typedArray,
                        R.styleable.Keyboard_Case_hasShortcutKey,
                        keyboardId.hasShortcutKey);
                final boolean languageSwitchKeyEnabled = matchesBooleanAttr(
                        typedArray,
                        R.styleable.Keyboard_Case_languageSwitchKeyEnabled,
                        keyboardId.languageSwitchKeyEnabled);
                final boolean isMultiLine = matchesBooleanAttr(
                        typedArray,
                        R.styleable.Keyboard_Case_isMultiLine,
                        keyboardId.isMultiLine());

                // getImeActionId extracts the action from imeOptions for comparison with the
                // case's imeAction integer.
                final int imeAction = InputTypeUtils.getImeActionId(keyboardId.imeOptions);
                // An absent imeAction matches anything; a present one must equal the action of
                // imeOptions.
                final boolean imeActionMatched =
                        !typedArray.hasValue(R.styleable.Keyboard_Case_preff_imeAction)
                                || typedArray.getInt(R.styleable.Keyboard_Case_preff_imeAction, 0) == imeAction;

                final boolean localeCodeMatched = matchesTokenAttr(
                        typedArray,
                        R.styleable.Keyboard_Case_localeCode,
                        localeTag);
                final boolean languageCodeMatched = matchesTokenAttr(
                        typedArray,
                        R.styleable.Keyboard_Case_languageCode,
                        languageTag);
                final boolean countryCodeMatched = matchesTokenAttr(
                        typedArray,
                        R.styleable.Keyboard_Case_countryCode,
                        countryTag);
                final boolean numberRowEnabled = matchesBooleanAttr(
                        typedArray,
                        R.styleable.Keyboard_Case_numberRowEnable,
                        mode);
                final boolean symbolHintEnabled = matchesBooleanAttr(
                        typedArray,
                        R.styleable.Keyboard_Case_symbolHintEnable,
                        keyboardId.symbolHintEnabled);
                final boolean w3Enabled = matchesBooleanAttr(
                        typedArray,
                        R.styleable.Keyboard_Case_w3Enabled,
                        keyboardId.w3Enabled);
                // spaceKeyAbTest matches against a number row that is either enabled or forced,
                // while numberRowEnable sees only the enabled flag.
                final boolean spaceKeyAbTest = matchesBooleanAttr(
                        typedArray,
                        R.styleable.Keyboard_Case_spaceKeyAbTest,
                        mode || keyboardId.isNumberRowForced());
                final boolean languageSwitchKeyReplaceEmojiEnabled = matchesBooleanAttr(
                        typedArray,
                        R.styleable.Keyboard_Case_languageSwitchReplaceEmojiEnabled,
                        keyboardId.languageSwitchReplaceEmojiEnabled);

                // All conditions must hold, so one mismatching attribute rejects the whole case.
                match = keyboardLayoutSetMatched
                        && keyboardModeMatched
                        && styleTypeMatched
                        && privateCommandTypeMatched
                        && navigateNext
                        && navigatePrevious
                        && passwordInput
                        && clobberSettingsKey
                        && hasShortcutKey
                        && languageSwitchKeyEnabled
                        && isMixInput
                        && isMultiLine
                        && imeActionMatched
                        && localeCodeMatched
                        && languageCodeMatched
                        && countryCodeMatched
                        && numberRowEnabled
                        && symbolHintEnabled
                        && w3Enabled
                        && spaceKeyAbTest
                        && languageSwitchKeyReplaceEmojiEnabled;
            } catch (Throwable e) {
                ErrorReporter.report("com/android/inputmethod/keyboard/internal/KeyboardBuilder",
                        "parseCaseCondition", e);
                throw e;
            } finally {
                // The attribute array is recycled whether matching succeeded or threw.
                typedArray.recycle();
            }
        }

        // The body is parsed even when it does not match, so the parser moves past </case>; a
        // non-matching body only consumes tags.
        if (row != null) {
            parseRow(parser, row, minimal || !match);
        } else {
            parseRows(parser, minimal || !match);
        }
        return match;
    }

}
