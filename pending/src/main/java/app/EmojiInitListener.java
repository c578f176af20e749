package app;

import androidx.annotation.Nullable;
import androidx.emoji2.text.EmojiCompat;

import com.brirevel.kb.common.statistic.StatisticReporter;

/**
 * 表情初始化监听
 */
public final class EmojiInitListener extends EmojiCompat.e_2 {
    /**
     * Both outcomes log event 201187. A failure adds the message, or only "onFailed " when there
     * is no throwable.
     */
    @Override
    public final void b() {
        StatisticReporter.log(201187, "onInitialized");
    }

    @Override
    public final void a(@Nullable Throwable throwable) {
        StatisticReporter.log(201187, throwable != null ? "onFailed " + throwable.getMessage() : "onFailed ");
    }
}
