package messaging;

/** The sub_topic values of the FCM "operation" items that FCMService acts on. */
public final class FcmTopics {
    /** Replaces the API hosts (key_host_* preferences). */
    public static final String OPT_TOPIC = "opt";
    /** Sets the one-hour repeat of the tiny-cloud schedule. */
    public static final String REPEAT_TOPIC = "repeat";

    private FcmTopics() {
    }
}
