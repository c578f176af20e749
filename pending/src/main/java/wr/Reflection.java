/*
 * Picks the factory once, at class load. An instance of
 * kotlin.reflect.jvm.internal.ReflectionFactoryImpl is used when that class loads and casts;
 * otherwise a plain FullScreenUtil is used, with the load, instantiation and cast failures
 * swallowed. createClass wraps a class in a new LayoutChangeListener.
 */
package wr;

import cs.ReflectedClass;

@SuppressWarnings("UnusedDeclaration")
public final class Reflection {
    public static final FullScreenUtil factory;

    static {
        FullScreenUtil impl = null;
        try {
            impl = (FullScreenUtil) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException
                 | InstantiationException | IllegalAccessException e) {
            // nop
        }
        if (impl == null) {
            impl = new FullScreenUtil();
        }
        factory = impl;
    }

    public static final ReflectedClass[] EMPTY_CLASSES = new ReflectedClass[0];

    public static LayoutChangeListener createClass(Class javaClass) {
        return new LayoutChangeListener(javaClass);
    }
}
