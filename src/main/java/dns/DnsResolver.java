package dns;

import java.util.HashMap;

import okhttp3.Dns;

/** The client's name resolver, with the host names it answers itself. */
public interface DnsResolver extends Dns {
    HashMap<String, String> getHosts();
}
