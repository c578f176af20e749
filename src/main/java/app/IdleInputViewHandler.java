/*
 * Runs on main-thread idle: it updates the second-day popup counter, fetches the area if needed
 * and records the install time. It then throttles a dialog check through the dialog manager's
 * last-check time. In a scene where dialogs are not allowed, it may refresh config and the IME
 * after a system locale change. Otherwise it counts input-view starts and schedules the dialog
 * check task once.
 */
package app;

import android.inputmethodservice.InputMethodService;
import android.os.MessageQueue;

import app.candidate.control.InputViewSwitcher;
import app.dialog.KeyboardDialogManager;
import app.prefs.process.MainProcessPrefs;
import app.prefs.process.PrefUtils;
import app.util.TaskExecutor;
import config.AppConfig2;
import com.brirevel.kb.LatinIME;
import com.brirevel.kb.util.AppStateUtils2;
import com.brirevel.kb.util.AreaHelper;
import prefs.PrefConstants;

public final class IdleInputViewHandler implements MessageQueue.IdleHandler {

    public final LatinIME ime;

    public IdleInputViewHandler( LatinIME ime ) {
        this.ime = ime;
    }

    @Override
    public final boolean queueIdle() {
        KeyboardDialogManager dialogManager = ime.actionHandler;
    /*
    1. 读取默认输入法弹窗显示次数
    2. 获取切换到默认输入法的时间
    3. 如果弹窗显示次数为0，且切换到默认输入法时间超过24小时，累加一次第二天显示次数
     */
        int showDefaultImePopupCount = PrefUtils.getInt( 0, App.getInstance(), PrefConstants.PREF_NAME, "key_show_default_ime_popup_count" );
        long switchToDefaultImeTime = PrefUtils.getLong( 0L, App.getInstance(), "key_switch_to_default_ime_time" );
        int secondDayShowCount = PrefUtils.getInt( 0, App.getInstance(), PrefConstants.PREF_NAME, "key_second_day_show_count" );

        // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an int. With the default stored time
        // of 0, the difference always exceeds this, so a popup count of 0 on its own triggers the
        // increment.
        if ( showDefaultImePopupCount == 0 && (System.currentTimeMillis() - switchToDefaultImeTime) >= 24 * 60 * 60 * 1000 ) {
            PrefUtils.putInt( App.getInstance(), secondDayShowCount + 1, "key_second_day_show_count" );
        }

        AreaHelper.fetchAreaIfNeeded();
        AppStateUtils2.recordInstallTime();
        // Only the else branch updates the last check time. While the scene is not allowed, this
        // check therefore passes on every idle pass once 2000 ms have gone by.
        if ( System.currentTimeMillis() - dialogManager.getLastDialogCheckTime() >= 2000L ) {
            boolean sceneNotAllowed = dialogManager.isSceneNotAllowed();
            InputMethodService inputMethodService = dialogManager.getInputMethodService();
            if ( sceneNotAllowed ) {
                // The locale check runs only when the editor is sensitive, no dialog check is
                // scheduled and data collection is confirmed.
                if ( com.android.inputmethod.latin.utils.InputTypeUtils.isSensitiveEditor( inputMethodService.getCurrentInputEditorInfo() ) && !dialogManager.getScheduled() && AppStateUtils2.hasConfirmedDataCollection() ) {
                    // 系统切换语言
                    boolean sysLocaleChanged = KeyboardDialogManager.Companion.hasSystemLocaleChanged( false );
                    if ( sysLocaleChanged ) {
                        AppConfig2.refresh();//数据更新
                        LatinIME latinIme = InputViewSwitcher.instance.latinIme;
                        if ( latinIme != null ) {
                            latinIme.refresh();
                        }
                    }
                }
            } else {
                dialogManager.setLastDialogCheckTime(System.currentTimeMillis());
                // The count is read through the service's application context but written through
                // App.getInstance.
                int startInputViewCount = MainProcessPrefs.getInt( inputMethodService.getApplicationContext(), 0, "key_start_input_view" );

                // The counter stops growing at 10: stored values 0 to 9 are raised by one, so 9
                // becomes 10 and 10 stays as it is.
                if ( startInputViewCount < 10 ) {
                    int val = MainProcessPrefs.getInt( App.getInstance(), 0, "key_start_input_view" );
                    MainProcessPrefs.putInt( App.getInstance(), ++val, "key_start_input_view" );
                }
                // The scheduled flag is set before the runnable is submitted, so later idle passes
                // do not submit the task again while the flag stays true.
                if ( !dialogManager.getScheduled() ) {
                    if ( AppStateUtils2.hasConfirmedDataCollection() ) {
                        // 可以弹窗的场景，执行弹窗请求检查任务
                        dialogManager.setScheduled(true);
                        TaskExecutor.execute( dialogManager.getCheckRunnable(), true );
                    }
                }
            }
        }
        // Returning false removes this handler from the message queue after this single run.
        return false;
    }
}
