/*
 * Starts a background query of the clip store held by the ClipManager singleton and returns at
 * once. The returned task is not kept or awaited.
 */
package app;

import bolts.Task;

import com.brirevel.kb.inputview.candidate.clipboard.ClipDataStore;
import com.brirevel.kb.inputview.candidate.clipboard.ClipManager;
import com.brirevel.kb.inputview.candidate.clipboard.ClipTextsQueryTask;

public final class ClipboardPreloader {
    public static void preload() {
        ClipDataStore store = ClipManager.instance.getClipStore();
        Task.callInBackground( new ClipTextsQueryTask( store ) );
    }
}
