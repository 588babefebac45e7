/*
 * Builds a star-rating dialog in code and gates its appearance on two values kept in private
 * SharedPreferences: a count of show() calls and a flag set once the user rates. The Builder
 * collects the threshold, session, colour and listener, and build() passes itself to the private
 * constructor, which lays out the title, message and a five-star bar. Picking stars stores the
 * flag, tells the listener, may open the store page and closes the dialog.
 */
package rating;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eltaria.adnetwork.R;
import com.eltaria.apputils.AppUtils;

/**
 * Asks for a star rating on every session-th call of show(), until the user has rated. A rating at
 * or above the threshold opens the app's store page, where the review is written.
 */
public class RatingDialog extends Dialog {

    public interface RatingListener {
        void onRatingSelected(float rating);
    }

    /**
     * The file name and keys persist across launches, so the call count keeps growing over
     * sessions; renaming any of them restarts the count or asks users who already rated again.
     */
    private static final String PREFS = "RatingDialog";
    private static final String KEY_CALLS = "calls";
    private static final String KEY_RATED = "rated";

    private final Builder builder;
    private final SharedPreferences prefs;

    private RatingDialog(Builder builder) {
        super(builder.activity);
        this.builder = builder;
        prefs = builder.activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        LinearLayout content = new LinearLayout(builder.activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels, not dp.
        content.setPadding(48, 48, 48, 48);
        TextView title = new TextView(builder.activity);
        title.setText(R.string.eltaria_rate_us_title);
        title.setTextSize(20);
        content.addView(title);
        TextView message = new TextView(builder.activity);
        message.setText(R.string.eltaria_rating_dialog_experience);
        content.addView(message);
        RatingBar ratingBar = new RatingBar(builder.activity);
        ratingBar.setNumStars(5);
        // Step 1 limits the bar to whole stars, so the threshold is compared against values from 1
        // to 5.
        ratingBar.setStepSize(1);
        // ratingBarColor is a colour resource id, resolved here; 0 keeps the default tint.
        if (builder.ratingBarColor != 0) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(builder.activity, builder.ratingBarColor)));
        }
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> onRated(rating));
        content.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(content);
    }

    private void onRated(float rating) {
        // The flag is stored first, so every later show() returns at once.
        prefs.edit().putBoolean(KEY_RATED, true).apply();
        if (builder.listener != null) {
            builder.listener.onRatingSelected(rating);
        }
        // With the default threshold of 4, ratings of 4 and 5 open the store page, while 1 to 3
        // only reach the listener.
        if (rating >= builder.threshold) {
            AppUtils.sendToStoreDetailsPage(builder.activity, builder.activity.getPackageName());
        }
        dismiss();
    }

    /**
     * Counts the call and shows the dialog only on every session-th one; never after a rating.
     */
    @Override
    public void show() {
        if (prefs.getBoolean(KEY_RATED, false)) {
            return;
        }
        // The count is stored even when nothing is shown.
        int calls = prefs.getInt(KEY_CALLS, 0) + 1;
        prefs.edit().putInt(KEY_CALLS, calls).apply();
        // With session 3, calls 1 and 2 are only counted, call 3 shows the dialog, then calls 6, 9
        // and so on.
        if (calls % builder.session == 0) {
            super.show();
        }
    }

    public static class Builder {
        private final Activity activity;
        private int threshold = 4;
        private int session = 1;
        private int ratingBarColor;
        private RatingListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setThreshold(int threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder setSession(int session) {
            this.session = session;
            return this;
        }

        public Builder setRatingBarColor(int colorRes) {
            ratingBarColor = colorRes;
            return this;
        }

        public Builder setRatingListener(RatingListener listener) {
            this.listener = listener;
            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(this);
        }
    }
}
