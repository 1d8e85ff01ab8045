/*
 * Displays rooms as selectable rows and keeps the selection in the Room objects themselves through
 * their isSelected flag. A tap clears the flag on every room, sets it on the tapped one, saves
 * that room's id and location id to preferences and rebinds all rows. It then calls
 * selectRoomConsumer with no argument, so the receiver must read the choice from the list or from
 * the saved preferences.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.room

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.entities.roombooking.Room
import com.cyretro.c.amis.data.storage.sharef.AppPreferences

class RoomAdapter(val list: ArrayList<Room>, val selectRoomConsumer: () -> Unit) :
    RecyclerView.Adapter<RoomAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val room = list[position]
            holder.itemView.setOnClickListener {
                // Clearing every flag first leaves exactly one selected room after the tap,
                // whatever the earlier state was.
                for (i in list) {
                    i.isSelected = false
                }
                room.isSelected = true
                // Null ids are stored as -1, so readers of these keys must treat -1 as no value.
                AppPreferences.setInt(
                    MISAConstant.CACHE_SELECTED_ROOM_ID,
                    room.id ?: -1
                )
                AppPreferences.setInt(
                    MISAConstant.CACHE_SELECTED_LOCATION_ID,
                    room.locationID ?: -1
                )
                // A full refresh is needed because the previously selected row, which may be
                // anywhere in the list, must also be redrawn as unselected.
                notifyDataSetChanged()
                selectRoomConsumer.invoke()
            }
            with(holder) {
                with(itemView) {
                    // The star icon is always hidden in this list.
                    findViewById<ImageView>(R.id.icStar).visibility = View.GONE
                    findViewById<TextView>(R.id.tv).text = room.name

                    // Selected rows get white text on the selected background and the others black
                    // text on the normal background. Both branches set both properties because
                    // recycled views keep their earlier styling.
                    if (room.isSelected) {
                        findViewById<TextView>(R.id.tv).setTextColor(
                            context.getColor(
                                R.color.white
                            )
                        )
                        background = ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.bg_room_type_filter_selected,
                            null
                        )
                    } else {
                        findViewById<TextView>(R.id.tv).setTextColor(
                            context.getColor(
                                R.color.black
                            )
                        )
                        background = ResourcesCompat.getDrawable(
                            context.resources,
                            R.drawable.bg_room_type_filter_normal,
                            null
                        )
                    }
                }
            }
        } catch (ex: Exception) {
            // Any exception while binding goes to the shared handler, and the row stays as far as
            // binding had got.
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_room, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
