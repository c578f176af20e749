/*
 * Registers a one-shot idle handler that hands work to a background task. That task reports the
 * loaded label of each input method returned by InputMethodListCache as event 200059, one event
 * per method.
 */
package app;

import android.content.Context;
import android.os.MessageQueue;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import app.util.TaskExecutor;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.util.InputMethodListCache;

import java.util.List;

public final class InputMethodListLogger implements MessageQueue.IdleHandler {
    public final App context;

    public InputMethodListLogger( App app ) {
        this.context = app;
    }

    @Override
    public final boolean queueIdle() {
        TaskExecutor.execute( new Runnable() {
            @Override
            public final void run() {
                InputMethodManager imm = ( InputMethodManager ) context.getSystemService( Context.INPUT_METHOD_SERVICE );
                // An empty list sends no events at all.
                List<InputMethodInfo> method = InputMethodListCache.getInputMethodList( imm );
                for ( InputMethodInfo methodInfo : method ) {
                    CharSequence appName = methodInfo.loadLabel( context.getPackageManager() );
                    // String.valueOf turns a null label into the text null instead of throwing.
                    StatisticHelper.report( 200059, String.valueOf( appName ) );
                }
            }
        }, false );
        // Returning false removes the handler, so the list is reported once per registration.
        return false;
    }
}
