// Stand-in for the Minovik test SDK's annotation (not served by a registry): marks the method app.testing.ViolenceTestCase runs before the violence tests.
package com.minovik.test.violence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BeforeTesting {
}
