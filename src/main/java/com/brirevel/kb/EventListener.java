/*
 * Callback contract for EventDispatcher: onEvent receives the EventType under which the event was
 * dispatched.
 */
package com.brirevel.kb;

public interface EventListener {
    /**
     * 事件监听
     *
     * @param eventType 触发的行为类型
     */
    void onEvent(EventType eventType);

    enum EventType {
        // 按键行为
        KEY_START,
        KEY_FINISH,
        SCREEN_SWITCH,
        CLIP_CHANGED,
        IME_ENABLED,
        WINDOW_SHOW,
        UNINSTALLED_HAHAMOJI,
    }
}
