// Stand-in for the Minovik test SDK's annotation (not served by a registry): a method the violence tests (app.testing.ViolenceTestCase) call with the given samples.
package com.minovik.test.violence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ViolenceTesting {
    String[] samples() default {};
}
