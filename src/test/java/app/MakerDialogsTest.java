/*
 * Checks, under Robolectric, the shared dialogs: the about dialog from AboutDialog.show and
 * AboutBuilder, the game promotion from AppLauncher, and the session-counting RatingDialog. Each
 * test gets a fresh activity from setUp and shows a dialog on it. It then finds widgets by walking
 * the decor view with find and labelled, clicks them, and checks listener calls or the intents the
 * shadow activity recorded.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.drarenor.traveller.main.DrawableIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import about.AboutDialog;
import app.about.AboutBuilder;
import app.about.AboutButton;
import app.promo.AppLauncher;
import cn.pedant.SweetAlert.SweetAlertDialog;
import rating.RatingDialog;
import testing.Support;

@RunWith(RobolectricTestRunner.class)
public class MakerDialogsTest {
    /**
     * Package id of the promoted game; the store-page checks match its tail, and the second
     * promotion case installs it in the shadow package manager.
     */
    private static final String GAME = "com.navwonders.wordlet";
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so dialogs attach to a live window; a new
        // activity per test keeps the started-intent queue of one test from leaking into the next.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Depth-first, pre-order walk: the root is checked before its children, so matches come in
     * layout order, which get(0) on a RatingBar relies on. It adds to the caller's list and
     * returns it; a view that is not a ViewGroup ends its branch.
     */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> into) {
        if (type.isInstance(root)) {
            into.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, into);
            }
        }
        return into;
    }

    /**
     * Returns the parent of the first TextView whose text equals label exactly, treating that
     * container as the clickable button; no match fails the test with the label as message.
     */
    private View labelled(View root, String label) {
        for (TextView text : find(root, TextView.class, new ArrayList<>())) {
            // contentEquals compares with the CharSequence itself, so spanned text matches without
            // a toString call.
            if (label.contentEquals(text.getText())) {
                return (View) text.getParent();
            }
        }
        throw new AssertionError(label);
    }

    @Test
    public void aboutDialogShowsTheBuilderButtonsAndAButtonOpensItsIntent() {
        List<String> clicks = new ArrayList<>();
        // Here the second flag is false and the last two arguments are null. The premium test
        // passes true and a second listener, and there the purchase entry disappears while the
        // privacy entry appears.
        AlertDialog dialog = AboutDialog.show(activity, "Adelaide Transit", "TransitApps", "com.drarenor.transitworld.adelaide",
                "Departures near you", DrawableIds.drawable23, false, false, v -> clicks.add("iap"), null, null);
        View root = dialog.getWindow().getDecorView();
        labelled(root, "More apps").performClick();
        // The more-apps button starts a store search by publisher; getNextStartedActivity pops the
        // intent from the shadow's queue, so each one is read once.
        assertEquals("market://search?q=pub:TransitApps", shadowOf(activity).getNextStartedActivity().getDataString());
        labelled(root, "Remove ads").performClick();
        assertEquals(List.of("iap"), clicks);
        // With null in the slot the premium test fills, no privacy entry is built.
        assertTrue(find(root, TextView.class, new ArrayList<>()).stream().noneMatch(t -> "Privacy".contentEquals(t.getText())));
    }

    @Test
    public void theAboutEmailButtonWritesToTheAddressSet() {
        AboutBuilder builder = AboutBuilder.create(activity).setEmailAddress("help@example.org").addEmail();
        ((AboutButton) builder.getButtons().getLast()).getListener().onClick(null);
        assertEquals("mailto:help@example.org", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutDialogHidesThePurchaseOncePremium() {
        AlertDialog dialog = AboutDialog.show(activity, "Adelaide Transit", "TransitApps", "com.drarenor.transitworld.adelaide",
                "", DrawableIds.drawable23, false, true, v -> { }, v -> { }, null);
        List<TextView> texts = find(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<>());
        assertTrue(texts.stream().noneMatch(t -> "Remove ads".contentEquals(t.getText())));
        assertTrue(texts.stream().anyMatch(t -> "Privacy".contentEquals(t.getText())));
    }

    @Test
    public void promotionOpensTheGameWhenInstalledElseItsStorePage() {
        // Built before the game is installed, so confirm leads to its store page and also
        // dismisses the dialog.
        SweetAlertDialog dialog = AppLauncher.buildGameNotification(activity, "com.drarenor.transitworld.adelaide", "Nav Wonders", GAME);
        dialog.show();
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertTrue(store.getDataString(), store.getDataString().endsWith("details?id=" + GAME));
        assertFalse(dialog.isShowing());

        // Registers the package in the shadow package manager; a promotion built afterwards must
        // resolve a launch intent whose component belongs to that package.
        Support.installApp(activity.getPackageManager(), GAME);
        SweetAlertDialog again = AppLauncher.buildGameNotification(activity, "com.drarenor.transitworld.adelaide", "Nav Wonders", GAME);
        again.show();
        again.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(GAME, launch.getComponent().getPackageName());
    }

    @Test
    public void ratingDialogShowsEverySessionAndSendsHighRatingsToTheStore() {
        List<Float> ratings = new ArrayList<>();
        // Threshold 4 and session 3: the dialog appears only on every third show, so the first two
        // calls leave it hidden and the third opens it.
        RatingDialog dialog = new RatingDialog.Builder(activity).setThreshold(4).setSession(3)
                .setRatingListener(ratings::add).build();
        dialog.show();
        dialog.show();
        assertFalse(dialog.isShowing());
        dialog.show();
        assertTrue(dialog.isShowing());
        RatingBar bar = find(dialog.getWindow().getDecorView(), RatingBar.class, new ArrayList<>()).get(0);
        // setRating fires the listener at once: 3 is below the threshold 4, so the value is
        // reported, no store page starts and the dialog closes.
        bar.setRating(3);
        assertEquals(List.of(3f), ratings);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(dialog.isShowing());
        // Three more calls would reach another third session, yet once rated the dialog stays
        // hidden.
        for (int i = 0; i < 3; i++) {
            dialog.show();
        }
        assertFalse("never again after a rating", dialog.isShowing());
    }

    @Test
    public void ratingAtTheThresholdOpensTheStorePage() {
        // Session 1 shows on the first call; a rating of 4 equals the threshold and still opens
        // this app's own store page, so the threshold is inclusive.
        RatingDialog dialog = new RatingDialog.Builder(activity).setThreshold(4).setSession(1).build();
        dialog.show();
        find(dialog.getWindow().getDecorView(), RatingBar.class, new ArrayList<>()).get(0).setRating(4);
        String page = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(page, page.endsWith("details?id=" + activity.getPackageName()));
    }
}
