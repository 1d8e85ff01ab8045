/*
 * Binds change-shift application records to list rows for a multitype RecyclerView adapter,
 * filling an inflated item layout with the employee, dates, shifts, approver, reason and a colored
 * status label. The adapter first calls onCreateViewHolder to inflate the row, then
 * onBindViewHolder for each record, which looks up every view by id on the row itself. The
 * filterAll flag and MISACommon.isMisa() together decide whether the status strip is visible, and
 * a tap anywhere on the row hands the bound record to the supplied onClickConsumer.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.forwardApplication.binder

import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus

/**
 * onClickConsumer is invoked with the record currently bound to a row whenever that row's item
 * view is clicked.
 */
class ChangeShiftBinder(
        val onClickConsumer: (item: ChangeShiftAppEmployeeModel) -> Unit)
    : ItemViewBinder<ChangeShiftAppEmployeeModel, ChangeShiftBinder.ViewHolder>() {

    /**
     * Read only during binding, so changing it affects rows bound afterwards; rows already on
     * screen keep their strip visibility until they are rebound.
     */
    var filterAll: Boolean = false

    /**
     * The whole bind runs inside one try block, so an exception stops the remaining steps and is
     * passed to MISACommon.handleException; because rows are recycled, any view not yet reached
     * keeps whatever the previously bound record set.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: ChangeShiftAppEmployeeModel) {
        try {
            holder.itemView.apply {

                // The option icon is hidden on every bind, so no record in this list ever shows
                // it.
                findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                // The listener is replaced on each bind so that a recycled row reports its current
                // record, not the one it showed before.
                this.setOnClickListener {
                    onClickConsumer(item)
                }
                // The status strip is shown only when both conditions hold, for example isMisa()
                // true and filterAll false still hides it.
                if (MISACommon.isMisa() && filterAll) {
                    findViewById<LinearLayout>(R.id.lnStatus).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.lnStatus).visibility = View.GONE
                }
                // Each of the four status codes sets the label text, background drawable and text
                // color together; a status matching none of them leaves tvStatus exactly as it
                // was.
                when (item.status) {
                    ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                        findViewById<TextView>(R.id.tvStatus).text =
                                context.getString(R.string.waiting_approve)
                        // A null theme is passed, so the drawable is resolved without a theme.
                        findViewById<TextView>(R.id.tvStatus).background =
                                ResourcesCompat.getDrawable(
                                        context.resources,
                                        R.drawable.waiting_approve_background,
                                        null
                                )

                        findViewById<TextView>(R.id.tvStatus).setTextColor(
                                Color.parseColor(
                                        "#185AE9"
                                )
                        )
                    }
                    ELeaveApplicationStatus.APPROVED.code -> {
                        findViewById<TextView>(R.id.tvStatus).text =
                                context.getString(R.string.approved)
                        findViewById<TextView>(R.id.tvStatus).background =
                                ResourcesCompat.getDrawable(
                                        context.resources,
                                        R.drawable.approve_background,
                                        null
                                )
                        findViewById<TextView>(R.id.tvStatus).setTextColor(
                                Color.parseColor(
                                        "#15AC7C"
                                )
                        )
                    }
                    ELeaveApplicationStatus.REJECTED.code -> {
                        findViewById<TextView>(R.id.tvStatus).text =
                                context.getString(R.string.rejected)
                        findViewById<TextView>(R.id.tvStatus).background =
                                ResourcesCompat.getDrawable(
                                        context.resources,
                                        R.drawable.reject_background,
                                        null
                                )
                        findViewById<TextView>(R.id.tvStatus).setTextColor(
                                Color.parseColor(
                                        "#EF2F35"
                                )
                        )
                    }
                    ELeaveApplicationStatus.NOT_SEND.code -> {
                        findViewById<TextView>(R.id.tvStatus).text =
                                context.getString(R.string.not_send)
                        findViewById<TextView>(R.id.tvStatus).background =
                                ResourcesCompat.getDrawable(
                                        context.resources,
                                        R.drawable.not_send_background,
                                        null
                                )
                        findViewById<TextView>(R.id.tvStatus).setTextColor(
                                Color.parseColor(
                                        "#333434"
                                )
                        )
                    }
                }

                // The avatar is derived from the employee id alone; no name or image data is
                // passed.
                findViewById<AvatarView>(R.id.av).setAvatarCAndBFromId(
                        item.employeeID
                )

                findViewById<TextView>(R.id.tvEmployeeName).text = item.employeeName

                val tvOrganization = findViewById<TextView>(R.id.tvOrganization)
                // Null names become empty strings before formatting, so the separator is always
                // present in the raw text, e.g. jobPositionName "Dev" and organizationUnitName
                // null give "Dev - ".
                val textOrganization = String.format(
                        "%s - %s",
                        item.jobPositionName ?: "",
                        item.organizationUnitName ?: ""
                )
                tvOrganization.text = textOrganization
                // When either part is null or empty, every " - " is removed: "Dev - " becomes
                // "Dev" and two nulls become "". This also strips a " - " inside the other name,
                // so job null with organization "A - B" yields "AB".
                if (item.jobPositionName.isNullOrEmpty() || item.organizationUnitName.isNullOrEmpty()) {
                    tvOrganization.text =
                            textOrganization.replace(" - ", "")
                }

                // Each detail line is a label followed by a bold value rendered from HTML; dates
                // go through DateTimeUtil.convertDateTime with the "dd/MM/yyyy" pattern, and a
                // null date is passed as an empty string.
                findViewById<TextView>(R.id.tvWorkingDate).text = Html.fromHtml(
                        String.format(
                                "%s: <b>%s</b>",
                                context.getString(R.string.time_update_view_explanation_date),
                                DateTimeUtil.convertDateTime(
                                        item.workingDate ?: "",
                                        "dd/MM/yyyy"
                                )
                        )
                )

                findViewById<TextView>(R.id.tvCurrentShift).text = Html.fromHtml(
                        String.format(
                                "%s: <b>%s</b>",
                                context.getString(R.string.current_shift),
                                TextUtils.htmlEncode(item.workingShiftNameFrom ?: "")
                        )
                )

                findViewById<TextView>(R.id.tvChangeDate).text = Html.fromHtml(
                        String.format(
                                "%s: <b>%s</b>",
                                context.getString(R.string.change_date),
                                DateTimeUtil.convertDateTime(
                                        item.changeDate ?: "",
                                        "dd/MM/yyyy"
                                )
                        )
                )

                findViewById<TextView>(R.id.tvChangeShift).text = Html.fromHtml(
                        String.format(
                                "%s: <b>%s</b>",
                                context.getString(R.string.change_shift_),
                                TextUtils.htmlEncode(item.workingShiftNameTo ?: "")
                        )
                )

                findViewById<TextView>(R.id.tvApprover).text = Html.fromHtml(
                        String.format(
                                "%s: <b>%s</b>",
                                context.getString(R.string.approver),
                                TextUtils.htmlEncode(item.approvalName ?: "")
                        )
                )

                findViewById<TextView>(R.id.tvReason).text = Html.fromHtml(
                        String.format(
                                "%s: <b>%s</b>",
                                context.getString(R.string.change_shift_reason_),
                                TextUtils.htmlEncode(item.reason ?: "")
                        )
                )
                // The request date has its own try so that a conversion failure only blanks this
                // value and is reported, while the outer catch is not reached and the selection
                // icon below is still hidden.
                try {
                    findViewById<TextView>(R.id.tvDate).text = Html.fromHtml(
                            String.format(
                                    "%s: <b>%s</b>",
                                    context.getString(R.string.recommend_date),
                                    DateTimeUtil.convertDateTime(
                                            item.requestDate ?: "",
                                            "dd/MM/yyyy"
                                    )
                            )
                    )
                } catch (e: Exception) {
                    // On failure the label is kept and the bold part is empty.
                    findViewById<TextView>(R.id.tvDate).text = Html.fromHtml(
                            String.format(
                                    "%s: <b>%s</b>",
                                    context.getString(R.string.recommend_date),
                                    ""
                            )
                    )
                    MISACommon.handleException(e)
                }
                // The selection marker is hidden on every bind, so rows in this list never appear
                // selected.
                findViewById<AppCompatImageView>(R.id.ivSelected).visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself; parent is still
     * passed so the layout's root parameters are applied.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
                inflater.inflate(
                        R.layout.item_to_me_change_shift,
                        parent,
                        false
                )
        )
    }

    /**
     * Caches no child views, so every bind calls findViewById again for each field.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
