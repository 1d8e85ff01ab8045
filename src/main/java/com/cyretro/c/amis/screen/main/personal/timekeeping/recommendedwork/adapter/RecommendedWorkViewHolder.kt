/*
 * Binds RecommendedWorkEntity items into the item_leave_application row layout for a MultiType
 * list. onCreateViewHolder inflates the row. onBindViewHolder hides lnRemain, passes all field
 * display to Holder.bindData, then attaches click listeners that call the constructor callbacks.
 * The binder-level flags isOfMe, isSelect and filterStatus are shared by every row and read only
 * during a bind, so changing them shows only after rows are rebound. In select mode a row tap
 * flips the item's isSelect and reports it with its adapter position; otherwise the tap hands the
 * item to consumer.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.adapter

import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus

/**
 * bindData compares filterStatus with ELeaveApplicationStatus.ALL.code to decide whether the
 * status chip shows. All three callbacks are optional, and a null one makes the matching tap do
 * nothing.
 */
class RecommendedWorkViewHolder(
    var filterStatus: Int? = -99,
    var consumer: ((RecommendedWorkEntity) -> Unit)? = null,
    var selectItem: ((RecommendedWorkEntity, Int) -> Unit)? = null,
    var optionListener: ((RecommendedWorkEntity, View) -> Unit)? = null
) :
    ItemViewBinder<RecommendedWorkEntity, RecommendedWorkViewHolder.Holder>() {
    /**
     * When true, the avatar is hidden, the leave-application option icon shows unless the status
     * is APPROVED, viewMargin is gone and the title is black. When false, the avatar and name
     * block show, the approver row is hidden and the title is blue.
     */
    var isOfMe: Boolean = false
    /**
     * Multi-select mode shows the ivSelected checkbox in place of ivOption, and makes a row tap
     * toggle selection instead of calling consumer.
     */
    var isSelect = false

    override fun onBindViewHolder(holder: Holder, item: RecommendedWorkEntity) {
        try {
            // This is set on every bind, so a recycled row never shows this block.
            holder.itemView.findViewById<LinearLayout>(R.id.lnRemain).visibility = View.GONE
            holder.bindData(item, isOfMe, isSelect, filterStatus)
            // Listeners are reattached on every bind so each one captures the current item; a
            // recycled holder would otherwise act on the item it showed before.
            holder.itemView.setOnClickListener {
                if (isSelect) {
                    // The entity's own flag is flipped before selectItem runs, so the callback
                    // sees the new state. The checkbox image changes only when the row is rebound.
                    item.isSelect = !item.isSelect
                    // bindingAdapterPosition is read at click time, not at bind time, so it
                    // reflects moves made since the bind. It can be RecyclerView.NO_POSITION while
                    // the row is being removed.
                    selectItem?.invoke(item, holder.bindingAdapterPosition)
                } else {
                    consumer?.invoke(item)
                }
            }
            // A checkbox tap toggles selection without checking isSelect, unlike the row tap.
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivSelected).setOnClickListener {
                item.isSelect = !item.isSelect
                selectItem?.invoke(item, holder.bindingAdapterPosition)
            }
            // The tapped icon itself is passed as the View argument.
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivOption)
                .setOnClickListener {
                    optionListener?.invoke(item, it)
                }
            // This icon shares optionListener with ivOption; bindData decides which of the two is
            // visible.
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivOptionLeaveApplication)
                .setOnClickListener {
                    optionListener?.invoke(item, it)
                }
        } catch (ex: Exception) {
            // Any exception is passed to handleException and swallowed, which can leave the row
            // only partly bound or without listeners.
            MISACommon.handleException(ex)
        }

    }

    /**
     * Looks up each child with findViewById on every bind rather than keeping references.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Sets visibility, text and color on each call, so a recycled row keeps nothing from its
         * previous item except where a branch skips a view. For example, tvStatus keeps its old
         * text when the status matches none of the four codes.
         */
        fun bindData(
            item: RecommendedWorkEntity,
            isOfMe: Boolean,
            isSelect: Boolean = false,
            filterStatus: Int? = 0
        ) {

            try {
                with(itemView) {
                    // The status chip shows only when isMisa() is true and filterStatus equals
                    // ALL.code. With the default of 0 here, or a null filter, the chip is hidden
                    // unless ALL.code is that value.
                    findViewById<LinearLayout>(R.id.lnStatus).visibility =
                        if (MISACommon.isMisa()) {
                            if (filterStatus == ELeaveApplicationStatus.ALL.code) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        } else {
                            View.GONE
                        }
                    val status = item.status
                    // Each known status sets the chip text, background drawable and text color.
                    // Any other status value, including null, matches no branch and leaves
                    // tvStatus as it was last bound.
                    when {
                        status == ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                            // layoutParams refers to the same tvStatus TextView and is used only
                            // for setTextColor.
                            val layoutParams = findViewById<TextView>(R.id.tvStatus)
                            findViewById<TextView>(R.id.tvStatus).text =
                                context.getString(R.string.waiting_approve)
                            findViewById<TextView>(R.id.tvStatus).background =
                                ResourcesCompat.getDrawable(
                                    context.resources,
                                    R.drawable.waiting_approve_background,
                                    null
                                )
                            layoutParams.setTextColor(Color.parseColor("#185AE9"))
                        }
                        status == ELeaveApplicationStatus.APPROVED.code -> {
                            val layoutParams = findViewById<TextView>(R.id.tvStatus)
                            findViewById<TextView>(R.id.tvStatus).text =
                                context.getString(R.string.approved)
                            findViewById<TextView>(R.id.tvStatus).background =
                                ResourcesCompat.getDrawable(
                                    context.resources,
                                    R.drawable.approve_background,
                                    null
                                )
                            layoutParams.setTextColor(Color.parseColor("#15AC7C"))
                        }
                        status == ELeaveApplicationStatus.REJECTED.code -> {
                            val layoutParams = findViewById<TextView>(R.id.tvStatus)
                            findViewById<TextView>(R.id.tvStatus).text =
                                context.getString(R.string.rejected)
                            findViewById<TextView>(R.id.tvStatus).background =
                                ResourcesCompat.getDrawable(
                                    context.resources,
                                    R.drawable.reject_background,
                                    null
                                )
                            layoutParams.setTextColor(Color.parseColor("#EF2F35"))
                        }
                        status == ELeaveApplicationStatus.NOT_SEND.code -> {
                            val layoutParams = findViewById<TextView>(R.id.tvStatus)
                            findViewById<TextView>(R.id.tvStatus).text =
                                context.getString(R.string.not_send)
                            findViewById<TextView>(R.id.tvStatus).background =
                                ResourcesCompat.getDrawable(
                                    context.resources,
                                    R.drawable.not_send_background,
                                    null
                                )
                            layoutParams.setTextColor(Color.parseColor("#333434"))
                        }
                    }
                    if (isOfMe) {
                        findViewById<ConstraintLayout>(R.id.clAvatar).visibility = View.GONE
                        // INVISIBLE rather than GONE keeps the icon's space in the layout.
                        findViewById<AppCompatImageView>(R.id.ivOptionLeaveApplication).visibility =
                            if (status == ELeaveApplicationStatus.APPROVED.code) {
                                View.INVISIBLE
                            } else {
                                View.VISIBLE
                            }

                    } else {
                        findViewById<ConstraintLayout>(R.id.clAvatar).visibility = View.VISIBLE
                        findViewById<AppCompatImageView>(R.id.ivOptionLeaveApplication).visibility =
                            View.INVISIBLE
                        findViewById<LinearLayout>(R.id.lnApproveBy).visibility = View.GONE
                        // employeeName is trimmed; a null name sets null text.
                        findViewById<TextView>(R.id.tvUserName).text = item.employeeName?.trim()
                        // Missing parts become empty strings. For example, job "Dev" with a null
                        // unit gives "Dev - ".
                        val strPositionName =
                            String.format(
                                "%s - %s",
                                item.jobPositionName ?: "",
                                item.organizationUnitName ?: ""
                            )
                        findViewById<TextView>(R.id.tvDesc).text = strPositionName

                        // If either part is null or empty, the separator is removed: "Dev - "
                        // becomes "Dev", " - Sales" becomes "Sales", and two empty parts give "".
                        if (item.jobPositionName.isNullOrEmpty() || item.organizationUnitName.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.tvDesc).text =
                                strPositionName.replace(" - ", "")
                        }

                        // Draws a text avatar from employeeName on the default avatar color, then
                        // calls setAvatarCAndBFromId with employeeID on the returned value.
                        findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                            item.employeeName,
                            ContextCompat.getColor(context, R.color.default_color_avatar)
                        ).setAvatarCAndBFromId(
                            item.employeeID
                        )
                    }

                    // Checkbox chọn nhiều
                    findViewById<AppCompatImageView>(R.id.ivSelected).visibility =
                        if (isSelect) {
                            View.VISIBLE
                        } else {
                            View.INVISIBLE
                        }
                    // ivOption and ivSelected are driven by the same flag in opposite ways, so
                    // exactly one of them is VISIBLE.
                    findViewById<AppCompatImageView>(R.id.ivOption).visibility =
                        if (!isSelect) {
                            View.VISIBLE
                        } else {
                            View.INVISIBLE
                        }
                    // The image follows the entity's own isSelect, which both click handlers flip.
                    findViewById<AppCompatImageView>(R.id.ivSelected).setImageResource(
                        when (item.isSelect) {
                            true -> {
                                R.drawable.ic_checked_new
                            }
                            else -> {
                                R.drawable.ic_uncheck_new
                            }
                        }
                    )

                    // Tiêu đề
                    findViewById<TextView>(R.id.tvLeaveApplicationDesc).text =
                        context.getString(R.string.recommended_work)

                    // Ngày bắt đầu
                    findViewById<TextView>(R.id.tvFromDate).text =
                        item.fromDate?.let {
                            // A null date shows as empty text. The from and to dates include the
                            // time, while the request date below shows only the day.
                            DateTimeUtil.convertDateTime(
                                it,
                                "dd/MM/yyyy HH:mm"
                            )
                        }
                            ?: ""
                    // Ngày kết thúc
                    findViewById<TextView>(R.id.tvToDate).text =
                        item.toDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy HH:mm") }
                            ?: ""
                    // Người duyệt
                    findViewById<TextView>(R.id.tvApproveBy).text = item.approvalName

                    // Ngày tạo đơn
                    findViewById<TextView>(R.id.tvApplyDate).text = item.requestDate?.let {
                        DateTimeUtil.convertDateTime(
                            it,
                            "dd/MM/yyyy"
                        )
                    }
                        ?: ""
                    // Always shown for these items; a null location is inserted into the template
                    // as an empty string.
                    findViewById<RelativeLayout>(R.id.lnLocation).visibility = View.VISIBLE
                    // The location is HTML-escaped before it goes into the resource template, and
                    // then the whole string is parsed by Html.fromHtml. Any markup therefore comes
                    // from the template and not from the entity text.
                    findViewById<TextView>(R.id.tvLocation).text =
                        Html.fromHtml(
                            String.format(
                                context.getString(R.string.location_recommend_work),
                                Html.escapeHtml(item.location ?: "")
                            )
                        )
                    findViewById<TextView>(R.id.tvTitleApplyDate).text =
                        context.getString(R.string.date_recommended_work)

                    // The margin view shows only for rows that are not the user's own, the same
                    // rows that show the avatar block.
                    findViewById<View>(R.id.viewMargin).visibility =
                        if (isOfMe) View.GONE else View.VISIBLE

                    findViewById<TextView>(R.id.tvLeaveApplicationDesc).setTextColor(
                        if (isOfMe) {
                            context.resources.getColor(R.color.black)
                        } else {
                            context.resources.getColor(R.color.blue)
                        }
                    )


                    // Mục đích / lý do
                    if (MISACommon.isMisa()) {
                        // Both branches escape purpose in the same way; only the template differs,
                        // with purpose_of_work used when isMisa() is true.
                        findViewById<TextView>(R.id.tvReason).text =
                            Html.fromHtml(
                                String.format(
                                    context.getString(R.string.purpose_of_work),
                                    Html.escapeHtml(item.purpose ?: "")
                                )
                            )
                    } else {
                        findViewById<TextView>(R.id.tvReason).text =
                            Html.fromHtml(
                                String.format(
                                    context.getString(R.string.reason_recommended_work_v2),
                                    Html.escapeHtml(item.purpose ?: "")
                                )
                            )
                    }
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val itemView = inflater.inflate(R.layout.item_leave_application, parent, false)
        return Holder(itemView)
    }
}
