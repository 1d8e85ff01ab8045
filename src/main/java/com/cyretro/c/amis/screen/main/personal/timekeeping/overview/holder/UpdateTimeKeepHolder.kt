/*
 * Binds one timekeeping-update request (UpdateTimekeeper) to a list row. The layout switches on
 * isTypeOfMe. Another employee's request shows avatar, name, unit and the approver option icon.
 * The user's own request hides those and shows an owner option icon, which becomes invisible once
 * the status is APPROVED. After that, fields common to both cases are filled: checkbox icon,
 * shift, request date, approver, sent date, and the reason formatted into the reason_update
 * string. The two option icons are wired to separate ItemListener callbacks, and any exception
 * during binding is passed to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.chinalwb.are.android.inner.Html
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus

import org.joda.time.DateTime

class UpdateTimeKeepHolder(var listener: ItemListener) : ItemViewBinder<UpdateTimekeeper, UpdateTimeKeepHolder.Holder>() {

    override fun onBindViewHolder(holder: Holder, item: UpdateTimekeeper) {
        try {
            holder.bindData(item, listener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * A Holder is created once per inflated row, while onBindViewHolder may run many times on the
     * same Holder as rows are recycled, so all per-item state is set in bindData.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_update_time_keeper, parent, false)
        return Holder(view, listener)
    }

    class Holder(itemView: View, listener: ItemListener) : RecyclerView.ViewHolder(itemView) {
        fun bindData(entity: UpdateTimekeeper, listener: ItemListener) {
            try {
                itemView.apply {
                    // Each branch sets the visibility of the avatar block, spacer and option icons
                    // itself, because a recycled row may previously have shown an item of the
                    // other type.
                    if(!entity.isTypeOfMe){
                        // Type Người chấp nhận
                        findViewById<View>(R.id.viewMargin).visibility = View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.clAvatar).visibility = View.VISIBLE
                        findViewById<AppCompatImageView>(R.id.ivOption).visibility = View.VISIBLE
                        findViewById<AppCompatImageView>(R.id.ivSelected).visibility = View.GONE
                        findViewById<AppCompatImageView>(R.id.ivOptionLeaveApplication).visibility = View.GONE

                        // Avatar
                        findViewById<AvatarView>(R.id.ivAvatarTimeKeeper).setAvatarCAndBFromId(entity.employeeID)
                        // UserName
                        findViewById<TextView>(R.id.tvUserNameTimeKeeper).text = entity.employeeName

                        // Desc
                        findViewById<TextView>(R.id.tvDescTimeKeeper).text = entity.organizationUnitName

                        // Click 1 item
                        setOnClickListener {
                            MISACommon.disableView(it)
                            listener.onClickItem(entity)
                        }
                        // Đổi title chỗ lý do
                        findViewById<TextView>(R.id.tvLeaveApplicationDesc).setTextColor(context.getColor(R.color.blue))

                    }else{
                        // Đơn của chính mình
                        findViewById<ConstraintLayout>(R.id.clAvatar).visibility = View.GONE
                        findViewById<View>(R.id.viewMargin).visibility = View.GONE
                        findViewById<AppCompatImageView>(R.id.ivOption).visibility = View.GONE
                        findViewById<AppCompatImageView>(R.id.ivOptionLeaveApplication).visibility = View.VISIBLE
                        // enumOf maps the raw status to ELeaveApplicationStatus. For APPROVED, the
                        // owner icon becomes INVISIBLE, which keeps its space in the layout; for
                        // any other status it stays visible.
                        findViewById<AppCompatImageView>(R.id.ivOptionLeaveApplication).visibility = if (ELeaveApplicationStatus.enumOf(entity.status) == ELeaveApplicationStatus.APPROVED) View.INVISIBLE else View.VISIBLE
                        // Click 1 item
                        setOnClickListener {
                            MISACommon.disableView(it)
                            listener.onClickItem(entity)
                        }
                        // Đổi title chỗ lý do
                        findViewById<TextView>(R.id.tvLeaveApplicationDesc).setTextColor(context.getColor(R.color.black))

                    }

                    // UI check box
                    findViewById<AppCompatImageView>(R.id.ivSelected).setImageResource(if (entity.isSelect) R.drawable.ic_checked_new else R.drawable.ic_uncheck_new)
                    // Work shift
                    findViewById<TextView>(R.id.tvWorkShift).text = entity.workingShiftName

                    // Ngày yêu cầu
                    if (entity.explanationDate != null) {
                        // When explanationDate is present, it is shown in the dd/MM/yyyy pattern.
                        findViewById<TextView>(R.id.tvExplanationDate).text = entity.explanationDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") } ?: ""
                    } else {
                        // Without an explanationDate, the current date from Joda's DateTime.now()
                        // is converted to java.util.Date and formatted through convertServerTime
                        // with the same pattern.
                        findViewById<TextView>(R.id.tvExplanationDate).text = DateTime.now().toDate().let { DateTimeUtil.convertServerTime(it, "dd/MM/yyyy") }
                    }

                    // Người thẫm quyền
                    findViewById<TextView>(R.id.tvPerspnAccept).text = entity.approvalName
                    // Ngày gởi
                    findViewById<TextView>(R.id.tvApplyDateTimeKeeper).text = entity.applyDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") } ?: ""
                    // Lý do
                    findViewById<TextView>(R.id.tvReasonUpdate).text = Html.fromHtml(String.format(context.getString(R.string.reason_update), entity.reason ?: ""))

                    // Option chỉ với thằng tạo thôi
                    findViewById<AppCompatImageView>(R.id.ivOptionLeaveApplication).setOnClickListener {
                        // Both option icons get a handler on every bind, even when hidden. A view
                        // that is not VISIBLE receives no touch events, so only an icon shown for
                        // the row's type reacts. Each handler calls MISACommon.disableView before
                        // notifying the listener.
                        MISACommon.disableView(it)
                        listener.onOwnerOption(it, entity)
                    }

                    // Option cho người chấp nhận đơn
                    findViewById<AppCompatImageView>(R.id.ivOption).setOnClickListener {
                        MISACommon.disableView(it)
                        listener.onUserApproveOption(it, entity)
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * onOwnerOption is raised from ivOptionLeaveApplication and onUserApproveOption from ivOption,
     * each with the tapped icon view. onClickItem is raised from the whole row in both branches.
     */
    interface ItemListener {
        // user tạo đơn
        fun onOwnerOption(optionView: View, entity: UpdateTimekeeper)

        // user ng chấp nhận đơn
        fun onUserApproveOption(optionView: View, entity: UpdateTimekeeper)

        fun onClickItem(entity: UpdateTimekeeper)

    }
}
