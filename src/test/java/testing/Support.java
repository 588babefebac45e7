package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubs.server.TransitServer;

/**
 * Starts the stubs server, runs the main looper while the app waits on it, and installs other apps.
 */
public final class Support {
    private Support() {
    }

    /**
     * Turns the server's IOException into an AssertionError, so a test fails at once without
     * declaring it.
     */
    public static void startServer() {
        try {
            TransitServer.start();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Checks first, so a condition that is already true returns without idling. Otherwise it idles
     * the main looper between tries and fails after about 15 seconds.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause lets work on other threads progress before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Makes getLaunchIntentForPackage find a launcher activity of the package.
     */
    public static void installApp(PackageManager packageManager, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        // Registered under the main action, the launcher category and the package, the query that
        // getLaunchIntentForPackage makes.
        shadowOf(packageManager).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), info);
    }

    /** Measures and lays the view out 1000 pixels wide, as a screen would. */
    public static void layOut(android.view.View view, int height) {
        // EXACTLY specs fix the size whatever the view's layout params ask for.
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(height, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, height);
    }

    /** The query string of the app's last request to the stubs server's path. */
    public static String lastQuery(String path) {
        // The path goes into the URL unencoded, and the server must already be up on port 8642.
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:8642/requests/last?path=" + path).openStream()) {
            return new String(in.readAllBytes());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
