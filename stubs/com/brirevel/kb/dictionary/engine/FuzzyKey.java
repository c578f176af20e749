// Stand-in for the native dictionary engine (not in the source tree): a key code with the box it answers to.
package com.brirevel.kb.dictionary.engine;

public class FuzzyKey {
    public int code;
    public float x1;
    public float y1;
    public float x2;
    public float y2;
}
