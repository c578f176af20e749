package com.brirevel.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the method that applies the flavor's @FlavorConfig values (PreffFlavorConfig.init). */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface FlavorConfigEnd {
}
