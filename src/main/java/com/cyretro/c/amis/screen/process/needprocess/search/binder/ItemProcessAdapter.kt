/*
 * Shows process search results as rows with a highlighted title and an icon, and reports a tapped
 * row to the optional listener. onBindViewHolder sets the row's views directly from mData, builds
 * the title from the search key and the process name, and parses the entity's icon JSON into an
 * IconProcessEntity. loadIcon then picks the image source from that object's iconType and has
 * Glide load it.
 */
package com.cyretro.c.amis.screen.process.needprocess.search.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.process.IconProcessEntity
import com.cyretro.c.amis.data.entities.process.SearchProcessEntityByProcess
import kotlinx.android.synthetic.main.item_process_search_process.view.*

class ItemProcessAdapter(
    context: Context, val keySearch: String,
    val listener: ((searchProcess: SearchProcessEntityByProcess) -> Unit)? = null
) : BaseListAdapter<SearchProcessEntityByProcess, ItemProcessAdapter.ViewHolder>(context) {
    class ViewHolder(itemView: View) : BaseListViewHolder<SearchProcessEntityByProcess>(itemView) {
        override fun findViewByID(itemView: View) {

        }

        override fun binData(item: SearchProcessEntityByProcess, position: Int) {

        }

    }

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val process = mData[position]
            holder.binData(process, position)
            with(holder.itemView) {
                // keySearch, the name and a color resource go to MISACommon.spannableTextColor; a
                // null name is sent as an empty string.
                tvProcessTitle.text = MISACommon.spannableTextColor(
                    context,
                    keySearch,
                    process.processName ?: "",
                    R.color.color_status_search_process_waiting_approve
                )

                // Null when the entity has no icon JSON, which sends loadIcon to its else branch.
                val file = process.icon?.let {
                    MISACommon.convertJsonToObject(it, IconProcessEntity::class.java)
                }
                loadIcon(file, ivAvatar)

                // Set again on each bind so a recycled view reports the process it now shows.
                holder.itemView.setOnClickListener {
                    MISACommon.disableView(it)
                    listener?.invoke(process)
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_process_search_process, viewGroup, false)
        )
    }

    // iconType 1 loads from the icon link built from fileName; any other type, or a null file,
    // loads from the image link built from attachmentID. A missing file or id passes null to
    // Glide's load.
    private fun loadIcon(file: IconProcessEntity?, ivAvatar: ImageView) {
        if (file?.iconType == 1) {
            Glide.with(context)
                .load(file?.fileName?.let { MISACommon.getLinkIconRequestCreatedProcess(it) })
                .into(ivAvatar)
        } else {
            Glide.with(context)
                .load(file?.attachmentID?.let {
                    MISACommon.getLinkImageRequestCreatedProcess(
                        it
                    )
                })
                .into(ivAvatar)
        }
    }
}
