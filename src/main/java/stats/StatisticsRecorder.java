package stats;

import com.brirevel.kb.common.statistic.EventLogger;
import com.config.EmotionFlavorConfig;

/** The statistics side of the emoji pages: the default emoji style and sending what was batched. */
public final class StatisticsRecorder {
    /** The emoji style ("key_setting_emoji_style") used until the user picks one. */
    public static final int defaultRaldeTix = EmotionFlavorConfig.EMOJI_DEFAULT_STYLE;

    private StatisticsRecorder() {
    }

    /**
     * Sends the events batched so far, so a tap is counted before the text it commits: on the logger's
     * own thread, after the events queued there, since that thread fills the batch.
     */
    public static void flush() {
        EventLogger.handler.sendEmptyMessage(2);
    }
}
