/*
 * Robolectric tests of the transit map screens: the library of downloaded maps, the catalogue that
 * downloads maps or opens bundled ones, the offline list, and the image and PDF viewers. Helpers
 * put a map file in the app's external files folder, open the library through the home screen's
 * drawer, and find list rows by their visible text. Each test clicks a row, takes the intent that
 * click started, and builds the next activity from it. The static map list on HomeActivity and the
 * library's static adapter are reset after every test.
 */
package com.drarenor.traveller.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarenor.traveller.widgets.TransitMapViewerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import app.transit.TransitMapEntry;
import cn.pedant.SweetAlert.SweetAlertDialog;
import testing.Home;
import testing.RecyclerViewHelper;
import testing.Support;

@RunWith(RobolectricTestRunner.class)
public class TransitMapsTest {

    @After
    public void tearDown() {
        // Both fields are static and outlive each activity, so without this reset the next test's
        // library and catalogue would start with this test's entries.
        HomeActivity.transitMaps = new java.util.ArrayList();
        TransitMapListActivity.adapter = null;
    }

    /** A map the user downloaded earlier, in the external files folder. */
    static void downloaded(android.content.Context context, String name) throws Exception {
        Support.startServer();
        // The name carries its extension. For "adelaide_metro.png" the file fetched ends in
        // "adelaide_metro.png.swpt" and is saved as "adelaide_metro.png", with the ".swpt" suffix
        // dropped.
        try (InputStream in = new URL("http://127.0.0.1:8642/github.com/example-user/example-maps/blob/master/data/" + name + ".swpt").openStream();
             FileOutputStream out = new FileOutputStream(new File(context.getExternalFilesDir(""), name))) {
            // Try-with-resources closes both streams, so the whole file is on disk before any
            // activity reads the folder.
            in.transferTo(out);
        }
    }

    /** The library as the home screen's drawer opens it. */
    static TransitMapListActivity library() {
        // Home.start waits until the home screen lists at least one station, so the drawer is used
        // only on a loaded screen.
        HomeActivity home = Home.start().get();
        Home.drawerEntry(home, NavMenu.MENU_TRANSIT_MAPS);
        // The drawer click only records an intent. Taking it with getNextStartedActivity and
        // building the library from it gives the library the same extras it would get on a device.
        return Robolectric.buildActivity(TransitMapListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    static RecyclerView list(android.app.Activity activity) {
        RecyclerView list = activity.findViewById(ViewIds.transitMapRecycler);
        // The row is thrown away, and the call is made only for its effect on the list before the
        // list is returned.
        RecyclerViewHelper.row(list, 0);
        return list;
    }

    @Test
    public void theLibraryListsTheDownloadedMapsAndOpensAnImageInTheViewer() throws Exception {
        downloaded(Home.device(true), "adelaide_metro.png");
        TransitMapListActivity library = library();
        RecyclerView list = list(library);
        // Only one file was downloaded, so exactly one row is expected.
        assertEquals(1, list.getAdapter().getItemCount());
        // The row shows the map's display name, not its file name "adelaide_metro.png".
        assertTrue(Home.texts(list).contains("Adelaide Metro network"));
        RecyclerViewHelper.click(list, 0);
        Intent viewer = shadowOf(library).getNextStartedActivity();
        assertEquals(TransitMapViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The default here is true, so the assert passes only if the extra is present and false:
        // the viewer is told to read from storage, not from assets.
        assertFalse(viewer.getBooleanExtra("isFromAssets", true));
        TransitMapViewerActivity shown = Robolectric.buildActivity(TransitMapViewerActivity.class, viewer).setup().get();
        // The casts need the image view to hold a BitmapDrawable, and a non-null bitmap shows the
        // downloaded file was decoded.
        assertNotNull(((BitmapDrawable) ((ImageView) shown.findViewById(ViewIds.map_image)).getDrawable()).getBitmap());
    }

    /** The PDF viewer's pages, once the viewer is started as the intent asks. */
    static List<ImageView> pdfPages(Intent pdfViewer) {
        // This fails at once if the click started some other activity, before any page is looked
        // for.
        assertEquals(com.pdfviewer.PdfViewerActivity.class.getName(), pdfViewer.getComponent().getClassName());
        View shown = Robolectric.buildActivity(com.pdfviewer.PdfViewerActivity.class, pdfViewer).setup().get().getWindow().getDecorView();
        List<ImageView> pages = new java.util.ArrayList<>();
        // Pages are the ImageView children of the first child of the first ScrollView in the
        // window. Children of other types are skipped.
        android.view.ViewGroup column = (android.view.ViewGroup) Home.find(shown, android.widget.ScrollView.class).getChildAt(0);
        for (int i = 0; i < column.getChildCount(); i++) {
            if (column.getChildAt(i) instanceof ImageView) {
                pages.add((ImageView) column.getChildAt(i));
            }
        }
        return pages;
    }

    @Test
    public void aDownloadedPdfMapShowsItsThumbnailAndOpensInThePdfViewer() throws Exception {
        downloaded(Home.device(true), "adelaide_city.pdf");
        TransitMapListActivity library = library();
        RecyclerView list = list(library);
        // A non-null drawable in the thumbnail view shows the library rendered an image for the
        // PDF row.
        assertNotNull(((ImageView) RecyclerViewHelper.row(list, 0).findViewById(ViewIds.thumbnailView)).getDrawable());
        RecyclerViewHelper.click(list, 0);
        List<ImageView> pages = pdfPages(shadowOf(library).getNextStartedActivity());
        // The downloaded PDF yields one page view, and that page's bitmap must be 200 by 150.
        assertEquals(1, pages.size());
        android.graphics.Bitmap page = ((BitmapDrawable) pages.get(0).getDrawable()).getBitmap();
        assertEquals(200, page.getWidth());
        assertEquals(150, page.getHeight());
    }

    @Test
    public void aPdfMapWhoseFileIsGoneSaysSoInTheViewer() throws Exception {
        downloaded(Home.device(true), "adelaide_city.pdf");
        TransitMapListActivity library = library();
        RecyclerView list = list(library);
        // The file is deleted after the list is built, so the row still exists but its file does
        // not. delete() returning true confirms the file was there.
        assertTrue(new File(library.getExternalFilesDir(""), "adelaide_city.pdf").delete());
        RecyclerViewHelper.click(list, 0);
        TransitMapViewerActivity shown = Robolectric.buildActivity(TransitMapViewerActivity.class,
                shadowOf(library).getNextStartedActivity()).setup().get();
        // The viewer stays open instead of finishing, and shows the map_unavailable text in its
        // empty view.
        assertFalse(shown.isFinishing());
        assertEquals(shown.getString(StringIds.map_unavailable), ((android.widget.TextView) shown.findViewById(ViewIds.empty_text)).getText().toString());
    }

    @Test
    public void aPdfMapDownloadedFromTheCatalogueOpensInThePdfViewer() {
        Home.device(true);
        // Built with no intent, the catalogue starts on its country list.
        TransitMapCatalogActivity catalogue = Robolectric.buildActivity(TransitMapCatalogActivity.class).setup().get();
        View row = rowOf(catalogueOf(catalogue, "Australia"), "City centre map");
        row.performClick();
        // The progress bar goes back to GONE when the download ends. The download runs in the
        // background, so the test polls.
        Support.until(() -> row.findViewById(ViewIds.progressBarView).getVisibility() == View.GONE);
        Intent viewer = shadowOf(catalogue).getNextStartedActivity();
        TransitMapViewerActivity handedOn = Robolectric.buildActivity(TransitMapViewerActivity.class, viewer).setup().get();
        // For a PDF, the image viewer finishes itself and hands on. The PDF viewer's intent is
        // therefore taken from the viewer's shadow, not the catalogue's.
        assertTrue(handedOn.isFinishing());
        assertEquals(1, pdfPages(shadowOf(handedOn).getNextStartedActivity()).size());
    }

    @Test
    public void theCatalogueOpensABundledMapWithoutDownloadingIt() {
        Home.device(true);
        TransitMapCatalogActivity catalogue = Robolectric.buildActivity(TransitMapCatalogActivity.class).setup().get();
        View row = rowOf(catalogueOf(catalogue, "Australia"), "City tram line");
        // A bundled map shows no download icon.
        assertEquals(View.GONE, row.findViewById(ViewIds.downloadIconView).getVisibility());
        row.performClick();
        Intent viewer = shadowOf(catalogue).getNextStartedActivity();
        // This default is false, so the extra must be set to true for the assert to pass.
        assertTrue(viewer.getBooleanExtra("isFromAssets", false));
        // Opening a bundled map writes no copy into the external files folder.
        assertFalse(new File(catalogue.getExternalFilesDir(""), "adelaide_tram.png").exists());
    }

    @Test
    public void aLongPressDeletesTheMapAndItsRow() throws Exception {
        downloaded(Home.device(true), "adelaide_metro.png");
        TransitMapListActivity library = library();
        RecyclerView list = list(library);
        // The long press opens a SweetAlertDialog, and the delete happens only once its confirm
        // button is clicked.
        RecyclerViewHelper.row(list, 0).performLongClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertFalse(new File(library.getExternalFilesDir(""), "adelaide_metro.png").exists());
        // The list shown on screen loses its row without being rebuilt.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void addOpensTheCatalogueAndBackAsRootOpensHome() {
        TransitMapListActivity library = library();
        library.findViewById(ViewIds.addButton).performClick();
        assertEquals(TransitMapCatalogActivity.class.getName(), shadowOf(library).getNextStartedActivity().getComponent().getClassName());
        // Unlike library(), this library is built with no starting intent, and pressing back from
        // it starts HomeActivity.
        TransitMapListActivity root = Robolectric.buildActivity(TransitMapListActivity.class).setup().get();
        root.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
    }

    /** The catalogue with the country's maps shown. */
    static RecyclerView catalogueOf(TransitMapCatalogActivity catalogue, String country) {
        // list() makes the catalogue's first row ready, and that first view lists countries.
        RecyclerView list = list(catalogue);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = RecyclerViewHelper.row(list, i);
            // The first row whose visible texts include the country is clicked, and only that one.
            // If no row matches, nothing is clicked and the list is returned unchanged.
            if (Home.texts(row).contains(country)) {
                row.performClick();
                break;
            }
        }
        // The click changes what the list shows, so the first row is asked for again before rowOf
        // searches the new rows.
        RecyclerViewHelper.row(list, 0);
        return list;
    }

    static View rowOf(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = RecyclerViewHelper.row(list, i);
            if (Home.texts(row).contains(title)) {
                return row;
            }
        }
        // No row matched, so the test fails with the missing title as the message.
        throw new AssertionError(title);
    }

    @Test
    public void theCatalogueDownloadsAMapAddsItToTheLibraryAndOpensIt() {
        Home.device(true);
        TransitMapCatalogActivity catalogue = Robolectric.buildActivity(TransitMapCatalogActivity.class).setup().get();
        RecyclerView list = catalogueOf(catalogue, "Australia");
        View row = rowOf(list, "Adelaide Metro network");
        // Before the download, the row offers its download icon.
        assertEquals(View.VISIBLE, row.findViewById(ViewIds.downloadIconView).getVisibility());
        row.performClick();
        // The progress bar is visible right after the click, so the download finishes later and
        // has to be waited for.
        assertEquals(View.VISIBLE, row.findViewById(ViewIds.progressBarView).getVisibility());
        Support.until(() -> row.findViewById(ViewIds.progressBarView).getVisibility() == View.GONE);
        assertTrue(new File(catalogue.getExternalFilesDir(""), "adelaide_metro.png").isFile());
        assertEquals(View.VISIBLE, row.findViewById(ViewIds.thumbnailView).getVisibility());
        // The new entry lands at index 0 of the static list that tearDown resets.
        assertEquals("Adelaide Metro network", ((TransitMapEntry) HomeActivity.transitMaps.get(0)).displayName);
        // Once downloaded, the catalogue opens the map in the image viewer.
        assertEquals(TransitMapViewerActivity.class.getName(), shadowOf(catalogue).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedDownloadShowsItsDialog() {
        // Where the map is to be written stands a folder, so the download cannot end.
        new File(Home.device(true).getExternalFilesDir(""), "auckland_rail.png").mkdirs();
        TransitMapCatalogActivity catalogue = Robolectric.buildActivity(TransitMapCatalogActivity.class).setup().get();
        View row = rowOf(catalogueOf(catalogue, "New Zealand"), "Auckland rail network");
        row.performClick();
        // The failure is reported in the background, so the test polls until a SweetAlertDialog is
        // the latest dialog.
        Support.until(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals(catalogue.getString(StringIds.downloadFailedTitle), ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        // The download icon comes back, so the row can be tried again.
        assertEquals(View.VISIBLE, row.findViewById(ViewIds.downloadIconView).getVisibility());
    }

    @Test
    public void withoutAConnectionTheDownloadOffersTheSettings() {
        Home.device(true);
        TransitMapCatalogActivity catalogue = Robolectric.buildActivity(TransitMapCatalogActivity.class).setup().get();
        // A null active network makes the device look offline. The dialog then appears straight
        // after the click, with no waiting.
        shadowOf(catalogue.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        rowOf(catalogueOf(catalogue, "Australia"), "Adelaide Metro network").performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(catalogue.getString(StringIds.noConnectionTitle), dialog.getTitleText());
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Confirming the dialog starts the system's wireless settings screen.
        assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(catalogue).getNextStartedActivity().getAction());
    }

    @Test
    public void theOfflineListShowsTheBundledMapsAndOpensThem() {
        HomeActivity home = Home.start().get();
        // The offline list is reached through its own drawer entry, without downloading anything.
        Home.drawerEntry(home, NavMenu.MENU_OFFLINE_TRANSIT_MAPS);
        OfflineTransitMapListActivity offline = Robolectric.buildActivity(OfflineTransitMapListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = list(offline);
        // One bundled map is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerViewHelper.click(list, 0);
        Intent viewer = shadowOf(offline).getNextStartedActivity();
        assertTrue(viewer.getBooleanExtra("isFromAssets", false));
        TransitMapViewerActivity shown = Robolectric.buildActivity(TransitMapViewerActivity.class, viewer).setup().get();
        assertNotNull(((ImageView) shown.findViewById(ViewIds.map_image)).getDrawable());
    }

    @Test
    public void theCsvKeepsOnlyMapsWithAWebAddressAndNoOnlineVectorFiles() throws Exception {
        android.content.Context context = Home.device(true);
        downloaded(context, "adelaide_metro.png");
        // The catalogue's maps are grouped by country code: three under "au" and one under "nz".
        com.google.common.collect.Multimap byCountry = DateFormats.loadTransitMapsByCountry(context);
        assertEquals(3, byCountry.get("au").size());
        assertEquals(1, byCountry.get("nz").size());
        // With one map downloaded, the library has one entry, and its type "png" matches the
        // file's extension.
        List<TransitMapEntry> library = DateFormats.loadTransitMaps(context);
        assertEquals(1, library.size());
        assertEquals("png", library.get(0).fileType);
    }
}
