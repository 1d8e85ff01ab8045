/*
 * Binds one payslip amount row: a name, a formatted amount, and a background and divider chosen by
 * the row's position in items. The binder finds the bound item in items and checks its neighbours
 * for SalaryHeaderObject and SalarySubHeaderObject. From that it rounds the top or bottom corners
 * of a group and hides the divider before a sub-header or at a group's end. items must hold the
 * same entries the adapter shows, or the lookups miss.
 */
package com.cyretro.c.amis.screen.main.personal.payslip.holder.actualAmount

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.personal.payslip.holder.header.SalaryHeaderObject
import com.cyretro.c.amis.screen.main.personal.payslip.holder.subheader.SalarySubHeaderObject
import kotlinx.android.synthetic.main.item_actual_amount_child.view.*
import java.text.DecimalFormat

class ChildActualAmountBinder(
    var items: ArrayList<Any> = arrayListOf(),
) :
    ItemViewBinder<ChildActualAmount, ChildActualAmountBinder.ViewHolder>() {
    /**
     * Holds no view references; views are reached through synthetic properties on itemView.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChildActualAmount) {
        holder.itemView.apply {
            tvName.text = item.text
            // Up to two decimals, trailing zeros dropped, default-locale grouping: 1234567.5 gives
            // "1,234,567.5 đ". A missing PaymentMoney shows an empty value.
            tvValue.text = item.PaymentMoney?.let { "${DecimalFormat("#,###,###.##").format(it)} đ" } ?: ""
            // indexOf compares with data-class equality, so two rows with equal payment and text
            // both resolve to the first one's position.
            val index = items.indexOf(item)
            // The final row of the list closes its group with a rounded bottom and no divider.
            if (index == items.size - 1) {
                llContainer.setBackgroundResource(R.drawable.border_bottom_white_8dp)
                vLine.gone()
            } else {
                // A row directly before a header also ends its group.
                if (items[index + 1] is SalaryHeaderObject) {
                    llContainer.setBackgroundResource(R.drawable.border_bottom_white_8dp)
                    vLine.gone()
                } else {
                    // Example: with [Header, A, B, SubHeader, C], A gets a rounded top and a
                    // divider, B gets a plain background and no divider, and C gets a rounded
                    // bottom.
                    if (index > 0) {
                        // The first row after a header opens the group with rounded top corners
                        // and keeps its divider.
                        if (items[index - 1] is SalaryHeaderObject) {
                            llContainer.setBackgroundResource(R.drawable.border_top_white_8dp)
                            vLine.visible()
                        } else if (items[index + 1] is SalarySubHeaderObject) {
                            llContainer.setBackgroundResource(R.drawable.selector_white)
                            vLine.gone()
                        } else {
                            llContainer.setBackgroundResource(R.drawable.selector_white)
                            vLine.visible()
                        }
                    } else {
                        // At index 0 there is no previous entry to check, so only the next entry
                        // decides the divider.
                        if (items[index + 1] is SalarySubHeaderObject) {
                            llContainer.setBackgroundResource(R.drawable.selector_white)
                            vLine.gone()
                        } else {
                            llContainer.setBackgroundResource(R.drawable.selector_white)
                            vLine.visible()
                        }
                    }
                }
            }

        }
    }

    /**
     * The row is inflated without attaching to parent; RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_actual_amount_child, parent, false))
    }
}
