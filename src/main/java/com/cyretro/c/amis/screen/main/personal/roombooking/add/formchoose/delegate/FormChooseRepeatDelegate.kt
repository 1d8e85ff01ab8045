/*
 * Same row logic as FormChooseRemindDelegate but for ERepeatRoomBooking choices: the row equal to
 * itemSelect is drawn blue with a check, the rest black without one, and taps go to consumer.
 * Because styling happens in onBindViewHolder, changing itemSelect takes effect only after rows
 * are rebound.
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
import com.cyretro.c.amis.data.enums.roombooking.ERepeatRoomBooking
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import kotlinx.android.synthetic.main.item_form_choose_room_booking.view.*

class FormChooseRepeatDelegate(var itemSelect: ERepeatRoomBooking?, var consumer: ((ERepeatRoomBooking) -> Unit)?) : ItemViewBinder<ERepeatRoomBooking, FormChooseRepeatDelegate.Holder>() {
    class Holder(itemView: View) : BaseViewHolder<ERepeatRoomBooking>(itemView) {
        override fun bindData(entity: ERepeatRoomBooking, position: Int) {
        }

    }

    override fun onBindViewHolder(holder: Holder, item: ERepeatRoomBooking) {
        try {
            with(holder.itemView) {
                //handle visible line view
                holder.let {
                    // The divider is hidden just for position 0, so the first row shows no line
                    // and every later row does.
                    viewLine.visibility = if (it.position == 0) View.GONE else View.VISIBLE
                }
                tvName.text = item.getName(context)
                // Color and check icon are reset in both cases since recycled rows would otherwise
                // keep a previous row's state.
                if (item == itemSelect) {
                    tvName.setTextColor(ContextCompat.getColor(context, R.color.textBlue))
                    ivCheck.visible()
                } else {
                    tvName.setTextColor(ContextCompat.getColor(context, R.color.textBlack))
                    ivCheck.gone()
                }

                // Clicking the whole row forwards its item; a null consumer leaves the tap
                // ignored.
                this.onClick {
                    consumer?.invoke(item)
                }
            }

        } catch (ex: Exception) {
            // Exceptions during binding are reported rather than thrown, possibly leaving the row
            // half bound.
            MISACommon.handleException(ex)
        }

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_form_choose_room_booking, parent, false)
        return Holder(view)
    }

}
