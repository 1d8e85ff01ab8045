/*
 * Binds month-and-year items in a RecyclerView list and reports taps to consumer. The item equal
 * to selectMonthYear is shown with white text on a blue border. The delegate never changes
 * selectMonthYear itself, so the caller must set it and rebind to move the highlight.
 */
package com.cyretro.c.amis.screen.process.dialog

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_month_year_process.view.*

class MonthYearDelegate(val consumer: (EMonthYear) -> Unit) :
        ItemViewBinder<EMonthYear, MonthYearDelegate.Holder>() {
    // Compared by equality to each bound item; null means no row is highlighted.
    var selectMonthYear: EMonthYear? = null

    override fun onBindViewHolder(holder: Holder, item: EMonthYear) {
        try {
            holder.itemView.run {
                // The row is reset to the unselected look first, because a recycled row may still
                // carry the selected background and white text.
                this.frmMonth.setBackgroundResource(0)
                this.tvMonth.setTextColor(Color.parseColor("#212121"))
                this.tvMonth.text = context.getString(item.string)
                if (selectMonthYear == item) {
                    this.tvMonth.setTextColor(Color.parseColor("#ffffff"))
                    this.frmMonth.setBackgroundResource(R.drawable.border_blue_process)
                }
                onClick {
                    consumer(item)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val root = inflater.inflate(R.layout.item_month_year_process, parent, false)
        return Holder(root)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
