/*
 * Logs a "check_update" event under the same id as AppCreateTask, then asks DictionaryUtils to
 * check for dictionary updates.
 */
package dictionary;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.dictionary.manager.DictionaryUtils;

public final class CheckUpdateTask implements Runnable {
    @Override
    public final void run() {
        EventLogger.logEvent(200472, "check_update");
        DictionaryUtils.checkUpdate();
    }
}
