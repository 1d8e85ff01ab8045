/*
 * Lists location names and shows a check icon on the one whose isSelected flag is true. When a row
 * is tapped, the flags in the shared list are reset and the tapped location is passed to
 * clickConsumer. The list is the caller's own instance, so those flag changes stay visible to
 * whoever supplied it.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.overview.emptyroom.location

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.roombooking.Location

class LocationAdapterList(
    private val listLocation: ArrayList<Location>,
    val clickConsumer: (location: Location) -> Unit
) : RecyclerView.Adapter<LocationAdapterList.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val root =
            LayoutInflater.from(parent.context).inflate(R.layout.item_just_location, parent, false)
        return ViewHolder(root)
    }

    override fun getItemCount(): Int = listLocation.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each bind captures its own location, so the click handler below always acts on the item
        // shown in this row at bind time.
        val location = listLocation[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.tvName).text = location.locationName
            // GONE removes the icon from the layout entirely rather than just hiding it, so
            // unselected rows do not keep space for it.
            findViewById<ImageFilterView>(R.id.icCheck).visibility =
                if (location.isSelected) View.VISIBLE else View.GONE
            setOnClickListener {
                MISACommon.disableView(it)
                // Only the clicked location stays selected
                listLocation.forEach {
                    it.isSelected=false
                }
                location.isSelected=true
                // The consumer receives the location with isSelected already true and every other
                // entry cleared. In ListLocationFragment, this call is followed by closing the
                // screen.
                clickConsumer.invoke(location)
            }
        }
    }

    class ViewHolder(root: View) : RecyclerView.ViewHolder(root)
}
