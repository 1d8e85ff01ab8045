/*
 * Binds a list of overtime requests to RecyclerView rows inflated from item_my_ot. Each row gets a
 * status badge, reason, apply date, approver, a from–to range and a title with a duration. Tapping
 * the row or the option icon passes the OverTime, plus the icon view for the popup, to the two
 * callbacks given at construction. filterStatus and list are public vars that are read only at
 * bind time, so a caller that changes them must notify the adapter itself. The duration comes from
 * totalHour on isMisa builds, and from getTime otherwise.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.mine

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus

import kotlinx.android.synthetic.main.item_my_ot.view.*

import java.util.ArrayList
import java.util.concurrent.TimeUnit

class AdapterMyRegisterOT(
    var filterStatus: Int,
    var list: ArrayList<OverTime>,
    private val onItemClickConsumer: (OverTime) -> Unit,
    private val showOptionPopupConsumer: (OverTime, View) -> Unit
) :
    RecyclerView.Adapter<AdapterMyRegisterOT.ViewHolder>() {
    /**
     * The count follows whatever list currently holds, so swapping or mutating it without a notify
     * call leaves rows and count out of step.
     */
    override fun getItemCount(): Int = list.size
    /**
     * Parses both timestamps with the pattern yyyy-MM-dd'T'HH:mm:ss.SSS and takes the difference
     * in whole minutes. Under 60 it shows minutes only; otherwise it shows hours plus leftover
     * minutes, dropping the minutes when they are zero. Example: 09:00 to 11:30 is 150 minutes,
     * 150/60 = 2 hours and 150 - 120 = 30, giving "2 <hours> 30 <minues>".
     */
    private fun getTime(f: String?, t: String?, context: Context): String {
        return try {
            val fromDate = DateTimeUtil.convertStringToDate(
                f ?: "",
                format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
            )
            val toDate = DateTimeUtil.convertStringToDate(
                t ?: "",
                format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
            )
            // This holds milliseconds. A null parse result counts as 0, so a missing side gives a
            // very large or negative span instead of an error; a negative span is below 60 and
            // shows as negative minutes.
            val days = (toDate?.time ?: 0L) - (fromDate?.time ?: 0L)
            val diffMinutes = TimeUnit.MILLISECONDS.toMinutes(days)
            if (diffMinutes < 60) {
                String.format(
                    "%s " + context.getString(R.string.minues),
                    diffMinutes
                )
            } else {
                // Integer division floors, so 119 minutes gives 1 hour and 59 minutes.
                val fromHour = (diffMinutes / 60).toInt()
                val fromMinute: Long = diffMinutes - fromHour * 60
                if (fromMinute != 0.toLong()) {
                    String.format(
                        "%s " + context.getString(R.string.hours) + " %s " + context.getString(
                            R.string.minues
                        ), fromHour, fromMinute
                    )
                } else
                    String.format("%s " + context.getString(R.string.hours), fromHour)
            }
        } catch (e: Exception) {
            // On any exception the result is an empty string, so the title in the non-isMisa
            // branch ends with a bare " - ".
            MISACommon.handleException(e)
            ""
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val overTime = list[position]
            holder.itemView.apply {
                // The status badge shows only on isMisa builds while the filter is ALL, since a
                // single-status filter makes the badge redundant.
                lnStatus.isVisible =
                    MISACommon.isMisa() && filterStatus == ELeaveApplicationStatus.ALL.code
                // A status code outside these four branches leaves tvStatus with whatever text,
                // background and colour a recycled view last had.
                when (overTime.status) {
                    ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                        tvStatus.text =
                            holder.itemView.context.getString(R.string.waiting_approve)
                        tvStatus.background =
                            ResourcesCompat.getDrawable(
                                holder.itemView.context.resources,
                                R.drawable.waiting_approve_background,
                                null
                            )
                        tvStatus.setTextColor(Color.parseColor("#185AE9"))
                    }
                    ELeaveApplicationStatus.APPROVED.code -> {
                        tvStatus.text =
                            holder.itemView.context.getString(R.string.approved)
                        tvStatus.background =
                            ResourcesCompat.getDrawable(
                                holder.itemView.context.resources,
                                R.drawable.approve_background,
                                null
                            )
                        tvStatus.setTextColor(Color.parseColor("#15AC7C"))
                    }
                    ELeaveApplicationStatus.REJECTED.code -> {
                        tvStatus.text =
                            holder.itemView.context.getString(R.string.rejected)
                        tvStatus.background =
                            ResourcesCompat.getDrawable(
                                holder.itemView.context.resources,
                                R.drawable.reject_background,
                                null
                            )
                        tvStatus.setTextColor(Color.parseColor("#EF2F35"))
                    }
                    ELeaveApplicationStatus.NOT_SEND.code -> {
                        tvStatus.text =
                            holder.itemView.context.getString(R.string.not_send)
                        tvStatus.background =
                            ResourcesCompat.getDrawable(
                                holder.itemView.context.resources,
                                R.drawable.not_send_background,
                                null
                            )
                        tvStatus.setTextColor(Color.parseColor("#333434"))
                    }
                }
                // Reason, approver and break hour are concatenated into HTML as is, and Kotlin
                // string concatenation turns a null into the text "null".
                tvReason.text =
                    Html.fromHtml(holder.itemView.context.getString(R.string.ot_reason) + ": <b>" + overTime.reason + "</b>")
                // Cleared first because recycled views keep old text, and a null applyDate skips
                // the let block.
                tvApplyDate.text = ""
                overTime.applyDate?.let {
                    tvApplyDate.text = Html.fromHtml(
                        holder.itemView.context.getString(R.string.apply_date_) + ": <b>" + DateTimeUtil.convertDateTime(
                            it,
                            "dd/MM/yyyy"
                        ) + "</b>"
                    )
                }
                tvApprover.text =
                    Html.fromHtml(holder.itemView.context.getString(R.string.authenticator) + ": <b>" + overTime.approvalName + "</b>")
                tvFromTo.text =
                    Html.fromHtml(
                        holder.itemView.context.getString(R.string.from) + ": <b>" + DateTimeUtil.convertDateTime(
                            overTime.fromDate ?: "",
                            "dd/MM/yyyy HH:mm"
                        ) + "</b> " +
                                holder.itemView.context.getString(R.string.to)
                                    .toLowerCase() + " <b>" + DateTimeUtil.convertDateTime(
                            overTime.toDate ?: "",
                            "dd/MM/yyyy HH:mm"
                        ) + "</b>"
                    )
                // On isMisa builds the title uses totalHour to one decimal, for example 2.5 gives
                // "... - 2.5 <hour>"; other builds derive the duration from fromDate and toDate
                // via getTime.
                if (MISACommon.isMisa()) {
                    if (overTime.totalHour == null) {
                        tvTitle.text =
                            Html.fromHtml(holder.itemView.context.getString(R.string.time_sheet_over_time_v2))
                    } else {
                        tvTitle.text =
                            Html.fromHtml(
                                holder.itemView.context.getString(R.string.time_sheet_over_time_v2) + "  - " + String.format(
                                    "%.1f",
                                    overTime.totalHour
                                ) + " " + holder.itemView.context.getString(R.string.hour_room_booking)
                            )
                    }
                    // hasBreak may come as a boolean or as a number
                    if (arrayListOf<Any?>(
                            1,
                            1.0,
                            true
                        ).contains(overTime.hasBreak)
                    ) {
                        // Reached only when hasBreak equals Int 1, Double 1.0 or true. Other
                        // forms, such as Long 1 or the string "1", fail the equals check and hide
                        // the break line.
                        tvBreakTimeSheet.isVisible = true
                        tvBreakTimeSheet.text =
                            Html.fromHtml(holder.itemView.context.getString(R.string.tv_break_time_sheet) + ": <b>" + overTime.breakHour + "</b>")
                    } else tvBreakTimeSheet.isVisible = false
                } else {
                    tvTitle.text =
                        Html.fromHtml(holder.itemView.context.getString(R.string.time_sheet_over_time_v2) + " - " + getTime(
                            overTime.fromDate,
                            overTime.toDate,
                            holder.itemView.context
                        ))
                }
                // Listeners are set again on every bind so they capture this position's OverTime,
                // not one from an earlier binding of the recycled view.
                ivOption.setOnClickListener { showOptionPopupConsumer(overTime, it) }
                setOnClickListener { onItemClickConsumer(overTime) }
                // Approved requests hide the option icon, but isInvisible keeps its space so the
                // layout does not shift.
                ivOption.isInvisible =
                    overTime.status == ELeaveApplicationStatus.APPROVED.code
            }
        } catch (e: Exception) {
            // Binding stops at the failing step, so a row can stay partly filled with values from
            // its previous binding.
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_my_ot, parent, false)
        return ViewHolder(view)
    }

    /**
     * Holds no view fields; onBindViewHolder reaches the child views through synthetic properties
     * on itemView.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
