/*
 * Zero-argument function reference whose computeReflected returns itself. invoke casts itself to
 * k_2$e and returns the simple class name of its field b.
 */
package wr;

import kotlin.SinceKotlin;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.internal.k_2$e;

public abstract class DiskCache extends SugAdapter implements Function0 {
    public DiskCache() {
    }

    @SinceKotlin(version = "1.4")
    public DiskCache(Object receiver) {
        super(receiver);
    }

    @Override
    public final cs.ReflectedCallable computeReflected() {
        return this;
    }

    @Override
    public final Object invoke() {
        return ((k_2$e) this).b.getClass().getSimpleName();
    }
}
