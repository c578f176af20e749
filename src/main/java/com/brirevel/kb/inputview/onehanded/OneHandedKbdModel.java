package com.brirevel.kb.inputview.onehanded;

/**
 * Where the one-handed keyboard sits: its side, horizontal and bottom offsets and size ratio,
 * with the screen density and width they were measured on. Saved as JSON.
 */
public class OneHandedKbdModel {
    public float density;
    public int screenWidth;
    public int transX;
    public int bottomTransY;
    /** The keyboard's size against the docked one: four fifths until the user resizes it. */
    public float ratio = 0.8f;
    public boolean isKbdLeft;

    public float getRatio() {
        return ratio;
    }

    /** Moves the keyboard's bottom edge; with keepOnScreen the offset never goes below 0. */
    public void setBottomTransY(int bottomTransY, boolean keepOnScreen) {
        this.bottomTransY = keepOnScreen ? Math.max(0, bottomTransY) : bottomTransY;
    }
}
