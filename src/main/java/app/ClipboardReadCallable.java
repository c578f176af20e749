/*
 * Copies the text of the first clipboard item into ClipManager as a normal clip and returns null
 * on every path.
 */
package app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.brirevel.kb.inputview.candidate.clipboard.ClipManager;

import java.util.concurrent.Callable;

public final class ClipboardReadCallable implements Callable {
    public final App context;

    public ClipboardReadCallable( App app ) {
        this.context = app;
    }

    @Override
    public final Object call() {
        ClipboardManager clipboard = ( ClipboardManager ) this.context.getSystemService( Context.CLIPBOARD_SERVICE );
        // A missing clipboard service, an absent or empty clip, or empty text each end the call
        // without adding anything.
        if ( clipboard != null ) {
            ClipData data = clipboard.getPrimaryClip();
            if ( ( data != null ) && ( data.getItemCount() > 0 ) ) {
                // Only item 0 is read, and any further items in a multi-item clip are ignored.
                CharSequence text = data.getItemAt( 0 ).getText();
                if ( !TextUtils.isEmpty( text ) ) {
                    ClipManager.instance.addNormalClip( text.toString() );
                }
            }
        }
        return null;
    }
}
