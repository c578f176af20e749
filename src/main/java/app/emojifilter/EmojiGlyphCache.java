/*
 * Answers whether the shared Paint can draw a given string as a glyph, memoizing each answer in a
 * shared map guarded by a read-write lock. A lookup holds the read lock. On a miss it releases
 * that lock, asks PaintCompat.hasGlyph, then stores the result under the write lock. Two threads
 * missing the same string may both compute it, and the later put overwrites the earlier one.
 */
package app.emojifilter;

import android.graphics.Paint;

import androidx.core.graphics.PaintCompat;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import report.ErrorReporter;

public final class EmojiGlyphCache {
    public static final Paint paint = new Paint();
    public static final HashMap<String, Boolean> cache;
    public static final ReentrantReadWriteLock lock;

    static {
        // Entries are never removed, so the map grows with each distinct string checked.
        cache = new HashMap<>(2048);
        lock = new ReentrantReadWriteLock();
    }

    public static boolean canRender(String text) {
        ReentrantReadWriteLock lock = EmojiGlyphCache.lock;
        Boolean cached = null;
        try {
            lock.readLock().lock();
            HashMap<String, Boolean> map = EmojiGlyphCache.cache;
            if (map.containsKey(text)) {
                cached = map.get(text);
            }
        } catch (Throwable e) {
            ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/filter/PaintCompatWrapper", "readCache", e);
            lock.readLock().unlock();
            throw e;
        }

        lock.readLock().unlock();
        // Null here means a miss: every put stores a boxed boolean, never null.
        if (cached != null) {
            return cached;
        }
        boolean rendered = PaintCompat.hasGlyph(EmojiGlyphCache.paint, text);
        Boolean boxed = rendered;
        try {
            lock.writeLock().lock();
            cache.put(text, boxed);
        } catch (Throwable e) {
            ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/filter/PaintCompatWrapper", "writeCache", e);
            lock.writeLock().unlock();
            throw e;
        }

        lock.writeLock().unlock();
        return rendered;
    }
}
