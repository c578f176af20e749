package com.brirevel.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a static field whose value each build flavor sets (through FlavorConfig$$Autobind). */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface FlavorConfig {
}
