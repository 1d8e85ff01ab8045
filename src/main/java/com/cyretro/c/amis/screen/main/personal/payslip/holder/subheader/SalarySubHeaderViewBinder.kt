/*
 * Renders SalarySubHeaderObject rows with a name and, when count is positive, a count badge. The
 * background depends on the item before this one in items, a list the caller must fill in the same
 * order as the adapter's data. A row directly after a SalaryHeaderObject gets the top-bordered
 * white background, and any other row gets the plain white selector.
 */
package com.cyretro.c.amis.screen.main.personal.payslip.holder.subheader

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.personal.payslip.holder.header.SalaryHeaderObject

class SalarySubHeaderViewBinder(var items: ArrayList<Any> = ArrayList()) :
    ItemViewBinder<SalarySubHeaderObject, SalarySubHeaderViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: SalarySubHeaderObject) {

        holder.itemView.run {
            findViewById<TextView>(R.id.tvSubHeader).text = item.name
            // Both branches set the badge state on every bind, because a recycled holder keeps
            // whatever the previous item set.
            if (item.count > 0) {
                findViewById<CardView>(R.id.cvTotal).visible()
                findViewById<TextView>(R.id.tvTotal).text = item.count.toString()
            } else {
                findViewById<CardView>(R.id.cvTotal).gone()
            }
            // indexOf uses data class equality, so two sub-headers with the same count and name
            // both resolve to the first one. The result is -1 if the item is not in items, as with
            // the default empty list.
            val index = items.indexOf(item)
            // With items = [header, subA], subA has index 1 and its previous item is the header,
            // so it gets the bordered background. Index 0 and -1 have no previous item and fall to
            // the plain background.
            if (index > 0) {
                val indexPrevious = index - 1
                if (items[indexPrevious] is SalaryHeaderObject) {
                    findViewById<LinearLayout>(R.id.llContainer).setBackgroundResource(R.drawable.border_top_white_8dp)
                } else {
                    findViewById<LinearLayout>(R.id.llContainer).setBackgroundResource(R.drawable.selector_white)
                }
            } else {
                findViewById<LinearLayout>(R.id.llContainer).setBackgroundResource(R.drawable.selector_white)
            }
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_salary_sub_header, parent, false)
        return ViewHolder(view)
    }


}
