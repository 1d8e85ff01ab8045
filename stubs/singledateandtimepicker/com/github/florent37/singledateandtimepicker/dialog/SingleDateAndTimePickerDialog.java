// Stand-in for SingleDateAndTimePicker's dialog: wheels for the chosen date and time fields, then a callback with the picked date.
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;

public class SingleDateAndTimePickerDialog {
    public interface Listener {
        void onDateSelected(Date date);
    }

    private SingleDateAndTimePickerDialog() {
    }

    public static class Builder {
        private final Context context;
        private boolean bottomSheet;
        private Date defaultDate = new Date();
        private Integer backgroundColor;
        private boolean minutes = true, hours = true, days = true, month, years, daysOfMonth, monthNumbers;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder bottomSheet() { bottomSheet = true; return this; }

        /** Kept for the callers; the wheels here are flat. */
        public Builder curved() { return this; }

        public Builder defaultDate(Date date) { if (date != null) defaultDate = date; return this; }

        public Builder backgroundColor(int color) { backgroundColor = color; return this; }

        public Builder displayMinutes(boolean show) { minutes = show; return this; }

        public Builder displayHours(boolean show) { hours = show; return this; }

        /** The day wheel of the library (today, tomorrow, ...) is offered as a day of month wheel. */
        public Builder displayDays(boolean show) { days = show; return this; }

        public Builder displayMonth(boolean show) { month = show; return this; }

        public Builder displayYears(boolean show) { years = show; return this; }

        public Builder displayDaysOfMonth(boolean show) { daysOfMonth = show; return this; }

        public Builder displayMonthNumbers(boolean show) { monthNumbers = show; return this; }

        public Builder listener(Listener listener) { this.listener = listener; return this; }

        private NumberPicker wheel(LinearLayout row, int min, int max, int value, boolean shown) {
            NumberPicker p = new NumberPicker(context);
            p.setMinValue(min);
            p.setMaxValue(max);
            p.setValue(Math.max(min, Math.min(max, value)));
            p.setWrapSelectorWheel(false);
            if (shown) row.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            return p;
        }

        /** Shows the dialog; OK hands the picked date to the listener. */
        public void display() {
            Calendar c = Calendar.getInstance();
            c.setTime(defaultDate);
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            if (backgroundColor != null) root.setBackgroundColor(backgroundColor);
            LinearLayout row = new LinearLayout(context);
            NumberPicker day = wheel(row, 1, c.getActualMaximum(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_MONTH), daysOfMonth || days);
            NumberPicker mon = wheel(row, 0, 11, c.get(Calendar.MONTH), month);
            if (!monthNumbers) mon.setDisplayedValues(new DateFormatSymbols().getShortMonths());
            else mon.setFormatter(v -> String.valueOf(v + 1));
            int year = c.get(Calendar.YEAR);
            NumberPicker yr = wheel(row, year - 100, year + 100, year, years);
            NumberPicker hr = wheel(row, 0, 23, c.get(Calendar.HOUR_OF_DAY), hours);
            NumberPicker min = wheel(row, 0, 59, c.get(Calendar.MINUTE), minutes);
            NumberPicker.OnValueChangeListener lengthOfMonth = (p, o, n) -> {
                Calendar m = Calendar.getInstance();
                m.clear();
                m.set(yr.getValue(), mon.getValue(), 1);
                day.setMaxValue(m.getActualMaximum(Calendar.DAY_OF_MONTH));
            };
            mon.setOnValueChangedListener(lengthOfMonth);
            yr.setOnValueChangedListener(lengthOfMonth);
            root.addView(row);
            Button ok = new Button(context);
            ok.setText(android.R.string.ok);
            ok.setOnClickListener(v -> {
                Calendar picked = (Calendar) c.clone();
                picked.set(Calendar.DAY_OF_MONTH, 1);
                picked.set(yr.getValue(), mon.getValue(), 1, hr.getValue(), min.getValue());
                picked.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
                dialog.dismiss();
                if (listener != null) listener.onDateSelected(picked.getTime());
            });
            root.addView(ok);
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only the dialog's gravity changes here; the library slides its picker up from
                // the bottom of the screen instead.
                if (bottomSheet) window.setGravity(Gravity.BOTTOM);
            }
            dialog.show();
        }
    }
}
