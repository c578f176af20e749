/*
 * Declares a callback that receives a typed value for an animatable property, and an element-path
 * transform that takes a numbered function and its parameters.
 */
package graphics;

import java.util.ArrayList;

import keyframe.AnimatableValue;

public interface Dispatcher {
    <T> void dispatch(T value, AnimatableValue<T> property);

    void transform(ElementPath element, int function, ArrayList parameters, ElementPath result);
}
