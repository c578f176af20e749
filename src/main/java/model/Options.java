/*
 * Mutable settings holder whose defaults come from an instance initializer; clone returns a
 * shallow copy.
 */
package model;

import java.util.TimeZone;

public final class Options implements Cloneable {
    public final boolean enabled;
    public final boolean strict;
    public String encoding;
    public int bufferSize;
    public final TimeZone zone;
    public int timeout;
    public int priority;
    public int level;
    public int maxRetries = 8;
    public boolean verbose = false;

    {
        // The final fields can be set only here, so every instance has enabled and strict true and
        // the time zone that was default at creation.
        strict = true;
        priority = -1;
        timeout = -1;
        enabled = true;
        zone = TimeZone.getDefault();
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
