/*
 * Minimal contract for a popup: show with a gravity, query, dismiss.
 */
package popup;

public interface Popup {
    boolean isShowing();
    void show(int gravity);
    void dismiss();
}
