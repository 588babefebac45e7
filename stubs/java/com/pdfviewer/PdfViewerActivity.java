/*
 * Replacement for the PDF viewer library's screen: the pages of a PDF file, rendered with the
 * framework's PdfRenderer, one under the other.
 */
package com.pdfviewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

public class PdfViewerActivity extends Activity {
    static final String PATH = "path";
    static final String TITLE = "title";
    static final String LINK = "link";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(TITLE));
        pages.addView(title);
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(
                new File(getIntent().getStringExtra(PATH)), ParcelFileDescriptor.MODE_READ_ONLY))) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(this);
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    pages.addView(image);
                }
            }
        } catch (IOException | RuntimeException e) {
            title.append("\n" + e.getMessage());
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(pages);
        setContentView(scroll);
    }
}
