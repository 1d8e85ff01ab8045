/*
 * Shows a row of filter options in which at most one position is highlighted, and reports the
 * chosen option's code to a callback. Each row's background depends on both its selection state
 * and its place in the list, so the first and last items get left and right edge shapes. A click
 * stores the position, calls the consumer and redraws every row, which clears the previous
 * highlight.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanreport.setting.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import kotlinx.android.synthetic.main.item_filter_option.view.*

class SelectReportingHumanAdapter(
    val context: Context,
    val listFilter: ArrayList<ObjectPopup>,
    var mItemSelected: Int? = 0,
    val consumer: (code: Int) -> Unit,

    ) : RecyclerView.Adapter<SelectReportingHumanAdapter.ViewHolder>() {


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    override fun getItemCount(): Int {
        return listFilter.size
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.itemView.run {
                tvContentTabDetail.text = listFilter[position].display
                // Unselected rows use white shapes and the selected row uses the selected shapes.
                // For a list of three with mItemSelected at 1, the rows get white left, selected
                // middle and white right. A single-item list takes the left shape, because
                // position 0 is tested first.
                tvContentTabDetail.setBackgroundResource(
                    if (mItemSelected == null || mItemSelected != position)
                        if (position == 0)
                            R.drawable.selector_white_left
                        else if (position == listFilter.size - 1)
                            R.drawable.selector_white_right
                        else R.drawable.selector_white_v2
                    else
                        if (position == 0)
                            R.drawable.selector_filter_option_selected_left
                        else if (position == listFilter.size - 1)
                            R.drawable.selector_filter_option_selected_right
                        else R.drawable.selector_filter_option_selected
                )


                // The text colour follows the same selection test as the background, so the text
                // is white only on the highlighted row.
                tvContentTabDetail.setTextColor(
                    ContextCompat.getColor(
                        this.context,
                        if (mItemSelected == null || mItemSelected != position) R.color.textBlack else R.color.white
                    )
                )

                setOnClickListener {
                    mItemSelected = position
                    // An item with a null code still becomes selected, but the consumer is not
                    // called for it.
                    listFilter[position].code?.let(consumer)
                    notifyDataSetChanged()
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(this.context)
                .inflate(
                    R.layout.item_filter_option, parent, false
                )
        )
    }

}
