package callbacks;

/**
 * Handed to ConfigManager.setCallback together with the launch flag; GlobalState.FlagHolder keeps it
 * for the keyboard launch.
 */
public interface ImeLaunchCallback {
}
