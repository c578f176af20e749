/*
 * Concrete DiskCache that only forwards a bound receiver to the superclass.
 */
package wr;

import kotlin.SinceKotlin;

@SuppressWarnings({"UnusedDeclaration"})
public class DiskCacheImpl extends DiskCache {
    @SinceKotlin(version = "1.4")
    public DiskCacheImpl(Object receiver) {
        super(receiver);
    }
}
