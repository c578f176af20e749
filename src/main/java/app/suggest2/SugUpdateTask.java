/*
 * Runnable that reads the current input text and passes it to the query listener supplied by its
 * SugHost.
 */
package app.suggest2;

import com.minovik.business.data.sug.SugUtils;

public final class SugUpdateTask implements Runnable {
    public final SugHost host;
    public SugUpdateTask(SugHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        String query = SugUtils.getInputText(false);
        host.getQueryListener().handle(query);
    }
}
