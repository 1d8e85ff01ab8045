/*
 * Shows every unit in the list passed to the constructor as a flat, single-level list, with one
 * inflated row per unit showing its name. The row whose ID matches currentOrganization shows a
 * check image, and tapping any row passes that row's unit to consumer.
 */
package com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.organizationdialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

class
OneLevelOrganizationAdapter(
    private val listDataOriginal: ArrayList<OrganizationEntity>,
    private var currentOrganization: OrganizationEntity?,
    var consumer: ((OrganizationEntity?) -> Unit)?
) : RecyclerView.Adapter<OneLevelOrganizationAdapter.ViewHolder>() {


    override fun getItemCount(): Int {
        return listDataOriginal.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val organizationEntity = listDataOriginal[position]

            holder.itemView.apply {
                findViewById<TextView>(R.id.tv).text = organizationEntity.organizationUnitName

                // currentOrganization is never reassigned here, so the marker stays on the unit
                // passed in at construction; when it is null, only rows whose ID is also null show
                // the marker.
                findViewById<ImageView>(R.id.img).visibility =
                    if (currentOrganization?.organizationUnitID == listDataOriginal[position].organizationUnitID) View.VISIBLE else View.GONE

                setOnClickListener {
                    // The position captured at bind time picks the unit handed to consumer, and a
                    // null consumer makes the tap do nothing.
                    consumer?.run { this(listDataOriginal[position]) }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_organization_1_lv, parent, false)
        )
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
