package com.drarenor.traveller.widgets;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.drarenor.traveller.main.LayoutIds;
import com.drarenor.traveller.main.StringIds;
import com.drarenor.traveller.main.ViewIds;
import com.pdfviewer.PdfViewer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a transit map image, read from the bundled assets or from the downloaded maps in the
 * external files folder, as the extras say; a downloaded PDF map opens in the PDF viewer.
 */
public class TransitMapViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_map_viewer);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        Bundle extras = getIntent().getExtras();
        // The extras must be present. fileName, displayName and isFromAssets are read, plus
        // agencyUrl for a PDF.
        String fileName = extras.getString("fileName");
        ((TextView) findViewById(ViewIds.viewer_title)).setText(extras.getString("displayName"));
        findViewById(ViewIds.back_button).setOnClickListener(v -> finish());
        File downloaded = new File(getExternalFilesDir(""), fileName);
        // Only a downloaded PDF that exists goes to the PDF viewer. An asset PDF falls through to
        // image decoding.
        if (!extras.getBoolean("isFromAssets") && fileName.endsWith(".pdf") && downloaded.isFile()) {
            // A PDF goes on to the PDF viewer, as the map library hands it on.
            PdfViewer.with(this).setPath(downloaded.getAbsolutePath()).setTitle(extras.getString("displayName")).setLink(extras.getString("agencyUrl")).setOption(true).launch();
            // Closing here keeps back from the PDF viewer from landing on an empty viewer.
            finish();
            return;
        }
        ImageView image = findViewById(ViewIds.map_image);
        try (InputStream in = extras.getBoolean("isFromAssets")
                ? getAssets().open(fileName)
                : new FileInputStream(downloaded)) {
            // decodeStream gives null for data that is not an image. The view then stays blank and
            // no message is shown.
            image.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            ((TextView) findViewById(ViewIds.empty_text)).setText(getString(StringIds.map_unavailable));
        }
    }
}
