/*
 * Wraps a suggestion so its impression request can run as a task; the stored suggestion must be an
 * ImpressionSug, and a null one is skipped.
 */
package app.suggest2;

import com.minovik.entity.browser.BaseBrowserSug;
import com.minovik.entity.browser.ImpressionSug;

public final class ImpRunnable implements Runnable {
    public final BaseBrowserSug sug;

    public ImpRunnable(BaseBrowserSug sug) {
        this.sug = sug;
    }

    @Override
    public void run() {
        ImpressionSug impressionSug = (ImpressionSug) sug;
        if (impressionSug != null) {
            impressionSug.requestImp();
        }
    }
}
