/*
 * Binds SalaryTotalChild rows for a multitype RecyclerView adapter by inflating
 * item_child_total_salary and filling in the name, the formatted amount and the optional sub text.
 * The binder does not read the adapter. It finds each row's position in its own items list, so the
 * rounded border follows that list's order, including where the row sits next to a
 * SalaryHeaderObject.
 */
package com.cyretro.c.amis.screen.main.personal.payslip.holder.totalchild

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.personal.payslip.holder.header.SalaryHeaderObject
import java.text.DecimalFormat

class SalaryTotalChildViewBinder(var items: ArrayList<Any> = ArrayList()) :
    ItemViewBinder<SalaryTotalChild, SalaryTotalChildViewBinder.ViewHolder>() {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, item: SalaryTotalChild) {
        /**
         * Any exception while binding is passed to MISACommon.handleException, and the row's
         * remaining views keep whatever they showed before.
         */
        try {
            val itemView = holder.itemView
            itemView.findViewById<TextView>(R.id.tvName).text = item.name
            // The amount is grouped by thousands with at most two decimals, so 1234567.5 becomes
            // "1,234,567.5" with English-style symbols. It is then placed with the "đ" suffix into
            // the text_with_sub_text2 format and parsed as HTML.
            itemView.findViewById<TextView>(R.id.tvValue).text =
                Html.fromHtml(
                    String.format(
                        itemView.context.getString(R.string.text_with_sub_text2),
                        DecimalFormat("#,###,###.##").format(item.value),
                        "đ"
                    )
                )

            // Null, empty or blank sub text hides the view, so a recycled holder never shows a
            // previous row's text.
            if (item.subText.isNullOrEmptyOrBlankValue()) {
                itemView.findViewById<TextView>(R.id.tvSubText).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.tvSubText).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvSubText).text = item.subText
            }

            when {
                // The first matching case wins. indexOf returns the first entry that is equal by
                // data-class equality. For [Header, A, B, Header, C], A gets the top border and
                // both B and C get the bottom border. An item between two headers gets only the
                // bottom border.
                items.indexOf(item) == items.size - 1 -> {
                    itemView.findViewById<LinearLayout>(R.id.llContainer)
                        .setBackgroundResource(R.drawable.border_bottom_white_8dp)
                }

                // This case is reached only when the item is not last, so the next index exists.
                items[items.indexOf(item) + 1] is SalaryHeaderObject -> {
                    itemView.findViewById<LinearLayout>(R.id.llContainer)
                        .setBackgroundResource(R.drawable.border_bottom_white_8dp)
                }

                (items.indexOf(item) > 0) && (items[items.indexOf(item) - 1] is SalaryHeaderObject) -> {
                    itemView.findViewById<LinearLayout>(R.id.llContainer)
                        .setBackgroundResource(R.drawable.border_top_white_8dp)
                }

                else -> {
                    itemView.findViewById<LinearLayout>(R.id.llContainer)
                        .setBackgroundResource(R.drawable.selector_white)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_child_total_salary, parent, false)
        return ViewHolder(view)
    }

}
