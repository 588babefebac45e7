/*
 * Part of the stand-in for the outside hosts that the app names (connectivity probe, IP location,
 * the map files' host), which cannot be reached here: their requests go to the stubs server.
 */
package stubs.server;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Set;

/**
 * Sends the app's requests to outside hosts (the connectivity probe, the IP-location services,
 * the map files' host) to the stubs server, as http://127.0.0.1:8642/<host><path>; other
 * requests go out unchanged. Installed once for the JVM by the start and the tests.
 */
public final class HostRouting extends URLStreamHandler {
    static final Set<String> HOSTS = Set.of("clients3.google.com", "ip-api.com", "ipapi.co", "api.ipstack.com", "github.com");

    private final URL http;
    private final URL https;

    private HostRouting(URL http, URL https) {
        this.http = http;
        this.https = https;
    }

    public static synchronized void install() {
        try {
            // Made before the factory is set, so they keep the JDK's own handlers.
            HostRouting routing = new HostRouting(new URL("http://127.0.0.1/"), new URL("https://127.0.0.1/"));
            URL.setURLStreamHandlerFactory(protocol -> protocol.equals("http") || protocol.equals("https") ? routing : null);
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        } catch (Error alreadyInstalled) {
            // A factory can be set once for the JVM; the routing is in place.
        }
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        if (HOSTS.contains(url.getHost())) {
            return new URL(http, TransitServer.BASE + "/" + url.getHost() + url.getFile()).openConnection();
        }
        return new URL(url.getProtocol().equals("https") ? https : http, url.toString()).openConnection();
    }
}
