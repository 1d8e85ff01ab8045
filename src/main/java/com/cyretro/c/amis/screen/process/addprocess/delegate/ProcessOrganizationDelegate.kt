/*
 * Binds organization units into a MultiType list as plain option rows that show the unit name, and
 * passes the tapped entity straight to the consumer given at construction. No selection state is
 * kept or redrawn here, so any highlighting or closing of the list is left to the consumer.
 */
package com.cyretro.c.amis.screen.process.addprocess.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.extensions.onClick

class ProcessOrganizationDelegate(val consumer: (OrganizationEntity) -> Unit) :
    ItemViewBinder<OrganizationEntity, ProcessOrganizationDelegate.Holder>() {

    override fun onBindViewHolder(holder: Holder, item: OrganizationEntity) {
        try {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tvOption).text = item.organizationUnitName
            // The listener is attached again on every bind, so a recycled row always reports the
            // item it currently shows.
            holder.itemView.onClick {
                consumer(item)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(
            inflater.inflate(
                R.layout.item_select_process,
                parent,
                false
            )
        )
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
