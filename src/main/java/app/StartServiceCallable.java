package app;

import android.content.Intent;

import com.brirevel.kb.common.push.MessageService;

import java.util.concurrent.Callable;

import report.ErrorReporter;

public final class StartServiceCallable implements Callable<Object> {

    public final App context;

    public StartServiceCallable(App context) {
        this.context = context;
    }

    /**
     * startService can throw, for example when the app is in the background on newer Android. The
     * error is reported and not rethrown.
     */
    @Override
    public final Object call() {
        App context = this.context;
        try {
            context.startService(new Intent(context, MessageService.class));
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/App$18", "call", e);
        }
        return null;
    }
}
