// Stand-in for MPAndroidChart's ChartData: the data sets a chart draws, with shared value settings.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own list of the data sets and pushes value settings down to each one.
 */
public abstract class ChartData<D extends DataSet<? extends Entry>> {
    private final List<D> dataSets;
    private ValueFormatter valueFormatter;
    private boolean highlightEnabled = true;

    protected ChartData(List<D> dataSets) {
        this.dataSets = new ArrayList<>(dataSets);
    }

    public List<D> getDataSets() { return dataSets; }

    public int getDataSetCount() { return dataSets.size(); }

    public int getEntryCount() {
        int count = 0;
        for (D set : dataSets) count += set.getEntries().size();
        return count;
    }

    /** Sets the formatter on every data set, as the chart draws each set's values with its own. */
    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
        for (D set : dataSets) set.setValueFormatter(formatter);
    }

    public ValueFormatter getValueFormatter() { return valueFormatter; }

    public void setValueTextSize(float size) {
        for (D set : dataSets) set.setValueTextSize(size);
    }

    public boolean isHighlightEnabled() { return highlightEnabled; }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
        for (D set : dataSets) set.setHighlightEnabled(enabled);
    }

    /** Removes every data set, so the chart shows nothing until new data is set. */
    public void clearValues() { dataSets.clear(); }

    public void notifyDataChanged() {
        for (D set : dataSets) set.notifyDataSetChanged();
    }

    public Entry getEntryForHighlight(Highlight h) {
        if (h == null || h.getDataSetIndex() >= dataSets.size()) return null;
        for (Entry e : dataSets.get(h.getDataSetIndex()).getEntries()) {
            // Only an entry with exactly this x is found, where the library looks up the entry
            // closest to it.
            if (e.getX() == h.getX()) return e;
        }
        return null;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (D set : dataSets) for (Entry e : set.getEntries()) min = Math.min(min, e.getX());
        return min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (D set : dataSets) for (Entry e : set.getEntries()) max = Math.max(max, e.getX());
        return max;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (D set : dataSets) for (Entry e : set.getEntries()) min = Math.min(min, e.getY());
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (D set : dataSets) for (Entry e : set.getEntries()) max = Math.max(max, e.getY());
        return max;
    }
}
