package condition;

/** Facts about the editor being typed into, as worked out when its input started. */
public interface ConditionProvider {
    boolean isGrowtopia();

    boolean isBrowserSupported();

    boolean isUrlOrEmailInput();

    boolean isToolbarActive();
}
