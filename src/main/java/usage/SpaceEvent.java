package usage;

public final class SpaceEvent extends BaseEvent {
    /**
     * Arguments arrive as (x, downTime, y) and are passed on as (x, y, downTime).
     */
    public SpaceEvent(int i, long j, int i2) {
        super("space", i, i2, j);
    }
}
