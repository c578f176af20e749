package app.handwrite;

import app.input.GlobalState;
import app.prefs.process.PrefUtils;

/** The handwriting recognition speed (0-100) picked on the layout screen, kept as "key_hand_write_speed". */
public final class HandWriteSpeedSetting {
    public static final int DEFAULT_SPEED = 50;
    /** -1 until read from the preferences. */
    public static int speed = -1;

    public static int getSpeed() {
        if (speed < 0) {
            speed = PrefUtils.getInt(GlobalState.appContext, DEFAULT_SPEED, "key_hand_write_speed");
        }
        return speed;
    }
}
