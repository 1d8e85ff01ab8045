/*
 * Lists accompanying relatives from the base adapter's mData, one row per entity, showing the full
 * name as content and the relationship name as title. Binding is delegated to the holder's
 * binData. The adapter then attaches a row tap that passes the bound entity to onClickListener.
 */
package com.cyretro.c.amis.screen.main.applist.profile.welfare.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseListViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare.AccompanyingRelativesWelfareEntity
import kotlinx.android.synthetic.main.item_accompanying_relatives_welfare.view.*

class DetailEmployeeWelfareAdapter(
    context: Context,
    var onClickListener: (AccompanyingRelativesWelfareEntity) -> Unit
) :
    BaseListAdapter<AccompanyingRelativesWelfareEntity, DetailEmployeeWelfareAdapter.Holder>(
        context
    ) {

    override fun onBindViewHolder(holder: Holder, position: Int) {
        try {
            val item = mData[position]
            holder.binData(item, position)
            // The listener captures the entity itself rather than the position, so a tap reports
            // the relative that was bound to this row even if positions shift later.
            holder.itemView.setOnClickListener {
                onClickListener.invoke(item)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_accompanying_relatives_welfare, viewGroup, false)
        return Holder(view)
    }

    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    class Holder(itemView: View) : BaseListViewHolder<AccompanyingRelativesWelfareEntity>(itemView) {

        /**
         * Views are reached through the layout's synthetic properties on itemView. A failure while
         * setting either text goes to MISACommon.handleException and does not escape the bind.
         */
        override fun binData(entity: AccompanyingRelativesWelfareEntity, position: Int) {
            try {
                itemView.tvContentTouch.text = entity.fullName
                itemView.tvTitleMainTouch.text = entity.relationshipName
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        override fun findViewByID(itemView: View) {
        }
    }
}
