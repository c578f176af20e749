/*
 * Runs DictionaryUtils.checkUpdate without logging any event, unlike CheckUpdateTask.
 */
package dictionary;

import com.brirevel.kb.dictionary.manager.DictionaryUtils;

public final class DictionaryRefreshTask implements Runnable {
    @Override
    public final void run() {
        DictionaryUtils.checkUpdate();
    }
}
