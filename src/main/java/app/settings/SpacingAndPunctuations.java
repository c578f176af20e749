/*
 * Holds sorted code-point arrays for spacing and punctuation classes, read from string resources,
 * plus language flags taken from the Resources configuration locale. The arrays are sorted so that
 * lookups can use Arrays.binarySearch. isPunctuationSymbol combines them with fixed code-point
 * lists, CharacterClasses, an emoji check and a global custom set. Which add-space list is used
 * depends on a PrefUtils switch with an experiment override; loadAddSpaceSymbols repeats that
 * choice on demand.
 */
package app.settings;

import android.content.res.Resources;

import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.latin.utils.StringUtils;
import com.brirevel.kb.input.R;

import app.mmkv.MmkvSwitch;
import app.prefs.process.PrefUtils;
import appcontext.AppContextHolder;
import experiment.ExperimentManager;
import report.ErrorReporter;
import symbol.CharacterClasses;
import app.unicode.UnicodeUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

public final class SpacingAndPunctuations {

    /**
     * Every array here must stay sorted ascending, or the binarySearch lookups below silently
     * return wrong answers.
     */
    public final int[] sortedSymbolsNotDeleteSpace;
    public final int[] sortedSymbolsPrecededBySpace;
    public final int[] sortedSymbolsFollowedBySpace;
    public final int[] sortedSymbolsClusteringTogether;
    public final int[] sortedWordConnectors;
    public final int[] sortedWordSeparators;
    public final int[] sortedWordExtraSeparators;
    /**
     * The only array that is not final; any replacement must also be sorted.
     */
    public int[] sortedSymbolsAddSpace;
    public final int[] sortedSymbolsExtraAddSpace;
    public final int[] sortedSentenceSeparators;
    public final String sentenceSeparatorAndSpace;
    public final boolean currentLanguageHasSpaces;
    public final boolean usesAmericanTypography;
    public final boolean usesGermanRules;
    public final boolean usesJapanese;
    public final boolean addSpaceOnlyUseSpaceCode;

    public SpacingAndPunctuations(final Resources resources) {
        sortedSymbolsNotDeleteSpace = StringUtils.toSortedCodePointArray(resources.getString(R.string.symbols_not_delete_space));
        sortedSymbolsPrecededBySpace = StringUtils.toSortedCodePointArray(resources.getString(R.string.symbols_preceded_by_space));
        sortedSymbolsFollowedBySpace = StringUtils.toSortedCodePointArray(resources.getString(R.string.symbols_followed_by_space));
        sortedSymbolsClusteringTogether = StringUtils.toSortedCodePointArray(resources.getString(R.string.symbols_clustering_together));
        sortedWordConnectors = StringUtils.toSortedCodePointArray(resources.getString(R.string.symbols_word_connectors));
        sortedWordSeparators = StringUtils.toSortedCodePointArray(resources.getString(R.string.symbols_word_separators));
        sortedWordExtraSeparators = StringUtils.toSortedCodePointArray(resources.getString(R.string.symbols_word_extra_separators));
        // The PrefUtils default is true, and the experiment overrides it only when both switches
        // are on. True selects symbols_add_space and false selects symbols_not_add_space.
        boolean mAddSpaceCompatibleValue = PrefUtils.getBoolean(AppContextHolder.getContext(), "key_sauto_space_punctuation_enable", true);
        if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
            mAddSpaceCompatibleValue = ExperimentManager.getBoolean("key_sauto_space_punctuation_enable",
                    mAddSpaceCompatibleValue);
        }

        sortedSymbolsAddSpace = mAddSpaceCompatibleValue ? StringUtils.toSortedCodePointArray(resources.getString(R.string.symbols_add_space)) : StringUtils.toSortedCodePointArray(resources.getString(R.string.symbols_not_add_space));
        sortedSymbolsExtraAddSpace = StringUtils.toSortedCodePointArray(resources.getString(R.string.symbols_extra_add_space));
        sortedSentenceSeparators = StringUtils.toSortedCodePointArray(resources.getString(R.string.sentence_separator));
        // First sentence separator followed by a space
        sentenceSeparatorAndSpace = new String(new int[]{sortedSentenceSeparators[0], 32}, 0, 2);
        currentLanguageHasSpaces = resources.getBoolean(R.bool.current_language_has_spaces);
        // The locale comes from the Resources configuration, not from the IME info that
        // SettingsValues uses, and only the language codes are compared.
        final Locale locale = resources.getConfiguration().locale;
        usesAmericanTypography = Locale.ENGLISH.getLanguage().equals(locale.getLanguage());
        usesGermanRules = Locale.GERMAN.getLanguage().equals(locale.getLanguage());
        usesJapanese = Locale.JAPAN.getLanguage().equals(locale.getLanguage());
        addSpaceOnlyUseSpaceCode = resources.getBoolean(R.bool.add_space_only_use_space_code);
    }

    /**
     * Shares the array references of sas rather than copying them, and takes the separator and
     * add-space arrays as given. Callers must pass them already sorted.
     */
    @UsedForTesting
    public SpacingAndPunctuations(final SpacingAndPunctuations sas,
                                  final int[] wordSeparators, final int[] wordExtraSeparators,
                                  final int[] addSpace, final int[] extraAddSpace, final boolean addSpaceOnlyCode) {
        sortedSymbolsNotDeleteSpace = sas.sortedSymbolsNotDeleteSpace;
        sortedSymbolsPrecededBySpace = sas.sortedSymbolsPrecededBySpace;
        sortedSymbolsFollowedBySpace = sas.sortedSymbolsFollowedBySpace;
        sortedSymbolsClusteringTogether = sas.sortedSymbolsClusteringTogether;
        sortedWordConnectors = sas.sortedWordConnectors;
        sortedWordSeparators = wordSeparators;
        sortedWordExtraSeparators = wordExtraSeparators;
        sortedSymbolsAddSpace = addSpace;
        sortedSymbolsExtraAddSpace = extraAddSpace;
        sortedSentenceSeparators = sas.sortedSentenceSeparators;
        sentenceSeparatorAndSpace = sas.sentenceSeparatorAndSpace;
        currentLanguageHasSpaces = sas.currentLanguageHasSpaces;
        usesAmericanTypography = sas.usesAmericanTypography;
        usesGermanRules = sas.usesGermanRules;
        usesJapanese = sas.usesJapanese;
        addSpaceOnlyUseSpaceCode = addSpaceOnlyCode;
    }

    /**
     * A null Resources yields an empty array; sorting it changes nothing. Otherwise it repeats the
     * constructor's choice using the current switch values, so the result can differ from
     * sortedSymbolsAddSpace if the switch has changed since.
     */
    public static int[] loadAddSpaceSymbols(Resources resources) {
        if (resources == null) {
            int[] mSortedWordSeparators = StringUtils.toCodePointArray("");
            Arrays.sort(mSortedWordSeparators);
            return mSortedWordSeparators;
        }
        boolean mAddSpaceCompatibleValue = PrefUtils.getBoolean(AppContextHolder.getContext(), "key_sauto_space_punctuation_enable", true);
        if (ExperimentManager.isEnabled() && MmkvSwitch.mmkvEnabled) {
            mAddSpaceCompatibleValue = ExperimentManager.getBoolean("key_sauto_space_punctuation_enable",
                    mAddSpaceCompatibleValue);
        }

        return mAddSpaceCompatibleValue ? StringUtils.toSortedCodePointArray(resources.getString(R.string.symbols_add_space)) : StringUtils.toSortedCodePointArray(resources.getString(R.string.symbols_not_add_space));
    }

    /**
     * A non-negative binarySearch result means the code point is present in the sorted array.
     */
    public boolean isSentenceSeparator(final int codePoint) {
        return Arrays.binarySearch(sortedSentenceSeparators, codePoint) >= 0;
    }

    /**
     * True if CharacterClasses treats the code point as part of a word, or if it is listed as a
     * word connector.
     */
    public boolean isWordCodePoint(final int codePoint) {
        return CharacterClasses.isWordCodePoint(codePoint) || isWordConnector(codePoint);
    }

    public boolean isWordConnector(final int codePoint) {
        try {
            return Arrays.binarySearch(sortedWordConnectors, codePoint) >= 0;
        } catch (IllegalArgumentException e) {
            ErrorReporter.report("com/android/inputmethod/latin/settings/SpacingAndPunctuations", "isWordConnector", e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Checks run in order and return at the first match. Separators count for every language. The
     * middle block applies only outside Japanese, and only to code points that are neither letters
     * nor word connectors. The custom set is checked in all cases. For example, a letter skips
     * straight to the custom set.
     */
    public boolean isPunctuationSymbol(int codePoint) {
        if (Arrays.binarySearch(sortedWordSeparators, codePoint) >= 0 || Arrays.binarySearch(sortedWordExtraSeparators, codePoint) >= 0) {
            return true;
        }

        if (!usesJapanese && !Character.isLetter(codePoint) && !isWordConnector(codePoint)) {
            if (CharacterClasses.isSpecialSymbol(codePoint)) {
                return true;
            }

            // Code points that always count as punctuation symbols.
            switch (codePoint) {
                case 60:
                case 62:
                case 91:
                case 93:
                case 95:
                case 123:
                case 125:
                case 161:
                case 162:
                case 163:
                case 165:
                case 171:
                case 177:
                case 178:
                case 179:
                case 183:
                case 185:
                case 187:
                case 188:
                case 189:
                case 190:
                case 191:
                case 8211:
                case 8212:
                case 8216:
                case 8217:
                case 8218:
                case 8220:
                case 8221:
                case 8222:
                case 8224:
                case 8225:
                case 8230:
                case 8240:
                case 8249:
                case 8250:
                case 8308:
                case 8319:
                case 8364:
                case 8369:
                case 8531:
                case 8532:
                case 8539:
                case 8540:
                case 8541:
                case 8542:
                case 8709:
                case 9733:
                    return true;
                default:
                    break;
            }
            // A further fixed list checked the same way. Values that also appear in the previous
            // list are harmless, since any match returns true.
            switch (codePoint) {
                case 32:
                case 38:
                case 44:
                case 46:
                case 47:
                case 60:
                case 61:
                case 62:
                case 91:
                case 92:
                case 93:
                case 94:
                case 96:
                case 123:
                case 124:
                case 125:
                case 126:
                case 162:
                case 163:
                case 165:
                case 169:
                case 174:
                case 176:
                case 182:
                case 215:
                case 247:
                case 8226:
                case 8364:
                case 8381:
                case 8453:
                case 8482:
                case 8710:
                case 8730:
                case 9633:
                case 9733:
                case 9734:
                case 9825:
                case 9829:
                case 9834:
                case 12295:
                    return true;
                default:
                    break;
            }
            // A third fixed list; again any match returns true.
            switch (codePoint) {
                case 167:
                case 171:
                case 187:
                case 928:
                case 8230:
                case 8242:
                case 8243:
                case 8249:
                case 8250:
                case 8592:
                case 8593:
                case 8594:
                case 8595:
                case 8734:
                case 8776:
                case 8800:
                case 8804:
                case 8805:
                case 9632:
                case 9678:
                case 9679:
                case 9824:
                case 9827:
                case 9829:
                case 9830:
                case 9834:
                    return true;
                default:
                    break;
            }
            // Emoji count as punctuation here, but only for code points that reached this block.
            if (UnicodeUtils.isEmojiCodePoint(codePoint)) {
                return true;
            }
        }

        // Read on every call, so changes to AppContextHolder.customSymbols take effect at once. A
        // null set simply adds nothing.
        final HashSet<Integer> customMappedList = AppContextHolder.customSymbols;
        if (customMappedList != null) {
            if (customMappedList.contains(codePoint)) {
                return true;
            }
        }
        return false;
    }
}
