/*
 * Writes a string to a dictionary file path, or to a ".tmpfile" sibling of that path when the
 * configured main dictionary path is empty or equals the named dictionary.
 */
package app.dictionary;

import android.text.TextUtils;

import app.net.LogSink;
import app.util.FileUtils;
import com.brirevel.kb.dictionary.manager.DictionaryUtils;
import config.AppConfig2;
import text.StringUtils;

public final class DictionaryFileInstaller extends LogSink {

    /**
     * The key argument is the content that gets written, and path is the target. For example, with
     * main path "a.dic" and name "b.dic" it writes to path, but with name "a.dic" it writes to
     * path + ".tmpfile".
     */
    @Override
    public final void write(String key, String path, String dictionaryName) {
        String mainDict = AppConfig2.getImeInfo().path;
        if(!DictionaryUtils.isEmpty(mainDict) && !TextUtils.equals(mainDict, dictionaryName)) {
            FileUtils.writeFile(path, key);
        } else {
            FileUtils.writeFile(StringUtils.concat(path, ".tmpfile"), key);
        }
    }
}
