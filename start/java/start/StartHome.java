/*
 * Runs the home activity under Robolectric against the local transit server and host routing, with
 * location permissions granted and a GPS fix simulated at coordinates read from system properties.
 * The fix is set up before the activity is built, so it is already in place when the app first
 * asks for a location. After setup, the main looper is idled in a timed loop so posted callbacks
 * and background replies settle. Then the visible texts of the decor view tree are printed, and
 * the window is drawn into a bitmap saved as PNG.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarenor.traveller.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.HostRouting;
import stubs.server.TransitServer;

/**
 * The start: runs the launcher activity under Robolectric with the stubs server and the outside
 * hosts' routing in place, at the location given as -Dstart.lat / -Dstart.lon, lets it settle,
 * prints the visible texts of the window and saves a picture of it as target/start/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class StartHome {

    @Test
    public void start() throws Exception {
        TransitServer.start();
        HostRouting.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Without the properties, the defaults are used; a malformed value makes parseDouble throw
        // NumberFormatException and fails the run.
        location.setLatitude(Double.parseDouble(System.getProperty("start.lat", "-34.9285")));
        location.setLongitude(Double.parseDouble(System.getProperty("start.lon", "138.6007")));
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // This is a fixed wait of about 5 seconds (100 rounds of 50 ms), not a condition. The
        // sleeps let background threads post their results, and each idle runs whatever has
        // reached the main looper.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View window = home.getWindow().getDecorView();
        printTexts(window);
        // createBitmap throws if either size is zero, so the window must already have been laid
        // out by setup().
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/start/home.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument is ignored for PNG, which is lossless.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the window: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with its whole subtree, so none of its
        // children are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses print too, in depth-first child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
