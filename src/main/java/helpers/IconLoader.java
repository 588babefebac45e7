/*
 * Draws a drawable resource into a new ARGB_8888 bitmap the size of its intrinsic width and
 * height.
 */
package helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Turns a drawable resource, bitmap or XML, into a Bitmap of its own size.
 */
public abstract class IconLoader {

    public static Bitmap loadBitmap(Context context, int drawableResId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
        // Colour and shape drawables can report -1 for an unknown size, so Math.max turns those
        // into a 1x1 bitmap instead of an invalid size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
