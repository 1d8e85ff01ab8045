/*
 * Binds a list of year chips whose look comes from each item's own isSelected and disableSelect
 * flags. Enabled years only forward taps to consumer. The adapter changes no flags and does not
 * redraw, so the caller must update isSelected and refresh the list for a new choice to show.
 * Disabled years are still drawn but cannot be clicked.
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
import kotlinx.android.synthetic.main.item_year_option.view.*

class SelectYearAdapter(
    context: Context,
    val consumer: ((ObjectPopup) -> Unit)? = null
) : BaseListAdapter<ObjectPopup, SelectYearAdapter.SelectYearVH>(context) {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SelectYearVH {
        val v = LayoutInflater.from(context).inflate(
            R.layout.item_year_option, viewGroup, false
        )
        return SelectYearVH(v)
    }

    override fun onBindViewHolder(holder: SelectYearVH, i: Int) {
        try {
            val entity = mData[i]
            holder.bindData(entity, i)
            // Disabled years are still bound for display, but this bind clears any click listener on
            // them.
            if (entity.disableSelect) {
                holder.itemView.setOnClickListener(null)
                return
            }
            // With no consumer, an enabled year still takes the tap, but nothing happens.
            holder.itemView.setOnClickListener {
                consumer?.invoke(entity)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    class SelectYearVH(itemView: View) : BaseViewHolder<ObjectPopup>(itemView) {
        override fun bindData(entity: ObjectPopup, position: Int) {
            itemView.tvContentTabDetail.text = entity.display
            // Unselected years share bg_null_gray_selector whether disabled or not; only the text
            // colour below tells them apart.
            itemView.tvContentTabDetail.setBackgroundResource(
                if (entity.isSelected) R.drawable.selector_filter_option_selected else R.drawable.bg_null_gray_selector
            )
            itemView.tvContentTabDetail.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    when {
                        // isSelected is tested first, so a year flagged both selected and disabled
                        // shows white text on the selected background. Disabled alone gives
                        // textGray, and neither flag gives textBlack.
                        entity.isSelected -> {
                            R.color.white
                        }
                        entity.disableSelect ->{
                            R.color.textGray
                        }else ->{
                            R.color.textBlack
                        }
                    }
                )
            )
        }
    }
}
