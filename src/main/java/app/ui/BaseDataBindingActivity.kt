/*
 * Base activity that handles day/night theming, bar colors, a home-key broadcast hook and
 * event-logger bookkeeping. onCreate styles the window before super.onCreate, then forces
 * follow-system night mode and stores it. onConfigurationChanged and onWindowFocusChanged both
 * recreate the activity to apply a changed night mode. onResume increments and onPause decrements
 * EventLogger.pendingCount, so message 2 is scheduled when the count returns to zero. onDestroy
 * unregisters homeKeyReceiver if it is set.
 */
package app.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.databinding.ViewDataBinding
import app.App
import app.AppConfigHolder
import app.prefs.process.PrefUtils
import ads.crash.AdReportUtil
import binding.DataBindingActivity
import com.android.inputmethod.latin.utils.ImmLeaksLifecycleCallbacks
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.brirevel.kb.common.statistic.EventLogger
import com.brirevel.kb.util.DebugConfig
import com.brirevel.kb.util.NightModeUtils
import androidx.core.content.ContextCompat as ColorCompat
import app.config.ConfigProvider
import report.ErrorReporter
import java.lang.reflect.Field
import java.lang.reflect.Method

abstract class BaseDataBindingActivity<B : ViewDataBinding> : DataBindingActivity<B>() {

	/**
	 * A non-null value is treated as registered: onDestroy unregisters it and clears it, so assign
	 * it only after a successful registerReceiver.
	 */
	var homeKeyReceiver: HomeKeyReceiver? = null
	/**
	 * Read by HomeKeyReceiver each time it receives a broadcast; while null, home presses are
	 * ignored.
	 */
	var onHomeKeyPressed: ((context: Context, intent: Intent) -> Unit)? = null

	companion object {
		const val NIGHT_MODE_NONE = 0
		/**
		 * Lives in the companion, so it is shared by every activity instance and the leak
		 * callbacks are registered at most once per process.
		 */
		private var immLeaksCallbacksRegistered = false
	}

	/**
	 * Maps the new night flag to an AppCompat mode and stores it under "night_mode_state_sp". Any
	 * other night value skips that step, but the activity is still recreated.
	 */
	final override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		when (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
			Configuration.UI_MODE_NIGHT_NO -> {
				// night mode is not active, we're using the light theme
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
				PrefUtils.putInt(App.getInstance(), AppCompatDelegate.MODE_NIGHT_NO, "night_mode_state_sp")
			}
			Configuration.UI_MODE_NIGHT_YES -> {
				// night mode is active, we're using dark theme
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
				PrefUtils.putInt(App.getInstance(), AppCompatDelegate.MODE_NIGHT_YES, "night_mode_state_sp")
			}
		}
		recreate()
	}

	/**
	 * Empty hook for subclasses to override.
	 */
	open fun onBeforeLayout() {}

	override fun onCreate(savedInstanceState: Bundle?) {
		System.currentTimeMillis()
		requestWindowFeature(Window.FEATURE_NO_TITLE)

		BaseActivity.startAgreeGuideIfNeeded(this)
		// The light-bar flags set below depend on the API level, so styling runs only on Android O
		// and newer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				val window = window
				if (window != null) {
					val isNightMode = NightModeUtils.isNightMode(this)
					window.navigationBarColor = ColorCompat.getColor(this, if (isNightMode) android.R.color.black else android.R.color.white)
					var systemUIVisibility = window.decorView.systemUiVisibility
					// In night mode both light-bar flags are cleared, giving light icons on dark
					// bars. Otherwise they are set, giving dark icons on the white navigation bar.
					systemUIVisibility = if (isNightMode) {
						systemUIVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
					} else {
						systemUIVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
					}
					systemUIVisibility = if (isNightMode) {
						systemUIVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
					} else {
						systemUIVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
					}
					window.decorView.systemUiVisibility = systemUIVisibility
				}
			} catch (e: Exception) {
				// Styling failures are reported and swallowed, so onCreate goes on with default
				// bars.
				ErrorReporter.report("com/brirevel/kb/components/BaseDataBindingActivity", "onCreate", e)
				if (DebugConfig.DEBUG) {
					e.printStackTrace()
				}
			}
		}

		// requestWindowFeature must run before any content is set, so the window work comes before
		// this call.
		super.onCreate(savedInstanceState)

		// Every onCreate resets the mode to follow-system, overwriting any NO or YES value stored
		// by onConfigurationChanged.
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
		PrefUtils.putInt(App.getInstance(), AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, "night_mode_state_sp")

		if (DebugConfig.DEBUG) {
			val application = application
			// Debug builds only, API 22 or lower, and once per process.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && !immLeaksCallbacksRegistered) {
				val imm = application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
				val mInsetsRunnableField: Field
				val mServedViewField: Field
				val finishInputLockedMethod: Method
				try {
					// Get Field
					mServedViewField = InputMethodManager::class.java.getDeclaredField("mServedView")
					mServedViewField.setAccessible(true)
					mInsetsRunnableField = InputMethodManager::class.java.getDeclaredField("mServedView")
					mInsetsRunnableField.setAccessible(true)

					// Get the method
					finishInputLockedMethod = InputMethodManager::class.java.getDeclaredMethod("finishInputLocked")
					finishInputLockedMethod.setAccessible(true)
					val focusInMethod: Method = InputMethodManager::class.java.getDeclaredMethod("focusIn", View::class.java)
					focusInMethod.setAccessible(true)
				} catch (e: java.lang.Exception) {
					// Any failed lookup leaves the flag false, so the next activity's onCreate
					// tries again.
					ErrorReporter.report("com/android/inputmethod/latin/utils/IMMLeaksUtil", "fixFocusedViewLeak", e)
					return
				}
				application.registerActivityLifecycleCallbacks(ImmLeaksLifecycleCallbacks(imm, mInsetsRunnableField, mServedViewField, finishInputLockedMethod))
				// The flag is set only after a successful registration.
				immLeaksCallbacksRegistered = true
			}
		}
	}

	override fun onDestroy() {
		super.onDestroy()

		if (null != homeKeyReceiver) {
			unregisterReceiver(homeKeyReceiver)
			homeKeyReceiver = null
		}

		val app = App.instance
	}

	final override fun onPause() {
		super.onPause()
		// When the count drops to zero (for example, 1 to 0 as the last resumed activity pauses),
		// any pending message 2 is removed and a new one is posted 50 ms later, so at most one is
		// queued.
		val latch = EventLogger.pendingCount.decrementAndGet()
		if (0 == latch) {
			EventLogger.handler.removeMessages(2)
			EventLogger.handler.sendMessageDelayed(EventLogger.handler.obtainMessage(2), 50L)
		}
	}

	final override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// Empty arrays, such as those from a cancelled request, are ignored. Otherwise only the
		// first permission is checked.
		if (permissions.size == 0 || grantResults.size == 0) {
			return
		}
		// For request codes 0 and 105, a granted first permission logs event 200536 with that
		// permission's name.
		if (requestCode == 0 || requestCode == 105) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				EventLogger.logEvent(200536, permissions[0])
			}
		}
	}

	override fun onResume() {
		super.onResume()
		EventLogger.pendingCount.incrementAndGet()
		val className = javaClass.name
		if (AppConfigHolder.crashlyticsReady) {
			// The switch is read from prefs only once, with a default of true. After that the
			// cached value is used and not re-read.
			if (AdReportUtil.crashReportSwitch == null) {
				AdReportUtil.crashReportSwitch = PrefUtils.getBoolean(AppConfigHolder.getApplication(), "key_crash_report_switch", true)
			}
			val allowed = AdReportUtil.crashReportSwitch
			if (allowed!!) {
				ConfigProvider.init(App.getInstance())
				// Tags crash reports with the class name of the most recently resumed activity.
				FirebaseCrashlytics.getInstance().setCustomKey("Activity", className)
			}
		}
	}

	override fun onWindowFocusChanged(hasFocus: Boolean) {
		super.onWindowFocusChanged(hasFocus)
		// Back in focus after the system switched day/night while following the system: redraw in
		// the new mode.
		if (hasFocus && AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
			val nightMask = Configuration.UI_MODE_NIGHT_MASK
			// Compares the system-wide night flag with this activity's own. A mismatch means the
			// activity was drawn in the old mode.
			if ((Resources.getSystem().configuration.uiMode and nightMask) != (resources.configuration.uiMode and nightMask)) {
				recreate()
			}
		}
	}

	/**
	 * Inner class, so it calls this activity's onHomeKeyPressed. It reacts only to
	 * ACTION_CLOSE_SYSTEM_DIALOGS with the reason "homekey".
	 */
	inner class HomeKeyReceiver : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == intent.action &&
				"homekey" == intent.getStringExtra("reason")
			) {
				onHomeKeyPressed?.invoke(context, intent)
			}
		}
	}
}
