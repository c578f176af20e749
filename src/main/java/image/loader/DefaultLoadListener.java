/*
 * Subclass of BitmapCallback that adds nothing; display and prefetch each pass a new one.
 */
package image.loader;

public final class DefaultLoadListener extends BitmapCallback {}
