package com.brirevel.kb.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a class or member that shrinking must keep under its own name (read through reflection or JSON). */
@Retention(RetentionPolicy.CLASS)
public @interface NoProguard {
}
