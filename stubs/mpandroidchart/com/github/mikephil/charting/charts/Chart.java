// Stand-in for MPAndroidChart's Chart: the view base that holds the data, selects values by tap and draws marker, legend and description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected static final ValueFormatter DEFAULT_FORMATTER = new ValueFormatter() { };

    protected T data;
    protected Highlight highlighted;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener listener;
    private MarkerView marker;
    private float extraLeft, extraTop, extraRight, extraBottom;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() { return data; }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        // The redraw happens at once here. MPAndroidChart's setData only recomputes the chart and
        // leaves the redraw to a later invalidate() call.
        invalidate();
    }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { this.listener = listener; }

    public MarkerView getMarker() { return marker; }

    public void setMarker(MarkerView marker) { this.marker = marker; }

    public MarkerView getMarkerView() { return marker; }

    public void setMarkerView(MarkerView marker) { this.marker = marker; }

    /** Extra space in dp around the drawing, e.g. for rotated labels. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
        invalidate();
    }

    public void setExtraLeftOffset(float offset) { extraLeft = offset; invalidate(); }

    public void setExtraRightOffset(float offset) { extraRight = offset; invalidate(); }

    public void setExtraBottomOffset(float offset) { extraBottom = offset; invalidate(); }

    /** Ranges are worked out on every draw, so a redraw picks up changed data. */
    public void notifyDataSetChanged() { invalidate(); }

    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    public void highlightValue(Highlight h) { highlightValue(h, false); }

    /** Selects the value h points at (none for null), telling the listener when asked to. */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = h == null || data == null ? null : getEntryForHighlight(h);
        highlighted = e == null ? null : h;
        if (callListener && listener != null) {
            if (highlighted == null) listener.onNothingSelected();
            else listener.onValueSelected(e, h);
        }
        invalidate();
    }

    protected Entry getEntryForHighlight(Highlight h) { return data.getEntryForHighlight(h); }

    /** The highlight for a tap at (x, y) in view pixels, or null when it hits no value. */
    protected abstract Highlight getHighlightByTouch(float x, float y);

    /** Where the marker of a highlighted value is anchored, in view pixels. */
    protected abstract float[] getMarkerPosition(Highlight h);

    protected abstract void drawChart(Canvas canvas, RectF content);

    /** Moves the view by a drag of dx, dy pixels; returns whether the chart took the drag. */
    protected boolean onDrag(float dx, float dy) { return false; }

    protected float dp(float value) { return value * getResources().getDisplayMetrics().density; }

    protected ValueFormatter formatterOf(DataSet<?> set) {
        return set.getValueFormatter() != null ? set.getValueFormatter() : DEFAULT_FORMATTER;
    }

    private boolean hasLegend() {
        if (!legend.isEnabled() || data == null) return false;
        for (DataSet<?> set : data.getDataSets()) if (set.getLabel() != null && !set.getLabel().isEmpty()) return true;
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12));
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        float legendHeight = hasLegend() ? dp(legend.getTextSize() + 8) : 0;
        RectF content = new RectF(getPaddingLeft() + dp(extraLeft), getPaddingTop() + dp(extraTop),
                getWidth() - getPaddingRight() - dp(extraRight), getHeight() - getPaddingBottom() - dp(extraBottom) - legendHeight);
        drawChart(canvas, content);
        if (legendHeight > 0) drawLegend(canvas, content.left, getHeight() - getPaddingBottom() - dp(4));
        if (description.isEnabled() && !description.getText().isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setColor(description.getTextColor());
            textPaint.setTextSize(dp(description.getTextSize()));
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - dp(4), getHeight() - getPaddingBottom() - dp(4), textPaint);
        }
        if (marker != null && highlighted != null) {
            Entry e = getEntryForHighlight(highlighted);
            if (e != null) {
                float[] pos = getMarkerPosition(highlighted);
                marker.refreshContent(e, highlighted);
                marker.draw(canvas, pos[0], pos[1]);
            }
        }
    }

    private void drawLegend(Canvas canvas, float x, float baseline) {
        float size = dp(legend.getTextSize());
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(size);
        textPaint.setColor(legend.getTextColor());
        for (DataSet<?> set : data.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().isEmpty()) continue;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            canvas.drawRect(x, baseline - size, x + size, baseline, paint);
            x += size * 1.5f;
            canvas.drawText(set.getLabel(), x, baseline, textPaint);
            x += textPaint.measureText(set.getLabel()) + size;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) return super.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!dragging && Math.hypot(x - downX, y - downY) > slop) dragging = true;
                if (dragging && onDrag(x - lastX, y - lastY)) disallowParentIntercept();
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    Highlight h = getHighlightByTouch(x, y);
                    highlightValue(h == null || h.equalTo(highlighted) ? null : h, true);
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void disallowParentIntercept() {
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
    }
}
