package testing;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays a list out and taps one of its rows.
 */
public final class RecyclerViewHelper {
    private RecyclerViewHelper() {
    }

    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void click(RecyclerView list, int position) {
        row(list, position).performClick();
    }
}
