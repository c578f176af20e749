// Stand-in for the Minovik test SDK's annotation (not served by a registry): marks a method whose run must pass through the named methods in order.
package com.minovik.test.autocheck;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AutoCheckTarget {
    String[] keyMethodSequences();
}
