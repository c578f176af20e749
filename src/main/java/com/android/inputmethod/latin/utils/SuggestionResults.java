package com.android.inputmethod.latin.utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;
import java.util.TreeSet;

import app.feedback.SuggestedWords.SuggestedWordInfo;

/**
 * The words one dictionary query gives, best first and at most capacity of them (as AOSP's
 * SuggestionResults): higher score first, then the shorter word, then alphabetical.
 */
public final class SuggestionResults extends TreeSet<SuggestedWordInfo> {

    private static final Comparator<SuggestedWordInfo> BY_SCORE = (a, b) -> {
        if (a.score != b.score) {
            return a.score > b.score ? -1 : 1;
        }
        if (a.codePointCount != b.codePointCount) {
            return a.codePointCount < b.codePointCount ? -1 : 1;
        }
        return a.word.compareTo(b.word);
    };

    public final Locale locale;
    /** Everything the dictionary gave, before the capacity cut. */
    public final ArrayList<SuggestedWordInfo> rawSuggestions = new ArrayList<>();
    public final boolean isBeginningOfSentence;
    private final int capacity;

    public SuggestionResults(int capacity, Locale locale, boolean isBeginningOfSentence) {
        super(BY_SCORE);
        this.capacity = capacity;
        this.locale = locale;
        this.isBeginningOfSentence = isBeginningOfSentence;
    }

    /** Past capacity, the new word goes in only when it beats the worst kept one, which then drops out. */
    @Override
    public boolean add(SuggestedWordInfo info) {
        if (size() < capacity) {
            return super.add(info);
        }
        if (isEmpty() || BY_SCORE.compare(info, last()) > 0) {
            return false;
        }
        boolean added = super.add(info);
        if (added) {
            pollLast();
        }
        return added;
    }
}
