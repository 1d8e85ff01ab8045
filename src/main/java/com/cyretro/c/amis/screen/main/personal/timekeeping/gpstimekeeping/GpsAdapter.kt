/*
 * Shows each GPSSettings in the given list as one text row with its name and allowed radius. The
 * adapter reads the list it was built with directly, so the list's size and contents decide what
 * is bound.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.gpstimekeeping

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.timekeepremote.GPSSettings

import kotlinx.android.synthetic.main.item_gps_setting.view.*

class GpsAdapter(val list: ArrayList<GPSSettings>) :
    RecyclerView.Adapter<GpsAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder.itemView) {
            val gpsSetting = list[position]
            // The radius label is put into the pattern before formatting. For example, gpsName
            // "Office" with allowedRadius 100 gives "Office (<radius label> 100m)".
            tvGpsName.text = String.format(
                "%s (${context.getString(R.string.radius)} %sm)", gpsSetting.gpsName, gpsSetting.allowedRadius
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_gps_setting, parent, false)
        return ViewHolder(view)
    }
}
