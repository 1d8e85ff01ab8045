/*
 * A chart marker showing the highlighted entry's y value above the touched point.
 */
package com.cyretro.c.amis.screen.main.dashboard

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.cyretro.c.amis.R

@SuppressLint("ViewConstructor")
class Marker(context : Context) : MarkerView(context, R.layout.layout_marker_chart){

    override fun getOffset(): MPPointF {
        // Centres the marker horizontally with its bottom edge on the point.
        return MPPointF(-  (width / 2).toFloat(), -height.toFloat())
    }

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // Set before super, which measures and lays out the view for the new text; a null entry
        // shows 0.
        findViewById<TextView>(R.id.tvContent).text = (e?.y?:0).toString()
        super.refreshContent(e, highlight)
    }
}
