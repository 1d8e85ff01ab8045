/*
 * Fills one list row for a late-in/early-out request and reports taps on that row. The list
 * adapter calls onCreateViewHolder to inflate the row layout, then calls onBindViewHolder for each
 * item. onBindViewHolder sets a colored status badge, an employee header for requests that are not
 * the user's own, a total-minutes label, dates, shift names, the approver and the reason.
 * filterAll and isOfMe are read on every bind, so a change to either only affects rows bound
 * afterwards.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.forwardApplication.binder

import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.image.AvatarView
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue

/**
 * onClickConsumer receives the exact item bound to the row that was tapped.
 */
class LateInEarlyOutBinder(val onClickConsumer: (LateInEarlyOut) -> Unit) :
    ItemViewBinder<LateInEarlyOut, LateInEarlyOutBinder.ViewHolder>() {
    /**
     * The status row appears only when this flag is true and MISACommon.isMisa() also returns
     * true.
     */
    var filterAll = false
    var isOfMe = false
        private set
    /**
     * Views are looked up with findViewById on every bind, and every field is written again,
     * because a recycled row still holds values from its previous item. Any exception goes to
     * MISACommon.handleException, so a failing item can leave its row only partly updated.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: LateInEarlyOut) {
        try {
            with(holder.itemView) {
                findViewById<LinearLayout>(R.id.lnStatus).visibility =
                    if (MISACommon.isMisa() && filterAll) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                // Each known status code gets its own text, background drawable and text color.
                // For any other code no branch runs, and tvStatus keeps whatever it showed for an
                // earlier item.
                when (item.status) {
                    ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                        findViewById<TextView>(R.id.tvStatus).apply {
                            text = context.getString(R.string.waiting_approve)
                            background = ResourcesCompat.getDrawable(
                                context.resources,
                                R.drawable.waiting_approve_background,
                                null
                            )
                            setTextColor(Color.parseColor("#185AE9"))
                        }
                    }

                    ELeaveApplicationStatus.APPROVED.code -> {
                        findViewById<TextView>(R.id.tvStatus).apply {
                            text = context.getString(R.string.approved)
                            background = ResourcesCompat.getDrawable(
                                context.resources,
                                R.drawable.approve_background,
                                null
                            )
                            setTextColor(Color.parseColor("#15AC7C"))
                        }
                    }

                    ELeaveApplicationStatus.REJECTED.code -> {
                        findViewById<TextView>(R.id.tvStatus).apply {
                            text = context.getString(R.string.rejected)
                            background = ResourcesCompat.getDrawable(
                                context.resources,
                                R.drawable.reject_background,
                                null
                            )
                            setTextColor(Color.parseColor("#EF2F35"))
                        }
                    }

                    ELeaveApplicationStatus.NOT_SEND.code -> {
                        findViewById<TextView>(R.id.tvStatus).apply {
                            text = context.getString(R.string.not_send)
                            background = ResourcesCompat.getDrawable(
                                context.resources,
                                R.drawable.not_send_background,
                                null
                            )
                            setTextColor(Color.parseColor("#333434"))
                        }
                    }
                }
                // The listener is replaced on every bind so that a recycled row reports its
                // current item, not an older one.
                setOnClickListener {
                    onClickConsumer.invoke(item)
                }
                // isOfMe sets both the spacer's visibility and the title color (blue for other
                // people's requests, black for the user's own).
                findViewById<View>(R.id.viewMargin).visibility =
                    if (!isOfMe) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.tvLeaveApplicationDe).setTextColor(
                    if (!isOfMe) context.resources.getColor(R.color.blue) else context.resources.getColor(
                        R.color.black
                    )
                )
                // The avatar, name and position block is filled only for other people's requests.
                // When isOfMe is true, these views are left in their layout or earlier state.
                if (!isOfMe) {
                    findViewById<ConstraintLayout>(R.id.clAvatar).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.ivOption).visibility = View.INVISIBLE
                    findViewById<AppCompatImageView>(R.id.ivSelected).visibility = View.INVISIBLE
                    findViewById<AppCompatImageView>(R.id.ivOptionLeaveApplication).visibility =
                        View.GONE
                    findViewById<AvatarView>(R.id.ivAvatarTimeKeeper).setAvatarCAndBFromId(
                        item.employeeID
                    )
                    // fullName is used only when employeeName is null. An empty but non-null
                    // employeeName is shown as empty.
                    findViewById<TextView>(R.id.tvUserNameTimeKeeper).text =
                        item.employeeName?.trim() ?: item.fullName?.trim()
                    // When one part is missing, the joined text has a stray separator. For
                    // example, a null organization unit with position "Dev" gives "Dev - ", which
                    // the replace below turns into "Dev".
                    val desc = String.format(
                        "%s - %s",
                        item.jobPositionName ?: "",
                        item.organizationUnitName ?: ""
                    )
                    findViewById<TextView>(R.id.tvDescTimeKeeper).text = desc
                    // The separator is removed only when one of the two parts is empty. When both
                    // are present, "Dev - HR" is kept as it is.
                    if (item.jobPositionName.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tvDescTimeKeeper).text =
                            desc.replace(
                                " - ", ""
                            )
                    } else
                        if (item.organizationUnitName.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.tvDescTimeKeeper).text =
                                desc.replace(
                                    " - ", ""
                                )
                        }
                }
                // Sums four nullable minute fields, counting null as 0. For example, 15, null,
                // null and 10 give 25, shown below as "<label> - 25 phút".
                val totalMinuteInt = (item.checkInLateStartTime?.toInt() ?: 0) +
                        (item.checkOutEarlyStartBreakTime?.toInt() ?: 0) +
                        (item.checkInLateEndBreakTime?.toInt() ?: 0) +
                        (item.checkOutEarlyEndTimeint?.toInt() ?: 0)

                StringBuilder(context.getString(R.string.time_sheet_late_in_early_out_v2))
                        .append(" - ")
                        .append("$totalMinuteInt phút")
                        .also {
                            findViewById<TextView>(R.id.tvLeaveApplicationDe).text = it
                        }

                // The check icon follows item.isSelect, which is set again on every bind.
                findViewById<AppCompatImageView>(R.id.ivSelected).setImageResource(if (item.isSelect) R.drawable.ic_checked_new else R.drawable.ic_uncheck_new)
                // A null date gives an empty string, not stale text from a recycled row.
                findViewById<TextView>(R.id.tvFromDate).text =
                    item.fromDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") } ?: ""
                findViewById<TextView>(R.id.tvToDate).text =
                    item.toDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") } ?: ""

                // The row is hidden for null, for blank values (as judged by
                // isNullOrEmptyOrBlankValue), and for the literal text "null". That last
                // comparison is case-sensitive, because ignoreCase is false.
                findViewById<LinearLayout>(R.id.llApplyDayText).visibility =
                    if (!item.applyDayText.equals("null", false)
                        && !item.applyDayText.isNullOrEmptyOrBlankValue()
                        && item.applyDayText != null
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                // The text is set even when the row is hidden, so a later visible bind never shows
                // an older value.
                findViewById<TextView>(R.id.tvDay).text = item.applyDayText

                // Splits the names on ";" and joins them again with "; ", so "A;B;C" becomes "A;
                // B; C". A null value leaves the text empty.
                val workShiftsList = item.workingShiftNames?.split(";")
                val convertShiftName = java.lang.StringBuilder("")
                workShiftsList?.let { listShift ->
                    for ((index, shift) in listShift.withIndex()) {
                        convertShiftName.append(shift)
                        // This check stops a separator being added after the last shift.
                        if (listShift.size - 1 != index) {
                            convertShiftName.append("; ")
                        }
                    }
                }

                findViewById<TextView>(R.id.tvWorkApply).text = convertShiftName
                findViewById<TextView>(R.id.tvPerspnAccept).text = item.approvalName
                findViewById<TextView>(R.id.tvApplyDateTimeKeeper).text =
                    item.applyDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") } ?: ""
                // The reason is put into the format string before the result is parsed as HTML, so
                // any markup inside the reason is also read as HTML.
                findViewById<TextView>(R.id.tvReasonUpdate).text = Html.fromHtml(
                    String.format(
                        context.getString(R.string.reason_late_in_early_out),
                        item.reason ?: ""
                    )
                )

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself. Inflating with parent
     * still gives the row its layout params.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.item_late_in_early_out,
                parent, false
            )
        )
    }

    /**
     * The holder keeps only itemView, and every child lookup happens in onBindViewHolder.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
