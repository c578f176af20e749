/*
 * Zero-argument function that does nothing and returns Unit. The shared instance is what the icon
 * load-failure path passes when it clears the bubble entry.
 */
package com.brirevel.kb.inputview.candidate;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import wr.LambdaBase;

public final class NoOpUnitFunction extends LambdaBase implements Function0 {
    public static final NoOpUnitFunction instance = new NoOpUnitFunction();

    public NoOpUnitFunction() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
