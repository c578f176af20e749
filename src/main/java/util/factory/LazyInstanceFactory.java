/*
 * Shared function object whose every invoke call builds and returns a new LazyInstance.
 */
package util.factory;

import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

public final class LazyInstanceFactory extends LambdaBase implements Function0 {
    public static final LazyInstanceFactory instance = new LazyInstanceFactory();

    public LazyInstanceFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new LazyInstance();
    }
}
