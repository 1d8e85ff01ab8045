/*
 * Binds shift-change requests into RecyclerView rows showing employee, organisation, dates,
 * shifts, approver and reason. Rows follow the adapter-wide choosingMode flag. In normal mode a
 * row shows an option icon and forwards taps to onClickConsumer. In choosing mode it shows a check
 * box and toggles the item's isSelected. A long press in normal mode selects that item, switches
 * the adapter into choosing mode and rebinds every row. Selection is stored on the model objects
 * in list, so callers read it from there.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.tome

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.chinalwb.are.android.inner.Html
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import kotlinx.android.synthetic.main.item_to_me_change_shift.view.*

class AdapterToMeChangeShift(
    var choosingMode : Boolean,
    val list : ArrayList<ChangeShiftAppEmployeeModel>,
    val onLongClickConsumer: (ChangeShiftAppEmployeeModel) -> Unit,
    val onClickConsumer: (ChangeShiftAppEmployeeModel) -> Unit,
    val onOptionClickConsumer: (View, ChangeShiftAppEmployeeModel) -> Unit
) : RecyclerView.Adapter<AdapterToMeChangeShift.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    // The whole bind is wrapped so that any exception goes to handleException, which leaves this
    // row only partly filled instead of crashing the list.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = list[position]
            holder.itemView.apply {
                av.setAvatarCAndBFromId(item.employeeID)
                tvEmployeeName.text = item.employeeName
                val jobPositionName = item.jobPositionName
                val organizationUnitName = item.organizationUnitName
                // For example, "Dev" with a null unit formats as "Dev - " and becomes "Dev". With
                // both parts missing it is " - ", which becomes an empty string. "Dev" with "HR"
                // stays "Dev - HR".
                val text = String.format(
                    "%s - %s",
                    if (jobPositionName.isNullOrEmpty()) "" else jobPositionName,
                    if (organizationUnitName.isNullOrEmpty()) "" else organizationUnitName
                )
                tvOrganization.text = text
                // Drop the separator when either part is missing
                if (!jobPositionName.isNullOrEmpty()) {
                    if (organizationUnitName.isNullOrEmpty()) {
                        tvOrganization.text = text.replace(" - ", "")
                    }
                } else {
                    tvOrganization.text = text.replace(" - ", "")
                }
                // Dates are converted to dd/MM/yyyy and inserted without escaping. Free-text
                // fields below pass through htmlEncode first, so a name containing < or & shows
                // literally instead of being read as markup.
                tvWorkingDate.text = Html.fromHtml(
                    String.format(
                        "%s: <b>%s</b>",
                        context.getString(R.string.time_update_view_explanation_date),
                        DateTimeUtil.convertDateTime(item.workingDate ?: "", "dd/MM/yyyy"))
                )
                tvCurrentShift.text = Html.fromHtml(
                    String.format(
                        "%s: <b>%s</b>",
                        context.getString(R.string.current_shift),
                        TextUtils.htmlEncode(item.workingShiftNameFrom ?: "")))
                tvChangeDate.text = Html.fromHtml(
                    String.format(
                        "%s: <b>%s</b>",
                        context.getString(R.string.change_date),
                        DateTimeUtil.convertDateTime(item.changeDate ?: "", "dd/MM/yyyy"))
                )
                tvChangeShift.text = Html.fromHtml(
                    String.format(
                        "%s: <b>%s</b>",
                        context.getString(R.string.change_shift_),
                        TextUtils.htmlEncode(item.workingShiftNameTo ?: "")))
                tvApprover.text = Html.fromHtml(
                    String.format(
                        "%s: <b>%s</b>",
                        context.getString(R.string.approver),
                        TextUtils.htmlEncode(item.approvalName ?: "")))
                tvReason.text = Html.fromHtml(
                    String.format(
                        "%s: <b>%s</b>",
                        context.getString(R.string.change_shift_reason_),
                        TextUtils.htmlEncode(item.reason ?: "")))
                // Only the request date has its own guard. If conversion fails, the label is shown
                // with an empty value and binding continues with the mode icons and listeners.
                try {
                    tvDate.text = Html.fromHtml(
                        String.format(
                            "%s: <b>%s</b>",
                            context.getString(R.string.recommend_date),
                            DateTimeUtil.convertDateTime(item.requestDate ?:"", "dd/MM/yyyy"))
                    )

                } catch (e: Exception) {
                    tvDate.text = Html.fromHtml(
                        String.format(
                            "%s: <b>%s</b>",
                            context.getString(R.string.recommend_date),
                            ""))
                    MISACommon.handleException(e)
                }
                // Rows are recycled, so both icons' visibility is set in every bind to match the
                // current mode.
                if (choosingMode){
                    ivOption.visibility = View.GONE
                    ivSelected.visibility = View.VISIBLE
                    ivSelected.setImageResource(if (item.isSelected == true){
                        R.drawable.ic_checked
                    } else {
                        R.drawable.ic_uncheck
                    })
                } else {
                    ivOption.visibility = View.VISIBLE
                    ivSelected.visibility = View.GONE
                }
                ivOption.setOnClickListener {
                    MISACommon.disableView(it)
                    onOptionClickConsumer.invoke(it, item)
                }
                // Returning false leaves the long press unconsumed, so nothing happens to
                // selection in choosing mode.
                if (choosingMode){
                    this.setOnLongClickListener {
                        return@setOnLongClickListener false
                    }
                } else {
                    // This marks the item selected, sets the shared choosingMode and redraws this
                    // row at once, then reports the item to the caller. notifyDataSetChanged then
                    // rebinds every row, so the other rows show unchecked boxes and pick up the
                    // choosing-mode listeners. Returning true consumes the press.
                    this.setOnLongClickListener {
                        MISACommon.disableView(it)
                        item.isSelected = true
                        choosingMode = true
                        ivOption.visibility = View.GONE
                        ivSelected.visibility = View.VISIBLE
                        ivSelected.setImageResource(if (item.isSelected == true){
                            R.drawable.ic_checked
                        } else {
                            R.drawable.ic_uncheck
                        })
                        onLongClickConsumer.invoke(item)
                        notifyDataSetChanged()
                        return@setOnLongClickListener true
                    }
                }
                // The listener reads choosingMode when it is tapped, not when it was bound. A row
                // bound before a long press therefore still toggles correctly after the mode
                // changes.
                this.setOnClickListener {
                    MISACommon.disableView(it)
                    if (choosingMode){
                        // A null isSelected counts as false, so the first tap selects the item.
                        item.isSelected = !(item.isSelected ?: false)
                        if (choosingMode) {
                            ivOption.visibility = View.GONE
                            ivSelected.visibility = View.VISIBLE
                            ivSelected.setImageResource(if (item.isSelected == true) {
                                R.drawable.ic_checked
                            } else {
                                R.drawable.ic_uncheck
                            })
                            // Only this row's icon is redrawn here. The caller gets the item after
                            // its new isSelected value is set.
                            onClickConsumer.invoke(item)
                        } else {
                            ivSelected.visibility = View.GONE
                            ivOption.visibility = View.VISIBLE
                        }
                    } else {
                        onClickConsumer.invoke(item)
                    }
                }
            }
        } catch (e : Exception){
            MISACommon.handleException(e)
        }
    }

    // attachToRoot is false because RecyclerView attaches the row itself, while the parent still
    // supplies the layout params.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterToMeChangeShift.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_to_me_change_shift, parent, false)
        return ViewHolder(itemView)
    }

    // The holder keeps no view references. Views are looked up through the synthetic accessors on
    // itemView in each bind.
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
