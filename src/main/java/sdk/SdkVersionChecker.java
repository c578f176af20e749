package sdk;

import android.os.Build;

/**
 * 基于{@linkplain Build.VERSION#SDK_INT 整数版本}的{@linkplain VersionChecker 版本检查器}。
 */
public final class SdkVersionChecker implements VersionChecker {

    /**
     * @return {@code true} 若当前设备系统版本不低于 API 21 (Android 5.0+)
     */
    @Override
    public final boolean isSdkAtLeast21() {
        // LOLLIPOP is API level 21, so this is true on 21 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
