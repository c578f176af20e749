package hooks;

/**
 * Callback held for the keyboard service.
 */
public interface ImeCallback {
}
