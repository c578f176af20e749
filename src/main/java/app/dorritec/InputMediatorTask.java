/*
 * Runnable that registers the mediator's receivers while holding the InputMediator class lock, so
 * two runs never register at the same time. Exceptions from registration are reported and
 * swallowed; any other Throwable is reported and rethrown.
 */
package app.dorritec;

import report.ErrorReporter;

public final class InputMediatorTask implements Runnable {
    public final InputMediator mediator;

    public InputMediatorTask(InputMediator mediator) {
        this.mediator = mediator;
    }

    @Override
    public final void run() {
        try {
            synchronized (InputMediator.class) {
                try {
                    InputMediator.registerReceivers(mediator);
                } catch (Exception e) {
                    ErrorReporter.report("com/brirevel/kb/inputmethod/InputMediator$1", "run", e);
                }
            }
        } catch (Throwable e) {
            ErrorReporter.report("com/brirevel/kb/inputmethod/InputMediator$1", "run", e);
            throw e;
        }
    }
}
