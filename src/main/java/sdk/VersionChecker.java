package sdk;

/**
 * Tells whether the device's system version reaches a level.
 */
public interface VersionChecker {
    boolean isSdkAtLeast21();
}
