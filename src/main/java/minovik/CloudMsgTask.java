/*
 * Forwards the string cached under key_cloud_msg_all, or an empty string when nothing is cached,
 * to FullScreenRecommendManager as a handle-cloud-message message. The task's result is always
 * null.
 */
package minovik;

import app.media.AppDataUtil;

import app.valtatra.FullScreenRecommendManager;

import java.util.concurrent.Callable;

public final class CloudMsgTask implements Callable<Object> {
    @Override
    public final Object call() {
        FullScreenRecommendManager.getInstance().sendMessage(
                "minovik_order_handle_cloud_msg",
                null,
                AppDataUtil.getCacheString("key_cloud_msg_all", ""));
        return null;
    }
}
