package bridge.preff.kb.sticker;

/**
 * The in-process state that keeps the emoji-ranking and sticker red points apart: when each was
 * last cleared (null until read from prefs by RedPointManager) and which one showed last.
 */
public final class RedPointTimeManager {
    /** How long one red point waits after the other was cleared: one day. */
    public static final long INTERVAL = 24 * 60 * 60 * 1000L;

    private static final RedPointTimeManager INSTANCE = new RedPointTimeManager();

    public Long stickerClearTime;
    public Long rankingClearTime;
    public String lastType;

    private RedPointTimeManager() {
    }

    public static RedPointTimeManager getInstance() {
        return INSTANCE;
    }
}
