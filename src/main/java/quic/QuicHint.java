package quic;

/** A host that the Cronet engine is told speaks QUIC (HTTP/3) on port 443. */
public final class QuicHint {
    public final String host;
    public final int port;
    public final int alternatePort;

    public QuicHint(String host) {
        this.host = host;
        this.port = 443;
        this.alternatePort = 443;
    }

    @Override
    public String toString() {
        return host;
    }
}
