/*
 * Writes app-state records through Log4c: the permissions the app lacks, the names held by
 * ClickTracker's counter, and activity lifecycle changes. register and unregister pass the same
 * shared callback object, so unregister removes what register added. Lifecycle lines are written
 * only while LogSwitch reports logging on, but the permission and statistic dump does not check
 * the switch.
 */
package app.perflog

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.App
import app.util.PermissionChecker
import com.minenia.preff.liblog4c.Log4c
import monitor.ClickTracker

/**
 * APP 性能日志相关事件的监听。
 * <p>
 * activity lifecycle，权限，点击统计等。
 */
object AppLogMonitor {

    @JvmStatic
    fun logPermissionsAndStats(context: Context) {
        // 1: 没有获取的权限
        val packageName = App.getInstance().packageName
        // Entries are joined one per line, so an empty list leaves the message ending right after
        // its header.
        val notGrantedPermissions = PermissionChecker.getNotGrantedPermissions(context, packageName)
        val builder = StringBuilder()
        for (notGrantedPermission in notGrantedPermissions) {
            builder.append(notGrantedPermission).append("\n")
        }
        Log4c.permission("permission", "App not granted permissions : \n$builder")

        // post the behaviour, 每100条输出一次
        val behaviors = ClickTracker.statisticCounter;
        if (behaviors.count() > 0) {
            var counter : Int = 0;
            // The keys are copied into a new set while holding the counter's lock, so the loop
            // below walks a snapshot. Only the names are logged, not their counts.
            val behaviorList : Set<String> = synchronized(behaviors) {
                behaviors.counts.keys.toSet();
            }
            val builder = StringBuilder(1024);
            for (name : String in behaviorList) {
                builder.append(name).append("$");
                counter++;
                // Names go out in batches of 100, each followed by "$". For 250 names this sends
                // at 100 and 200, and the check after the loop sends the last 50. For exactly 200
                // names that check is false, so no empty batch is sent.
                if (counter % 100 == 0) {
                    Log4c.behavior("Statistic", builder.toString());
                    builder.setLength(0);
                }
            }
            if (counter % 100 != 0) {
                Log4c.behavior("Statistic", builder.toString());
            }
        }
    }


    @JvmField
    val lifecycleCallbacks: Application.ActivityLifecycleCallbacks = ActivityLifecycleLogger()

    /**
     * 注册监听
     */
    @JvmStatic
    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * 取消监听
     */
    @JvmStatic
    fun unregister(application: Application) {
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * 日志格式：
     * Log4c.behavior(tag, Class+"..."+lifecycle);
     * <p>
     *     1: tag为"ActivityLifeCycle"
     *     2: format: Class+"..."+lifecycle;
     */
    private class ActivityLifecycleLogger : Application.ActivityLifecycleCallbacks {

        override fun onActivityPaused(activity: Activity) {
            // do nothing
        }

        override fun onActivityResumed(activity: Activity) {
            // Every callback reads the switch, but LogSwitch caches the value after its first
            // read, so later calls do not go back to preferences.
            if (LogSwitch.isLogEnabled(App.getInstance())) {
                Log4c.behavior("ActivityLifeCycle", activity.localClassName + "...resumed")
            }
        }

        override fun onActivityStarted(activity: Activity) {
            // do nothing
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (LogSwitch.isLogEnabled(App.getInstance())) {
                Log4c.behavior("ActivityLifeCycle", activity.localClassName + "...destroyed")
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            // do nothing
        }

        override fun onActivityStopped(activity: Activity) {
            if (LogSwitch.isLogEnabled(App.getInstance())) {
                Log4c.behavior("ActivityLifeCycle", activity.localClassName + "...stopped")
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (LogSwitch.isLogEnabled(App.getInstance())) {
                Log4c.behavior("ActivityLifeCycle", activity.localClassName + "...created")
            }
        }
    }
}
