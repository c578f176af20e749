package app.feedback;

/**
 * The context a dictionary query is made in: what stands before the word being typed, nearest
 * first (as AOSP's NgramContext). DEFAULT has no earlier word and is not at a sentence start.
 */
public final class NgramContext {

    public static final NgramContext DEFAULT = new NgramContext(new Entry(false));

    public final Entry[] entries;

    public NgramContext(Entry... entries) {
        this.entries = entries;
    }

    public static final class Entry {
        /** True when the word typed begins a sentence; predictions then get the sentence-start input style. */
        public final boolean isBeginningOfSentence;

        public Entry(boolean isBeginningOfSentence) {
            this.isBeginningOfSentence = isBeginningOfSentence;
        }
    }
}
