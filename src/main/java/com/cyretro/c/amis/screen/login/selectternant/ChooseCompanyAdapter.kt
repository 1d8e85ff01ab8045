/*
 * Lists tenants (ListTenantItem) as rows whose look follows isSelect: a selector background, a
 * visible checkmark and a blue name when selected, otherwise a gray background, no checkmark and
 * black text. The adapter never changes isSelect itself. A tap passes the item, its current
 * adapter position and the whole mData list to the OnItemClick given at construction, then redraws
 * every row. Any isSelect changes the callback makes on those items appear after the redraw.
 * Exceptions during binding are caught at both the adapter and the holder level and sent to
 * MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.login.selectternant

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import androidx.core.content.ContextCompat
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.login.ListTenantItem
import kotlinx.android.synthetic.main.view_tenant_2.view.*

class ChooseCompanyAdapter(context: Context, val onItemClick: OnItemClick) :
    BaseListAdapter<ListTenantItem, ChooseCompanyAdapter.ChooseCompanyViewHolder>(context) {

    override fun onBindViewHolder(k: ChooseCompanyViewHolder, i: Int) {
        try {
            k.bindData(mData[i], i)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ChooseCompanyViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.view_tenant_2, viewGroup, false)
        return ChooseCompanyViewHolder(v)
    }

    // Inner, so it can reach the adapter's mData, onItemClick and notifyDataSetChanged.
    inner class ChooseCompanyViewHolder(itemView: View) :
        BaseViewHolder<ListTenantItem>(itemView) {
        override fun bindData(entity: ListTenantItem, position: Int) {
            try {
                itemView.apply {
                    // A null tenantName becomes empty text, so a recycled row never keeps the
                    // previous tenant's name.
                    tvCompanyName.text = entity.tenantName ?: ""
                    // The background, checkmark and color are all reassigned in both branches,
                    // which recycled views require.
                    lnBackground.background = if (entity.isSelect) {
                        ContextCompat.getDrawable(context, R.drawable.bg_choose_company_selector)
                    } else {
                        ContextCompat.getDrawable(context, R.drawable.bg_null_gray_selector)
                    }
                    ivCheck.visibility = if (entity.isSelect) View.VISIBLE else View.GONE
                    tvCompanyName.setTextColor(
                        if (entity.isSelect) ContextCompat.getColor(
                            context,
                            R.color.textBlue
                        ) else ContextCompat.getColor(
                            context,
                            android.R.color.black
                        )
                    )
                    setOnClickListener {
                        // adapterPosition is read at tap time rather than taken from the bind-time
                        // position. RecyclerView gives it as -1 (NO_POSITION) if the holder is no
                        // longer bound to an item.
                        onItemClick.onItemClick(entity, adapterPosition, mData)
                        notifyDataSetChanged()
                    }
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    interface OnItemClick {
        fun onItemClick(item: ListTenantItem, position: Int, listTenantItem: List<ListTenantItem>)
    }
}
