// Stand-in for calendardaterangepicker's DateRangeCalendarView: a month with previous/next buttons that picks a date or a date range.
package com.archit.calendardaterangepicker.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.archit.calendardaterangepicker.models.SelectionMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateRangeCalendarView extends LinearLayout implements DateRangeCalendarViewApi {
    private final Calendar month = Calendar.getInstance();
    private final TextView title;
    private final DateRangeMonthView monthView;
    private Calendar start, end;
    private CalendarListener listener;

    public DateRangeCalendarView(Context context) {
        this(context, null);
    }

    public DateRangeCalendarView(Context context, AttributeSet attrs) {
        // XML attributes reach only LinearLayout in this stub, which reads none of the library's
        // own calendar attributes (such as its colours) that the library's view takes from the
        // layout.
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = button("\u2039", -1), next = button("\u203A", 1);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(16);
        header.addView(previous);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(next);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        monthView = new DateRangeMonthView(context);
        monthView.setOnDayTapListener(this::onDayTap);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refresh();
    }

    private TextView button(String text, int step) {
        TextView b = new TextView(getContext());
        b.setText(text);
        b.setTextSize(24);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        b.setPadding(pad, 0, pad, 0);
        b.setOnClickListener(v -> {
            month.add(Calendar.MONTH, step);
            refresh();
        });
        return b;
    }

    private void refresh() {
        title.setText(new SimpleDateFormat("MM/yyyy").format(month.getTime()));
        monthView.show(month, start, end);
    }

    /** A tap picks a single date, or in range mode the start and then the end. */
    private void onDayTap(Calendar day) {
        boolean single = DateRangeMonthView.selectionMode == SelectionMode.MODE_SINGLE;
        if (single || start == null || end != null || day.before(start)) {
            start = day;
            end = null;
            refresh();
            if (listener != null) listener.onFirstDateSelected((Calendar) day.clone());
        } else {
            end = day;
            refresh();
            if (listener != null) listener.onDateRangeSelected((Calendar) start.clone(), (Calendar) end.clone());
        }
    }

    @Override
    public void setCalendarListener(CalendarListener listener) { this.listener = listener; }

    @Override
    public void setCurrentMonth(Calendar calendar) {
        month.setTimeInMillis(calendar.getTimeInMillis());
        refresh();
    }

    /** Shows a selection: start alone, or start to end; null clears it. */
    @Override
    public void setSelectedDateRange(Calendar startDate, Calendar endDate) {
        start = startDate == null ? null : (Calendar) startDate.clone();
        end = startDate == null || endDate == null ? null : (Calendar) endDate.clone();
        refresh();
    }
}
