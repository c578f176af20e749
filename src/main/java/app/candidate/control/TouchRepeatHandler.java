/*
 * Turns a held delete button into repeated deletes for touch and hover input. A press or hover
 * enter sends a delete press, sets state 1 and starts a RepeatTimer. The timer deletes once after
 * startTimeout and again on each interval. Moving outside the view stops repetition, and release,
 * cancel or hover exit go through stopRepeat. The state and repeatCount fields are shared with the
 * timer, and keyHandler must be assigned before any event arrives.
 */
package app.candidate.control;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;

import app.App;
import app.convenient.BasePage;
import app.convenient.Page;
import app.convenient.ViewPagerAdapter;
import app.feedback.FeedbackSoundManager;
import app.dorritec.KeyboardActionListener;
import app.settings.SettingsValues;
import app.util.DeviceUtil;

import com.brirevel.kb.LatinIME;
import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.util.DebugConfig;

import emoji.history.EmojiViewProvider;

import app.inputlogic.InputLogic;
import app.settings.SettingsManager;
import app.settings.SettingsValues;

import java.lang.ref.Reference;
import java.util.concurrent.TimeUnit;



public final class TouchRepeatHandler implements View.OnTouchListener, View.OnHoverListener  {
    /**
     * Optional; when set, each delete in repeatKey also triggers a vibration from settings and
     * this callback.
     */
    public RepeatListener listener;
    /**
     * Total countdown of the timer, 30000 ms; the timer measures elapsed time against it.
     */
    public static final long LONG_PRESS_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(30);
    /**
     * Wait in milliseconds from the press to the first repeated delete, read from resources.
     */
    public final long startTimeout;
    public KeyboardActionListener keyHandler;
    public final RepeatTimer timer;
    /**
     * 0 is idle, 1 is pressed before any repeat, and 2 is repeating; both this handler and
     * RepeatTimer read and change it.
     */
    public int state = 0;
    /**
     * Reset to 0 on each press and raised once per repeatKey call.
     */
    public int repeatCount = 0;

    /**
     * The only constructor sets this to 0, so repeatKey always takes its delete-and-report branch.
     */
    public final int repeatMode;

    /** Told of each delete the held button repeats (the cursor pad announces and logs it). */
    public interface RepeatListener {
        void onRepeat();
    }

    public TouchRepeatHandler(Context context) {
        Resources resources = context.getResources();
        // 开始重复前的等待时间
        this.startTimeout = resources.getInteger(R.integer.config_key_repeat_start_timeout);
        // 重复间隔
        long interval = resources.getInteger(R.integer.config_key_repeat_interval);
        this.repeatMode = 0;
        // The timer ticks once per interval across the 30-second window; ticks before startTimeout
        // do nothing.
        this.timer = new RepeatTimer(this,LONG_PRESS_TIMEOUT_MS, interval);
    }

    /**
     * Performs one delete. It reports a statistic chosen by the switcher's active mode (1, 3, 6 or
     * other), then sends a delete input and its release to keyHandler. In mode 1 it also reports
     * the selected emoji page's subtitle and package name.
     */
    public final void repeatKey() {
        if (repeatMode != 0) {
            keyHandler.onReleaseKey(InputLogic.CODE_DELETE, false);
        }else {
            InputViewSwitcher inputViewController = InputViewSwitcher.instance;
            if (inputViewController.isModeActive(1)) {
                StatisticHelper.report(100176, null);
                EmojiViewProvider emojiViewFactory = EmojiViewProvider.instance;
                Reference listRef = emojiViewFactory.getListRef();
                String subtitle = "";
                // The adapter sits behind a reference that may be cleared; a null adapter, or a
                // page that is not a BasePage, leaves the subtitle empty.
                ViewPagerAdapter adapter = listRef != null ? (ViewPagerAdapter) listRef.get() : null;
                if (adapter != null) {
                    Page currentPage = adapter.selectedPage;
                    if (currentPage != null && currentPage instanceof BasePage) {
                        BasePage basePage = (BasePage) currentPage;
                        subtitle = basePage.getSubtitle();
                    }
                }
                StatisticHelper.report(201145, subtitle + "|"+ emojiViewFactory.getCurrentPackage());
            } else if (inputViewController.isModeActive(3)) {
                StatisticHelper.report(100177, null);
            } else if (inputViewController.isModeActive(6)) {
                StatisticHelper.report(101363, null);
            } else {
                StatisticHelper.report(100178, null);
            }
            keyHandler.onCodeInput(InputLogic.CODE_DELETE, -1, -1, false);
            keyHandler.onReleaseKey(InputLogic.CODE_DELETE, false);
            RepeatListener listener = this.listener;
            if (listener != null) {
                FeedbackSoundManager.getInstance().vibrateFromSettings();
                listener.onRepeat();
            }
        }
        // Counted in both branches.
        this.repeatCount++;
    }

    /**
     * Ends a press by cancelling the timer. If the press is still in state 1, with no repeat yet,
     * it deletes once, so a short tap still deletes. It then unpresses the view and returns to
     * state 0.
     */
    public final void stopRepeat(View view) {
        timer.cancel();
        if (this.state == 1) {
            this.repeatKey();
        }

        view.setPressed(false);
        this.state = 0;
        LatinIME ime = InputViewSwitcher.instance.ime;
        InputLogic inputHandler;
        if (ime != null) {
            inputHandler = ime.controller.inputLogic;
        } else {
            inputHandler = null;
        }
        // The extra key up is sent only while the input logic has an editor attached.
        if (inputHandler != null && inputHandler.editorInfo != null) {
            keyHandler.onReleaseKey(InputLogic.CODE_DELETE, false);
        }
    }

    @Override
    public final boolean onHover(View view, MotionEvent event) {
        InputViewSwitcher inputViewController = InputViewSwitcher.instance;
        LatinIME ime = inputViewController.ime;
        if (DeviceUtil.hasPhysicalKeyboard(App.getInstance())) {
            return false;
        }
        SettingsValues settings = SettingsManager.getInstance().settings;
        if (ime != null && settings != null && settings.hasHardwareKeyboard) {
            return false;
        } else {
            float x;
            float y;
            if (DebugConfig.DEBUG) {
                event.getActionMasked();
            }
            switch (event.getActionMasked()) {
                // Cancelling first stops a timer from an earlier press from running on into this
                // one.
                case MotionEvent.ACTION_HOVER_ENTER: {
                    this.timer.cancel();
                    this.repeatCount = 0;
                    this.keyHandler.onPressKey(InputLogic.CODE_DELETE, -1, -1, true);
                    view.setPressed(true);
                    this.state = 1;
                    this.timer.start();
                    return true;
                }
                case MotionEvent.ACTION_HOVER_MOVE:
                    x = event.getX();
                    y = event.getY();
                    // 移出视图范围时停止重复
                    if (x < 0.0F || view.getWidth() < x || y < 0.0F || view.getHeight() < y) {
                        this.timer.cancel();
                        // With state 0, the exit handling will not add the tap delete.
                        this.state = 0;
                    }
                    return true;
                case MotionEvent.ACTION_HOVER_EXIT:
                    break;
                default:
                    // Other hover actions are not consumed.
                    return false;
            }
            stopRepeat(view);
            return true;
        }
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        float x;
        float y;
        if (DebugConfig.DEBUG) {
            event.getActionMasked();
        }
        switch (event.getActionMasked()) {
            // The delete press is sent at once, but the first delete itself comes from the timer
            // or from stopRepeat.
            case MotionEvent.ACTION_DOWN: {
                this.timer.cancel();
                this.repeatCount = 0;
                this.keyHandler.onPressKey(InputLogic.CODE_DELETE, -1, -1, true);
                view.setPressed(true);
                this.state = 1;
                this.timer.start();
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                y = event.getY();
                // 移出视图范围时停止重复
                if (x < 0.0F || view.getWidth() < x || y < 0.0F || view.getHeight() < y) {
                    this.timer.cancel();
                    // With state 0, the later up or cancel still unpresses the view but adds no
                    // tap delete.
                    this.state = 0;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                // Other actions, such as extra pointers going down, are left unconsumed.
                return false;
        }
        // Reached only for up and cancel.
        stopRepeat(view);
        return true;
    }
}
