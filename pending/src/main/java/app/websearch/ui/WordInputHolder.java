/*
 * Concrete holder type the word adapter creates; it adds nothing to its parent.
 */
package app.websearch.ui;

import android.view.View;

public final class WordInputHolder extends WordInputAdapter.WordInputViewHolder {
    public WordInputHolder(View view) {
        super(view);
    }
}
