/*
 * Shows a flat list of organization units, one row each, and marks the row whose unit ID matches
 * the current selection. Rows come from the list passed in, in that order. A tap on a row hands
 * that row's unit to the consumer callback that the caller supplies. The marked unit is set when
 * the adapter is built and this class never changes it, so showing a new selection needs a new
 * adapter.
 */
package com.cyretro.c.amis.screen.process.chooseemployee.organizationdialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity

class OneLevelOrganizationAdapter(
    private val listDataOriginal: ArrayList<OrganizationEntity>,
    private var currentOrganization: OrganizationEntity?,
    var consumer: ((OrganizationEntity) -> Unit)?
) : RecyclerView.Adapter<OneLevelOrganizationAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_organization_1_lv, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return listDataOriginal.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = listDataOriginal[position]
            holder.itemView.run {
                findViewById<TextView>(R.id.tv).text = item.organizationUnitName
                // The check icon shows only when this row's organizationUnitID equals the current
                // unit's ID.
                findViewById<ImageView>(R.id.img).visibility =
                    if (currentOrganization?.organizationUnitID == listDataOriginal[position].organizationUnitID) View.VISIBLE else View.GONE
                setOnClickListener {
                    consumer?.invoke(listDataOriginal[position])
                }
            }

        } catch (e: Exception) {
            // An error while binding goes to the shared handler instead of crashing, and the row
            // keeps whatever it showed before.
            MISACommon.handleException(e)
        }
    }
}
