/*
 * Holds one about-screen entry: an icon, a label, a click listener and a view id taken from
 * View.generateViewId at construction, so two buttons never share an id even when their contents
 * are equal.
 */
package app.about;

import android.graphics.Bitmap;
import android.view.View;

public final class AboutButton {
    private Bitmap icon;
    private int buttonId;
    private String label;
    private View.OnClickListener listener;

    public AboutButton(Bitmap aIcon, String aLabel,
            View.OnClickListener aListener) {
        // Each construction asks View for its own id.
        buttonId = View.generateViewId();
        label = aLabel;
        icon = aIcon;
        listener = aListener;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public int getButtonId() {
        return buttonId;
    }

    public String getLabel() {
        return label;
    }

    public View.OnClickListener getListener() {
        return listener;
    }
}
