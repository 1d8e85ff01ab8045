package com.cyretro.c.amis.screen.main.dashboard.humanresource

import com.github.mikephil.charting.formatter.ValueFormatter
import unnamed.FloatRounder

class IntegerFormatter : ValueFormatter() {
    /**
     * Chart labels show the value rounded to a whole number by FloatRounder, with no decimals.
     */
    override fun getFormattedValue(value: Float): String {
        return FloatRounder.roundToInt(value).toString()
    }
}
