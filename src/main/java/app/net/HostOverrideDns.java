/*
 * OkHttp DNS resolver that maps three fixed hostnames to fixed IP literals and sends every other
 * host to the system resolver. When a custom domain is configured, those three names resolve to
 * the custom domain's host instead.
 */
package app.net;

import android.net.Uri;
import android.text.TextUtils;

import app.ApiConfig;

import androidx.annotation.NonNull;

import com.brirevel.kb.util.DebugConfig;
import report.ErrorReporter;
import dns.DnsResolver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Dns;

public final class HostOverrideDns implements DnsResolver {
    public final HashMap<String, String> hosts = new HashMap<>();

    public HostOverrideDns() {
        // Keys must match the request hostname exactly; there is no wildcard or case folding.
        hosts.put( "api.kbservice.example", "203.0.113.116" );
        hosts.put( "www.kbservice.example", "203.0.113.116" );
        hosts.put( "stats.kbservice.example", "203.0.113.179" );
    }

    @Override
    public final HashMap<String, String> getHosts() {
        return hosts;
    }

    @NonNull
    @Override
    public final List<InetAddress> lookup(@NonNull String hostname ) throws UnknownHostException {
        // Hosts with a fixed address skip the system resolver.
        // With debug_custom_domain set, these names go to that host instead (e.g. a local server).
        String custom = ApiConfig.customDomain();
        // For example, with a custom domain whose host is devbox, the api name resolves devbox.
        // With no custom domain, an unlisted name gets null here and goes to the system resolver.
        String ip = custom != null && hosts.containsKey( hostname ) ? Uri.parse( custom ).getHost() : hosts.get( hostname );
        if ( TextUtils.isEmpty( ip ) ) {
            return Dns.SYSTEM.lookup( hostname );
        }
        try {
            List<InetAddress> addresses = new ArrayList<>();
            // getAllByName parses an IP literal without a network lookup, while a name taken from
            // the custom domain is resolved normally.
            addresses.addAll( Arrays.asList( InetAddress.getAllByName( ip ) ) );
            return addresses;
        } catch ( IOException e ) {
            ErrorReporter.report( "com/brirevel/kb/common/network/NetworkHttpDns", "lookup", e );
            DebugConfig.logException( e );
            return Dns.SYSTEM.lookup( hostname );
        }
    }
}
