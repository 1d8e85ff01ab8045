// Stand-in for MPAndroidChart's Legend: a colour box and label per data set, below the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
