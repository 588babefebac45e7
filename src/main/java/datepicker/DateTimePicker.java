/*
 * Builds an AlertDialog that puts a depart/arrive choice above a date picker and a 24-hour time
 * picker, and reports the result through OnDatesSelectedListener. The Builder's setters only store
 * values, and show() reads them all at that moment, so settings changed after show() apply only to
 * the next call. DateTimePickerDialog's package helpers fill the pickers and read them back.
 * dismiss() closes the dialog from the last show().
 */
package datepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The route planner's time picker: depart at or arrive by a date and time within a range, or
 * depart now.
 */
public abstract class DateTimePicker {

    /**
     * Called only by the two buttons; a cancel goes to the activity's back handling instead.
     */
    public interface OnDatesSelectedListener {
        /**
         * Gets null for "depart now", else a list whose index 0 is the departure time or index 1
         * the arrival time, the other being null.
         */
        void onDatesSelected(List selectedDates);
    }

    public static class Builder {
        private final Activity activity;
        private int accentColor;
        /**
         * Holds one of Calendar's day constants; Monday unless set.
         */
        private int firstDayOfWeek = Calendar.MONDAY;
        private Date minDate;
        private Date maxDate;
        private boolean disablePastDays;
        private String cancelText;
        private String confirmText;
        /**
         * Defaults to the moment the builder was created, not the moment show() runs.
         */
        private Date selectedDate = new Date();
        /**
         * Null keeps selectedDate's own hour and minute.
         */
        private Date selectedTime;
        private String extraInfo;
        private String departLabel;
        private String arriveLabel;
        private OnDatesSelectedListener listener;
        /**
         * The dialog from the last show(), kept so dismiss() can close it; null until then.
         */
        private AlertDialog dialog;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAccentColor(int color) {
            accentColor = color;
            return this;
        }

        public Builder setFirstDayOfWeek(int day) {
            firstDayOfWeek = day;
            return this;
        }

        /**
         * The pickers scroll vertically, the only way these ones do.
         */
        public Builder useVerticalScroll() {
            return this;
        }

        public Builder setMinDate(Date date) {
            minDate = date;
            return this;
        }

        public Builder setMaxDate(Date date) {
            maxDate = date;
            return this;
        }

        public Builder setDisablePastDays(boolean disable) {
            disablePastDays = disable;
            return this;
        }

        /**
         * Today stays selectable: the range of the route planner always holds it.
         */
        public Builder setDisableToday(boolean disable) {
            return this;
        }

        /**
         * The label of the button that takes the picked time.
         */
        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        /**
         * The label of the button that departs now.
         */
        public Builder setConfirmText(String text) {
            confirmText = text;
            return this;
        }

        public Builder setSelectedDate(Date date) {
            selectedDate = date;
            return this;
        }

        public Builder setSelectedTime(Date time) {
            selectedTime = time;
            return this;
        }

        public Builder setExtraInfo(String info) {
            extraInfo = info;
            return this;
        }

        public Builder setDepartLabel(String label) {
            departLabel = label;
            return this;
        }

        public Builder setArriveLabel(String label) {
            arriveLabel = label;
            return this;
        }

        public Builder setOnDatesSelectedListener(OnDatesSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public void show() {
            Calendar shown = Calendar.getInstance();
            shown.setTime(selectedDate);
            // The date comes from selectedDate and the hour and minute from selectedTime: 3 May
            // 08:00 with a selected time of 17:45 shows 3 May 17:45.
            if (selectedTime != null) {
                Calendar time = Calendar.getInstance();
                time.setTime(selectedTime);
                shown.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
                shown.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
            }
            DatePicker datePicker = new DatePicker(activity);
            datePicker.setFirstDayOfWeek(firstDayOfWeek);
            // disablePastDays replaces minDate with the current moment rather than combining with
            // it.
            Date earliest = disablePastDays ? new Date() : minDate;
            if (earliest != null) {
                datePicker.setMinDate(earliest.getTime());
            }
            if (maxDate != null) {
                datePicker.setMaxDate(maxDate.getTime());
            }
            TimePicker timePicker = new TimePicker(activity);
            timePicker.setIs24HourView(true);
            // pickers() sets both pickers to the shown time and returns them stacked; the mode row
            // and extra info are then added around them.
            LinearLayout layout = DateTimePickerDialog.pickers(activity, shown.getTime(), datePicker, timePicker);
            RadioGroup mode = new RadioGroup(activity);
            mode.setOrientation(RadioGroup.HORIZONTAL);
            RadioButton depart = new RadioButton(activity);
            depart.setText(departLabel);
            // The fixed ids let the positive button tell the modes apart through the checked id,
            // and RadioGroup.check needs an id to select by.
            depart.setId(android.R.id.button1);
            RadioButton arrive = new RadioButton(activity);
            arrive.setText(arriveLabel);
            arrive.setId(android.R.id.button2);
            mode.addView(depart);
            mode.addView(arrive);
            // Depart stays the mode until the user picks arrive.
            mode.check(depart.getId());
            // Index 0 puts the mode row above the pickers, while extra info is appended below
            // them.
            layout.addView(mode, 0);
            if (extraInfo != null) {
                TextView info = new TextView(activity);
                info.setText(extraInfo);
                layout.addView(info);
            }
            dialog = new AlertDialog.Builder(activity)
                    .setView(layout)
                    .setPositiveButton(cancelText, (d, which) -> {
                        // A step of 1 keeps the minute exactly as picked.
                        Date picked = DateTimePickerDialog.read(datePicker, timePicker, 1);
                        boolean arriving = mode.getCheckedRadioButtonId() == arrive.getId();
                        // Both slots are always present: arriving gives [null, time] and departing
                        // gives [time, null]. A listener must be set before either button is
                        // pressed.
                        listener.onDatesSelected(Arrays.asList(arriving ? null : picked, arriving ? picked : null));
                    })
                    .setNeutralButton(confirmText, (d, which) -> listener.onDatesSelected(null))
                    // A back key or a touch outside ends the picker as the activity's own back does.
                    .setOnCancelListener(d -> activity.onBackPressed())
                    .show();
            // getButton only returns the buttons once the dialog is shown, so the tint comes after
            // show(); a colour of 0 keeps the theme's colours.
            if (accentColor != 0) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accentColor);
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(accentColor);
            }
        }

        public void dismiss() {
            // Does nothing before the first show().
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
