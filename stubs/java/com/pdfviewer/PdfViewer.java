/*
 * Replacement for the PDF viewer library that TransitMapListActivity opens, which could not be
 * identified: a builder of the file path, title, the agency's link and an on/off option, opening
 * PdfViewerActivity on the file.
 */
package com.pdfviewer;

import android.app.Activity;
import android.content.Intent;

public class PdfViewer {
    private final Activity activity;
    private String path;
    private String title;
    private String link;

    private PdfViewer(Activity activity) {
        this.activity = activity;
    }

    public static PdfViewer with(Activity activity) {
        return new PdfViewer(activity);
    }

    public PdfViewer setPath(String path) {
        this.path = path;
        return this;
    }

    public PdfViewer setTitle(String title) {
        this.title = title;
        return this;
    }

    public PdfViewer setLink(String link) {
        this.link = link;
        return this;
    }

    public PdfViewer setOption(boolean option) {
        return this;
    }

    public void launch() {
        activity.startActivity(new Intent(activity, PdfViewerActivity.class)
                .putExtra(PdfViewerActivity.PATH, path)
                .putExtra(PdfViewerActivity.TITLE, title)
                .putExtra(PdfViewerActivity.LINK, link));
    }
}
