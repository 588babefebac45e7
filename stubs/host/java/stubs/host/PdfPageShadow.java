/*
 * Stand-in for a page of the platform's PDF renderer (see PdfRendererShadow): its size is the
 * page's box in the file, and rendering fills the page with a plain colour.
 */
package stubs.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(PdfRenderer.Page.class)
public class PdfPageShadow {
    private int index;
    private int[] size;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        this.index = index;
        this.size = ((PdfRendererShadow) Shadow.extract(renderer)).pageSizes.get(index);
    }

    @Implementation
    protected int getIndex() {
        return index;
    }

    @Implementation
    protected int getWidth() {
        return size[0];
    }

    @Implementation
    protected int getHeight() {
        return size[1];
    }

    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        Canvas canvas = new Canvas(destination);
        if (destClip != null) {
            canvas.clipRect(destClip);
        }
        // Ignores transform and renderMode and draws no page content, unlike the platform
        // renderer.
        canvas.drawColor(Color.rgb(230, 90, 0));
    }

    @Implementation
    protected void close() {
    }
}
