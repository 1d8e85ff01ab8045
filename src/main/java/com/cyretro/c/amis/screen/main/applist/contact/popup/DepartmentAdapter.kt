/*
 * Shows a list of strings as rows from the item_department layout, each row's text taken from list
 * at its position. The first row gets the forward icon and its own text color, while every other
 * row hides the icon and uses the plain color.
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

class DepartmentAdapter(
    var list: List<String>
) : RecyclerView.Adapter<DepartmentAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.itemView.findViewById<TextView>(R.id.tv).text = list[position]

            // Both branches set the icon and the color because row views are recycled, so a view
            // that once showed row 0 must be reset when it is bound again further down.
            if (position == 0) {
                holder.itemView.findViewById<ImageView>(R.id.ic).setImageResource(R.drawable.ic_nav_forward_blue)
                holder.itemView.findViewById<ImageView>(R.id.ic).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv).setTextColor(Color.parseColor("#2196F3"))
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so text lines up with the
                // first row.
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

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
