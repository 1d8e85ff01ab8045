/*
 * Shows RegisterShift entries as rows of the register_shift_request layout, with the organization,
 * date range, deadline, register count and acceptance status. Tapping a row passes its entry to
 * onClick. Each bind runs inside one try block, so an exception is handed to
 * MISACommon.handleException instead of propagating. Fields set before the failure stay filled.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chinalwb.are.android.inner.Html
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.shift.RegisterShift
import kotlinx.android.synthetic.main.register_shift_request.view.*
import java.util.ArrayList

class AdapterRegisterShiftRequest(val list: ArrayList<RegisterShift>, val onClick: (RegisterShift)->Unit): RecyclerView.Adapter<AdapterRegisterShiftRequest.ViewHolder>() {
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = list[position]
            // A missing count becomes 0. The total passed below is register plus unRegister, so
            // register 3 and unRegister 2 pass 3 and 5 to the count format.
            val registed = item.register?.toInt() ?: 0
            val waiting = item.unRegister?.toInt() ?: 0

            holder.itemView.tvOrganization.text = item.organizationUnitName
            // A null date is passed to DateTimeUtil.convertDateTime as an empty string. Both ends
            // are shown as day/month/year.
            holder.itemView.tvTime.text = String.format(holder.itemView.context.getString(R.string.vote_time_from_to_format),
            DateTimeUtil.convertDateTime(item.fromDate?: "", "dd/MM/yyyy"),
            DateTimeUtil.convertDateTime(item.toDate ?: "", "dd/MM/yyyy"))

            // Unlike the date range, the deadline also shows hours and minutes. The text is parsed
            // as HTML so the resource's markup renders.
            holder.itemView.tvDeadLine.text = Html.fromHtml(String.format(holder.itemView.context.getString(R.string.register_shift_deadline,
                DateTimeUtil.convertDateTime(item.deadline ?: "", "dd/MM/yyyy HH:mm")))
            )

            holder.itemView.tvRegisterCount.text = Html.fromHtml(String.format(holder.itemView.context.getString(R.string.shift_register_count),
            registed, registed+waiting))

            // Only an acceptRegister of exactly 1 selects the accept text. Null or any other value
            // selects the no-accept text.
            holder.itemView.tvStatus.text = Html.fromHtml(String.format(holder.itemView.context.getString(R.string.accept_register_status),
            if(item.acceptRegister != null && item.acceptRegister == 1){
                holder.itemView.context.getString(R.string.accept_register)
            } else {
                holder.itemView.context.getString(R.string.no_accept_register)
            }))

            // The listener is set again on every bind, so a recycled row reports the item it now
            // shows.
            holder.itemView.setOnClickListener {
                onClick(item)
            }
        } catch (ex: Exception){
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.register_shift_request, parent, false)
        return ViewHolder(view)
    }
}
