/*
 * Formats chart values with no fractional digits through a locale-default DecimalFormat, so 12.6
 * prints as 13.
 */
package com.cyretro.c.amis.screen.main.dashboard.initiative.chart

import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.DecimalFormat

class IntValueFormatter(): ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        val df = DecimalFormat()
        df.maximumFractionDigits = 0
        return df.format(value.toDouble())
    }
}
