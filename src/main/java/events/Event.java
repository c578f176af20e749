package events;

/** Something that happened, by name (e.g. "network_changed"), handed to the listeners of that name. */
public final class Event {
    public final String name;

    public Event(String name) {
        this.name = name;
    }
}
