/*
 * Receivers that DragTouchListener notifies on each move, on cancel and on release of a drag.
 */
package floating.drag;

public interface DragCallback {
    void onDragMove();

    void onDragCancel();

    void onDragEnd();
}
