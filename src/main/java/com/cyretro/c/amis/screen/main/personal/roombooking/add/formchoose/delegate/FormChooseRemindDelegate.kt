/*
 * Shows each ERemindRoomBooking choice as a list row, marks the one equal to itemSelect as chosen
 * and reports taps to consumer. onCreateViewHolder inflates the row and onBindViewHolder fills it
 * on every bind, so a new itemSelect shows only once rows are rebound.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add.formchoose.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.enums.roombooking.ERemindRoomBooking
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import kotlinx.android.synthetic.main.item_form_choose_room_booking.view.*

class FormChooseRemindDelegate(var itemSelect: ERemindRoomBooking?, var consumer: ((ERemindRoomBooking) -> Unit)?) : ItemViewBinder<ERemindRoomBooking, FormChooseRemindDelegate.Holder>() {

    class Holder(itemView: View) : BaseViewHolder<ERemindRoomBooking>(itemView) {
        override fun bindData(entity: ERemindRoomBooking, position: Int) {

        }

    }

    override fun onBindViewHolder(holder: Holder, item: ERemindRoomBooking) {
        try {
            with(holder.itemView) {
                //handle visible line view
                holder?.let {
                    // Only the first row hides the divider: position 0 gives GONE, position 1 or
                    // later gives VISIBLE.
                    viewLine.visibility = if (it.position == 0) View.GONE else View.VISIBLE
                }
                tvName.text = item.getName(context)
                // Both branches set color and check icon because rows are recycled; without the
                // else a reused row keeps an earlier selected look.
                if (item == itemSelect) {
                    tvName.setTextColor(ContextCompat.getColor(context, R.color.textBlue))
                    ivCheck.visible()
                } else {
                    tvName.setTextColor(ContextCompat.getColor(context, R.color.textBlack))
                    ivCheck.gone()
                }
                // A tap anywhere on the row passes this row's item to consumer; with a null
                // consumer it does nothing.
                this.onClick {
                    consumer?.invoke(item)
                }
            }

        } catch (ex: Exception) {
            // A binding error is reported here instead of crashing the list, and the row may stay
            // partly filled.
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_form_choose_room_booking, parent, false)
        return Holder(view)
    }
}
