package com.cyretro.c.amis.screen.main.dashboard.revenue

import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.DecimalFormat

/**
 * format giá trị trên biểu đồ bằng DecimalFormat, giữ tối đa 2 chữ số thập phân
 */
class RevenueIntegerFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        // Built on each call with the default locale, so 1234.567f shows as "1,234.57" in English.
        val format = DecimalFormat()
        format.maximumFractionDigits = 2
        return format.format(value)
    }
}
