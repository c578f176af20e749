package provider;

import com.brirevel.kb.inputview.convenient.LayoutChangeListener;

/**
 * A panel section whose first category tab stays fixed at the start of the category strip
 * instead of scrolling with the other tabs.
 */
public interface FixedCategoryProvider extends LayoutChangeListener {
}
