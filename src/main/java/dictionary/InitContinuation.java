package dictionary;

import bolts.Continuation;
import bolts.Task;

import com.brirevel.kb.dictionary.manager.DictionaryUtils;

/**
 * Ignores the finished task's result and queues an AppCreateTask on DictionaryUtils.executor,
 * returning null.
 */
public final class InitContinuation implements Continuation {
    @Override
    public final Object then(Task task) {
        DictionaryUtils.executor.execute(new AppCreateTask());
        return null;
    }
}
