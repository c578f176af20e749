/*
 * Returns the one character before the cursor followed by the one after it, taken from the IME's
 * current input connection.
 */
package app;

import android.view.inputmethod.InputConnection;

import com.brirevel.kb.LatinIME;

import java.util.concurrent.Callable;

public final class SurroundingTextCallable implements Callable {
    public final LatinIME ime;

    public SurroundingTextCallable( LatinIME ime ) {
        this.ime = ime;
    }

    @Override
    public final Object call() {
        InputConnection ic = ime.getCurrentInputConnection();
        String editorText = "";
        // With no connection, or with both sides null, the result is the empty string, never null.
        if ( ic != null ) {
            // Flag 0 asks for plain text without styling. For example, a cursor between a and b
            // yields ab.
            CharSequence before = ic.getTextBeforeCursor( 1, 0 );
            CharSequence after = ic.getTextAfterCursor( 1, 0 );
            if ( before != null ) {
                editorText = before.toString();
            }
            if ( after != null ) {
                StringBuilder sb = new StringBuilder( editorText );
                sb.append( after.toString() );
                editorText = sb.toString();
            }
        }
        return editorText;
    }
}
