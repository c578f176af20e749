package usage;


/**
 * Base usage event. toString yields comma-separated JSON fields without enclosing braces.
 */
public class BaseEvent {
    public final String key;
    public long downTime;
    public long upTime;
    public int x;
    public int y;

    public BaseEvent(String str) {
        this.key = str;
    }

    public BaseEvent(String str, int i, int i2, long j) {
        this.key = str;
        this.x = i;
        this.y = i2;
        this.downTime = j;
    }

    /**
     * x and y are written only when both are positive. downTime 0 with upTime 500 writes only
     * "time":"500"; a positive downTime with upTime 0 writes no timing at all.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\"key\":\"");
        sb.append(this.key);
        sb.append("\"");
        int i = this.x;
        if (i > 0) {
            int i2 = this.y;
            if (i2 > 0) {
                sb.append(",\"x\":\"");
                sb.append(i);
                sb.append("\",\"y\":\"");
                sb.append(i2);
                sb.append("\"");
            }
        }
        long j = this.downTime;
        if (j > 0 && this.upTime > 0) {
            sb.append(",\"downTime\":\"");
            sb.append(j);
            sb.append("\",\"upTime\":\"");
            sb.append(this.upTime);
            sb.append("\"");
        } else if (j == 0 && this.upTime > 0) {
            sb.append(",\"time\":\"");
            sb.append(this.upTime);
            sb.append("\"");
        }
        return sb.toString();
    }
}
