/*
 * Logs an "app_create" event under id 200472, then runs DictionaryUtils.checkDictionaries with
 * false.
 */
package dictionary;

import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.dictionary.manager.DictionaryUtils;

public final class AppCreateTask implements Runnable {
    @Override
    public final void run() {
        EventLogger.logEvent(200472, "app_create");
        DictionaryUtils.checkDictionaries(false);
    }
}
