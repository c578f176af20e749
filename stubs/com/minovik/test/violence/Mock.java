// Stand-in for the Minovik test SDK's annotation (not served by a registry): a parameter the violence tests fill with a mock.
package com.minovik.test.violence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Mock {}
