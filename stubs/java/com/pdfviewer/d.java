/*
 * Replacement for the PDF viewer library that TransitMapListActivity opens, which could not be
 * identified: the builder under the names the app calls (a = start/title, b = file path, c = the
 * agency's link, e = an option, d = open), opening PdfViewerActivity on the file.
 */
package com.pdfviewer;

import android.app.Activity;
import android.content.Intent;

public class d {
    private final Activity activity;
    private String path;
    private String title;
    private String link;

    private d(Activity activity) {
        this.activity = activity;
    }

    public static d a(Activity activity) {
        return new d(activity);
    }

    public d b(String path) {
        this.path = path;
        return this;
    }

    public d a(String title) {
        this.title = title;
        return this;
    }

    public d c(String link) {
        this.link = link;
        return this;
    }

    public d e(boolean option) {
        return this;
    }

    public void d() {
        activity.startActivity(new Intent(activity, PdfViewerActivity.class)
                .putExtra(PdfViewerActivity.PATH, path)
                .putExtra(PdfViewerActivity.TITLE, title)
                .putExtra(PdfViewerActivity.LINK, link));
    }
}
