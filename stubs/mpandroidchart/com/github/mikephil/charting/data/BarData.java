// Stand-in for MPAndroidChart's BarData: bar data sets, the bar width and grouping.
package com.github.mikephil.charting.data;

import java.util.Arrays;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }

    public float getBarWidth() { return barWidth; }

    public void setBarWidth(float width) { barWidth = width; }

    /**
     * Moves the bars of all sets side by side: group i starts at fromX + i * group width, and
     * within it set j's bar sits after j bars and bar spaces.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int sets = getDataSetCount();
        int groups = 0;
        for (BarDataSet set : getDataSets()) groups = Math.max(groups, set.getEntries().size());
        float groupWidth = sets * (barWidth + barSpace) + groupSpace;
        for (int i = 0; i < groups; i++) {
            float start = fromX + i * groupWidth + groupSpace / 2f;
            for (int j = 0; j < sets; j++) {
                BarDataSet set = getDataSets().get(j);
                if (i < set.getEntries().size()) {
                    set.getEntries().get(i).setX(start + j * (barWidth + barSpace) + barSpace / 2f + barWidth / 2f);
                }
            }
        }
    }
}
