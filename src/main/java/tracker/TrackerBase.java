package tracker;

/**
 * Base of the app's trackers.
 */
public class TrackerBase {
}
