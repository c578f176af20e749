package dictloader;

import android.content.Context;

import com.brirevel.kb.dictionary.manager.DictionaryUtils;

import config.AppConfig2;
import subtype.ImeInfo;

/** Makes the bundled dictionary of each enabled language ready on disk, off the main thread. */
public final class LocalDictLoader {
    private static final LocalDictLoader INSTANCE = new LocalDictLoader();

    public static LocalDictLoader getInstance() {
        return INSTANCE;
    }

    public void load(Context context) {
        for (Object info : AppConfig2.getEnabledSubtypes()) {
            final String locale = ((ImeInfo) info).id;
            DictionaryUtils.executor.execute(() -> DictionaryUtils.loadDictionary(locale, null));
        }
    }
}
