/*
 * Shows selected organization units in a RecyclerView, one row per entry of mList with the unit's
 * name and a clickable image. onCreateViewHolder inflates the row layout and ViewHolder caches its
 * two views; onBindViewHolder fills them by position and routes image clicks to the clicked
 * callback with that row's unit.
 */
package com.cyretro.c.amis.screen.main.applist.newfeed.createpost.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

class SelectedOrganizationAdapter(
    var mList: List<OrganizationEntity>,
    var clicked: ((OrganizationEntity) -> Unit)
) : RecyclerView.Adapter<SelectedOrganizationAdapter.ViewHolder>() {
    /**
     * Reads mList live, so after mList is reassigned the RecyclerView only redraws once one of its
     * notify methods is called.
     */
    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv.text = mList[position].organizationUnitName
        // A recycled holder gets its listener replaced on each bind.
        holder.imageView.setOnClickListener {
            clicked.invoke(mList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_selected_organization,parent,false)
    )

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val tv: TextView = itemView.findViewById(R.id.tvSelected)
        val imageView: ImageView = itemView.findViewById(R.id.imageView)
    }
}
