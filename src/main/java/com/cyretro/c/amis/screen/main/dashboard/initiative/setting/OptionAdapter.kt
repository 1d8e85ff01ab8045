/*
 * Renders filter options as a segmented row where the selected position and the two end positions
 * get distinct backgrounds. Selection is held both in mItemSelected and in each ObjectPopup's
 * isSelected flag. A click updates both, then notifies the optional consumer, then redraws every
 * row.
 */
package com.cyretro.c.amis.screen.main.dashboard.initiative.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import kotlinx.android.synthetic.main.item_filter_option.view.*

class OptionAdapter(
        val list: ArrayList<ObjectPopup>,
        var mItemSelected: Int? = 0,
        val consumer: ((item:ObjectPopup) -> Unit)? = null
) : RecyclerView.Adapter<OptionAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.itemView.apply {
                val item = list[position]
                tvContentTabDetail.text = item.display

                tvContentTabDetail.setBackgroundResource(
                        if (mItemSelected != null && mItemSelected == position) {
                            // Position 0 is checked before the last position, so a one-item list
                            // gets the left-edge shape. For example, with 3 items and
                            // mItemSelected = 2, row 2 gets selector_filter_option_selected_right.
                            when(position){
                                0 -> R.drawable.selector_filter_option_selected_left
                                list.size - 1 -> R.drawable.selector_filter_option_selected_right
                                else -> R.drawable.selector_filter_option_selected
                            }
                        } else {
                            when(position){
                                0 -> R.drawable.selector_white_left
                                list.size - 1 -> R.drawable.selector_white_right
                                else -> R.drawable.selector_white_v2
                            }
                        }
                )
                // A null mItemSelected matches no position, so every row shows textBlack on the
                // plain white shapes.
                tvContentTabDetail.setTextColor(
                        ContextCompat.getColor(context, if (mItemSelected != null && mItemSelected == position) R.color.white else R.color.textBlack)
                )

                this.setOnClickListener {
                    MISACommon.disableView(it)
                    // Clearing every flag before setting this item keeps at most one ObjectPopup
                    // marked selected.
                    list.forEach { item -> item.isSelected = false }
                    item.isSelected = true
                    // The position captured at bind time stays valid because the
                    // notifyDataSetChanged call below rebinds every row with fresh listeners.
                    mItemSelected = position
                    consumer?.invoke(item)
                    // Redrawing every row is needed so the previously selected row also reverts
                    // its background and text color.
                    notifyDataSetChanged()
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_filter_option, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
