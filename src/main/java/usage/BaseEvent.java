/*
 * Base usage event whose toString writes the inner part of a JSON object, without braces, quoting
 * every value as a string. The key is always written, and coordinate and time fields are added
 * only when their values qualify.
 */
package usage;


public class BaseEvent {
    public final String key;
    public long downTime;
    public long upTime;
    public int x;
    public int y;

    public BaseEvent(String key) {
        this.key = key;
    }

    public BaseEvent(String key, int x, int y, long downTime) {
        this.key = key;
        this.x = x;
        this.y = y;
        this.downTime = downTime;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\"key\":\"");
        sb.append(this.key);
        sb.append("\"");
        // Coordinates are written only when both are positive; x=5 with y=0 writes neither.
        if (this.x > 0) {
            if (this.y > 0) {
                sb.append(",\"x\":\"");
                sb.append(this.x);
                sb.append("\",\"y\":\"");
                sb.append(this.y);
                sb.append("\"");
            }
        }
        // Both times positive writes downTime and upTime, while downTime 0 with upTime positive
        // writes a single "time" field. For example, key "space", x 10, y 20, downTime 100 and
        // upTime 150 gives "key":"space","x":"10","y":"20","downTime":"100","upTime":"150".
        if (this.downTime > 0 && this.upTime > 0) {
            sb.append(",\"downTime\":\"");
            sb.append(this.downTime);
            sb.append("\",\"upTime\":\"");
            sb.append(this.upTime);
            sb.append("\"");
        } else if (this.downTime == 0 && this.upTime > 0) {
            sb.append(",\"time\":\"");
            sb.append(this.upTime);
            sb.append("\"");
        }
        return sb.toString();
    }
}
