package device;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;

import appcontext.AppContextHolder;

/** What the device's vibrator can do, for key vibration and its settings. */
public final class DeviceCapability {
    /** The custom (linear motor) key haptic is on: the user has not picked a custom vibrate type. */
    public static Boolean customHapticEnabled;
    private static Vibrator vibrator;

    private DeviceCapability() {
    }

    public static void init() {
        Context context = AppContextHolder.getContext();
        vibrator = context == null ? null : (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private static Vibrator vibrator() {
        if (vibrator == null) {
            init();
        }
        return vibrator;
    }

    public static boolean hasVibrator() {
        Vibrator v = vibrator();
        return v != null && v.hasVibrator();
    }

    /** The device reports a vibrator it can drive at set strengths (a linear motor). */
    public static boolean isLinearMotorSupported() {
        return hasVibrator() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && vibrator().hasAmplitudeControl();
    }

    public static boolean supportsCustomHaptic() {
        return isLinearMotorSupported();
    }

    /** Key vibration can be offered at all. */
    public static boolean hasCapability() {
        return hasVibrator();
    }
}
