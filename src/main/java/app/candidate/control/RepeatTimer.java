/*
 * Drives the owner's repeat states. State 1 means pressed with no repeat yet, state 2 means
 * repeating, and any other value makes a step do nothing.
 */
package app.candidate.control;

import android.os.CountDownTimer;

import app.inputlogic.InputLogic;

/**
 * 长按定时器：按下超过 startTimeout 后，每个间隔根据当前长按状态
 * （初始触发或连续重复）执行相应的按键逻辑，使长按按键能够周期性重复。
 */
public final class RepeatTimer extends CountDownTimer{

    public final TouchRepeatHandler owner;
    public RepeatTimer(TouchRepeatHandler owner, long millisInFuture, long eventInterval){
        super(millisInFuture, eventInterval);
        this.owner = owner;
    }

    @Override
    public final void onFinish() {
        TouchRepeatHandler handler = owner;
        int state = handler.state;
        // When the 30-second window ends, one last step runs under the same state rules as a tick,
        // and no ticks follow it.
        if (state != 1) {
            if (state == 2) {
                handler.keyHandler.onPressKey(InputLogic.CODE_DELETE, -1, -1, true);
                handler.repeatKey();
            }
        } else {
            handler.repeatKey();
            handler.state = 2;
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // The timer counts down from 30000 ms, so elapsed time is the difference. For example,
        // millisUntilFinished 29600 gives elapsed 400, and steps begin once elapsed reaches
        // startTimeout.
        long elapsed = TouchRepeatHandler.LONG_PRESS_TIMEOUT_MS-millisUntilFinished;
        TouchRepeatHandler handler = owner;
        if (elapsed >= handler.startTimeout) {
            int state = handler.state;
            if (state != 1) {
                if (state == 2) {
                    // In the repeating state, each step presses delete again before repeatKey
                    // sends the delete and its release.
                    handler.keyHandler.onPressKey(InputLogic.CODE_DELETE, -1, -1, true);
                    handler.repeatKey();
                }
            } else {
                handler.repeatKey();
                handler.state = 2;
            }
        }
    }
}
