// Stand-in for MPAndroidChart's PieChart: draws slices by share, a hole with centre text, and selects slices by tap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Splits 360 degrees among slices by the share of each entry's absolute value, starting at the top
 * and going clockwise. drawChart stores the centre and radius that touch and marker lookups read
 * later, so it must run before them.
 */
public class PieChart extends Chart<PieData> {
    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    private boolean drawHole = true;
    private boolean rotationEnabled = true;
    private float holeRadius = 50f;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private float cx, cy, radius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; invalidate(); }

    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; invalidate(); }

    public boolean isDrawHoleEnabled() { return drawHole; }

    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; invalidate(); }

    /** Kept for the callers; slices are not turned by dragging here. */
    public boolean isRotationEnabled() { return rotationEnabled; }

    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }

    /** In percent of the pie's radius. */
    public float getHoleRadius() { return holeRadius; }

    public void setHoleRadius(float percent) { holeRadius = percent; invalidate(); }

    public CharSequence getCenterText() { return centerText; }

    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; invalidate(); }

    /** In dp. */
    public float getCenterTextSize() { return centerTextSize; }

    public void setCenterTextSize(float size) { centerTextSize = size; invalidate(); }

    private float total(List<PieEntry> entries) {
        float sum = 0;
        for (PieEntry e : entries) sum += Math.abs(e.getValue());
        return sum;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        PieDataSet set = data.getDataSet();
        int i = (int) h.getX();
        return set == null || i < 0 || i >= set.getEntries().size() ? null : set.getEntries().get(i);
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float sum = total(entries);
        cx = content.centerX();
        cy = content.centerY();
        radius = Math.min(content.width(), content.height()) / 2f - dp(8);
        if (radius <= 0 || sum <= 0) return;
        float hole = drawHole ? radius * holeRadius / 100f : 0f;
        float angle = 270f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getValue()) / sum * 360f;
            // The tapped slice grows by a fixed 6 dp here, where the library uses the set's
            // selection shift, 18 dp by default.
            float r = highlighted != null && (int) highlighted.getX() == i ? radius + dp(6) : radius;
            paint.setColor(set.getColor(i));
            canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), angle, sweep, true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, hole, paint);
        }
        angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = Math.abs(e.getValue()) / sum * 360f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float r = (radius + hole) / 2f;
            float x = cx + (float) Math.cos(mid) * r, y = cy + (float) Math.sin(mid) * r;
            angle += sweep;
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(Color.WHITE);
            if (set.isDrawValuesEnabled() && set.getValueTextSize() > 0) {
                textPaint.setTextSize(dp(set.getValueTextSize()));
                float value = usePercentValues ? Math.abs(e.getValue()) / sum * 100f : e.getValue();
                String s = formatterOf(set).getFormattedValue(value) + (usePercentValues && set.getValueFormatter() == null ? " %" : "");
                canvas.drawText(s, x, y, textPaint);
                y += textPaint.getTextSize();
            }
            if (drawEntryLabels && e.getLabel() != null) {
                // Entry labels are always 10 dp here; the library's entry label size is settable
                // and defaults to 13 dp.
                textPaint.setTextSize(dp(10));
                canvas.drawText(e.getLabel(), x, y, textPaint);
            }
        }
        if (drawHole && centerText.length() > 0) {
            TextPaint tp = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            tp.setTextSize(dp(centerTextSize));
            tp.setColor(Color.BLACK);
            int width = Math.max(1, (int) (hole * 1.6f));
            StaticLayout layout = new StaticLayout(centerText, tp, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            int save = canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    /** The slice under the tap: its index is the highlight's x. */
    @Override
    protected Highlight getHighlightByTouch(float x, float y) {
        PieDataSet set = data.getDataSet();
        if (set == null || !set.isHighlightEnabled()) return null;
        float dist = (float) Math.hypot(x - cx, y - cy);
        if (dist > radius || (drawHole && dist < radius * holeRadius / 100f)) return null;
        float touch = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
        touch = ((touch - 270f) % 360f + 360f) % 360f;
        List<PieEntry> entries = set.getEntries();
        float sum = total(entries), angle = 0f;
        for (int i = 0; i < entries.size(); i++) {
            angle += Math.abs(entries.get(i).getValue()) / sum * 360f;
            if (touch <= angle) return new Highlight(i, 0, -1);
        }
        return null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        List<PieEntry> entries = data.getDataSet().getEntries();
        float sum = total(entries), angle = 270f;
        for (int i = 0; i < (int) h.getX(); i++) angle += Math.abs(entries.get(i).getValue()) / sum * 360f;
        double mid = Math.toRadians(angle + Math.abs(entries.get((int) h.getX()).getValue()) / sum * 180f);
        return new float[]{cx + (float) Math.cos(mid) * radius * 0.8f, cy + (float) Math.sin(mid) * radius * 0.8f};
    }
}
