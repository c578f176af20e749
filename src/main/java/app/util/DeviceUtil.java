/*
 * Reads two device facts: total RAM in gigabytes, cached in preferences after the first read, and
 * whether a stylus, pointer or mouse input device is present, which isGuideDisabled uses to turn
 * keyboard guides off.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.input.InputManager;
import android.text.TextUtils;
import android.view.InputDevice;

import app.App;
import app.prefs.process.PrefUtils;
import keys.PrefKeys;

public final class DeviceUtil {

	public static String getTotalRamGb(App ctx) {
		if (ctx == null) {
			return "";
		}
		String value = PrefUtils.getString(ctx, PrefKeys.PREFS_NAME, "total_ram", "");
		// An empty stored value triggers a fresh read; the early returns for a null context or
		// missing ActivityManager store nothing, so the next call tries again.
		if (TextUtils.isEmpty(value)) {
			ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
			if (am == null) {
				return "";
			}
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			// Bytes over 1024³ as a float string, so 4294967296 bytes is stored and returned as
			// "4.0".
			value = String.valueOf((mi.totalMem) / (1024.0f * 1024.0f * 1024.0f));
			PrefUtils.putString(ctx, "total_ram", value);
		}
		return value;
	}

	// keyboard guides explain the soft keyboard; with a physical keyboard in use they are not shown
	public static boolean isGuideDisabled(Context context) {
		return hasPhysicalKeyboard(context);
	}

	// looks for stylus, pointer or mouse flags among the input devices
	public static boolean hasPhysicalKeyboard(Context context) {
		if (context == null) {
			return false;
		}
		InputManager imm = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
		if (imm == null) {
			return false;
		}
		int[] deviceIds = imm.getInputDeviceIds();
		if (deviceIds == null || deviceIds.length == 0) {
			return false;
		}
		for (int id : deviceIds) {
			InputDevice device = imm.getInputDevice(id);
			if (device != null) {
				int keyboardType = device.getSources();
				// Stylus must match all of its source bits, pointer only its class bit; the first
				// matching device ends the scan.
				if ((keyboardType & InputDevice.SOURCE_STYLUS) == InputDevice.SOURCE_STYLUS || (keyboardType & InputDevice.SOURCE_CLASS_POINTER) == InputDevice.SOURCE_CLASS_POINTER) {
					return true;
				}

				// Equality, not a mask test: only a device whose sources are exactly the mouse
				// source matches here.
				if (device.getSources() == InputDevice.SOURCE_MOUSE) {
					return true;
				}
			}
		}
		return false;
	}
}
