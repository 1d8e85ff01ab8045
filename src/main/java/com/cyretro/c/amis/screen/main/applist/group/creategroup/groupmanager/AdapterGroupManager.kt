/*
 * RecyclerView adapter that shows each UserGroup as a row with the person's name, a "job - unit"
 * line and an avatar, and passes a tapped row's item to clickConsumer. It reads the given
 * ArrayList directly rather than keeping a copy.
 */
package com.cyretro.c.amis.screen.main.applist.group.creategroup.groupmanager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.group.UserGroup
import kotlinx.android.synthetic.main.item_manager.view.*

class AdapterGroupManager(
    val list: ArrayList<UserGroup>, val clickConsumer: (UserGroup) -> Unit
) : RecyclerView.Adapter<AdapterGroupManager.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater.inflate(R.layout.item_manager, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = list[position]
            holder.itemView.apply {
                tvName.text = item.fullName
                // %s prints null fields as the text "null", so a null jobPositionName with unit
                // "Sales" shows "null - Sales".
                tvDepartment.text =
                    String.format("%s - %s", item.jobPositionName, item.organizationUnitName)
                // The avatar is set from userID, then the object that call returns gets text from
                // fullName in the default avatar colour.
                ic.setAvatarFromId(item.userID)
                    .setTextAvatar(item.fullName, ContextCompat.getColor(context, R.color.default_color_avatar))
                // The listener is set again on every bind, so a recycled row reports the item it
                // was most recently bound to.
                setOnClickListener {
                    MISACommon.disableView(it)
                    clickConsumer.invoke(item)
                }
            }
        } catch (e: Exception) {
            // If binding throws, the exception is handled here, and fields not yet set keep the
            // values from the row's earlier bind.
            MISACommon.handleException(e)
        }

    }

    // Holds no view references; the synthetic properties look up views on itemView during each
    // bind.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
