// Stand-in for aigestudio WheelMonthPicker: a WheelPicker of the months 1 to 12.
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Data can still be replaced through the inherited setData here, while the library's month picker
 * throws UnsupportedOperationException from setData.
 */
public class WheelMonthPicker extends WheelPicker {
    public WheelMonthPicker(Context context) {
        this(context, null);
    }

    public WheelMonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<Integer> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) months.add(m);
        setData(months);
        setSelectedMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public void setSelectedMonth(int month) { setSelectedItemPosition(month - 1); }

    public int getCurrentMonth() { return (Integer) getData().get(getCurrentItemPosition()); }
}
