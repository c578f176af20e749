package event;

/** One input event for the composing word: a typed code point, a text, or a key such as delete. */
public final class Event {
    /** The key code of delete: the composing word loses its last code point. */
    public static final int CODE_DELETE = -5;

    public final int type;
    public final CharSequence text;
    public final int codePoint;
    public final int keyCode;
    public final int x;
    public final int y;
    /** The suggestion this event picks, if it picks one. */
    public final Object suggestedWordInfo;
    public final int flags;
    public final Event nextEvent;

    public Event(int type, CharSequence text, int codePoint, int keyCode, int x, int y,
            Object suggestedWordInfo, int flags, Event nextEvent) {
        this.type = type;
        this.text = text;
        this.codePoint = codePoint;
        this.keyCode = keyCode;
        this.x = x;
        this.y = y;
        this.suggestedWordInfo = suggestedWordInfo;
        this.flags = flags;
        this.nextEvent = nextEvent;
    }
}
