/*
 * Lists the saved transit maps in a RecyclerView and decides how each tapped map opens. A tapped
 * map opens in PdfViewer when it is a PDF whose file is on external storage, and in
 * TransitMapViewerActivity otherwise. A long press asks whether to delete the map's file. The list
 * is HomeActivity's shared list when that is set, and is loaded fresh otherwise. The adapter is
 * kept in a static field until onDestroy clears it, and the Add and Back buttons lead to the
 * catalog and to onBackPressed.
 */
package com.drarenor.traveller.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pdfviewer.PdfViewer;
import com.drarenor.traveller.widgets.TransitMapViewerActivity;

import java.io.File;
import java.util.ArrayList;

public class TransitMapListActivity extends AppCompatActivity {
    private Context context;

    /**
     * Holds the same list object as HomeActivity.transitMaps whenever that was non-null in
     * onCreate, so removing an entry here also removes it from that shared list.
     */
    ArrayList transitMaps;

    public static EntryAdapter adapter;

    /**
     * Copies the entry's fields into extras; isFromAssets is the inverse of downloaded, so an
     * entry with downloaded false reaches the viewer with isFromAssets true and vice versa.
     */
    public void openMapViewer(app.transit.TransitMapEntry selectedTransitMapEntry){
        Bundle bundle = new Bundle();
        bundle.putString("displayName", selectedTransitMapEntry.displayName);
        bundle.putString("agencyUrl", selectedTransitMapEntry.agencyUrl);
        bundle.putString("fileName", selectedTransitMapEntry.fileName);
        bundle.putBoolean("isFromAssets", !selectedTransitMapEntry.downloaded);

        Intent intent = new Intent(this, TransitMapViewerActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1234);
    }

    public void openCatalog() {
        startActivity(new Intent(this, TransitMapCatalogActivity.class));
    }

    @Override
    public void onBackPressed() {
        // When this activity is the root of its task, a plain back would leave the app, so it
        // starts HomeActivity and finishes this one instead of using the default back behaviour.
        if (this.isTaskRoot()) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activityTransitMapList);
        context = this;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        RecyclerView transitMapListRecycler = findViewById(ViewIds.transitMapRecycler);
        transitMapListRecycler.setLayoutManager(new LinearLayoutManager(this));

        ImageView backBtn = findViewById(ViewIds.backButton);
        Button addBtn = findViewById(ViewIds.addButton);
        // Show Add button for catalog access
        addBtn.setVisibility(View.VISIBLE);

        // Reuses the list HomeActivity already holds and only loads from storage when that static
        // is null, so both screens see one list in the common case.
        transitMaps = HomeActivity.transitMaps != null ? HomeActivity.transitMaps : DateFormats.loadTransitMaps(this);
        
        adapter = new EntryAdapter(this, transitMaps);
        transitMapListRecycler.setAdapter(adapter);

        adapter.setOnItemClickListener((selectedItem, position) -> {
            try {
                // Only an entry whose fileType equals "pdf" and whose file exists under the app's
                // external files directory goes to PdfViewer; a null type, another type or a
                // missing PDF all fall through to the in-app viewer.
                if (selectedItem.fileType != null && selectedItem.fileType.equals("pdf")) {
                    File mapFile = new File(getExternalFilesDir("") + "/" + selectedItem.fileName);
                    if (mapFile.exists()) {
                        PdfViewer.with(this)
                            .setPath(mapFile.getAbsolutePath())
                            .setTitle(selectedItem.displayName)
                            .setLink(selectedItem.agencyUrl)
                            .setOption(true)
                            .launch();
                    } else {
                        openMapViewer(selectedItem);
                    }
                } else {
                    openMapViewer(selectedItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
                openMapViewer(selectedItem);
            }
        });
        
        adapter.setOnItemLongClickListener((selectedItem, position) -> {
            new cn.pedant.SweetAlert.SweetAlertDialog(context, 3)
                .setTitleText(context.getString(StringIds.deleteMapTitle))
                .setContentText(String.format(context.getResources().getString(StringIds.deleteMapMessage), selectedItem.displayName))
                .setConfirmText(context.getString(StringIds.deleteMapConfirm))
                .setConfirmClickListener(dialog -> {
                    dialog.dismissWithAnimation();
                    File mapFile = new File(context.getExternalFilesDir("") + "/" + selectedItem.fileName);
                    // The entry is updated and dropped only when a regular file was there and
                    // deleting it succeeded; if the file is absent or cannot be deleted, the
                    // dialog just closes and the list stays as it was.
                    if (mapFile.isFile() && mapFile.delete()) {
                        selectedItem.downloaded = false;
                        // Removes by the position reported with the long press, so that position
                        // must still point at the same entry when the confirm button is pressed.
                        transitMaps.remove(position);
                        adapter.updateEntries();
                    }
                })
                .setCancelText(context.getString(StringIds.cancel))
                .setCancelClickListener(dialog -> dialog.dismissWithAnimation())
                .show();
            return true;
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCatalog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter holds this activity, so it is let go with it.
        adapter = null;
    }
}
