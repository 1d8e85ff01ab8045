/*
 * Binds a row whose check icon reflects the state of a CheckAllKipEntity. isHaveCheck decides
 * whether the row is enabled at full opacity or dimmed to 40% and disabled. When the row is
 * enabled, isSelect picks the checked icon or the empty icon. A tap flips isSelect on the entity
 * itself and updates the icon immediately. It then reports the entity and the holder position to
 * the ItemListener given to the binder.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.CheckAllKipEntity
import com.cyretro.c.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_time_check_all.view.*

class TimeAttendanceAllKipHolder(var listener: ItemListener) :
    ItemViewBinder<CheckAllKipEntity, TimeAttendanceAllKipHolder.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: CheckAllKipEntity) {
        try {
            // The holder is passed in so that the click handler can read its position when a tap
            // happens.
            holder.bindData(holder, item, listener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(
            R.layout.item_time_check_all,
            parent, false
        )
        return Holder(
            view, listener
        )
    }

    class Holder(itemView: View, listener: ItemListener) : RecyclerView.ViewHolder(itemView) {
        fun bindData(holder: Holder, entity: CheckAllKipEntity, listener: ItemListener) {
            try {
                itemView.run {
                    if (entity.isHaveCheck == true) {
                        lnAllSkip.alpha = 1f
                        lnAllSkip.isClickable = true
                        lnAllSkip.isEnabled = true
                        if (entity.isSelect) {
                            ivCheck.setImageResource(R.drawable.ic_checked_v3)
                        } else {
                            ivCheck.setImageResource(R.drawable.ic_radio_check_none)
                        }
                    } else {
                        // A disabled row always shows the empty icon, whatever isSelect holds, and
                        // isSelect itself is left unchanged.
                        lnAllSkip.alpha = 0.4f
                        lnAllSkip.isClickable = false
                        lnAllSkip.isEnabled = false
                        ivCheck.setImageResource(R.drawable.ic_radio_check_none)
                    }
                    // The click handler is set again on every bind and captures the entity from
                    // this bind, so a recycled row acts on its current item.
                    lnAllSkip.onClick {
                        entity.isSelect = !entity.isSelect
                        if (entity.isSelect) {
                            ivCheck.setImageResource(R.drawable.ic_checked_v3)
                        } else {
                            ivCheck.setImageResource(R.drawable.ic_radio_check_none)
                        }
                        // The position is read at click time, not at bind time. The entity passed
                        // here already carries the flipped isSelect value.
                        listener.onClickItem(entity, holder.position)
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    // Receives the entity after its isSelect value has been flipped. The position is nullable in
    // the signature, but this holder always passes an Int.
    interface ItemListener {
        fun onClickItem(
            entity: CheckAllKipEntity,
            position: Int?
        )
    }
}
