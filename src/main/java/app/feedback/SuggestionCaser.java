/*
 * Produces a cased copy of a suggestion: applyCasing upper-cases the whole word, capitalizes its
 * first code point, or keeps it as is. It then rebuilds the entry with the same score, type,
 * source, span and flags. The dictionary passed to the constructor is only stored.
 */
package app.feedback;

import app.dictionary.RequestOptions;

import com.android.inputmethod.latin.utils.StringUtils;

import dictionary.DictionaryLoader;

import java.util.Locale;

/**
 * A class for applying proper letter case to suggestions.
 */
public final class SuggestionCaser {


    public interface Marker {
    }

    public interface SuggestionsListener {
        void onSuggestionsReady(RequestOptions requestOptions, SuggestedWords result);
    }


    public final DictionaryLoader dictionary;

    public SuggestionCaser(DictionaryLoader dictionary) {
        this.dictionary = dictionary;
    }

    public static SuggestedWords.SuggestedWordInfo applyCasing(SuggestedWords.SuggestedWordInfo suggestion, Locale locale, boolean allUpper, boolean firstUpper) {

        StringBuilder sb = new StringBuilder(suggestion.word.length());
        // allUpper wins over firstUpper when both are set.
        if (allUpper) {
            sb.append(suggestion.word.toUpperCase(locale));
        } else if (firstUpper) {
            // Capitalize only the first code point.
            String word = suggestion.word;
            String capitalized;
            if (word.length() <= 1) {
                capitalized = StringUtils.capitalizeFirstCodePoint(word, true, locale);
            } else {
                // Offset of the second code point: 1 for a BMP character and 2 when the word
                // starts with a surrogate pair, so a supplementary first character is capitalized
                // whole. Example: "élan" becomes "Élan".
                int offsetByCodePoints = word.offsetByCodePoints(0, 1);
                capitalized = StringUtils.capitalizeFirstCodePoint(word.substring(0, offsetByCodePoints), true, locale) + word.substring(offsetByCodePoints);
            }
            sb.append(capitalized);
        } else {
            sb.append(suggestion.word);
        }

        // The copy's rawText is the source's getCleanText(), so any apostrophe stripping carries
        // into the copy. specialFlags, rank, hintText, sortIndex and the other fields not listed
        // here start at their defaults.
        SuggestedWords.SuggestedWordInfo suggestedWordInfo = new SuggestedWords.SuggestedWordInfo(sb.toString(), suggestion.score, suggestion.typeFlags, suggestion.source, suggestion.startIndex, suggestion.endIndex, suggestion.isPossiblyOffensive, suggestion.prefixLength, suggestion.getCleanText(), suggestion.isAccepted, suggestion.isVerified, suggestion.isFromHistory, suggestion.isLocked);
        // copy flags
        suggestedWordInfo.isDeprecated = suggestion.isDeprecated;
        suggestedWordInfo.isAutoCorrect = suggestion.isAutoCorrect;
        suggestedWordInfo.isPossiblyOffensive = suggestion.isPossiblyOffensive;
        suggestedWordInfo.isNewWord = suggestion.isNewWord;
        suggestedWordInfo.isSpellChecked = suggestion.isSpellChecked;
        suggestedWordInfo.isTrusted = suggestion.isTrusted;
        suggestedWordInfo.isKept = suggestion.isKept;

        return suggestedWordInfo;
    }
}
