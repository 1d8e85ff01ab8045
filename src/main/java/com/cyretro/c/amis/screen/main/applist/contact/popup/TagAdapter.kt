/*
 * Renders a fixed eight rows from the item_department layout with no backing data, so the row text
 * stays as the layout defines it. Only the first row shows the forward icon and its own text
 * color; the others hide the icon and use the plain color.
 */
package com.cyretro.c.amis.screen.main.applist.contact.popup

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon

class TagAdapter : RecyclerView.Adapter<TagAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // Each bind sets both the icon visibility and the color, so recycled views don't keep
            // the first row's look.
            if (position == 0) {
                holder.itemView.findViewById<ImageView>(R.id.ic).setImageResource(R.drawable.ic_nav_forward_blue)
                holder.itemView.findViewById<ImageView>(R.id.ic).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv).setTextColor(Color.parseColor("#2196F3"))
            } else {
                holder.itemView.findViewById<ImageView>(R.id.ic).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv).setTextColor(Color.parseColor("#212121"))
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_department, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The count is constant, so the list never grows or shrinks.
        return 8
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
