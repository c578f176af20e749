package app;

import androidx.emoji2.text.EmojiCompat;

import java.util.concurrent.Callable;

import report.ErrorReporter;

public final class EmojiWarmupCallable implements Callable<Object> {
    /**
     * Errors are reported and swallowed. Always returns null.
     */
    @Override
    public final Object call() {
        try {
            EmojiCompat.get().load();
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/App$17", "call", e);
        }
        return null;
    }
}
