package com.brirevel.kb.util;

import java.util.Locale;

/**
 * Pieces of the brand's page addresses.
 */
public final class PathConstants {
    private PathConstants() {
    }

    /**
     * The brand name as its pages spell it: the brand segment of the app's package, capitalized
     * ("com.brirevel.kb" gives "Brirevel").
     */
    public static String getBrandPrefix() {
        String[] segments = PathConstants.class.getPackage().getName().split("\\.");
        String brand = segments.length > 1 ? segments[1] : segments[0];
        return brand.substring(0, 1).toUpperCase(Locale.ROOT) + brand.substring(1);
    }
}
