package listeners;

/**
 * The keyboard service as the translate bar's listener: the translate manager hands the service
 * it reaches through this listener (ImeListenerAdapter) the keyboard changes it needs.
 */
public interface ImeListener {
}
