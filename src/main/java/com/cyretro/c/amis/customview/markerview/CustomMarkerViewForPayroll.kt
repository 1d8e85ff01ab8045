/*
 * Uses the same marker placement as the plain chart marker, but shows the highlighted y value
 * rounded to one decimal place.
 */
package com.cyretro.c.amis.customview.markerview

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon

class CustomMarkerViewForPayroll(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {
    override fun getOffset(): MPPointF {
        // Shifting by half the width and the full height puts the marker's bottom centre on the
        // point; a 100×40 marker gives (-50, -40).
        return MPPointF(-(width / 2).toFloat(), -height.toFloat())
    }

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        try {
            // The format uses the device's default locale, so 7.26 shows "7.3" or "7,3". A null
            // entry prints "null".
            findViewById<TextView>(R.id.tvHighLight).text =  String.format("%.1f", e?.y)
            super.refreshContent(e, highlight)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
