/*
 * Defines a panel that the input view can show with a drag listener, hide, enable, resize, preview
 * and drive through its pause, resume, finish-input and destroy lifecycle.
 */
package candidate.toolbar;

import org.jetbrains.annotations.NotNull;

import app.candidate.drag.CandidateDragListener;

public interface InputPanel {
    void hide();

    boolean isShown();

    void onDestroy();

    void onFinishInput();

    void onLayoutChanged();

    void onPause();

    void onResume();

    void reset();

    void setEnabled(boolean enabled);

    void setHeight(int height);

    void setInPreview(boolean inPreview);

    void setVisibleToUser(boolean visibleToUser);

    /**
     * The drag listener is marked NotNull, so callers must pass one.
     */
    void show(@NotNull CandidateDragListener candidateDragListener);
}
