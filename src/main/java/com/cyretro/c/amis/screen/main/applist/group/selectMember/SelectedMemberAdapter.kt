/*
 * Shows the members picked so far as a row of avatars and reports each tap on one of them to
 * clickConsumer. Each item loads its avatar from the member's userID.
 */
package com.cyretro.c.amis.screen.main.applist.group.selectMember

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.group.UserGroup

/**
 * The adapter keeps the caller's ArrayList itself, not a copy, so changes the caller makes to it
 * show up after the matching notify call.
 */
class SelectedMemberAdapter(
    val list: ArrayList<UserGroup>,
    val clickConsumer: (User: UserGroup) -> Unit
) : RecyclerView.Adapter<SelectedMemberAdapter.ViewHolder>() {

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<AvatarView>(R.id.icSelectedMember).setAvatarFromId(list[position].userID)
        holder.itemView.setOnClickListener {
            // The position is read when the tap happens, not when the item was bound, because
            // removals can shift items. The check below skips holders that are no longer attached
            // or lie past the end of the list.
            val current = holder.adapterPosition
            if (current != RecyclerView.NO_POSITION && current < list.size) {
                clickConsumer.invoke(list[current])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_selected_member, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
