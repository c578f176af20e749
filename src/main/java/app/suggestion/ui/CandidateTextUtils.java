/*
 * Chooses which candidate text to highlight. It returns null unless highlighting is needed. With
 * auto-correct it returns the second word when there are several, else the first; otherwise it
 * returns the typed word, but only for the last candidate.
 */
package app.suggestion.ui;

import app.feedback.SuggestedWords;

public final class CandidateTextUtils {
    public static String getCandidateText(
            SuggestedWords suggestedWords,
            boolean isLastCandidate
    ) {

        if (!suggestedWords.isNeedHighLight) {
            return null;
        }

        if (suggestedWords.willAutoCorrect) {

            return suggestedWords.suggestedWordInfoList.size() > 1
                    ? suggestedWords.getWordAt(1)
                    : suggestedWords.getWordAt(0);
        }

        return isLastCandidate ? suggestedWords.typedWord : null;
    }
}
