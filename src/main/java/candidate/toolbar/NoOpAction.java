/*
 * A zero-argument Kotlin function that does nothing and returns Unit. Use the shared INSTANCE
 * rather than creating new objects.
 */
package candidate.toolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

public final class NoOpAction extends LambdaBase implements Function0 {
    public static final NoOpAction INSTANCE = new NoOpAction();

    public NoOpAction() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
