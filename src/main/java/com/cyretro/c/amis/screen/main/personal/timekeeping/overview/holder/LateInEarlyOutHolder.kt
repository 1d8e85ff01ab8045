/*
 * Binds late-in/early-out registration records to list rows for a MultiType adapter.
 * onCreateViewHolder inflates the row layout, and onBindViewHolder passes each record and this
 * binder's listener to Holder.bindData. bindData lays the row out for either the user's own record
 * or another employee's record, then fills in the total minutes, dates, shifts, approver and
 * reason. Every click is routed back through ItemListener. Exceptions raised while binding go to
 * MISACommon.handleException instead of propagating.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chinalwb.are.android.inner.Html
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import kotlinx.android.synthetic.main.item_late_in_early_out.view.*

class LateInEarlyOutHolder(var listener: ItemListener) :
    ItemViewBinder<LateInEarlyOut, LateInEarlyOutHolder.Holder>() {

    // Runs on every bind, including for recycled rows, so bindData must set every view and
    // listener again each time.
    override fun onBindViewHolder(holder: Holder, item: LateInEarlyOut) {
        try {
            holder.bindData(item, listener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view: View = inflater.inflate(R.layout.item_late_in_early_out, parent, false)
        return Holder(view, listener)
    }

    class Holder(itemView: View, listener: ItemListener) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * isTypeOfMe picks the layout. When it is false, the avatar, employee details and approver
         * option are shown. When it is true, the avatar is hidden and the owner option is shown
         * instead. Click listeners are reassigned on each call, so a recycled row never fires for
         * the entity it held before.
         */
        fun bindData(entity: LateInEarlyOut, listener: ItemListener) {
            try {
                with(itemView) {
                    if (!entity.isTypeOfMe) {
                        viewMargin.visibility = View.VISIBLE
                        clAvatar.visibility = View.VISIBLE
                        // The approver option icon is hidden while the item is selected.
                        ivOption.visibility = if (entity.isSelect) View.GONE else View.VISIBLE
                        ivSelected.visibility = View.GONE
                        ivOptionLeaveApplication.visibility = View.GONE
                        ivAvatarTimeKeeper.setAvatarCAndBFromId(entity.employeeID)
                        tvUserNameTimeKeeper.text = entity.employeeName
                        tvDescTimeKeeper.text = entity.organizationUnitName
                        setOnClickListener {
                            MISACommon.disableView(it)
                            listener.onClickItem(entity)
                        }
                        tvLeaveApplicationDe.setTextColor(this.context.getColor(R.color.blue))
                    } else {
                        viewMargin.visibility = View.GONE
                        clAvatar.visibility = View.GONE
                        ivOption.visibility = View.GONE
                        ivOptionLeaveApplication.visibility = View.VISIBLE
                        // INVISIBLE rather than GONE keeps the option's space in the layout for
                        // approved records.
                        if (ELeaveApplicationStatus.enumOf(entity.status) == ELeaveApplicationStatus.APPROVED)
                            ivOptionLeaveApplication.visibility = View.INVISIBLE
                        else ivOptionLeaveApplication.visibility = View.VISIBLE
                        setOnClickListener {
                            MISACommon.disableView(it)
                            listener.onClickItem(entity)
                        }
                        tvLeaveApplicationDe.setTextColor(this.context.getColor(R.color.black))
                    }
                    // Sums the four minute fields and skips any that are null. For example, 10
                    // late at start, null, null and 5 early at end gives 15.
                    var totalTime = 0
                    if (entity.checkInLateStartTime != null) totalTime =
                        totalTime + entity.checkInLateStartTime!!.toInt()
                    if (entity.checkOutEarlyStartBreakTime != null) {
                        totalTime += entity.checkOutEarlyStartBreakTime!!.toInt()
                    }
                    if (entity.checkInLateEndBreakTime != null) {
                        totalTime += entity.checkInLateEndBreakTime!!.toInt()
                    }
                    if (entity.checkOutEarlyEndTimeint != null) {
                        totalTime += entity.checkOutEarlyEndTimeint!!.toInt()
                    }
                    val stringBuilder = StringBuilder()
                    stringBuilder.append(resources.getString(R.string.time_sheet_late_in_early_out_v2))
                    // A total of zero shows only the title. Otherwise it becomes "title - 15 "
                    // followed by the minute string.
                    if (totalTime != 0) {
                        stringBuilder.append(" - $totalTime")
                        stringBuilder.append(" ${resources.getString(R.string.minute_room_booking)}")
                    }
                    tvLeaveApplicationDe.text = stringBuilder
                    ivSelected.setImageResource(if (entity.isSelect) R.drawable.ic_checked_new else R.drawable.ic_uncheck_new)
                    // Null dates set empty text, which clears values left over from a recycled
                    // row.
                    tvFromDate.text = entity.fromDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") }
                        ?: ""
                    tvToDate.text = entity.toDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") }
                        ?: ""
                    tvApplyTo.text = resources.getString(R.string.apply_to_v2)
                    // Hides the apply-day row when the text is the literal "null", empty or blank.
                    // tvDay is still assigned below either way.
                    llApplyDayText.visibility = if (entity.applyDayText.equals("null") || entity.applyDayText.isNullOrEmptyOrBlankValue() || entity.applyDayText == null
                    ) View.GONE else View.VISIBLE
                    tvDay.text = entity.applyDayText
                    // Joins the semicolon-separated shift names with "; " and puts no separator
                    // after the last one. For example, "A;B" becomes "A; B". Null names leave the
                    // text empty.
                    val listOfString = entity.workingShiftNames?.split(";")
                    var shiftNamesBuilder = StringBuilder("")
                    listOfString?.forEachIndexed { index, item ->
                        shiftNamesBuilder.append(item)
                        if (listOfString.size - 1 != index)
                            shiftNamesBuilder.append("; ")
                    }
                    tvWorkApply.text = shiftNamesBuilder
                    tvPerspnAccept.text = entity.approvalName
                    tvApplyDateTimeKeeper.text =
                        (entity.applyDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") }
                            ?: "")

                    // The reason is inserted into the format string and the result is parsed as
                    // HTML, so any markup in the reason is rendered.
                    tvReasonUpdate.text =
                        Html.fromHtml(
                            String.format(
                                itemView.context.getString(R.string.reason_late_in_early_out),
                                entity.reason
                            )
                        )

                    // Both option listeners are set even when their icon is hidden. Each disables
                    // the tapped view before notifying the listener.
                    ivOptionLeaveApplication.setOnClickListener {
                        MISACommon.disableView(it)
                        listener.onOwnerOption(it, entity)
                    }

                    ivOption.setOnClickListener {
                        MISACommon.disableView(it)
                        listener.onUserApproveOption(it, entity)
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    // Callbacks from a row. onOwnerOption and onUserApproveOption also receive the tapped icon.
    interface ItemListener {
        fun onClickItem(entity: LateInEarlyOut)
        fun onOwnerOption(optionView: View, entity: LateInEarlyOut)
        fun onUserApproveOption(optionView: View, entity: LateInEarlyOut)
    }
}
