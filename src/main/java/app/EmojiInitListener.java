package app;

import androidx.annotation.Nullable;
import androidx.emoji2.text.EmojiCompat;

import com.brirevel.kb.common.statistic.EventLogger;

/**
 * 表情初始化监听
 */
public final class EmojiInitListener extends EmojiCompat.InitCallback {
    /**
     * Both outcomes log event 201187. A failure adds the message, or only "onFailed " when there
     * is no throwable.
     */
    @Override
    public final void onInitialized() {
        EventLogger.log(201187, "onInitialized");
    }

    @Override
    public final void onFailed(@Nullable Throwable throwable) {
        EventLogger.log(201187, throwable != null ? "onFailed " + throwable.getMessage() : "onFailed ");
    }
}
