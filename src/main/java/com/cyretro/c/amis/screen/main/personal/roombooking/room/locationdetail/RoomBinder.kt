/*
 * Draws one Room as a row in a MultiType list and routes three taps to the owner's lambdas: the
 * row selects the room, the info icon asks for details, and the star toggles favorite. Row text
 * and colours come from the room's isFavorite and isSelected flags, read on each bind. The star
 * changes the Room object in place and then calls onChangeFavorite; the row itself is only redrawn
 * when the list rebinds it.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.room.locationdetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.data.entities.roombooking.Room
import com.cyretro.c.amis.screen.chat.common.MISACommon
import kotlinx.android.synthetic.main.item_room_in_area.view.*

class RoomBinder(
                 val onChangeFavorite: (()-> Unit),
                 val onRoomSelected: ((room: Room)-> Unit),
                 val showInfo: ((room: Room)-> Unit)
): ItemViewBinder<Room,RoomBinder.ViewHolder>() {
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    // All listeners and styling are set again on every bind, so recycled rows never keep a
    // previous room's state.
    override fun onBindViewHolder(holder: ViewHolder, item: Room) {
        holder.itemView.apply {
            setOnClickListener {
                MISACommon.disableView(it)
                onRoomSelected.invoke(item)
            }
            icInfo.setOnClickListener {
                MISACommon.disableView(it)
                showInfo.invoke(item)
            }
            // Favorites also show their area, e.g. name "A1" with areaName "Floor 2" gives "A1 -
            // Floor 2"; others show only the name.
            tvName.text = if (item.isFavorite) String.format("%s - %s", item.name, item.areaName) else item.name
            // Capacity followed by the localized human string, e.g. quantityAllow 8 gives "8 "
            // plus that string.
            tvInfo.text = String.format("%s %s", item.quantityAllow.toString(), context.getString(R.string.human))
            // Selected rows get blue text on a light blue background; the else branch restores
            // black on white for reused rows.
            if (item.isSelected) {
                tvName.setTextColor(resources.getColor(R.color.blue))
                setBackgroundColor(resources.getColor(R.color.blue_light))
            } else {
                tvName.setTextColor(resources.getColor(R.color.black))
                setBackgroundColor(resources.getColor(R.color.white))
            }
            icStar.setImageResource(if (item.isFavorite) R.drawable.ic_star_yellow else R.drawable.ic_star_gray  )
            // Unlike the other taps, this one skips disableView, and the flip is stored only on
            // the item.
            icStar.setOnClickListener {
                item.isFavorite = !item.isFavorite
                onChangeFavorite.invoke()
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_room_in_area, parent, false))
    }
}
