/*
 * Shows the highlighted chart entry's y value as a whole number, in a marker drawn centred above
 * the touched point. The chart library calls refreshContent for each highlight and getOffset to
 * place the marker.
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

class CustomMarkerView constructor(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {
    override fun getOffset(): MPPointF {
        return MPPointF(-(width / 2).toFloat(), -height.toFloat())
    }
    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        try {
            // toInt cuts off the fraction, so 12.9 shows "12". A null entry shows "null".
            findViewById<TextView>(R.id.tvHighLight).text = e?.y?.toInt().toString()
            super.refreshContent(e, highlight)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
