// Stand-in for the native dictionary engine (not in the source tree): one typed key with its touch point.
package com.brirevel.kb.dictionary.engine;

public class KeyStroke {
    public final int code;
    public final float x;
    public final float y;

    public KeyStroke(int code, float x, float y) {
        this.code = code;
        this.x = x;
        this.y = y;
    }

    public KeyStroke(char code, float x, float y) {
        this((int) code, x, y);
    }
}
