// Stand-in for savvi rangedatepicker's CalendarPickerView: a month calendar between two dates that picks a date range by taps.
package com.savvi.rangedatepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class CalendarPickerView extends LinearLayout {
    public enum SelectionMode { RANGE }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        /**
         * Never called here; the library reports the dates that are dropped when a tap starts a
         * new selection over an old one.
         */
        void onDateUnselected(Date date);
    }

    public class FluentInitializer {
        public FluentInitializer inMode(SelectionMode selectionMode) {
            mode = selectionMode;
            return this;
        }

        /** Selects the given dates (the span from the first to the last in range mode) without telling the listener. */
        public FluentInitializer withSelectedDates(Collection<Date> dates) {
            // Any number of dates is accepted and none is checked against min and max, where the
            // library throws IllegalArgumentException for more than two dates in range mode or for
            // a date out of bounds.
            start = end = null;
            for (Date d : dates) {
                Calendar c = day(d);
                if (start == null || c.before(start)) start = c;
                if (end == null || c.after(end)) end = c;
            }
            if (start != null && !end.after(start)) end = null;
            if (start != null) month.setTimeInMillis(start.getTimeInMillis());
            refresh();
            return this;
        }
    }

    private final TextView title;
    private final MonthGrid grid;
    private final Calendar month = Calendar.getInstance();
    private Calendar min, max, start, end;
    private SimpleDateFormat titleFormat = new SimpleDateFormat("MMMM yyyy");
    private SelectionMode mode = SelectionMode.RANGE;
    private OnDateSelectedListener listener;

    public CalendarPickerView(Context context) {
        this(context, null);
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(16);
        // One month is shown at a time and the arrows page between months within min and max; the
        // library instead lists every month from min to max in one scrolling list.
        header.addView(arrow("\u2039", -1));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(arrow("\u203A", 1));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        grid = new MonthGrid(context);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView arrow(String text, int step) {
        TextView b = new TextView(getContext());
        b.setText(text);
        b.setTextSize(24);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        b.setPadding(pad, 0, pad, 0);
        b.setOnClickListener(v -> {
            Calendar next = (Calendar) month.clone();
            next.add(Calendar.MONTH, step);
            next.set(Calendar.DAY_OF_MONTH, 1);
            if (min != null && monthKey(next) < monthKey(min)) return;
            if (max != null && monthKey(next) > monthKey(max)) return;
            month.setTimeInMillis(next.getTimeInMillis());
            refresh();
        });
        return b;
    }

    private static long monthKey(Calendar c) { return c.get(Calendar.YEAR) * 12L + c.get(Calendar.MONTH); }

    private static Calendar day(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Dates from min to max (both included) can be picked; the selection is cleared. */
    public FluentInitializer init(Date minDate, Date maxDate, SimpleDateFormat monthNameFormat) {
        // No check is made that min is not after max; the library throws IllegalArgumentException
        // for that and for null dates, and treats max as exclusive, so max would not be pickable
        // there.
        min = day(minDate);
        max = day(maxDate);
        titleFormat = monthNameFormat;
        start = end = null;
        Calendar today = day(new Date());
        month.setTimeInMillis(today.before(min) ? min.getTimeInMillis() : today.after(max) ? max.getTimeInMillis() : today.getTimeInMillis());
        refresh();
        return new FluentInitializer();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) { this.listener = listener; }

    /** Selects a date as a tap would, without telling the listener. */
    public boolean selectDate(Date date) {
        // A date outside min and max gives false here, where the library throws
        // IllegalArgumentException.
        Calendar c = day(date);
        if (!pick(c)) return false;
        month.setTimeInMillis(c.getTimeInMillis());
        refresh();
        return true;
    }

    /** Every day of the selection, from its start to its end. */
    public List<Date> getSelectedDates() {
        List<Date> dates = new ArrayList<>();
        if (start == null) return dates;
        Calendar c = (Calendar) start.clone();
        Calendar last = end == null ? start : end;
        while (!c.after(last)) {
            dates.add(c.getTime());
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /** A new range starts after a finished one or before the start; otherwise the tap ends the range. */
    private boolean pick(Calendar c) {
        if ((min != null && c.before(min)) || (max != null && c.after(max))) return false;
        if (start == null || end != null || c.before(start)) {
            start = c;
            end = null;
        } else {
            end = c;
        }
        return true;
    }

    private void refresh() {
        title.setText(titleFormat.format(month.getTime()));
        grid.invalidate();
    }

    private class MonthGrid extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MonthGrid(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        private Calendar first() {
            Calendar c = day(month.getTime());
            c.set(Calendar.DAY_OF_MONTH, 1);
            return c;
        }

        private int firstColumn(Calendar first) {
            return (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
        }

        private float cellHeight() { return getWidth() / 7f * 0.85f; }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, resolveSize((int) (width / 7f * 0.85f * 7), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cw = getWidth() / 7f, ch = cellHeight();
            paint.setTextSize(13 * getResources().getDisplayMetrics().density);
            Calendar c = first();
            String[] names = new DateFormatSymbols().getShortWeekdays();
            paint.setColor(Color.GRAY);
            for (int i = 0; i < 7; i++) canvas.drawText(names[(c.getFirstDayOfWeek() - 1 + i) % 7 + 1], cw * (i + 0.5f), ch * 0.6f, paint);
            int column = firstColumn(c), days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            Calendar last = end == null ? start : end;
            for (int d = 1; d <= days; d++, c.add(Calendar.DAY_OF_MONTH, 1)) {
                int cell = column + d - 1;
                float x = cw * (cell % 7 + 0.5f), y = ch * (cell / 7 + 1.5f);
                boolean selected = start != null && !c.before(start) && !c.after(last);
                boolean edge = selected && (c.equals(start) || c.equals(last));
                boolean enabled = (min == null || !c.before(min)) && (max == null || !c.after(max));
                if (selected) {
                    paint.setColor(edge ? Color.rgb(33, 110, 230) : Color.rgb(214, 230, 255));
                    if (edge) canvas.drawCircle(x, y, Math.min(cw, ch) / 2 - 2, paint);
                    else canvas.drawRect(x - cw / 2, y - ch / 2 + 2, x + cw / 2, y + ch / 2 - 2, paint);
                }
                paint.setColor(edge ? Color.WHITE : enabled ? Color.BLACK : Color.LTGRAY);
                canvas.drawText(String.valueOf(d), x, y + paint.getTextSize() / 3, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
            if (event.getAction() != MotionEvent.ACTION_UP) return false;
            Calendar c = first();
            int row = (int) (event.getY() / cellHeight()) - 1, col = Math.min(6, (int) (event.getX() / (getWidth() / 7f)));
            int d = row * 7 + col - firstColumn(c) + 1;
            if (row < 0 || d < 1 || d > c.getActualMaximum(Calendar.DAY_OF_MONTH)) return true;
            c.set(Calendar.DAY_OF_MONTH, d);
            performClick();
            if (pick(c)) {
                refresh();
                if (listener != null) listener.onDateSelected(c.getTime());
            }
            return true;
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
}
