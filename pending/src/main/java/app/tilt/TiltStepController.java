/*
 * State for TiltSensorListener: the drawable that receives step indexes, the step count, the
 * current index starting at 0, and a lock that freezes movement.
 */
package app.tilt;

import dynamic.DynaBackgroundDrawable;
import dynamic.StepSource;

public final class TiltStepController implements ScreenTiltController.TiltCallback
{
    public final StepSource source;
    public final int maxSteps;
    public int stepIndex;
    public boolean locked;

    public TiltStepController(DynaBackgroundDrawable drawable, int maxSteps)
    {
        source = drawable;
        this.maxSteps = maxSteps;
    }
}
