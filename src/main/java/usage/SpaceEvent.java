/*
 * Space-key usage event whose constructor takes x, downTime, y and passes them on as x, y,
 * downTime.
 */
package usage;

public final class SpaceEvent extends BaseEvent {
    public SpaceEvent(int x, long downTime, int y) {
        super("space", x, y, downTime);
    }
}
