package testing;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoding service for the tests: every point of the sample network is on King
 * William Street.
 */
@Implements(Geocoder.class)
public class AddressGeocoder {
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "King William Street, Adelaide SA 5000");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return Collections.singletonList(address);
    }
}
