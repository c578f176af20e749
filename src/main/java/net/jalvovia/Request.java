package net.jalvovia;

/**
 * One URL request of the ad SDK's URL dispatcher: where to go and how long to wait. Built from a
 * {@link Builder}, sent by {@link Call}.
 */
public final class Request {
    public final String url;
    public final int connectTimeout;
    public final int readTimeout;
    public final String contentType;

    public Request(Builder builder) {
        this.url = builder.url;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.contentType = builder.contentType;
    }

    public static final class Builder {
        public String url;
        public int connectTimeout = 10000;
        public int readTimeout = 10000;
        public String contentType;
    }
}
