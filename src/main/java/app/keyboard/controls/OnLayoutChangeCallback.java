/*
 * Callback receiving a view's new position and its new width and height.
 */
package app.keyboard.controls;

public interface OnLayoutChangeCallback {
    void onPositionChanged(int x, int y);

    void onSizeChanged(int width, int height);
}
