/*
 * Shows each revenue sale report row as a name on the left and a formatted amount with its unit on
 * the right. The list is set from outside, and getItemCount reads its size. onBindViewHolder
 * formats the amount, picks "%" or the billion label, and applies an italic or bold text style
 * chosen by the row's style field.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenueanalysis.chart

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.screen.main.dashboard.revenuesale.ItemRevenueSaleReport

import kotlinx.android.synthetic.main.item_revenue_analysis_item.view.*

import java.util.ArrayList

class RevenueAnalysisAdapter : RecyclerView.Adapter<RevenueAnalysisAdapter.ViewHolder>() {
    /**
     * Assigning a new list does not notify the RecyclerView, so the list must be set before the
     * adapter is attached, as the analysis binder does, or a refresh must be requested separately.
     */
    var list: ArrayList<ItemRevenueSaleReport> = arrayListOf()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * All work is inside one try block, so a failure at any step leaves the rest of that row as
     * the recycled view last showed it.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.itemView.tvLeft.text = list[position].itemName
            // Amount without a trailing ".0", with a comma as decimal separator, then the unit
            holder.itemView.tvRight.text = String.format(
                "%s %s",
                list[position].revenueAmount.toString().let {
                    // The amount's string form is trimmed and then has its dot replaced: "12.0"
                    // becomes "12", and "12.5" becomes "12,5".
                    if (it.endsWith(".0")) it.subSequence(
                        0,
                        it.length - 2
                    ).toString() else it
                }
                    .replace(".", ","),
                when (list[position].isPercentage) {
                    // Only a true isPercentage gives "%"; false and any other value fall to else
                    // and use the billion label from resources.
                    true -> "%"
                    else -> holder.itemView.context.getString(R.string.sme_billion)
                }
            )
            // The match is exact and case-sensitive, so any other style value gets the bold
            // branch.
            if (list[position].style == "Italic") {
                holder.itemView.tvLeft.setTypeface(null, Typeface.ITALIC)
                holder.itemView.tvRight.setTypeface(null, Typeface.ITALIC)
                holder.itemView.tvLeft.textSize = 13f
                holder.itemView.tvRight.textSize = 13f
                holder.itemView.tvLeft.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.textGrayDark
                    )
                )
                holder.itemView.tvRight.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.textGrayDark
                    )
                )
            } else {
                // Both branches set typeface, size and colour on both text views, because holders
                // are reused and a row would otherwise keep the previous row's styling.
                holder.itemView.tvLeft.setTypeface(null, Typeface.BOLD)
                holder.itemView.tvRight.setTypeface(null, Typeface.BOLD)
                holder.itemView.tvLeft.textSize = 14f
                holder.itemView.tvRight.textSize = 14f
                holder.itemView.tvLeft.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.textBlack
                    )
                )
                holder.itemView.tvRight.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.textBlack
                    )
                )
            }
        } catch (e: Exception) {
            // Errors are handed to the shared handler rather than rethrown, so one bad row does
            // not stop the list from binding.
            MISACommon.handleException(e)
        }
    }


    /**
     * attachToRoot is false because the RecyclerView adds the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_revenue_analysis_item, parent, false)
        return ViewHolder(view)
    }
}
