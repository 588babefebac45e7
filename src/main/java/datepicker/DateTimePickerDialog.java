/*
 * Builds a single date-and-time dialog and holds two package helpers that DateTimePicker also
 * uses. pickers() sets a DatePicker and a TimePicker to a moment and stacks them vertically, and
 * read() turns their current values back into a Date. ArrivalDialogBuilder stores its settings and
 * applies them in display(), which hands the picked time, or null for the neutral button, to the
 * Listener.
 */
package datepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * The home screen's departure-time picker: a date and a time, or "now".
 */
public abstract class DateTimePickerDialog {

    public interface Listener {
        /**
         * Gets the picked date and time, or null for "now".
         */
        void onDateSelected(Date selected);
    }

    /**
     * Only the date, hour and minute reach the pickers, so the seconds of shown are dropped.
     * DatePicker takes Calendar's zero-based month as it is.
     */
    static LinearLayout pickers(Activity activity, Date shown, DatePicker datePicker, TimePicker timePicker) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(shown);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        return layout;
    }

    /**
     * The date and time the pickers show, with the minutes rounded down to the step.
     */
    static Date read(DatePicker datePicker, TimePicker timePicker, int minutesStep) {
        Calendar calendar = Calendar.getInstance();
        // With step 15 at 09:37, 37 - 37 % 15 = 30, so the result is 09:30. A step of 0 or less
        // counts as 1, which leaves the minute unchanged; seconds are set to 0.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute() - timePicker.getMinute() % Math.max(1, minutesStep), 0);
        // Calendar.getInstance() carries the current milliseconds, which would otherwise end up in
        // the result.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static class ArrivalDialogBuilder {
        private final Activity activity;
        private int mainColor;
        private String confirmText;
        private String todayText;
        private String title;
        /**
         * Defaults to the builder's creation time.
         */
        private Date defaultDate = new Date();
        /**
         * A step of 1 means no rounding.
         */
        private int minutesStep = 1;
        private Listener listener;
        private AlertDialog dialog;

        public ArrivalDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public ArrivalDialogBuilder setMainColor(int color) {
            mainColor = color;
            return this;
        }

        public ArrivalDialogBuilder setConfirmText(String text) {
            confirmText = text;
            return this;
        }

        public ArrivalDialogBuilder setTodayText(String text) {
            todayText = text;
            return this;
        }

        public ArrivalDialogBuilder setDefaultDate(Date date) {
            defaultDate = date;
            return this;
        }

        public ArrivalDialogBuilder setMinutesStep(int step) {
            minutesStep = step;
            return this;
        }

        public ArrivalDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ArrivalDialogBuilder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The time picker still offers every minute; minutesStep only rounds the value passed to
         * the listener.
         */
        public void display() {
            DatePicker datePicker = new DatePicker(activity);
            TimePicker timePicker = new TimePicker(activity);
            timePicker.setIs24HourView(true);
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setView(pickers(activity, defaultDate, datePicker, timePicker))
                    .setPositiveButton(confirmText, (d, which) -> listener.onDateSelected(read(datePicker, timePicker, minutesStep)))
                    .setNeutralButton(todayText, (d, which) -> listener.onDateSelected(null))
                    .show();
            // getButton needs the shown dialog; a colour of 0 keeps the theme's colours.
            if (mainColor != 0) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mainColor);
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(mainColor);
            }
        }

        public void dismiss() {
            // Does nothing before display().
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
