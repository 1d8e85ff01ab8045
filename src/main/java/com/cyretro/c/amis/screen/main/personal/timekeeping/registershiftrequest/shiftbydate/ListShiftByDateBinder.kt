/*
 * Renders each WorkingShift as one row of a MultiType RecyclerView list, showing its name, an
 * HH:mm start-to-end range and the number of employees in the shift. Tapping the row toggles the
 * item's isSelected flag, but only while the register shift's acceptRegister equals 1, and then
 * calls onClickConsumer so the owner can refresh the list. The check icon and the text colours are
 * re-derived from isSelected on every bind. Tapping the registered-member area hands the item to
 * registeredMember instead.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.shiftbydate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.shift.RegisterShift
import com.cyretro.c.amis.data.entities.shift.WorkingShift
import kotlinx.android.synthetic.main.item_shift_by_date.view.*
import java.text.SimpleDateFormat

class ListShiftByDateBinder(
    private val registerShift: RegisterShift,
    private val onClickConsumer: () -> Unit,
    private val registeredMember: (workingShift: WorkingShift) -> Unit
) : ItemViewBinder<WorkingShift, ListShiftByDateBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_shift_by_date, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: WorkingShift) {
        holder.itemView.run {
            setOnClickListener {
                // When acceptRegister is anything other than 1, the tap is ignored and selection
                // never changes.
                if (registerShift.acceptRegister == 1) {
                    MISACommon.disableView(it)
                    // isSelected is a nullable Boolean, so both null and false flip to true, and
                    // only true flips to false.
                    item.isSelected = item.isSelected != true
                    // The binder does not redraw the row itself, so the icon and colours change
                    // only when the owner rebinds after this callback.
                    onClickConsumer.invoke()
                }
            }
            imgCheck.setImageResource(
                if (item.isSelected == true) R.drawable.ic_checked
                else R.drawable.ic_radio_check_none
            )
            tvName.setTextColor(
                if (item.isSelected == true) context.resources.getColor(
                    R.color.blue_primary
                )
                else context.resources.getColor(R.color.textBlack)
            )
            tvTime.setTextColor(
                if (item.isSelected == true) context.resources.getColor(
                    R.color.blue_primary
                )
                else context.resources.getColor(R.color.textBlack)
            )


            rlRegisteredMember.setOnClickListener {
                MISACommon.disableView(it)
                registeredMember.invoke(item)
            }

            tvName.text = item.workingShiftName
            // Both times are read as HH:mm:ss and shown without seconds, so a start of "08:00:00"
            // and an end of "17:30:00" display as "08:00 - 17:30".
            tvTime.text = String.format(
                "%s - %s", DateTimeUtil.convertDateToString(
                    SimpleDateFormat("HH:mm:ss").parse(item.startTime ?: ""),
                    "HH:mm"
                ),
                DateTimeUtil.convertDateToString(
                    SimpleDateFormat("HH:mm:ss").parse(item.endTime ?: ""),
                    "HH:mm"
                )
            )
            // Shows how many employees are attached to this shift, so an empty list displays 0.
            tvCount.text = item.employees.size.toString()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
