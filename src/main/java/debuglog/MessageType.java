package debuglog;

/** A debug message with its text template (String.format arguments follow the type). */
public enum MessageType {
    error("error: %s"),
    warning("warning: %s"),
    hint("hint: %s"),
    WARNING("warning"),
    CONFIG_DISABLED("disabled by config: %s"),
    SWITCH_DISABLED("switch off: %s"),
    SWITCH_OFF("switch off: %s"),
    HOST_APP_NOT_SUPPORTED("host app %s not in %s"),
    PACKAGE_UNSUPPORTED("package %s not in %s"),
    PACKAGE_MATCHED("package matched"),
    KEYBOARD_LANGUAGE_NOT_SUPPORTED("keyboard language %s not in %s"),
    LANG_NOT_SUPPORTED("language %s not in %s"),
    UNSUPPORTED("%s not in %s"),
    NEW_USER("new user"),
    CHECK_FAILED("check failed"),
    NOT_READY("not ready"),
    NO_NETWORK("no network");

    public final String template;

    MessageType(String template) {
        this.template = template;
    }
}
