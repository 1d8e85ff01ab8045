/*
 * Shows booking requests addressed to the user, each row with the requester's avatar, the event
 * text, room and area, and an HH:mm time window. A mutable isSelectMode flag switches what a row
 * tap does. In select mode a tap toggles the Event's isSelected flag, redraws that row and calls
 * onClickConsumer so the owner can react to the new selection. Otherwise the tap opens the event
 * through toDetail. Selection state lives on the Event objects in the shared list, so the owner
 * reads it from there.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.overview.tome

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.roombooking.Event
import com.cyretro.c.amis.screen.chat.common.MISACommon

class ToMeAdapter(
    var isSelectMode: Boolean = false,
    val list: ArrayList<Event>,
    val onClickConsumer: () -> Unit,
    val toDetail: (Event) -> Unit
) : RecyclerView.Adapter<ToMeAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
       try{
           val item = list[position]
           holder.itemView.apply {
               findViewById<AvatarView>(R.id.av)
                   .setTextAvatar(item.fullName, ContextCompat.getColor(context, R.color.default_color_avatar))
                   .setAvatarFromId(item.userID)
               findViewById<TextView>(R.id.tvEventName).text = item.text.toString()
               findViewById<TextView>(R.id.tvLocation).text =
                   String.format("%s - %s", item.roomName, item.areaName)
               findViewById<TextView>(R.id.tvTime).text =
                   String.format(
                       "%s - %s",
                       DateTimeUtil.convertDateTime(item.startDate ?: "", "HH:mm"),
                       DateTimeUtil.convertDateTime(item.endDate ?: "", "HH:mm")
                   )
               // The check icon follows isSelectMode only when a row is bound, so rows already on
               // screen need a rebind after the flag changes. The click handler, by contrast,
               // reads the flag at tap time.
               if (isSelectMode) {
                   findViewById<ImageView>(R.id.icCheck).visibility = View.VISIBLE
                   findViewById<ImageView>(R.id.icCheck).setImageResource(
                       if (item.isSelected)
                           R.drawable.ic_checked_new
                       else R.drawable.ic_uncheck_new
                   )
               } else {
                   findViewById<ImageView>(R.id.icCheck).visibility = View.GONE
               }
               setOnClickListener {
                   MISACommon.disableView(it)
                   if (isSelectMode) {
                       item.isSelected = !item.isSelected
                       notifyItemChanged(position)
                       onClickConsumer()
                   } else {
                       toDetail(item)
                   }
               }

           }
       }  catch (e:Exception){
           // A failure while binding goes to the common handler instead of propagating, which can
           // leave the row partly filled.
           MISACommon.handleException(e)
       }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_to_me_event, parent, false)
        )
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
