/*
 * Runs one Geocoder lookup on AsyncTask's background thread for the first position passed to
 * execute(), asking for at most one result. An empty result yields null, and so does a lookup that
 * throws IOException or IllegalArgumentException. onPostExecute has an empty body, so the address
 * is only seen by code that overrides it.
 */
package geocoding;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the address of a position off the main thread; onPostExecute gets null when there is
 * none.
 */
public class ReverseGeocodeTask extends AsyncTask<LatLng, Void, Address> {
    private final Context context;

    public ReverseGeocodeTask(Context context) {
        this.context = context;
    }

    @Override
    protected Address doInBackground(LatLng... positions) {
        try {
            // Only positions[0] is looked up; any further positions are ignored, and an empty call
            // throws ArrayIndexOutOfBoundsException.
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(positions[0].latitude, positions[0].longitude, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Address address) {
    }
}
