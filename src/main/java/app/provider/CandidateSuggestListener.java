/*
 * Conditional task contract for candidate suggestions, fed with editor start, composing text and
 * selection changes, with state release.
 */
package app.provider;

import android.view.inputmethod.EditorInfo;

import app.task.ConditionalTask;

public interface CandidateSuggestListener extends ConditionalTask {
    void updateComposingText(String str);

    boolean isSuggestEnabled();

    void onStartInput(EditorInfo editorInfo);

    void onSelectionChanged(int i);

    void refreshLanguageSupport();

    void releaseSuggestState();
}
