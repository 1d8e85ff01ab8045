/*
 * Binds recommended-work entries to rows of the item_leave_application layout for a MultiType
 * adapter: onCreateViewHolder inflates the row and onBindViewHolder passes each
 * RecommendedWorkEntity and the binder's ItemListener to Holder.bindData. bindData switches the
 * row between the user's own entry and another employee's entry. It overwrites the layout's labels
 * with recommended-work texts and wires three tap targets to the listener. Binding errors go to
 * MISACommon.handleException and do not propagate.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity

import kotlinx.android.synthetic.main.item_leave_application.view.*

class RecommendedWorkHolder(var listener: ItemListener) : ItemViewBinder<RecommendedWorkEntity, RecommendedWorkHolder.Holder>() {
    override fun onBindViewHolder(holder: Holder, item: RecommendedWorkEntity) {
        try {
            holder.bindData(item, listener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_leave_application, parent, false), listener)
    }

    class Holder(itemView: View, listener: ItemListener) : RecyclerView.ViewHolder(itemView) {
        fun bindData(entity: RecommendedWorkEntity, listener: ItemListener) {
            try {
                with(itemView) {
                    // Own entries hide the avatar block and show the approver line and option
                    // icon. Others' entries show the avatar block, hide the approver line, and
                    // leave the option icon INVISIBLE so its space remains.
                    if (entity.isTypeOfMe) {
                        clAvatar.visibility = View.GONE
                        viewMargin.visibility = View.GONE
                        ivOptionLeaveApplication.visibility = View.VISIBLE
                        lnApproveBy.visibility = View.VISIBLE
                        tvLeaveApplicationDesc.setTextColor(context.getColor(R.color.black))
                    } else {
                        clAvatar.visibility = View.VISIBLE
                        viewMargin.visibility = View.VISIBLE
                        ivOptionLeaveApplication.visibility = View.INVISIBLE
                        lnApproveBy.visibility = View.GONE
                        // Name, unit and avatar are filled in only for other employees' entries,
                        // since the avatar block is hidden for the user's own.
                        tvUserName.text = (entity.employeeName?.trim())
                        // A null unit name becomes an empty string, so a recycled row does not
                        // keep the previous text.
                        tvDesc.text = entity.organizationUnitName ?: ""

                        ivAvatar
                            .setTextAvatar(
                                entity.employeeName,
                                ContextCompat.getColor(context, R.color.default_color_avatar)
                            )
                            .setAvatarCAndBFromId(entity.employeeID)
                        tvLeaveApplicationDesc.setTextColor(context.getColor(R.color.blue))
                    }

                    // The listener is registered again on each bind so that the captured entity
                    // matches the item this recycled row now shows.
                    this.setOnClickListener {
                        MISACommon.disableView(it)
                        listener.onClickItem(entity)
                    }

                    ivOptionLeaveApplication.setOnClickListener {
                        MISACommon.disableView(it)
                        listener.showOption(entity, it)
                    }

                    ivOption.setOnClickListener {
                        MISACommon.disableView(it)
                        listener.showOptionApprove(entity, it)
                    }

                    // The tick is hidden in every case, yet its image still follows isSelect, and
                    // ivOption is shown only while the entry is not selected.
                    ivSelected.visibility = View.INVISIBLE
                    ivOption.visibility = if (!entity.isSelect) View.VISIBLE else View.INVISIBLE
                    ivSelected.setImageResource(if (entity.isSelect) R.drawable.ic_checked_new else R.drawable.ic_uncheck_new)
                    // These texts replace the layout's own labels so the row reads as a
                    // recommended-work entry.
                    tvLeaveApplicationDesc.text = context.getString(R.string.recommended_work)
                    // Null dates become empty strings without calling convertDateTime.
                    tvFromDate.text = (entity.fromDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy HH:mm") } ?: "")
                    tvToDate.text = (entity.toDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy HH:mm") } ?: "")
                    tvApproveBy.text = entity.approvalName
                    tvApplyDate.text = (entity.requestDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") } ?: "")
                    tvReason.text = entity.purpose
                    // Location is set visible and the reason block hidden on every bind, so both
                    // are reset whatever the row showed before.
                    lnLocation.visibility = View.VISIBLE
                    tvLocation.text = entity.location
                    tvTitleApplyDate.text = context.getString(R.string.date_recommended_work)
                    lnReason.visibility = View.GONE
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    // showOption comes from ivOptionLeaveApplication, showOptionApprove from ivOption, and
    // onClickItem from the whole row.
    interface ItemListener {
        fun onClickItem(entity: RecommendedWorkEntity)
        fun showOption(entity: RecommendedWorkEntity, view: View)
        fun showOptionApprove(entity: RecommendedWorkEntity, view: View)
    }
}
