/*
 * Starts accelerometer tracking for a tilt effect and ties it to screen state. start registers a
 * receiver for screen on and off, zeroes the gravity array, and registers TiltSensorListener with
 * the default accelerometer through a lazily created SensorController. On screen off the sensor
 * stops and the receiver unregisters. On screen on, tracking restarts only when the current theme
 * is an enabled SkinConfigProvider and the input view is shown. TiltSensorListener reads the
 * gravity array and tiltCallback from here.
 */
package app.tilt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.PowerManager;

import com.appsflyer.internal.q_2;

import app.input.ImeViewController;
import ime.ImeHolder;
import report.ErrorReporter;
import sensor.SensorController;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;

public final class ScreenTiltController
{
    public final Context context;
    /**
     * Low-pass filtered accelerometer x, y and z, written by TiltSensorListener and zeroed on each
     * start that gets past the screen check.
     */
    public final float[] gravity;
    /**
     * Tracks whether screenReceiver is registered, so start does not register it twice and screen
     * off unregisters it only once.
     */
    public boolean registered;
    public final TiltSensorListener sensorListener;
    public ScreenReceiver screenReceiver;
    public IntentFilter screenFilter;
    /**
     * Must be a TiltStepController, because TiltSensorListener casts it to that type.
     */
    public TiltCallback tiltCallback;
    public SensorController sensorController;

    public final class ScreenReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action))
            {
                // On screen off the receiver unregisters itself and clears registered, so the next
                // start registers it again.
                ScreenTiltController controller = ScreenTiltController.this;
                SensorController sensorController = controller.sensorController;
                if (sensorController != null)
                {
                    sensorController.stop();
                }
                if (controller.registered)
                {
                    controller.context.unregisterReceiver(controller.screenReceiver);
                    controller.registered = false;
                }
            }
            else if (Intent.ACTION_SCREEN_ON.equals(action))
            {
                // Restarts tracking only if a theme is set, the theme is an enabled
                // SkinConfigProvider and the IME input view is shown; otherwise the broadcast is
                // ignored.
                ThemeConfig theme = ThemeManager.getInstance().currentTheme;
                if (theme == null)
                {
                    return;
                }
                if (theme instanceof skin.SkinConfigProvider && ((skin.SkinConfigProvider) theme).isEnabled())
                {
                    ImeViewController ime = ImeHolder.instance.imeViewController;
                    if (ime != null && ime.isInputViewShown())
                    {
                        ScreenTiltController.this.start();
                    }
                }
            }
        }
    }

    /**
     * Marker interface with no methods; the sensor listener recovers the concrete type by casting.
     */
    public interface TiltCallback
    {
    }

    public ScreenTiltController(Context context)
    {
        gravity = new float[3];
        sensorListener = new TiltSensorListener(this);
        this.context = context;
    }

    public final void start()
    {
        Context context = this.context;
        try
        {
            // start returns early while the screen is off. If the power-service lookup throws, the
            // check is skipped and start continues.
            if (!((PowerManager) context.getSystemService("power")).isScreenOn())
            {
                return;
            }
        }
        catch (Exception ignored)
        {
        }
        if (!registered)
        {
            // The receiver and filter are built once and reused for later registrations.
            if (screenReceiver == null)
            {
                screenReceiver = new ScreenReceiver();
                screenFilter = new IntentFilter();
                screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
                screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            }
            // On API 33 and above, registration goes through q_2.a with the same receiver and
            // filter; older versions call registerReceiver directly.
            if (Build.VERSION.SDK_INT >= 33)
            {
                q_2.a(context, screenReceiver, screenFilter);
            }
            else
            {
                context.registerReceiver(screenReceiver, screenFilter);
            }
            registered = true;
        }
        if (sensorController == null)
        {
            sensorController = new SensorController(context);
        }
        // Zeroing gravity restarts the filter, so readings from before a stop do not bias the
        // first angles.
        gravity[0] = 0.0F;
        gravity[1] = 0.0F;
        gravity[2] = 0.0F;
        SensorController controller = sensorController;
        TiltSensorListener listener = sensorListener;
        if (listener != null)
        {
            controller.listener = listener;
            // A controller that still holds a sensor manager from an earlier start is stopped
            // first, so the listener is not registered twice.
            if (controller.sensorManager != null)
            {
                controller.stop();
            }
            SensorManager sensorManager = (SensorManager) ((Context) controller.context).getSystemService("sensor");
            controller.sensorManager = sensorManager;
            if (sensorManager != null)
            {
                // Sensor type 1 is the accelerometer and rate 1 is SENSOR_DELAY_GAME. If
                // registration throws, the error is reported and sensorManager is cleared.
                Sensor sensor = sensorManager.getDefaultSensor(1);
                if (sensor != null)
                {
                    try
                    {
                        ((SensorManager) controller.sensorManager).registerListener((SensorEventListener) controller.listener, sensor, 1);
                    }
                    catch (Throwable t)
                    {
                        ErrorReporter.report("com/brirevel/kb/theme/dynamic/sensor/SensorController", "start", t);
                        controller.sensorManager = null;
                    }
                }
            }
        }
    }
}
