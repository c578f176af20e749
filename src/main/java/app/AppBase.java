package app;

import tracker.TrackerBase;

/**
 * Adds nothing to TrackerBase.
 */
public final class AppBase extends TrackerBase {

}
