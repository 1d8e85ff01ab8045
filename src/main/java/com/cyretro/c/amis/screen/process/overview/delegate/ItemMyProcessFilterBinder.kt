/*
 * Binds MyProcessFilter entries into a MultiType list, each row showing the filter name and an
 * icon chosen by its view permission. The adapter calls onCreateViewHolder to inflate the row and
 * onBindViewHolder, which delegates to ViewHolder.bind. Taps on a row are passed back through the
 * click lambda given at construction.
 */
package com.cyretro.c.amis.screen.process.overview.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.CustomItemProcess
import com.cyretro.c.amis.data.entities.process.detailprocess.MyProcessFilter
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.screen.process.enum_.MyProcessFilterEnum

class ItemMyProcessFilterBinder(
    var click: ((entity: MyProcessFilter) -> Unit)
) :
    ItemViewBinder<MyProcessFilter, ItemMyProcessFilterBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: MyProcessFilter) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_my_process_filter, parent, false)
        return ViewHolder(itemView)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: MyProcessFilter) {
            try {
                itemView.findViewById<CustomItemProcess>(R.id.ctvItem).apply {
                    // A null filterName shows as an empty title.
                    setTitle(item.filterName ?: "")
                    // PRIVATE and PUBLIC get their own icons; any other value, including null,
                    // falls back to the shared-with icon.
                    when (item.viewFilterPermission) {
                        MyProcessFilterEnum.PRIVATE -> {
                            itemView.findViewById<CustomItemProcess>(R.id.ctvItem)
                                .setIconLeft(R.drawable.ic_private)
                        }
                        MyProcessFilterEnum.PUBLIC -> {
                            itemView.findViewById<CustomItemProcess>(R.id.ctvItem)
                                .setIconLeft(R.drawable.ic_public_process)
                        }
                        else -> {
                            itemView.findViewById<CustomItemProcess>(R.id.ctvItem)
                                .setIconLeft(R.drawable.ic_share_with)
                        }
                    }

                }
                // The listener is set again on each bind, replacing the previous one, so a
                // recycled view reports its current item.
                itemView.onClick {
                    click.invoke(item)
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }


    }
}
