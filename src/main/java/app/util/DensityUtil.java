/*
 * Converts between dp, sp and pixels and answers questions about the display: its real and usable
 * size, physical diagonal, status and navigation bar heights, gesture navigation, orientation and
 * screen size class. Most methods read DisplayMetrics, WindowManager or system resources through
 * the given Context, while the size helpers and the static block go through AppHolder's
 * application. dpToPxAdjusted first asks getSpecialDensity, which looks in two tables filled by
 * the static block, and uses the platform density only when neither matches. The navigation bar
 * checks combine a system config flag, a system property override and, in hasNavigationBar,
 * gesture mode and a real-versus-usable height comparison.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.AppHolder;
import com.brirevel.kb.util.DebugConfig;
import report.ErrorReporter;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.TreeMap;

public class DensityUtil {
	/**
	 * Full display width in pixels, system decor included, read once when the class loads and
	 * fixed after that, so it keeps the orientation in effect at that moment.
	 */
	public static final int screenWidth;
	public static final int screenHeight;

	public static final SecureRandom random = new SecureRandom();
	/**
	 * Device model to a fixed density factor, checked before resolutionDensities; the raw TreeMap
	 * compares keys as Strings and values are cast back to Float on read.
	 */
	public static final TreeMap deviceDensities = new TreeMap();
	/**
	 * Keys are "width*height" in pixels as DisplayMetrics reports them, so each orientation of a
	 * resolution needs its own entry.
	 */
	public static final TreeMap resolutionDensities = new TreeMap();

	static {
		// Runs at class load, so AppHolder.getApplication() must already return the application
		// before anything touches this class.
		screenWidth = getRealWidth();
		screenHeight = getRealHeight();

		deviceDensities.put("Nexus 5X", 2.93f);
		deviceDensities.put("Nexus 6P", 3.87f);
		deviceDensities.put("C2105", 1.3f);

		resolutionDensities.put("480*800", 1.3f);
		resolutionDensities.put("800*480", 1.3f);
	}

	public static float getDiagonalInches(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Point realSize = new Point();
		windowManager.getDefaultDisplay().getRealSize(realSize);
		// 宽度英寸
		float widthInches = realSize.x / metrics.xdpi;
		// 高度英寸
		float heightInches = realSize.y / metrics.ydpi;
		// Physical width and height in inches from pixels over dpi, then Pythagoras: 1080x1920 at
		// 420 dpi gives 2.571 and 4.571 inches, and sqrt(6.61 + 20.90) ≈ 5.25.
		float diagonalInches = (float) Math.sqrt(widthInches * widthInches + heightInches * heightInches);
		return diagonalInches;
	}

	public static int dpToPx(Context context, float dpValue) {
		// Adding 0.5 then truncating rounds positive values to nearest: 10dp at density 2.625 is
		// 26.25, plus 0.5 is 26.75, returned as 26.
		return (int) (dpToPxFloat(context, dpValue) + 0.5f);
	}

	/** The exact pixel size of dpValue, unrounded. */
	public static float dpToPxFloat(Context context, float dpValue) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
	}

	public static int dpToPxAdjusted(Context context, float dpValue) {
		Float specialDensity = getSpecialDensity(context);

		if (specialDensity != null) {
			// The 0.5 takes the sign of dpValue so truncation rounds away from zero both ways: 3dp
			// at 1.3 gives 3.9 + 0.5 = 4.4 → 4, and -3dp gives -3.9 - 0.5 = -4.4 → -4.
			return (int) ((float) dpValue * (float) specialDensity + (dpValue >= 0 ? 0.5F : -0.5F));
		} else {
			return dpToPx(context, dpValue);
		}
	}

	public static float getDensity(Context context) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		if (windowManager != null) {
			windowManager.getDefaultDisplay().getMetrics(outMetrics);

			return outMetrics.density;
		}
		// 0 means no window manager was available; callers that divide by the density must check
		// for it.
		return 0;
	}

	public static int getScreenWidth() {
		return getScreenSize().x;
	}

	/** The usable screen height without system decor, as getScreenWidth; 0 when there is no window manager. */
	public static int getScreenHeight() {
		return getScreenSize().y;
	}

	/**
	 * getSize gives the area available to the app, without the decor that getRealSize includes;
	 * with no window manager the point stays (0, 0).
	 */
	private static Point getScreenSize() {
		WindowManager windowManager = (WindowManager) AppHolder.getApplication().getSystemService(Context.WINDOW_SERVICE);
		Point realSize = new Point();
		if (windowManager != null) {
			windowManager.getDefaultDisplay().getSize(realSize);
		}
		return realSize;
	}

	public static int getNavigationBarHeight(Context context) {
		// The height is reported only when a soft bar is detected, and 0 when the system dimen is
		// missing.
		if (hasSoftNavigationBar(context)) {
			Resources resources = context.getResources();
			int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

			if (resourceId > 0) {
				return resources.getDimensionPixelSize(resourceId);
			}
		}

		return 0;
	}

	/**
	 * getRealSize needs API 17, and this method has no fallback for older levels.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static int getRealHeight() {
		WindowManager windowManager = (WindowManager) AppHolder.getApplication().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point realSize = new Point();
		display.getRealSize(realSize);

		return realSize.y;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static int getRealWidth() {
		WindowManager windowManager = (WindowManager) AppHolder.getApplication().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point realSize = new Point();
		display.getRealSize(realSize);

		return realSize.x;
	}

	public static Float getSpecialDensity(Context context) {
		try {
			// A model match wins over a resolution match; any exception is reported and the method
			// returns null, so dpToPxAdjusted falls back to dpToPx.
			Float density = (Float) deviceDensities.get(Build.MODEL);
			if (density != null) {
				return density;
			}

			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// A 480x800 portrait screen builds the key "480*800" and gets 1.3.
			density = (Float) resolutionDensities.get(metrics.widthPixels + "*" + metrics.heightPixels);
			if (density != null) {
				return density;
			}
		} catch (Exception e) {
			ErrorReporter.report("com/brirevel/kb/common/util/DensityUtil", "getSpecialDensity", e);
			e.printStackTrace();
		}

		return null;
	}

	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		// A null context gives 0 instead of failing.
		if (context == null) {
			return statusBarHeight;
		}
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = resources.getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}

	public static boolean hasSoftNavigationBar(Context context) {

		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");

		// An id of 0 means the platform does not define the flag, which sends control to the
		// permanent menu key fallback.
		if (resourceId != 0) {
			boolean hasNavBar = resources.getBoolean(resourceId);

			// check override flag
			String sNavBarOverride = null;

			try {
				// Reads the qemu.hw.mainkeys system property by reflection; if that fails, the
				// property stays null and the config value stands.
				Class c = Class.forName("android.os.SystemProperties");
				Method m = c.getDeclaredMethod("get", String.class);
				m.setAccessible(true);
				sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
			} catch (Throwable e) {
				ErrorReporter.report("com/brirevel/kb/common/util/DensityUtil", "getNavBarOverride", e);
				e.printStackTrace();
			}

			// "1" forces no bar, "0" forces a bar, and any other value keeps the config value.
			if ("1".equals(sNavBarOverride)) {
				hasNavBar = false;
			} else if ("0".equals(sNavBarOverride)) {
				hasNavBar = true;
			}
			return hasNavBar;

		} else { // fallback

			// Without the config flag, a device lacking a permanent menu key is taken to have a
			// soft bar.
			return !ViewConfiguration.get(context).hasPermanentMenuKey();
		}
	}

	public static boolean isLandscape(Context context) {
		Configuration configuration = context.getResources().getConfiguration();

		// A null configuration counts as not landscape.
		return configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean hasNavigationBar(Context ctx) {
		Resources resources = ctx.getResources();
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		// A missing config flag counts as no bar unless the property override is "0".
		boolean hasNavBar = id > 0 ? resources.getBoolean(id) : false;
		boolean navBarForced = false;

		try {
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method method = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) method.invoke(systemPropertiesClass, "qemu.hw.mainkeys");

			// override "1": no virtual nav bar
			if ("1".equals(navBarOverride)) {
				return false;
			}

			// override "0": skip the config check below
			if ("0".equals(navBarOverride)) {
				navBarForced = true;
			}

		} catch (Exception e) {
			ErrorReporter.report("com/brirevel/kb/common/util/DensityUtil", "hasNavigationBar", e);
			e.printStackTrace();
		}

		// without an override, fall back to the config value
		if (!navBarForced && !hasNavBar) {
			return false;
		}

		// Once a bar is possible, gesture navigation means no visible bar; this is checked before
		// the brand setting and the size comparison.
		if (isGestureNavigationEnabled(ctx)) {
			return false;
		}
		// For this brand a nonzero secure setting means gestures are on; a failed read leaves it
		// off, so a bar is reported.
		if (Build.BRAND.equals("vivo")) {
			boolean vivoGestureOn = false;
			try {
				if (Settings.Secure.getInt(ctx.getContentResolver(), "navigation_gesture_on", 0) != 0) {
					vivoGestureOn = true;
				}
			} catch (Exception e) {
				ErrorReporter.report("com/brirevel/kb/common/util/DensityUtil", "isVivoNavigationGestureEnabled", e);
				DebugConfig.logException(e);
			}
			return !vivoGestureOn;
		}

		// compare the usable and the real display height
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point actualSize = new Point();
		Point realSize = new Point();
		display.getSize(actualSize);
		display.getRealSize(realSize);

		// Only heights are compared: real 2340 against usable 2214 returns true, and equal heights
		// return false.
		return realSize.y != actualSize.y;
	}

	public static boolean isGestureNavigationEnabled(Context context) {
		Resources resources = context.getResources();
		boolean isGestureNavigation = false;
		int id = resources.getIdentifier("config_navBarInteractionMode", "integer", "android");
		try {
			// The value 2 of this system integer is taken as gesture navigation; a missing id or a
			// read error leaves false.
			if (id > 0 && resources.getInteger(id) == 2) {
				isGestureNavigation = true;
			}
		} catch (Exception e) {
			ErrorReporter.report("com/brirevel/kb/common/util/DensityUtil", "isNavigationGestureEnabled", e);
			e.printStackTrace();
		}
		return isGestureNavigation;
	}

	/**
	 * 判断是否是大屏手机
	 */
	public static boolean isLargeScreen() {
		Configuration configuration = AppHolder.getApplication().getResources().getConfiguration();
		int screenLayout = configuration.screenLayout;
		// The mask keeps only the size bits, so both the large and the xlarge classes return true.
		int size = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static float parseFloatSafe(String value) {
		try {
			// Null or malformed input is reported and yields 0, which percentToPixels then turns
			// into 0 pixels.
			return Float.valueOf(value);
		} catch (Exception e) {
			ErrorReporter.report("com/brirevel/kb/common/util/DensityUtil", "parseFloat", e);
			return 0f;
		}
	}

	public static Integer percentToPixels(int parentWidth, int screenWidth, @NonNull String value) {
		// "50%" with parentWidth 300 gives round(300 × 50 / 100) = 150; "25%p" does not end in
		// "%", so it reaches the next check and gives 270 for screenWidth 1080.
		if (value.endsWith("%")) {
			float perc = parseFloatSafe(value.substring(0, value.length() - 1));
			return Math.round(parentWidth * perc / 100);
		}

		if (value.endsWith("%p")) {
			float perc = parseFloatSafe(value.substring(0, value.length() - 2));
			return Math.round(screenWidth * perc / 100);
		}

		// Null means the value has neither suffix, so callers can tell it apart from a parsed 0.
		return null;
	}

	public static float pxToSp(Context context, float pxValue) {
		// scaledDensity includes the user's font scale: 42px at 2.625 with scale 1.0 gives 16sp.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (pxValue / fontScale);
	}

	public static int spToPx(Context context, float spValue) {
		// Rounds by adding 0.5 and truncating, as dpToPx does.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics()) + 0.5f);
	}
}
