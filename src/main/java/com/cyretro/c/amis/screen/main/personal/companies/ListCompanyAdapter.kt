/*
 * Lists the user's companies as rows showing an icon, a name and a switch that reflects each
 * item's isSelect flag. A tap on the row or on the switch goes through selectCompany, which moves
 * the single selected flag to the tapped item, redraws the list and passes the item to the
 * consumer supplied by the owning screen. Taps on the item that is already selected are ignored,
 * so the consumer is only called when the selection changes.
 */
package com.cyretro.c.amis.screen.main.personal.companies

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.login.ListTenantItem
import android.view.View
import kotlinx.android.synthetic.main.item_company_list.view.*

/**
 * @description: adapter hiển thị danh sách công ty
 */
class ListCompanyAdapter(
    context: Context,
    private val selectCompanyConsumer: (item: ListTenantItem) -> Unit
) : BaseListAdapter<ListTenantItem, ListCompanyAdapter.ListCompanyViewHolder>(context) {
    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ListCompanyViewHolder {
        return ListCompanyViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_company_list,
                viewGroup,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ListCompanyViewHolder, position: Int) {
        try {
            val item = mData[position]
            holder.bindData(item, position)
            // Listeners are attached again on each bind, so a recycled holder calls back with the
            // item at its current position and not a previous one.
            holder.itemView.setOnClickListener { view ->
                selectCompany(item)
                MISACommon.disableView(view)
            }
            // Returning true consumes the touch, so the switch does not toggle itself; it is
            // forced on and the selection goes through selectCompany like a row tap.
            holder.itemView.ivSwitch.setOnTouchListener { view: View, _ ->
                holder.itemView.ivSwitch.isChecked = true
                selectCompany(item)
                MISACommon.disableView(view)
                true
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    class ListCompanyViewHolder(itemView: View) : BaseViewHolder<ListTenantItem>(itemView) {
        override fun bindData(entity: ListTenantItem, position: Int) {
            try {
                (itemView.ivCompany as AppCompatImageView).setImageResource(R.drawable.ic_congty)
                (itemView.tvCompanyName as TextView).text = entity.tenantName ?: ""
                (itemView.ivSwitch as SwitchCompat).isChecked = entity.isSelect
                (itemView.ivSwitch as SwitchCompat).isClickable = !entity.isSelect
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }

    /**
     * chọn công ty
     */
    private fun selectCompany(entity: ListTenantItem) {
        // Example: with A selected and B not, tapping B clears A, sets B, redraws and invokes the
        // consumer with B; tapping A again does nothing.
        if (!entity.isSelect) {
            mData.forEach {
                it.isSelect = false
            }
            entity.isSelect = true
            notifyDataSetChanged()
            selectCompanyConsumer.invoke(entity)
        }
    }
}
