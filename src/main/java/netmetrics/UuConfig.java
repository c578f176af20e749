package netmetrics;

import java.util.ArrayList;
import java.util.List;

/** The timings and sizes measured for one request (times in ms). */
public final class UuConfig {
    public String url, error, protocol, extra;
    public boolean reused, reusedExisted;
    public int ukind, okind, statusCode;
    public long dnsTime, connectTime, sslTime, sendTime, waitTime, receiveTime, totalTime, sentBytes, receivedBytes;
    public final List<String> ips = new ArrayList<>();

    @Override
    public String toString() {
        return url + " " + statusCode + " " + totalTime + "ms";
    }
}
