package com.cyretro.c.amis.screen.main.dashboard.humanresource

import com.github.mikephil.charting.formatter.ValueFormatter
import kotlin.math.roundToInt

class IntegerFormatter : ValueFormatter() {
    /**
     * Chart labels show the value rounded to a whole number with no decimals.
     */
    override fun getFormattedValue(value: Float): String {
        return value.roundToInt().toString()
    }
}
