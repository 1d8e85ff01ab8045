/*
 * Binds ObjectPopup items as single-choice rows. Each row shows the item's display text; a
 * selected item gets blue text and a visible check icon, and any other item gets black text and a
 * hidden icon. Tapping a row clears isSelected on every item in mData, marks the tapped item,
 * calls onClickItem and then redraws the whole list, so after a tap exactly one item is selected.
 * Because selection is stored on the ObjectPopup objects, it is shared with whoever supplied the
 * list. isCenterText only changes the row text gravity.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup

class FilterTimeAttendanceAdapter(
    context: Context,
    var isCenterText : Boolean = false
) :
    BaseListAdapter<ObjectPopup, FilterTimeAttendanceAdapter.FilterViewHolder>(context) {

    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    //region properties
    /**
     * chọn item filter
     */
    lateinit var onClickItem : OnClickItem
    //endregion

    //region override function
    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        try {
            val filter = mData[position]
            holder.bindData(filter, position)
            // Gravity comes from the adapter-wide flag, so every row is aligned the same way.
            holder.itemView.findViewById<TextView>(R.id.tvContentTabDetail)
                .apply {
                    gravity = if (isCenterText) Gravity.CENTER else Gravity.NO_GRAVITY
                }

            // A new listener replaces the old one on each bind, so a recycled view always acts on
            // the item it currently shows.
            holder.itemView.setOnClickListener {
                // Clearing every flag first keeps the choice single; for example, with A selected
                // and B not, tapping B leaves only B selected.
                mData.onEach {
                    it.isSelected = false
                }
                filter.isSelected = true

                // The callback runs before the redraw; in both filter popups it also dismisses the
                // window.
                onClickItem.onClickItem(filter)
                // A full refresh is needed because the previously selected row, wherever it is in
                // the list, must lose its highlight.
                notifyDataSetChanged()

            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        return FilterViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_popup_time_attendance, parent, false)
        )
    }
    //endregion


    //region inner class
    interface OnClickItem{
        fun onClickItem(entity: ObjectPopup)
    }
    class FilterViewHolder(itemView: View) : BaseViewHolder<ObjectPopup>(itemView) {
        override fun bindData(entity: ObjectPopup, position: Int) {
            itemView.findViewById<TextView>(R.id.tvContentTabDetail).text = entity.display
            // Both branches set the color and the icon visibility, because a recycled view may
            // still show the other state.
            if (entity.isSelected) {
                itemView.findViewById<TextView>(R.id.tvContentTabDetail).setTextColor(
                    itemView.context.getColor(
                        R.color.blue2
                    )
                )
                itemView.findViewById<AppCompatImageView>(R.id.ivCheck).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.tvContentTabDetail).setTextColor(
                    itemView.context.getColor(
                        R.color.black
                    )
                )
                itemView.findViewById<AppCompatImageView>(R.id.ivCheck).visibility = View.GONE
            }
        }
    }
    //endregion
}
