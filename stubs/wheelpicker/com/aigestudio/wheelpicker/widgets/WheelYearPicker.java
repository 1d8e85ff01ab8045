// Stand-in for aigestudio WheelYearPicker: a WheelPicker of the years 1000 to 3000.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Data can still be replaced through the inherited setData here, while the library's year picker
 * throws UnsupportedOperationException from setData.
 */
public class WheelYearPicker extends WheelPicker {
    private static final int START = 1000, END = 3000;

    public WheelYearPicker(Context context) {
        this(context, null);
    }

    public WheelYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<Integer> years = new ArrayList<>();
        for (int y = START; y <= END; y++) years.add(y);
        setData(years);
        setSelectedYear(Calendar.getInstance().get(Calendar.YEAR));
    }

    public void setSelectedYear(int year) { setSelectedItemPosition(year - START); }

    public int getCurrentYear() { return (Integer) getData().get(getCurrentItemPosition()); }
}
