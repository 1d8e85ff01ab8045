/*
 * Labels each bar with the plain Kotlin text of its Float value, so 12.4f shows as "12.4".
 */
package com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.incomebyunit

import com.github.mikephil.charting.formatter.ValueFormatter

class FloatValueFormatter: ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        return "$value"
    }
}
