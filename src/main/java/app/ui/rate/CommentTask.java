/*
 * Callable that does nothing and returns null, used only as the first task of a Bolts chain.
 */
package app.ui.rate;

import java.util.concurrent.Callable;

public final class CommentTask implements Callable<Object>{
    @Override
    public final Object call() {
        return null;
    }
}
