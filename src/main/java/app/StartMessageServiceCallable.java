package app;

import android.content.Intent;

import com.brirevel.kb.common.push.MessageService;

import java.util.concurrent.Callable;

import report.ErrorReporter;

public final class StartMessageServiceCallable implements Callable<Object> {
    public final App context;

    public StartMessageServiceCallable(App context) {
        this.context = context;
    }

    @Override
    public final Object call() {
        App context = this.context;
        try {
            // Same as StartServiceCallable, but sets extra_handle_intent_force to true. Failures
            // are reported, not rethrown.
            Intent intent = new Intent(context, MessageService.class);
            intent.putExtra("extra_handle_intent_force", true);
            context.startService(intent);
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/App$23", "call", e);
        }
        return null;
    }
}
