package testing;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays a list out and taps one of its rows.
 */
public final class RecyclerViewHelper {
    private RecyclerViewHelper() {
    }

    /**
     * Lays the list out 4000 pixels tall first; a row outside that area has no holder, and this
     * throws NullPointerException.
     */
    public static View row(RecyclerView list, int position) {
        Support.layOut(list, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void click(RecyclerView list, int position) {
        row(list, position).performClick();
    }
}
