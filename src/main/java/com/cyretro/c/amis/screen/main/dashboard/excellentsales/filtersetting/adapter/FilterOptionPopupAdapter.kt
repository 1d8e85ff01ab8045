/*
 * Binds popup rows that show each item's display text with the icon and check mark hidden, centred
 * or bold according to the constructor values. A tap clears isSelected on every item, marks the
 * tapped one, reports it through onClickItem and redraws the list. Nothing drawn here reads
 * isSelected.
 */
package com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.BaseListAdapter
import com.cyretro.c.amis.base.adapters.BaseViewHolder
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.enums.ETextStyle
import kotlinx.android.synthetic.main.item_popup_normal.view.*

class FilterOptionPopupAdapter(
    context: Context,
    var isCenterText: Boolean = false,
    var textStyle: Int = 1
) : BaseListAdapter<ObjectPopup, FilterOptionPopupAdapter.FilterViewHolder>(context) {
    // This must be assigned before any row is tapped. The click lambda runs later, outside the
    // bind's try block, so reading it while unset throws UninitializedPropertyAccessException at
    // click time.
    lateinit var onClickItem: OnClickItem

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FilterViewHolder {
        val v = LayoutInflater.from(context).inflate(
            R.layout.item_popup_normal, viewGroup, false
        )
        return FilterViewHolder(v)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, i: Int) {
        try {
            val entity = mData[i]
            holder.bindData(entity, i)
            // Gravity is set on every bind because recycled rows may have been bound under a
            // different isCenterText value.
            holder.itemView.tvContentTabDetail.gravity =
                if (isCenterText) Gravity.CENTER else Gravity.NO_GRAVITY
            if (textStyle == ETextStyle.Bold.int) {
                holder.itemView.tvContentTabDetail.setTypeface(null, Typeface.BOLD);
            }
            holder.itemView.setOnClickListener {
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
            // Both images are hidden on every bind, so this layout's icon and check never show
            // through this adapter.
            itemView.imvIcon.visibility = View.GONE
            itemView.ivCheck.visibility = View.GONE
        }
    }

    interface OnClickItem {
        fun onClickItem(entity: ObjectPopup)
    }
}
