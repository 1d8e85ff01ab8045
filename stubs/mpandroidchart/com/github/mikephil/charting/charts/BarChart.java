// Stand-in for MPAndroidChart's BarChart: draws each entry as a bar, with its value, and selects bars by tap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Half a bar of room is always kept at both ends, so bars are never cut. */
    public void setFitBars(boolean enabled) {
        // The argument is ignored: the half-bar padding from xPadding is always applied. In
        // MPAndroidChart, setFitBars(false), which is its default, leaves the outermost bars half
        // cut off at the ends of the x range.
        invalidate();
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (data == null) return;
        data.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    @Override
    protected float xPadding() {
        return data == null ? 0f : data.getBarWidth() / 2f;
    }

    private RectF barRect(BarEntry e) {
        float half = data.getBarWidth() / 2f;
        float base = Math.max(yMin, Math.min(0f, yMax));
        float[] a = point(e.getX() - half, base), b = point(e.getX() + half, e.getY());
        return new RectF(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]));
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<BarDataSet> sets = data.getDataSets();
        paint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < sets.size(); j++) {
            BarDataSet set = sets.get(j);
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                RectF r = barRect(e);
                paint.setColor(set.getColor(i));
                canvas.drawRect(r, paint);
                if (highlighted != null && highlighted.getDataSetIndex() == j && highlighted.getX() == e.getX()) {
                    // This is a fixed dark overlay. MPAndroidChart instead draws the data set's
                    // own highlight colour and alpha over the selected bar.
                    paint.setColor(Color.argb(90, 0, 0, 0));
                    canvas.drawRect(r, paint);
                }
                if (set.isDrawValuesEnabled() && set.getValueTextSize() > 0) {
                    textPaint.setTextSize(dp(set.getValueTextSize()));
                    textPaint.setColor(Color.DKGRAY);
                    String s = formatterOf(set).getFormattedValue(e.getY());
                    boolean up = e.getY() >= 0;
                    if (isHorizontal()) {
                        textPaint.setTextAlign(up ? Paint.Align.LEFT : Paint.Align.RIGHT);
                        canvas.drawText(s, up ? r.right + dp(3) : r.left - dp(3), r.centerY() + textPaint.getTextSize() / 3, textPaint);
                    } else {
                        textPaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(s, r.centerX(), up ? r.top - dp(3) : r.bottom + textPaint.getTextSize(), textPaint);
                    }
                }
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouch(float x, float y) {
        if (!content.contains(x, y)) return null;
        float xv = xValueAt(x, y), half = data.getBarWidth() / 2f;
        List<BarDataSet> sets = data.getDataSets();
        for (int j = 0; j < sets.size(); j++) {
            if (!sets.get(j).isHighlightEnabled()) continue;
            for (BarEntry e : sets.get(j).getEntries()) {
                if (Math.abs(e.getX() - xv) <= half) return new Highlight(e.getX(), j, -1);
            }
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        BarEntry e = (BarEntry) getEntryForHighlight(h);
        RectF r = barRect(e);
        return isHorizontal() ? new float[]{r.right, r.centerY()} : new float[]{r.centerX(), r.top};
    }
}
