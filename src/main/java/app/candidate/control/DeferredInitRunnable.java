/*
 * Runs deferred display checks and refreshes the keyboard height. It marks the height layout dirty
 * and re-detects external and multiple displays. It recomputes the height from the stored context
 * only when neither check applies.
 */
package app.candidate.control;

import android.content.Context;
import android.inputmethodservice.InputMethodService;

import com.brirevel.kb.util.DisplayUtils;
import com.brirevel.kb.util.FlipDeviceUtil;
import com.brirevel.kb.util.SmartConnectUtil;

/**
 * 用于键盘高度管理、设备检测和布局初始化的调度
 */
public final class DeferredInitRunnable implements Runnable {

    public final Context context;

    public DeferredInitRunnable(InputMethodService imeService) {
        context = imeService;
    }

    @Override
    public final void run() {
        //标记键盘高度需要重新计算
        KeyboardHeightManager.layoutDirty = true;
        // Detection runs before the checks below, so they read the current display state.
        SmartConnectUtil.detectExternalDisplay();
        // 刷新是否是多屏幕显示
        DisplayUtils.refreshDisplayState();
        // 多屏幕显示时不更新键盘高度
        if (DisplayUtils.multiDisplayDetected && DisplayUtils.shouldHandleDisplaysAboveT()) {
        }
        // 外接显示或折叠屏时不更新键盘高度
        else if (SmartConnectUtil.isDisplayActive() || FlipDeviceUtil.isFlippableScreen()) {
        }
        else {
            KeyboardHeightManager.updateOnConfigChange(context);
        }
    }
}
