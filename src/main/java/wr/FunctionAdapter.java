/*
 * Gives access, through getFunction, to the one-argument function behind an object.
 */
package wr;

import kotlin.SinceKotlin;
import kotlin.jvm.functions.Function1;

@SinceKotlin(version = "1.4")
public interface FunctionAdapter {
    Function1 getFunction();
}
