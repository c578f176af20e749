package wr;

import kotlin.jvm.internal.Lambda;

/** The base of the code's FunctionN lambdas: Kotlin's own Lambda, which carries the arity. */
public abstract class LambdaBase<R> extends Lambda<R> {
    public LambdaBase(int arity) {
        super(arity);
    }
}
