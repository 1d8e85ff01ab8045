// Stand-in for MPAndroidChart's LineChart: draws each data set as a line through circled points, and selects points by tap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Draws each data set as one path through its entries, then a two-tone dot at every entry with its
 * value above it when the set draws values; a tap picks the entry nearest in x and adds crosshair
 * lines through it.
 */
public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<LineDataSet> sets = data.getDataSets();
        for (LineDataSet set : sets) {
            List<Entry> entries = set.getEntries();
            Path path = new Path();
            for (int i = 0; i < entries.size(); i++) {
                float[] p = point(entries.get(i).getX(), entries.get(i).getY());
                if (i == 0) path.moveTo(p[0], p[1]);
                else path.lineTo(p[0], p[1]);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float[] p = point(e.getX(), e.getY());
                paint.setColor(set.getCircleColor(i));
                // The dot is fixed at 4 dp with a 2 dp white centre, whereas the library takes
                // both from the set's circle radius and hole radius, 8 and 4 dp by default.
                canvas.drawCircle(p[0], p[1], dp(4), paint);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(p[0], p[1], dp(2), paint);
                if (set.isDrawValuesEnabled() && set.getValueTextSize() > 0) {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTextSize(dp(set.getValueTextSize()));
                    textPaint.setColor(Color.DKGRAY);
                    canvas.drawText(formatterOf(set).getFormattedValue(e.getY()), p[0], p[1] - dp(6), textPaint);
                }
            }
        }
        if (highlighted != null && highlighted.getDataSetIndex() < sets.size()) {
            LineDataSet set = sets.get(highlighted.getDataSetIndex());
            Entry e = getEntryForHighlight(highlighted);
            if (e == null) return;
            float[] p = point(e.getX(), e.getY());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(Color.rgb(255, 187, 115));
            if (set.isVerticalHighlightIndicatorEnabled()) canvas.drawLine(p[0], content.top, p[0], content.bottom, paint);
            if (set.isHorizontalHighlightIndicatorEnabled()) canvas.drawLine(content.left, p[1], content.right, p[1], paint);
        }
    }

    /** The point nearest the tap along x, the nearest in y among equals. */
    @Override
    protected Highlight getHighlightByTouch(float x, float y) {
        if (!content.contains(x, y)) return null;
        Highlight best = null;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        List<LineDataSet> sets = data.getDataSets();
        for (int j = 0; j < sets.size(); j++) {
            if (!sets.get(j).isHighlightEnabled()) continue;
            for (Entry e : sets.get(j).getEntries()) {
                float[] p = point(e.getX(), e.getY());
                float dx = Math.abs(p[0] - x), dy = Math.abs(p[1] - y);
                if (dx < bestDx - 0.5f || (Math.abs(dx - bestDx) <= 0.5f && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), j, -1);
                }
            }
        }
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        Entry e = getEntryForHighlight(h);
        return point(e.getX(), e.getY());
    }
}
