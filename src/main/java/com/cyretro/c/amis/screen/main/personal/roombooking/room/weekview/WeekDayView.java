/*
 * Draws a scrollable single-day grid and turns touches into callbacks. setListHour sets the hour
 * range and labels, and setEvents supplies the bookings. onDraw uses both with scrollOffset to lay
 * out lines, labels and blocks, and it rebuilds eventRects as it goes. Touches pass through
 * onTouchEvent to the GestureDetector, which changes scrollOffset or calls onTap; onTap hit-tests
 * the rectangles from the last draw, so a tap before the first draw finds no block.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.room.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A one-day schedule of a room: the hour labels of the working day down the left, one row per
 * half hour, and each booking drawn as a block between its start and end. It scrolls vertically;
 * a tap on a block reports the booking, a tap elsewhere reports the time under the finger.
 */
public class WeekDayView extends View {
    /**
     * onSwipe receives SWIPE_LEFT or SWIPE_RIGHT.
     */
    public interface SimpleGestureListener {
        void onSwipe(int direction);

        void onDoubleTap();
    }

    /**
     * Called only when the scrolling state changes: true when a vertical drag starts, false on
     * finger up or cancel.
     */
    public interface VerticalScrollListener {
        void onVerticalScroll(boolean scrolling);
    }

    public interface EmptyViewClickListener {
        void onEmptyViewClicked(Calendar time);
    }

    /**
     * eventRect is the block's on-screen rectangle as of the last draw.
     */
    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    public static final int SWIPE_LEFT = 1;
    public static final int SWIPE_RIGHT = 2;
    /**
     * Example: hours 8 to 17 give (17 - 8) * 60 / 30 = 18 rows.
     */
    private static final int MINUTES_PER_ROW = 30;

    private final Paint linePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    private final float labelWidth;
    private final GestureDetector gestureDetector;

    private List<String> listHours = new ArrayList<>();
    private int startHour = 0;
    private int endHour = 24;
    private final List<WeekViewEvent> events = new ArrayList<>();
    /**
     * Matches events index for index; it is cleared and refilled on every onDraw.
     */
    private final List<RectF> eventRects = new ArrayList<>();
    private Calendar mSelectedDate = Calendar.getInstance();
    /**
     * Pixels scrolled past the top of the first row, kept between 0 and the content height minus
     * the view height by clamp.
     */
    private float scrollOffset = 0f;
    private boolean scrolling = false;

    private SimpleGestureListener gestureListener;
    private VerticalScrollListener verticalScrollListener;
    private EmptyViewClickListener emptyViewClickListener;
    private EventClickListener eventClickListener;

    public WeekDayView(Context context) {
        this(context, null);
    }

    public WeekDayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        rowHeight = 48 * density;
        labelWidth = 64 * density;
        linePaint.setColor(Color.parseColor("#E0E0E0"));
        linePaint.setStrokeWidth(density);
        textPaint.setColor(Color.parseColor("#757575"));
        textPaint.setTextSize(12 * density);
        eventPaint.setColor(Color.parseColor("#BBDEFB"));
        eventTextPaint.setColor(Color.parseColor("#0D47A1"));
        eventTextPaint.setTextSize(13 * density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true keeps the detector receiving the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only mostly vertical drags scroll; a finger moving up gives a positive distanceY
                // and shows later hours.
                if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                    setScrolling(true);
                    scrollOffset = clamp(scrollOffset + distanceY);
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling counts as a swipe only when horizontal speed is more than twice the
                // vertical; leftward speed is negative and maps to SWIPE_LEFT.
                if (gestureListener != null && Math.abs(velocityX) > Math.abs(velocityY) * 2) {
                    gestureListener.onSwipe(velocityX < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (gestureListener != null) gestureListener.onDoubleTap();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The confirmed single tap fires only once a double tap is ruled out, so the two
                // callbacks never both fire for one tap.
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setListHour(CustomReponseEvent data) {
        startHour = data.getStartHour();
        // At least one hour is kept, so there are rows and the label spacing in onDraw stays
        // positive.
        endHour = Math.max(data.getEndHour(), startHour + 1);
        listHours = data.getListHours() == null ? new ArrayList<>() : data.getListHours();
        // The row count may have changed, so the old offset can now be out of range.
        scrollOffset = clamp(scrollOffset);
        invalidate();
    }

    public void setEvents(List<? extends WeekViewEvent> newEvents) {
        events.clear();
        if (newEvents != null) events.addAll(newEvents);
        invalidate();
    }

    public void setmSelectedDate(Calendar selectedDate) {
        // A copy is kept, so later changes to the caller's Calendar do not shift the times
        // reported by taps.
        mSelectedDate = (Calendar) selectedDate.clone();
        invalidate();
    }

    /** Scrolls so that the given row (half hours after the first hour) is at the top. */
    public void goToHour(double row) {
        // Example: row 4 with 48 dp rows asks for a 192 dp offset, cut to the allowed maximum.
        scrollOffset = clamp((float) (row * rowHeight));
        invalidate();
    }

    public void setGestureListener(SimpleGestureListener listener) {
        gestureListener = listener;
    }

    public void setVerticalScrollListener(VerticalScrollListener listener) {
        verticalScrollListener = listener;
    }

    public void setEmptyViewClickListener(EmptyViewClickListener listener) {
        emptyViewClickListener = listener;
    }

    public void setOnEventClickListener(EventClickListener listener) {
        eventClickListener = listener;
    }

    private int rowCount() {
        return (endHour - startHour) * 60 / MINUTES_PER_ROW;
    }

    private float clamp(float offset) {
        // Example: 18 rows of 48 dp is 864 dp; in a 600 dp view the limit is 264 dp, and content
        // shorter than the view gives 0.
        float max = Math.max(0f, rowCount() * rowHeight - getHeight());
        return Math.max(0f, Math.min(offset, max));
    }

    private void setScrolling(boolean value) {
        // The listener hears only real transitions, not every drag step.
        if (scrolling != value) {
            scrolling = value;
            if (verticalScrollListener != null) verticalScrollListener.onVerticalScroll(value);
        }
    }

    private float yOfMinutes(float minutesFromStart) {
        // Example: 45 minutes is 1.5 rows, so 1.5 × rowHeight minus the scroll.
        return minutesFromStart / MINUTES_PER_ROW * rowHeight - scrollOffset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        // Scrolling ends on up or cancel even when the detector did not handle the event.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setScrolling(false);
        }
        return handled || super.onTouchEvent(event);
    }

    private void onTap(float x, float y) {
        // The first block, in events order, that contains the point wins; the tap stops there even
        // with no listener set.
        for (int i = 0; i < eventRects.size(); i++) {
            if (eventRects.get(i).contains(x, y)) {
                if (eventClickListener != null) eventClickListener.onEventClick(events.get(i), eventRects.get(i));
                return;
            }
        }
        // Taps on the hour-label column report nothing. Example with 48 dp rows: y plus offset of
        // 120 dp is 2.5 rows, or 75 minutes, so startHour + 1 at 15 minutes; minutes are
        // truncated, not rounded to a row.
        if (emptyViewClickListener != null && x > labelWidth) {
            int minutes = (int) ((y + scrollOffset) / rowHeight * MINUTES_PER_ROW);
            Calendar time = (Calendar) mSelectedDate.clone();
            time.set(Calendar.HOUR_OF_DAY, startHour + minutes / 60);
            time.set(Calendar.MINUTE, minutes % 60);
            time.set(Calendar.SECOND, 0);
            time.set(Calendar.MILLISECOND, 0);
            emptyViewClickListener.onEmptyViewClicked(time);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int rows = rowCount();
        // There is one line more than rows, so the last row is closed at the bottom.
        for (int i = 0; i <= rows; i++) {
            float y = i * rowHeight - scrollOffset;
            canvas.drawLine(labelWidth, y, getWidth(), y, linePaint);
        }
        if (listHours.size() > 1) {
            // Labels are spread evenly over the range, whatever their text. Example: 8 to 17 with
            // 10 labels puts one every 540 / 9 = 60 minutes, each shifted down half its text size.
            float minutesPerLabel = (endHour - startHour) * 60f / (listHours.size() - 1);
            for (int i = 0; i < listHours.size(); i++) {
                float y = yOfMinutes(i * minutesPerLabel);
                canvas.drawText(listHours.get(i), 4, y + textPaint.getTextSize() / 2, textPaint);
            }
        }
        // Rectangles are rebuilt here so hit-testing follows the current scroll.
        eventRects.clear();
        for (WeekViewEvent event : events) {
            float start = minutesFromStart(event.getStartTime());
            // Every block is at least 15 minutes tall, even when the end is missing or before the
            // start.
            float end = Math.max(minutesFromStart(event.getEndTime()), start + 15);
            RectF rect = new RectF(labelWidth + 2, yOfMinutes(start) + 1, getWidth() - 2, yOfMinutes(end) - 1);
            eventRects.add(rect);
            canvas.drawRoundRect(rect, 6, 6, eventPaint);
            canvas.drawText(event.getName(), rect.left + 8, rect.top + eventTextPaint.getTextSize() + 4, eventTextPaint);
        }
    }

    private float minutesFromStart(Calendar time) {
        // A missing time is placed at the first hour. Only hour and minute count, so the date is
        // ignored.
        if (time == null) return 0f;
        return (time.get(Calendar.HOUR_OF_DAY) - startHour) * 60f + time.get(Calendar.MINUTE);
    }
}
