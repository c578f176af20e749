// Stand-in for the annotation of the method-timing bytecode plugin (com.hiclub.asm, not served by
// any registry): it only marks methods; skip = true keeps the plugin from timing the method itself.
package com.hiclub.asm.library;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface MethodInject {
    boolean skip() default false;
}
