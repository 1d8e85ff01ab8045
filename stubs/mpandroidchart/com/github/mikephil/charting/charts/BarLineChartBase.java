// Stand-in for MPAndroidChart's BarLineChartBase: x and y axes, grid, labels, visible range and panning of bar and line charts.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private boolean scaleEnabled = true;
    private float panX;
    protected RectF content = new RectF();
    protected float xMin, xMax, viewXMin, viewXMax, yMin, yMax;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    /** At most this many x units show at once; the rest is reached by dragging sideways. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
        invalidate();
    }

    /** Drops the visible range limit and the drag offset. */
    public void fitScreen() {
        visibleXRangeMaximum = Float.MAX_VALUE;
        panX = 0;
        invalidate();
    }

    /**
     * Only the flag is stored. This stub has no pinch or double-tap zoom at all, so the value
     * changes nothing, unlike MPAndroidChart, where it turns zooming by gesture on or off.
     */
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }

    public boolean isScaleEnabled() { return scaleEnabled; }

    /** Bars run along the y direction of the view instead of the x direction. */
    protected boolean isHorizontal() { return false; }

    /** Room added at both x ends so that nothing is cut, e.g. half a bar. */
    protected float xPadding() { return 0f; }

    protected abstract void drawData(Canvas canvas);

    private void computeRanges() {
        xMin = xAxis.hasAxisMinimum() ? xAxis.getAxisMinimum() : data.getXMin() - xPadding() - xAxis.getSpaceMin();
        xMax = xAxis.hasAxisMaximum() ? xAxis.getAxisMaximum() : data.getXMax() + xPadding() + xAxis.getSpaceMax();
        if (xMax <= xMin) xMax = xMin + 1;
        float range = Math.min(xMax - xMin, visibleXRangeMaximum);
        panX = Math.max(0, Math.min(panX, xMax - xMin - range));
        viewXMin = xMin + panX;
        viewXMax = viewXMin + range;
        // In this stub the left and right y axes share a single range. MPAndroidChart gives each y
        // axis its own range, taken from the data sets bound to that axis.
        YAxis y = valueAxis();
        float dataMin = data.getYMin(), dataMax = data.getYMax();
        yMin = y.hasAxisMinimum() ? y.getAxisMinimum() : Math.min(0, dataMin);
        yMax = y.hasAxisMaximum() ? y.getAxisMaximum() : dataMax + 0.1f * (dataMax - yMin);
        if (yMax <= yMin) yMax = yMin + 1;
    }

    /** Both y axes share one range; the left one's settings win unless only the right one is on. */
    private YAxis valueAxis() { return axisLeft.isEnabled() || !axisRight.isEnabled() ? axisLeft : axisRight; }

    /** The x position of x value v along the category direction, in pixels. */
    protected float xPos(float v) {
        float f = (v - viewXMin) / (viewXMax - viewXMin);
        return isHorizontal() ? content.bottom - f * content.height() : content.left + f * content.width();
    }

    /** The position of y value v along the value direction, in pixels. */
    protected float yPos(float v) {
        float f = (v - yMin) / (yMax - yMin);
        return isHorizontal() ? content.left + f * content.width() : content.bottom - f * content.height();
    }

    /** The view point of (x, y) in chart values. */
    protected float[] point(float x, float y) {
        return isHorizontal() ? new float[]{yPos(y), xPos(x)} : new float[]{xPos(x), yPos(y)};
    }

    /** The x value under a view point. */
    protected float xValueAt(float px, float py) {
        float f = isHorizontal() ? (content.bottom - py) / content.height() : (px - content.left) / content.width();
        return viewXMin + f * (viewXMax - viewXMin);
    }

    private static float interval(float range, int count, AxisBase axis) {
        float raw = range / Math.max(1, count);
        float magnitude = (float) Math.pow(10, Math.floor(Math.log10(raw)));
        float sig = raw / magnitude;
        float nice = (sig <= 1 ? 1 : sig <= 2 ? 2 : sig <= 5 ? 5 : 10) * magnitude;
        if (axis.isGranularityEnabled() && axis.getGranularity() > 0) {
            float g = axis.getGranularity();
            nice = Math.max(g, (float) Math.ceil(raw / g) * g);
        }
        return nice;
    }

    /** Label values of an axis between min and max: [value, position] pairs. */
    private static List<float[]> ticks(AxisBase axis, float min, float max) {
        List<float[]> ticks = new ArrayList<>();
        float step = interval(max - min, axis.getLabelCount(), axis);
        if (!(step > 0)) return ticks;
        float shift = axis.isCenterAxisLabelsEnabled() ? step / 2f : 0f;
        double first = Math.ceil((min - shift) / step - 1e-4) * step;
        for (double v = first; v + shift <= max + step * 1e-4 && ticks.size() < 200; v += step) {
            float value = (float) v + 0f; // no "-0" label
            ticks.add(new float[]{value, value + shift});
        }
        return ticks;
    }

    private String label(AxisBase axis, float value) {
        ValueFormatter f = axis.getValueFormatter() != null ? axis.getValueFormatter() : DEFAULT_FORMATTER;
        return f.getFormattedValue(value);
    }

    private float maxLabelWidth(AxisBase axis, List<float[]> ticks) {
        float w = 0;
        for (float[] t : ticks) w = Math.max(w, textPaint.measureText(label(axis, t[0])));
        return w;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        content = new RectF(area);
        computeRanges();
        boolean horizontal = isHorizontal();
        float gap = dp(4);
        // Labels need room beside the plot: x labels at the bottom (left when horizontal), y labels at the sides.
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        List<float[]> xTicks = ticks(xAxis, viewXMin, viewXMax);
        float xRoom = 0;
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            double a = Math.toRadians(xAxis.getLabelRotationAngle());
            float w = maxLabelWidth(xAxis, xTicks), h = textPaint.getTextSize();
            xRoom = horizontal ? (float) (Math.abs(w * Math.cos(a)) + Math.abs(h * Math.sin(a)))
                    : (float) (Math.abs(w * Math.sin(a)) + Math.abs(h * Math.cos(a)));
            xRoom += gap;
        }
        boolean xAtStart = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        if (horizontal) { if (xAtStart) content.left += xRoom; else content.right -= xRoom; }
        else { if (xAtStart) content.bottom -= xRoom; else content.top += xRoom; }
        // Room for the values drawn beyond the tallest bar or point.
        if (horizontal) content.right -= dp(24); else if (xAtStart) content.top += dp(12);
        YAxis[] yAxes = {axisLeft, axisRight};
        List<List<float[]>> yTicks = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            YAxis axis = yAxes[i];
            textPaint.setTextSize(dp(axis.getTextSize()));
            List<float[]> t = ticks(axis, yMin, yMax);
            yTicks.add(t);
            if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) continue;
            if (horizontal) {
                if (i == 0) content.top += textPaint.getTextSize() + gap; else content.bottom -= textPaint.getTextSize() + gap;
            } else {
                if (i == 0) content.left += maxLabelWidth(axis, t) + gap; else content.right -= maxLabelWidth(axis, t) + gap;
            }
        }
        if (content.width() <= 0 || content.height() <= 0) return;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.5f));
        YAxis grid = valueAxis();
        if (grid.isEnabled() && grid.isDrawGridLinesEnabled()) {
            paint.setColor(grid.getGridColor());
            for (float[] t : yTicks.get(grid == axisLeft ? 0 : 1)) line(canvas, yPos(t[1]), true);
        }
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            paint.setColor(xAxis.getGridColor());
            for (float[] t : xTicks) line(canvas, xPos(t[1]), false);
        }
        paint.setColor(xAxis.getTextColor());
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            if (horizontal) canvas.drawLine(xAtStart ? content.left : content.right, content.top, xAtStart ? content.left : content.right, content.bottom, paint);
            else canvas.drawLine(content.left, xAtStart ? content.bottom : content.top, content.right, xAtStart ? content.bottom : content.top, paint);
        }
        for (int i = 0; i < 2; i++) {
            if (!yAxes[i].isEnabled() || !yAxes[i].isDrawAxisLineEnabled()) continue;
            if (horizontal) { float y = i == 0 ? content.top : content.bottom; canvas.drawLine(content.left, y, content.right, y, paint); }
            else { float x = i == 0 ? content.left : content.right; canvas.drawLine(x, content.top, x, content.bottom, paint); }
        }
        int save = canvas.save();
        canvas.clipRect(content.left - dp(1), 0, content.right + dp(1), getHeight());
        drawData(canvas);
        canvas.restoreToCount(save);
        textPaint.setColor(xAxis.getTextColor());
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            for (float[] t : xTicks) drawXLabel(canvas, label(xAxis, t[0]), xPos(t[1]), xAtStart, gap);
        }
        for (int i = 0; i < 2; i++) {
            YAxis axis = yAxes[i];
            if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) continue;
            textPaint.setTextSize(dp(axis.getTextSize()));
            for (float[] t : yTicks.get(i)) {
                String s = label(axis, t[0]);
                float p = yPos(t[1]);
                if (horizontal) {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(s, p, i == 0 ? content.top - gap : content.bottom + gap + textPaint.getTextSize(), textPaint);
                } else {
                    textPaint.setTextAlign(i == 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    canvas.drawText(s, i == 0 ? content.left - gap : content.right + gap, p + textPaint.getTextSize() / 3, textPaint);
                }
            }
        }
    }

    /** A grid line across the plot at pixel position p: for a value (valueLine) or for an x position. */
    private void line(Canvas canvas, float p, boolean valueLine) {
        if (valueLine != isHorizontal()) canvas.drawLine(content.left, p, content.right, p, paint);
        else canvas.drawLine(p, content.top, p, content.bottom, paint);
    }

    private void drawXLabel(Canvas canvas, String s, float p, boolean atStart, float gap) {
        boolean horizontal = isHorizontal();
        if (horizontal ? p < content.top - 1 || p > content.bottom + 1 : p < content.left - 1 || p > content.right + 1) return;
        float angle = xAxis.getLabelRotationAngle();
        float ax = horizontal ? (atStart ? content.left - gap : content.right + gap) : p;
        float ay = horizontal ? p : (atStart ? content.bottom + gap : content.top - gap);
        int save = canvas.save();
        canvas.translate(ax, ay);
        canvas.rotate(angle);
        float h = textPaint.getTextSize();
        if (angle == 0 && !horizontal) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(s, 0, atStart ? h * 0.8f : 0, textPaint);
        } else {
            // Rotated (or side) labels hang from their anchor, ending at it.
            textPaint.setTextAlign(horizontal == atStart ? Paint.Align.RIGHT : Paint.Align.LEFT);
            if (!horizontal) textPaint.setTextAlign(Math.sin(Math.toRadians(angle)) < 0 == atStart ? Paint.Align.RIGHT : Paint.Align.LEFT);
            canvas.drawText(s, 0, h / 3, textPaint);
        }
        canvas.restoreToCount(save);
    }

    @Override
    protected boolean onDrag(float dx, float dy) {
        if (data == null || viewXMax - viewXMin >= xMax - xMin) return false;
        float d = isHorizontal() ? dy / content.height() : -dx / content.width();
        panX += d * (viewXMax - viewXMin);
        invalidate();
        return true;
    }
}
