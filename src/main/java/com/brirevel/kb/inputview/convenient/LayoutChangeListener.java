package com.brirevel.kb.inputview.convenient;

/**
 * Told by the convenient panel when its pager settles on another page.
 */
public interface LayoutChangeListener {
    void onPageChanged(int position);
}
