/*
 * Holds a remote switch read once at class load, and a lazily cached copy of the hint-text
 * preference.
 */
package floating.drag;

import org.jetbrains.annotations.Nullable;

import app.SwitchConfigs;

public final class FloatingFlags {
    public static final boolean isOptimizeEnabled =
            SwitchConfigs.getBooleanValue("key_floating_kbd_optimize_switch", false);

    @Nullable
    public static Boolean cachedTextFlag;
}
