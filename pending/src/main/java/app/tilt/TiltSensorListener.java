/*
 * Turns accelerometer events into steps on a TiltStepController. It smooths readings into the
 * controller's shared gravity array and takes the x tilt in degrees. It then maps that tilt to a
 * target step and moves the current step one place toward it, passing the new index to the step
 * source.
 */
package app.tilt;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import dynamic.StepSource;

public final class TiltSensorListener implements SensorEventListener
{
    public final ScreenTiltController controller;

    public TiltSensorListener(ScreenTiltController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    @Override
    public final void onSensorChanged(SensorEvent event)
    {
        float[] accel;
        float alpha;
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
        {
            // low-pass filter of the accelerometer reading
            alpha = 0.8f;
            // Each axis keeps 80% of its old value and adds close to 20% of the new reading; for
            // example, an old value of 0 and a reading of 9.8 give about 1.96.
            controller.gravity[0] = alpha * controller.gravity[0] + 0.19999999f * event.values[0];
            controller.gravity[1] = alpha * controller.gravity[1] + 0.19999999f * event.values[1];
            controller.gravity[2] = alpha * controller.gravity[2] + 0.19999999f * event.values[2];
        }
        accel = controller.gravity;
        // atan of x over z gives the sideways tilt in radians; when z is 0 the float division
        // gives an infinity and atan returns a right angle.
        double xAngle = java.lang.Math.atan(accel[0] / accel[2]);
        double yAngle = java.lang.Math.atan(accel[1] / accel[2]);
        double toDegrees = java.lang.Math.toDegrees(xAngle);
        java.lang.Math.toDegrees(yAngle);
        ScreenTiltController.TiltCallback callback = controller.tiltCallback;
        if (callback != null)
        {
            float angle = (float) toDegrees;
            TiltStepController controller = (TiltStepController) callback;
            // Nothing moves while the controller is locked, while the tilt is inside the plus or
            // minus 5 degree dead zone, or when maxSteps is 0.
            if (controller.locked)
            {
                return;
            }
            if (angle > -5.0f && angle < 5.0f)
            {
                return;
            }
            int maxSteps = controller.maxSteps;
            if (maxSteps == 0)
            {
                return;
            }
            // map the tilt angle to a target step, then move one step toward it
            int mid = maxSteps / 2;
            // The target is mid plus the angle scaled so that -90 degrees adds 2*mid, clamped to
            // 2..maxSteps-1. For maxSteps 20 and angle -30: mid is 10, -30/-90*10*2 is about 6.67,
            // the int part is 6, so the target is 16.
            int min = java.lang.Math.min(maxSteps - 1, java.lang.Math.max(2, mid + (int) (angle / -90.0f * mid * 2.0f)));
            int step = controller.stepIndex;
            if (min == step)
            {
                return;
            }
            // The step changes only when target and current differ by 3 or more, and then by one
            // place; with current 12, a target of 16 moves it to 13, while a target of 14 leaves
            // it at 12.
            if (java.lang.Math.abs(min - step) >= 3)
            {
                int newStep;
                if (min > controller.stepIndex)
                {
                    newStep = controller.stepIndex + 1;
                }
                else
                {
                    newStep = controller.stepIndex - 1;
                }
                controller.stepIndex = newStep;
                StepSource source = controller.source;
                source.setStep(controller.stepIndex);
            }
        }
    }
}
