/*
 * Stand-in for the device's geocoding service, which belongs to the host and which Robolectric
 * does not have: a shadow of android.location.Geocoder that names a point after the nearest stop
 * of the sample network and the network's city.
 */
package stubs.server;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class NetworkGeocoder {
    private static Network network;

    private static synchronized Network network() throws IOException {
        if (network == null) {
            network = Network.load(TransitServer.DATA.resolve("network.txt"));
        }
        return network;
    }

    /** "Stop name, City" for each stop within 2 km, nearest first; none farther out. */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        // Unlike Android's Geocoder, which throws IllegalArgumentException, this stub does not
        // reject an out-of-range latitude or longitude.
        Network sample = network();
        List<Address> addresses = new ArrayList<>();
        for (Network.Stop stop : sample.nearest(latitude, longitude, maxResults, 2000)) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, stop.name + ", " + sample.cityName);
            address.setThoroughfare(stop.name);
            address.setLocality(sample.cityName);
            address.setCountryCode(sample.country);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            addresses.add(address);
        }
        return addresses;
    }
}
