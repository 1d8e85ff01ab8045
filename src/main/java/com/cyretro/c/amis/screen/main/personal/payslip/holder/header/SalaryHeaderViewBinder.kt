/*
 * Renders SalaryHeaderObject rows. Each bind writes the header name, turns the arrow to 180
 * degrees when the item is expanded and to 0 when it is not, and sets a click listener on the
 * header container. That listener passes the holder's position and the item's block type to the
 * callback given at construction, so the caller handles expanding or collapsing. Any exception
 * thrown while binding goes to MISACommon.handleException instead of propagating.
 */
package com.cyretro.c.amis.screen.main.personal.payslip.holder.header

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon

class SalaryHeaderViewBinder(private val clickConsumer: (Int, Int) -> Unit) :
    ItemViewBinder<SalaryHeaderObject, SalaryHeaderViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: SalaryHeaderObject) {
        try {
            holder.itemView.run {
                findViewById<TextView>(R.id.tv).text = item.headerName
                findViewById<ImageView>(R.id.imgArrow).rotation =
                    if (item.isExpanded) 180f else 0f
                findViewById<RelativeLayout>(R.id.llSalaryHeader).setOnClickListener {
                    // adapterPosition is read at click time, not bind time, so it reflects moves
                    // made since binding. It can be RecyclerView.NO_POSITION (-1) if the holder
                    // has been removed.
                    clickConsumer.invoke(holder.adapterPosition, item.blockType)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_salary_header, parent, false)
        return ViewHolder(view)
    }
}
