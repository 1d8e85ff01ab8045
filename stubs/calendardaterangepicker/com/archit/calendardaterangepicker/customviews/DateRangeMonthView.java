// Stand-in for calendardaterangepicker's DateRangeMonthView: one month's day grid that shows the selection and takes day taps.
package com.archit.calendardaterangepicker.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.archit.calendardaterangepicker.models.SelectionMode;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class DateRangeMonthView extends View {
    /** Shared by every month view, as the callers set it on the class. */
    public static SelectionMode selectionMode = SelectionMode.MODE_RANGE;

    interface OnDayTapListener {
        void onDayTap(Calendar day);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Calendar month = Calendar.getInstance();
    private Calendar start, end;
    private OnDayTapListener tapListener;

    public DateRangeMonthView(Context context) {
        this(context, null);
    }

    public DateRangeMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    void setOnDayTapListener(OnDayTapListener listener) { tapListener = listener; }

    void show(Calendar monthDay, Calendar start, Calendar end) {
        month.setTimeInMillis(monthDay.getTimeInMillis());
        month.set(Calendar.DAY_OF_MONTH, 1);
        this.start = start;
        this.end = end;
        invalidate();
    }

    private static long dayKey(Calendar c) {
        return c.get(Calendar.YEAR) * 10000L + c.get(Calendar.MONTH) * 100L + c.get(Calendar.DAY_OF_MONTH);
    }

    /** Column of the month's first day, counted from the locale's first day of the week. */
    private int firstColumn() {
        return (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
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
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(13 * density);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            int dow = (month.getFirstDayOfWeek() - 1 + i) % 7 + 1;
            canvas.drawText(names[dow], cw * (i + 0.5f), ch * 0.6f, paint);
        }
        long s = start == null ? -1 : dayKey(start), e = end == null ? -1 : dayKey(end);
        long today = dayKey(Calendar.getInstance());
        Calendar day = (Calendar) month.clone();
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH), first = firstColumn();
        for (int d = 1; d <= days; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            int cell = first + d - 1;
            float x = cw * (cell % 7 + 0.5f), y = ch * (cell / 7 + 1.5f);
            long key = dayKey(day);
            boolean edge = key == s || key == e, inside = s >= 0 && e >= 0 && key > s && key < e;
            if (inside) {
                paint.setColor(Color.rgb(214, 230, 255));
                canvas.drawRect(x - cw / 2, y - ch / 2 + 2, x + cw / 2, y + ch / 2 - 2, paint);
            }
            if (edge) {
                paint.setColor(Color.rgb(33, 110, 230));
                canvas.drawCircle(x, y, Math.min(cw, ch) / 2 - 2, paint);
            }
            paint.setColor(edge ? Color.WHITE : key == today ? Color.rgb(33, 110, 230) : Color.BLACK);
            canvas.drawText(String.valueOf(d), x, y + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() != MotionEvent.ACTION_UP) return false;
        int row = (int) (event.getY() / cellHeight()) - 1, col = (int) (event.getX() / (getWidth() / 7f));
        int d = row * 7 + Math.min(col, 6) - firstColumn() + 1;
        if (row < 0 || d < 1 || d > month.getActualMaximum(Calendar.DAY_OF_MONTH)) return true;
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, d);
        if (tapListener != null) tapListener.onDayTap(day);
        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
