/*
 * Draws a strip of option labels in which only the row whose position equals mItemSelected is
 * highlighted; the highlight follows that index, not each item's isSelected flag. Each row picks
 * its background by position, so the first and last rows get their own left and right end
 * drawables. A tap clears isSelected on every item, marks the tapped one, stores its position in
 * mItemSelected, hands the item to consumer and then redraws the whole list so the old highlight
 * goes away.
 */
package com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.adapter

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
import com.cyretro.c.amis.data.entities.ObjectPopup
import kotlinx.android.synthetic.main.item_filter_option.view.*

class FilterOptionAdapter(
    context: Context,
    var mItemSelected: Int? = 0,
    val consumer: ((ObjectPopup) -> Unit)? = null
) :
    BaseListAdapter<ObjectPopup, FilterOptionAdapter.FilterViewHolder>(context) {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FilterViewHolder {
        val v = LayoutInflater.from(context).inflate(
            R.layout.item_filter_option, viewGroup, false
        )
        return FilterViewHolder(v)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, i: Int) {
        try {
            val entity = mData[i]
            holder.bindData(entity, i)
            holder.itemView.tvContentTabDetail.text = entity.display
            holder.itemView.tvContentTabDetail.setBackgroundResource(
                when {
                    // A null mItemSelected or any other index counts as unselected. For example,
                    // with three items and mItemSelected = 1, position 0 gets selector_white_left,
                    // 1 gets selector_filter_option_selected and 2 gets selector_white_right. A
                    // one-item list matches i == 0 first, so it takes the left drawable.
                    mItemSelected == null || mItemSelected != i -> {
                        when {
                            i == 0 -> R.drawable.selector_white_left
                            i == mData.size - 1 -> R.drawable.selector_white_right
                            else -> R.drawable.selector_white_v2
                        }
                    }
                    else -> {
                        when {
                            i == 0 -> R.drawable.selector_filter_option_selected_left
                            i == mData.size - 1 -> R.drawable.selector_filter_option_selected_right
                            else -> R.drawable.selector_filter_option_selected
                        }
                    }
                }
            )
            // The text colour uses the same test as the background, so a highlighted row shows
            // white text on the selected drawable.
            holder.itemView.tvContentTabDetail.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    if (mItemSelected == null || mItemSelected != i) R.color.textBlack else R.color.white
                )
            )
            holder.itemView.setOnClickListener {
                mData.map { it.isSelected = false }
                entity.isSelected = true
                // This must be set before notifyDataSetChanged, because the redraw reads
                // mItemSelected to move the highlight to this row.
                mItemSelected = i
                consumer?.invoke(entity)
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
        }
    }
}
