package core;

/** The keyboard service's settings as the service locator hands them on (set by whoever owns them). */
public final class ImeSettings {
}
