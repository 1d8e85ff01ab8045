/*
 * Binds late-arrival and early-leave entries from mData into rows of the item_late_in_early_out
 * layout, and isOfMe chooses between two row forms. Owner rows show an option icon that is hidden
 * for approved items. Other rows show the employee's avatar, name and position, and a tap on them
 * can either open the item or toggle it into a selection. Row taps and option icons are forwarded
 * to ItemListener, and selection changes are reported through selectItem. filterStatus, isSelect
 * and mCheckSelect are read on every bind, so changing them affects only rows bound afterwards.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter

import androidx.core.content.res.ResourcesCompat

import com.chinalwb.are.android.inner.Html
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import kotlinx.android.synthetic.main.item_late_in_early_out.view.*

class LateInEarlyOutAdapter (
    var filterStatus: Int,
    context: Context,
    var isOfMe: Boolean,
    val listener: ItemListener,
    var selectItem: ((item: LateInEarlyOut) -> Unit)? = null
) : BaseListAdapter<LateInEarlyOut, LateInEarlyOutAdapter.ViewHolder>(context) {

    // When true, non-owner rows show the selection check icon in place of the option icon. It is
    // read only while a row is being bound.
    var isSelect: Boolean = false
    // Decides what tapping a non-owner row does: true forwards the item to the listener, false
    // toggles the item's selection.
    var mCheckSelect = true

    // The count comes from the same mData list that onBindViewHolder indexes by position.
    override fun getItemCount(): Int {
        return mData.size
    }

    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Any exception thrown while binding is passed to MISACommon.handleException rather than
        // escaping to RecyclerView.
        try {
            val item = mData.get(position)
            ///status
            holder.itemView.lnStatus.visibility = if (MISACommon.isMisa() && filterStatus == ELeaveApplicationStatus.ALL.code) View.VISIBLE else View.GONE
            // The status chip is always filled in, even when it is hidden above. A status code
            // that matches none of the four branches leaves the text and colors from whatever item
            // this recycled view showed before.
            when (item.status) {
                ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                    holder.itemView.tvStatus.text = holder.itemView.context.getString(R.string.waiting_approve)
                    holder.itemView.tvStatus.background = ResourcesCompat.getDrawable(holder.itemView.context.resources, R.drawable.waiting_approve_background, null)
                    holder.itemView.tvStatus.setTextColor(Color.parseColor("#185AE9"))
                }
                ELeaveApplicationStatus.APPROVED.code -> {
                    holder.itemView.tvStatus.text = holder.itemView.context.getString(R.string.approved)
                    holder.itemView.tvStatus.background = ResourcesCompat.getDrawable(holder.itemView.context.resources, R.drawable.approve_background, null)
                    holder.itemView.tvStatus.setTextColor(Color.parseColor("#15AC7C"))
                }
                ELeaveApplicationStatus.REJECTED.code -> {
                    holder.itemView.tvStatus.text = holder.itemView.context.getString(R.string.rejected)
                    holder.itemView.tvStatus.background = ResourcesCompat.getDrawable(holder.itemView.context.resources, R.drawable.reject_background, null)
                    holder.itemView.tvStatus.setTextColor(Color.parseColor("#EF2F35"))
                }
                ELeaveApplicationStatus.NOT_SEND.code -> {
                    holder.itemView.tvStatus.text = holder.itemView.context.getString(R.string.not_send)
                    holder.itemView.tvStatus.background = ResourcesCompat.getDrawable(holder.itemView.context.resources, R.drawable.not_send_background, null)
                    holder.itemView.tvStatus.setTextColor(Color.parseColor("#333434"))
                }
            }
            ///item
            holder.itemView.viewMargin.visibility = if (isOfMe) View.GONE else View.VISIBLE
            // Only the color is chosen here: black for owner rows, blue for others. The text is
            // set further down, after the minutes are summed.
            holder.itemView.tvLeaveApplicationDe.setTextColor(
                if (isOfMe)
                    context.resources.getColor(R.color.black)
                else
                    context.resources.getColor(R.color.blue)
            )
            //ẩn hiện option cho quản lý, user

            if (!isOfMe) {
                // The non-owner form hides the approver line and the owner option icon, and shows
                // the avatar block together with the option or check icon.
                holder.itemView.lnApproveBy.visibility = View.GONE
                holder.itemView.clAvatar.visibility = View.VISIBLE
                holder.itemView.ivOption.visibility = if (isSelect) View.GONE else View.VISIBLE
                holder.itemView.ivSelected.visibility = if (isSelect) View.VISIBLE else View.GONE
                holder.itemView.ivOptionLeaveApplication.visibility = View.GONE
                holder.itemView.ivAvatarTimeKeeper.setAvatarCAndBFromId(item.employeeID)
                holder.itemView.tvUserNameTimeKeeper.setText(item.employeeName)
                // For example, position "Dev" with a null unit first gives "Dev - ", and the
                // replace below turns that into "Dev". If both parts are empty, " - " becomes an
                // empty string.
                val tvDesc = String.format(
                    "%s - %s",
                    item.jobPositionName ?: "",
                    item.organizationUnitName ?: ""
                )
                holder.itemView.tvDescTimeKeeper.setText(tvDesc)
                if (item.jobPositionName.isNullOrEmpty() || item.organizationUnitName.isNullOrEmpty()) {
                    holder.itemView.tvDescTimeKeeper.setText(
                        tvDesc.replace(" - ", "")
                    )
                }
                // The listener is set again on every bind, so it always reflects mCheckSelect at
                // the time the row was last bound.
                holder.itemView.setOnClickListener {
                    if (mCheckSelect) {
                        MISACommon.disableView(it)
                        listener.onCLickItem(item)
                    } else {
                        item.isSelect = !item.isSelect
                        this.notifyItemChanged(position)
                        selectItem?.invoke(item)
                    }
                }
            } else {
                holder.itemView.clAvatar.visibility = View.GONE
                holder.itemView.ivOptionLeaveApplication.visibility = View.VISIBLE
                // This overrides the line above it. Approved items hide the owner option icon but
                // keep its space, because INVISIBLE still takes up room in the layout.
                holder.itemView.ivOptionLeaveApplication.visibility = if (ELeaveApplicationStatus.enumOf(item.status) == ELeaveApplicationStatus.APPROVED) View.INVISIBLE else View.VISIBLE
                holder.itemView.setOnClickListener {
                    MISACommon.disableView(it)
                    listener.onCLickItem(item)
                }
            }
            // The check icon toggles selection whether or not mCheckSelect is set. It is reachable
            // only where ivSelected is visible, which is in non-owner rows with isSelect true.
            holder.itemView.ivSelected.setOnClickListener {
                item.isSelect = !item.isSelect
                this.notifyItemChanged(position)
                selectItem?.invoke(item)
            }
            // Each of the four optional time fields is converted with toInt() and added, and null
            // fields add nothing. For example, 15 and 10 with the other two null give 25, which is
            // shown as the label followed by " - 25 phút".
            var time = 0
            item.checkInLateStartTime?.let {
                time += it.toInt()
            }
            item.checkOutEarlyStartBreakTime?.let {
                time += it.toInt()
            }
            item.checkInLateEndBreakTime?.let {
                time += it.toInt()
            }
            item.checkOutEarlyEndTimeint?.let {
                time += it.toInt()
            }

            holder.itemView.tvLeaveApplicationDe.text = StringBuilder(
                holder.itemView.context.getString(R.string.time_sheet_late_in_early_out_v2))
                .append(" - ")
                .append(time)
                .append(" phút")
            holder.itemView.ivSelected.setImageResource(if (item.isSelect) R.drawable.ic_checked_new else R.drawable.ic_uncheck_new)
            // Dates are formatted as dd/MM/yyyy, and a null date gives an empty text.
            holder.itemView.tvFromDate.text = item.fromDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") } ?: ""
            holder.itemView.tvToDate.text = item.toDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") } ?: ""

            //Dieu kien de hien thi tong ngay phep
            holder.itemView.llApplyDayText.visibility = if (
                (!item.applyDayText.equals("null") &&
                        !item.applyDayText.isNullOrEmptyOrBlankValue() &&
                        item.applyDayText != null)
            ) View.VISIBLE else View.GONE

            // The text is set even when the block around it has just been hidden.
            holder.itemView.tvDay.text = item.applyDayText
            // The shift names are split on ";" and joined again with "; ", so "A;B" is shown as
            // "A; B". A null value leaves the text empty.
            var listWorkingShift = item.workingShiftNames?.split(";")
            val builder = StringBuilder("")
            listWorkingShift?.forEachIndexed { index, item ->
                builder.append(item)
                if (listWorkingShift.size - 1 != index) {
                    builder.append("; ")
                }
            }
            holder.itemView.tvWorkApply.text = builder
            holder.itemView.tvPerspnAccept.text = item.approvalName
            holder.itemView.tvApplyDateTimeKeeper.text = item.applyDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") } ?: ""
            // The reason is HTML-encoded and put into a format string, and the result is parsed as
            // HTML. A null reason becomes an empty string.
            holder.itemView.tvReasonUpdate.text = Html.fromHtml(
                String.format(
                    context.getString(R.string.reason_late_in_early_out),
                    TextUtils.htmlEncode(item.reason ?: "")
                )
            )

            // Both option listeners are set on every row, and the visibility set earlier decides
            // which icon can actually be tapped.
            holder.itemView.ivOptionLeaveApplication.setOnClickListener {
                MISACommon.disableView(it)
                listener.onOwnerOption(it, item)
            }

            holder.itemView.ivOption.setOnClickListener {
                MISACommon.disableView(it)
                listener.onUserApproveOption(it, item)
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Inflating with the parent but without attaching lets the RecyclerView apply the row's layout
    // params.
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_late_in_early_out, viewGroup, false)
        return ViewHolder(view)
    }

    // The base holder hooks are empty here, because all binding happens in onBindViewHolder
    // through the synthetic view accessors on itemView.
    class ViewHolder(itemView: View) : BaseListViewHolder<LateInEarlyOut>(itemView) {
        override fun findViewByID(itemView: View) {
        }

        override fun binData(entity: LateInEarlyOut, position: Int) {
        }
    }

    interface ItemListener {
        fun onCLickItem(entity: LateInEarlyOut)
        fun onOwnerOption(optionView: View, entity: LateInEarlyOut)
        /**
         * This has a default empty body, so implementers that never show the approve option do not
         * need to override it.
         */
        fun onUserApproveOption(optionView: View, entity: LateInEarlyOut) {}
    }
}
