/*
 * Binds WorkLocateEntity rows into item_work_location_detail by writing the title and then a value
 * whose format depends on typeValue: decimal number, whole currency, percentage, plain text, date
 * or trimmed raw text. It shows the divider vLine only on the row that comes last in listData, the
 * list given at construction.
 */
package com.cyretro.c.amis.screen.main.personal.payslip.holder.worklocation

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import java.text.DecimalFormat

class WorkLocateHolder(var listData: ArrayList<Any>):
    ItemViewBinder<WorkLocateEntity, WorkLocateHolder.ViewHolder>() {
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    }

    override fun onBindViewHolder(holder: ViewHolder, item: WorkLocateEntity) {
        // A new formatter is created on each bind, so one row's fraction-digit change cannot carry
        // over to the next row. Whole numbers are the default.
        val formatter = DecimalFormat("#,###,###.##")
        formatter.maximumFractionDigits = 0
        holder.itemView.findViewById<TextView>(R.id.tvTittle).text = item.tittle ?: ""
        // typeValue selects how the value is displayed
        when (item.typeValue) {
            // Type 1 allows two decimals and uses an empty suffix, so 2.456 shows "2.46".
            1 -> {
                formatter.maximumFractionDigits = 2
                holder.itemView.findViewById<TextView>(R.id.tvValue).text = Html.fromHtml(String.format(holder.itemView.context.getString(R.string.text_with_sub_text), formatter.format(item.value), ""))
            }
            2 -> {
                // Type 2 rounds to a whole amount and adds the "đ" suffix, so 1500000.6 shows
                // "1,500,001".
                holder.itemView.findViewById<TextView>(R.id.tvValue).text = Html.fromHtml(String.format(holder.itemView.context.getString(R.string.text_with_sub_text), formatter.format(item.value), "đ"))
            }
            3 -> {
                formatter.maximumFractionDigits = 2
                // DecimalFormat rejects a null or non-number value, and that case shows "0%".
                // Otherwise 12.5 shows "12.5%".
                try {
                    holder.itemView.findViewById<TextView>(R.id.tvValue).text = String.format("%s%s", formatter.format(item.value), "%")
                } catch (ex:Exception){
                    holder.itemView.findViewById<TextView>(R.id.tvValue).text = "0%"
                    MISACommon.handleException(ex)
                }
            }
            4 -> {
                holder.itemView.findViewById<TextView>(R.id.tvValue).text = if (item.value != null) item.value.toString() else ""
            }
            6 -> {
                // Type 6 passes the value's text to DateTimeUtil.convertDateTime with the
                // dd/MM/yyyy pattern.
                holder.itemView.findViewById<TextView>(R.id.tvValue).text =
                    DateTimeUtil.convertDateTime(item.value.toString(), "dd/MM/yyyy")
            } else -> {
                // Any other type, including null and 5, shows the raw text with a trailing ".0"
                // removed, so 5.0 shows "5" while 5.05 stays unchanged.
                holder.itemView.findViewById<TextView>(R.id.tvValue).text =
                    item.value.toString().removeSuffix(".0")
            }
        }
        // indexOf compares by data-class equality and returns the position of the first equal
        // entry.
        if (listData.indexOf(item) == listData.size - 1) {
            holder.itemView.findViewById<View>(R.id.vLine).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.vLine).visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_work_location_detail, parent, false)
        return ViewHolder(view)
    }
}
