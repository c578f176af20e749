/*
 * Posts an AdStatusChange event carrying the stored ad id to the handler's event bus each time
 * StatusManager reports a change. It does nothing when that bus is null.
 */
package ad.click;

import gr.StatusManager;

import jq.UnverifiedTimeConsumer;

/**
 * 负责处理广告状态变更回调
 */
public final class StatusChangeCallback implements StatusManager.Listener {
        public final ClickHandler handler;
        public final String adId;

        public StatusChangeCallback(ClickHandler handler, String adId) {
            this.handler = handler;
            this.adId = adId;
        }

        @Override
        public final void onStatusChanged() {
            if (handler.eventBus != null) {
                handler.eventBus.post(new UnverifiedTimeConsumer("AdStatusChange", 0, this.adId));
            }

        }
    }
