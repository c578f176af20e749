package app;

import app.util.FileUtils;
import clean.CleanManager;
import cleanrule.CleanRule;
import com.brirevel.kb.common.util.ExternalStrageUtil;
import path.PathCleaner;
import path.PathHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Deletes the tmp dir, then runs the cache and img_save clean rules once, in sorted order.
 */
public final class ImageCacheSetupTask implements Runnable {
    @Override
    public final void run() {
        tmpFileClean();
        CleanManager cleanManager = CleanManager.getInstance();
        PathCleaner cachePathRule = new PathCleaner( PathHelper.getCachePath() );
        // Rules must be added before started is set. If a run has already begun, this throws.
        if ( cleanManager.started ) {
            throw new RuntimeException( "Cannot add rule after clean started." );
        }
        cleanManager.rules.add( cachePathRule );
        String imageSavePath = ExternalStrageUtil.getRootDir( App.instance ) + File.separator + "img_save";
        PathCleaner imageSaveRule = new PathCleaner( imageSavePath );
        if ( cleanManager.started ) {
            throw new RuntimeException( "Cannot add rule after clean started." );
        }
        cleanManager.rules.add( imageSaveRule );
        // 开始清理后不再接受新规则
        cleanManager.started = true;
        ArrayList rules = cleanManager.rules;
        // Rules run in CleanRule's natural ordering.
        Collections.sort( rules );
        for ( CleanRule rule : ( ArrayList<CleanRule> ) rules ) {
            rule.clean();
        }
        // Clears the shared manager after the single run.
        CleanManager.instance = null;
    }

    private void tmpFileClean() {
        FileUtils.delete( ExternalStrageUtil.getFileDir( App.instance, "tmp" ) );
    }
}
