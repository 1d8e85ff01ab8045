/*
 * Binds quantity popup rows whose only bound content is the display text. A tap clears isSelected
 * on every item, marks the tapped one, reports it through onClickItem and redraws the list.
 * Because bindData draws nothing from isSelected, the flag is left on the items for whoever reads
 * them.
 */
package com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import kotlinx.android.synthetic.main.item_popup_quantity.view.*

class FilterQuantityAdapter(context: Context) :
    BaseListAdapter<ObjectPopup, FilterQuantityAdapter.FilterViewHolder>(context) {
    // This must be set before the first tap. The listener reads it when the click fires, outside
    // the bind's try block, so an unset value throws at that point.
    lateinit var onClickItem: OnClickItem

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FilterViewHolder {
        val v = LayoutInflater.from(context).inflate(
            R.layout.item_popup_quantity, viewGroup, false
        )
        return FilterViewHolder(v)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, i: Int) {
        try {
            val entity = mData[i]
            holder.bindData(entity, i)
            holder.itemView.setOnClickListener {
                // The flag is reset on every item before the tapped one is set, so after a tap
                // only that item stays selected.
                mData.map { it.isSelected = false }
                entity.isSelected = true
                onClickItem.onClickItem(entity)
                notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    class FilterViewHolder(itemView: View) : BaseViewHolder<ObjectPopup>(itemView) {
        override fun bindData(entity: ObjectPopup, position: Int) {
            itemView.tvContentTabDetail.text = entity.display
        }
    }

    interface OnClickItem {
        fun onClickItem(entity: ObjectPopup)
    }
}
