/*
 * Holds one round of suggestion results: the ordered SuggestedWordInfo list, an optional raw list,
 * the typed word and flags for auto-correction, staleness and highlighting. The seven-argument
 * constructor derives the typed word from the first entry unless the input style is a prediction
 * style, then delegates to the full constructor. Accessors read the list directly, so callers must
 * keep indexes in range; only getWordAt, getFirstWord and hasNoWords guard the empty case.
 * SuggestedWordInfo carries one candidate with its score, type bits and source, and
 * removeDuplicates trims repeated words in place.
 */
package app.feedback;

import android.text.TextUtils;

import app.dictionary.Sentinels;

import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.latin.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A structure to contain a list of suggestions (possibly corrections) and a typed word.
 */
public final class SuggestedWords {
    /**
     * Shared empty result with no raw list, input style 0 and sequence number -1. Its typed word
     * is null because the list is empty.
     */
    public final static SuggestedWords EMPTY = new SuggestedWords(new ArrayList<SuggestedWordInfo>(0), null, false, false, false, 0, -1);

    public final String typedWord;

    public final boolean typedWordValid;

    public final boolean willAutoCorrect;

    public int willAutoCorrectIndex = 0;

    public boolean isObsoleteSuggestions;

    public boolean hasCorrection;

    public final int inputStyle;

    public final int sequenceNumber;

    public ArrayList<SuggestedWordInfo> suggestedWordInfoList;

    public ArrayList<SuggestedWordInfo> sortedSuggestions;

    public final ArrayList<SuggestedWordInfo> rawSuggestions;

    public boolean hasBeenSorted = false;

    public int highlightIndex = -1;

    public boolean isBatchModeEnd = false;

    public boolean isNeedHighLight = true;

    public boolean isSugNeedHighLight;

    /** No suggestions: an empty list, like EMPTY but a fresh instance. */
    public SuggestedWords() {
        this(new ArrayList<SuggestedWordInfo>(0), null, false, false, false, 0, -1);
    }

    /**
     * Stores the given lists by reference, so later changes made by the caller show through.
     * isSugNeedHighLight always starts false, while isNeedHighLight starts true.
     */
    public SuggestedWords(ArrayList<SuggestedWordInfo> suggestedWordInfoList, ArrayList<SuggestedWordInfo> rawSuggestions, String typedWord, boolean typedWordValid, boolean willAutoCorrect, boolean isObsoleteSuggestions, int inputStyle, int sequenceNumber) {
        this.suggestedWordInfoList = suggestedWordInfoList;
        this.rawSuggestions = rawSuggestions;
        this.typedWordValid = typedWordValid;
        this.willAutoCorrect = willAutoCorrect;
        this.isObsoleteSuggestions = isObsoleteSuggestions;
        this.inputStyle = inputStyle;
        this.sequenceNumber = sequenceNumber;
        this.typedWord = typedWord;
        isSugNeedHighLight = false;
    }

    public SuggestedWords(ArrayList<SuggestedWordInfo> suggestedWordInfoList, ArrayList<SuggestedWordInfo> rawSuggestions, boolean typedWordValid, boolean willAutoCorrect, boolean isObsoleteSuggestions, int inputStyle, int sequenceNumber) {
        // typedWord is the first entry's word for non-prediction styles and null otherwise.
        // Example: inputStyle 6 or 7 gives null, and inputStyle 0 with the list ["hello", "help"]
        // gives "hello". An empty list also gives null.
        this(suggestedWordInfoList, rawSuggestions, !suggestedWordInfoList.isEmpty() && !isPredictionStyle(inputStyle) ? suggestedWordInfoList.get(0).word : null, typedWordValid, willAutoCorrect, isObsoleteSuggestions, inputStyle, sequenceNumber);
    }

    /**
     * Whether the given input style is for prediction or not.
     */
    public static boolean isPredictionStyle(final int inputStyle) {
        // Only input styles 6 and 7 count as prediction.
        return 6 == inputStyle
                || 7 == inputStyle;
    }

    /**
     * No bounds check; an index outside the list throws from ArrayList.get.
     */
    public final SuggestedWordInfo getSuggestedWordInfo(final int pos) {
        return suggestedWordInfoList.get(pos);
    }

    public final String getFirstWord() {
        // Returns the clean raw text of the first entry, not its word field, and an empty string
        // for an empty list.
        if (suggestedWordInfoList.isEmpty() || suggestedWordInfoList.size() <= 0)
            return "";
        return suggestedWordInfoList.get(0).getCleanText();
    }

    public final String getWordAt(final int pos) {
        // Only the empty list is guarded; on a non-empty list pos must still be in range.
        if (suggestedWordInfoList.isEmpty())
            return "";
        return suggestedWordInfoList.get(pos).word;
    }

    /**
     * True when the list is empty or every entry's word is null or empty. The first entry with
     * text ends the scan.
     */
    public final boolean hasNoWords() {
        if (suggestedWordInfoList.isEmpty())
            return true;
        for (int i = 0; i < suggestedWordInfoList.size(); i++) {
            if (!TextUtils.isEmpty(suggestedWordInfoList.get(i).word)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the entry in place; index must already exist in the list.
     */
    public final void setSuggestedWordInfo(SuggestedWordInfo info, int index) {
        this.suggestedWordInfoList.set(index, info);
    }

    /**
     * A (minimal) representation of a single suggested word, with just the string and quality.
     */
    public static final class SuggestedWordInfo {
        /** Kinds (getType()) of the entries of the ad and search suggestion row. */
        public static final int SUGGESTION_TYPE_GLOBAL_SEARCH = 20;
        public static final int SUGGESTION_TYPE_GP_AD_HISTORY = 21;
        public static final int SUGGESTION_TYPE_GP_AD_COMPLETION_FLAG = 22;
        /** suggestReason of an entry that clears the suggestion row's query. */
        public static final int SUGGESTION_REASON_RESET = 1;

        /**
         * word can be reassigned, but codePointCount is computed once in the constructor, so
         * reassigning word leaves the count unchanged.
         */
        public String word;
        public final int score;
        public final int codePointCount;
        // Used by dictionaries to indicate how this suggestion occurs in the dictionary.
        public final int typeFlags;
        public final Sentinels source;
        public final int prefixLength;
        public final String rawText;
        public final int startIndex;
        public final int endIndex;
        public final String description = "";
        public int specialFlags;
        public int rank;
        public String hintText;
        public int sortIndex;
        public int selectedIndex = -1;
        public int weight;
        public int count;
        public boolean isKept;
        public boolean isDeprecated = false;
        public boolean isAutoCorrect = false;
        public boolean isPossiblyOffensive = false;
        public boolean isNewWord = false;
        public boolean isSpellChecked = false;
        public boolean isTrusted = false;
        public boolean isAccepted = false;
        public boolean isVerified;
        public boolean isLocked;
        public boolean isFromHistory = false;
        public boolean isCorrected = false;
        public boolean isUserTyped = false;
        public int suggestReason;

        /**
         * Short form: takes isUserTyped and leaves isAccepted, isVerified, isFromHistory, isLocked
         * and isPossiblyOffensive at false.
         */
        public SuggestedWordInfo(String word, int score, int typeFlags, Sentinels source, int startIndex, int endIndex, boolean isUserTyped, int prefixLength, String rawText) {
            this.word = word;
            this.score = score;
            this.typeFlags = typeFlags;
            this.source = source;
            codePointCount = StringUtils.codePointCount(word);
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.isUserTyped = isUserTyped;
            isPossiblyOffensive = false;
            this.prefixLength = prefixLength;
            this.rawText = rawText;
        }

        /**
         * Full form, the one SuggestionCaser.applyCasing uses. It sets the offensive, acceptance,
         * verification, history and lock flags, and always sets isUserTyped to false.
         */
        public SuggestedWordInfo(String word, int score, int typeFlags, Sentinels source, int startIndex, int endIndex, boolean isPossiblyOffensive, int prefixLength, String rawText, boolean isAccepted, boolean isVerified, boolean isFromHistory, boolean isLocked) {
            this.word = word;
            this.score = score;
            this.typeFlags = typeFlags;
            this.source = source;
            codePointCount = StringUtils.codePointCount(word);
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            isUserTyped = false;
            this.isPossiblyOffensive = isPossiblyOffensive;
            this.prefixLength = prefixLength;
            this.rawText = rawText;
            this.isAccepted = isAccepted;
            this.isVerified = isVerified;
            this.isFromHistory = isFromHistory;
            this.isLocked = isLocked;
        }

        /**
         * Keeps the first occurrence of each word and removes later equal words in place, keeping
         * the order. Example: [a, b, a, c, b] becomes [a, b, c]. The comparison uses equals, so it
         * is case-sensitive, and each word used as the comparison base must be non-null.
         */
        public static void removeDuplicates(ArrayList<SuggestedWordInfo> suggestions) {
            if (suggestions.isEmpty()) return;
            for (int i = 0; i < suggestions.size(); ++i) {
                final String currentWordString = suggestions.get(i).word;
                for (int j = i + 1; j < suggestions.size(); ++j) {
                    final SuggestedWordInfo cur = suggestions.get(j);
                    if (currentWordString.equals(cur.word)) {
                        suggestions.remove(j);
                        // If the current word was removed, then the new j-th word is the one
                        // that used to be the j+1-th and we need to compare this to i.
                        --j;
                    }
                }
            }
        }

        public final int getType() {
            // Low 8 bits of typeFlags. Example: typeFlags 0x115 gives 0x15, which is 21.
            return typeFlags & 0xff;
        }

        public final String getCleanText() {
            // Apostrophes are stripped only for one specific specialFlags value; otherwise rawText
            // is returned unchanged. The result comes from rawText, never from word.
            return specialFlags == -2147467546 ? rawText.replace("'", "") : rawText;
        }

        public final boolean hasType(int type) {
            return getType() == type;
        }

        // Override toString to provide debugging information.
        @Override
        public final String toString() {
            // description is fixed at the empty string, so this prints the word alone.
            return TextUtils.isEmpty(description) ? word : word + " (" + description + ")";
        }
    }

    @UsedForTesting
    public SuggestedWordInfo getTypedWordInfoOrNull() {
        // Returns the first entry only when its type bits are 0; an empty list or any other type
        // gives null.
        if (suggestedWordInfoList.size() <= 0) return null;
        final SuggestedWordInfo firstSuggestedWordInfo = getSuggestedWordInfo(0);
        return firstSuggestedWordInfo.getType() == 0 ? firstSuggestedWordInfo : null;
    }

    @Override
    public final String toString() {
        // suggestedWordInfoList must be non-null here, while a null rawSuggestions prints as
        // "null".
        return "SuggestedWords{" + "mTypedWord='" + typedWord + '\'' + ", mTypedWordValid=" + typedWordValid + ", mWillAutoCorrect=" + willAutoCorrect + ", mWillAutoCorrectIndex=" + willAutoCorrectIndex + ", mIsObsoleteSuggestions=" + isObsoleteSuggestions + ", mInputStyle=" + inputStyle + ", mSequenceNumber=" + sequenceNumber + ", mSuggestedWordInfoList=" + Arrays.toString(suggestedWordInfoList.toArray()) + ", mRawSuggestions=" + rawSuggestions + ", mHighlightIndex=" + highlightIndex + ", mIsBatchModeEnd=" + isBatchModeEnd + ", mIsNeedHighLight=" + isNeedHighLight + ", mIsSugNeedHighLight=" + isSugNeedHighLight + '}';
    }
}
