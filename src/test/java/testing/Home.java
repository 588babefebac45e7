package testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarenor.traveller.main.HomeActivity;
import com.drarenor.traveller.main.ViewIds;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubs.server.HostRouting;

/**
 * Starts the home screen as a user's device would: the stubs server and the outside hosts'
 * routing in place, location permission granted and the device at a point of the sample network.
 */
public final class Home {
    /**
     * The sample network's centre; start() waits for stations around this point.
     */
    public static final double LAT = -34.9285;
    public static final double LON = 138.6007;

    private Home() {
    }

    public static Application device(boolean locationOn) {
        Support.startServer();
        HostRouting.install();
        Application app = RuntimeEnvironment.getApplication();
        // The system creates the libraries' providers when the app starts; Robolectric does not.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Each test gets a Picasso whose threads it owns: at a test's end Robolectric clears the loopers of the one before.
        ReflectionHelpers.setStaticField(com.squareup.picasso.Picasso.class, "singleton", null);
        // Both permissions are granted so fine and coarse location requests both pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With locationOn false, location is off and no fix is set.
        shadowOf(locationManager).setLocationEnabled(locationOn);
        if (locationOn) {
            moveTo(app, LAT, LON);
        }
        return app;
    }

    public static void moveTo(Context context, double lat, double lon) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is turned on before its fix is set.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // A fix with time 0 would date from 1970; stamping it now makes it current.
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
    }

    /** The home screen at the sample network's centre, once its stations are shown. */
    public static ActivityController<HomeActivity> start() {
        device(true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Returns only once stations are listed, so callers never see an empty home screen.
        Support.until(() -> stationCount(controller.get()) > 0);
        return controller;
    }

    public static int stationCount(HomeActivity home) {
        RecyclerView list = home.findViewById(ViewIds.station_list);
        // Before the first result there is no adapter, counted as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    public static String title(HomeActivity home) {
        return ((TextView) home.findViewById(ViewIds.title_text)).getText().toString();
    }

    /** Every text shown in the view and its visible children. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The first view of the type in the tree. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no view of the type is in the tree.
        return null;
    }

    /** Clicks the visible text's view. */
    public static void clickText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // contentEquals compares the CharSequence itself, so styled text still matches. Returning
        // stops only this branch; matching views elsewhere are clicked too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Opens the drawer with the action bar's toggle and taps the entry. */
    public static void drawerEntry(HomeActivity home, com.drarenor.traveller.main.NavMenu entry) {
        shadowOf(home).clickMenuItem(android.R.id.home);
        // The drawer slides in as the screen is drawn.
        View window = home.getWindow().getDecorView();
        // createBitmap rejects a width or height of 0, which the window has before layout, so each
        // side is at least 1.
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        // 20 steps of 50 ms give one second of main-looper time, drawing after each so the slide
        // advances.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            window.draw(screen);
        }
        android.widget.ListView drawer = home.findViewById(ViewIds.drawer_list);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Entries are compared by reference.
            if (drawer.getAdapter().getItem(i) == entry) {
                // The position also serves as the item id.
                drawer.performItemClick(drawer, i, i);
                return;
            }
        }
        throw new AssertionError("No drawer entry " + entry);
    }

    /** Sets a date and time picker dialog to the moment and confirms it. */
    public static void pick(android.app.AlertDialog picker, java.util.Calendar when) {
        View window = picker.getWindow().getDecorView();
        // Calendar.MONTH is zero-based, as updateDate expects.
        find(window, android.widget.DatePicker.class).updateDate(when.get(java.util.Calendar.YEAR),
                when.get(java.util.Calendar.MONTH), when.get(java.util.Calendar.DAY_OF_MONTH));
        android.widget.TimePicker time = find(window, android.widget.TimePicker.class);
        // HOUR_OF_DAY gives 0 to 23, as setHour expects.
        time.setHour(when.get(java.util.Calendar.HOUR_OF_DAY));
        time.setMinute(when.get(java.util.Calendar.MINUTE));
        picker.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the confirm posted to the main looper before the caller checks the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
