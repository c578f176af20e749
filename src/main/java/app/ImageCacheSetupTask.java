/*
 * Deletes the tmp file directory, then registers two path cleaners on the CleanManager singleton:
 * the external cache dir and img_save under the external files root. It then locks the manager
 * against new rules, runs every rule in sorted order and clears the static instance.
 */
package app;

import app.util.FileUtils;
import clean.CleanManager;
import app.file.clean.FileCleaner;
import com.brirevel.kb.common.util.ExternalStrageUtil;
import path.PathCleaner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public final class ImageCacheSetupTask implements Runnable {
    @Override
    public final void run() {
        tmpFileClean();
        CleanManager cleanManager = CleanManager.getInstance();
        PathCleaner cachePathRule = new PathCleaner( ExternalStrageUtil.getCacheDir( App.instance ).getAbsolutePath() );
        // Adding a rule once cleaning has begun throws, so both rules must be added before the
        // flag is set below.
        if ( cleanManager.cleaning ) {
            throw new RuntimeException( "Cannot add rule after clean started." );
        }
        cleanManager.items.add( cachePathRule );
        String imageSavePath = ExternalStrageUtil.getExternalFilesRoot( App.instance ) + File.separator + "img_save";
        PathCleaner imageSaveRule = new PathCleaner( imageSavePath );
        if ( cleanManager.cleaning ) {
            throw new RuntimeException( "Cannot add rule after clean started." );
        }
        cleanManager.items.add( imageSaveRule );
        // 开始清理后不再接受新规则
        cleanManager.cleaning = true;
        ArrayList rules = cleanManager.items;
        // Clean order follows the rules' natural ordering, not the order in which they were added.
        Collections.sort( rules );
        for ( FileCleaner rule : ( ArrayList<FileCleaner> ) rules ) {
            rule.clean();
        }
        // The manager is cleared after use; a kept manager would still have cleaning set and would
        // reject any new rule.
        CleanManager.instance = null;
    }

    private void tmpFileClean() {
        FileUtils.deleteFile( ExternalStrageUtil.getFileDir( App.instance, "tmp" ) );
    }
}
