/*
 * Shows timekeeping items in a RecyclerView as grid tiles or list rows, each with an icon, a title
 * and a request-count badge, and passes a tapped item to the consumer callback. onCreateViewHolder
 * and onBindViewHolder both read isModeGrid, and getItemViewType is not overridden, so every
 * holder uses one layout.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.listtimekeeping

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timekeepertype.ListTimeKeepingTypeObject
import kotlinx.android.synthetic.main.item_list_time_keeping_type.view.*
import kotlinx.android.synthetic.main.item_list_time_keeping_view_list.view.*

class ListTimeKeepingAdapter(
    val context: Context,
    val listItem: ArrayList<ListTimeKeepingTypeObject>,
    var isModeGrid: Boolean = true,
    val consumer: (item: ListTimeKeepingTypeObject) -> Unit
) :
    RecyclerView.Adapter<ListTimeKeepingAdapter.ViewHolder>() {

    override fun getItemCount(): Int = listItem.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An exception during binding goes to MISACommon.handleException, and the row stays as far
        // as it was bound.
        try {
            with(holder.itemView) {
                val itemTimeSheet = listItem[position]
                if (isModeGrid) {
                    // The icon value is turned into a drawable resource id with toInt(); a null
                    // icon leaves the recycled view's old image in place.
                    itemTimeSheet.timeKeepingIcon?.let { ivItemListType.setImageResource(it.toInt()) }
                    tvTimeSheetTitle.text = itemTimeSheet.timeKeepingTitle
                    // Counts above 99 show "99+", so 150 gives "99+", 42 gives "42" and null gives
                    // "0", which is then hidden.
                    if ((itemTimeSheet.countRequest ?: 0) > 99) {
                        tvSumTimeSheetNew.text = "99+"
                    } else
                        tvSumTimeSheetNew.text = (itemTimeSheet.countRequest ?: 0).toString()

                    // The badge shows only for a non-null, non-zero count.
                    tvSumTimeSheetNew.visibility =
                        if (itemTimeSheet.countRequest != 0 && itemTimeSheet.countRequest != null) View.VISIBLE else View.GONE
                    // The tile width is 10/35 of the screen width with integer division, so 1080
                    // px gives 308 px.
                    llItemTimeKeeping.layoutParams.width = MISACommon.getScreenWidth(context)*10/35
                    // Changing layoutParams.width in place does not relayout the view by itself.
                    llItemTimeKeeping.requestLayout()
                    llItemTimeKeeping.setOnClickListener {
                        MISACommon.disableView(it)
                        consumer(itemTimeSheet)
                    }
                } else {
                    // List mode repeats the grid logic on the row layout's views but does not
                    // resize the row.
                    itemTimeSheet.timeKeepingIcon?.let { ivItemViewList.setImageResource(it.toInt()) }
                    tvItemViewListTitle.text = itemTimeSheet.timeKeepingTitle
                    if ((itemTimeSheet.countRequest ?: 0) > 99) {
                        tvItemViewListCount.text = "99+"
                    } else
                        tvItemViewListCount.text =  (itemTimeSheet.countRequest ?: 0).toString()

                    tvItemViewListCount.visibility =
                        if (itemTimeSheet.countRequest != 0 && itemTimeSheet.countRequest != null) View.VISIBLE else View.GONE
                    rlItemViewList.setOnClickListener {
                        MISACommon.disableView(it)
                        consumer(itemTimeSheet)
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = (
            if (isModeGrid) {
                LayoutInflater.from(context).inflate(R.layout.item_list_time_keeping_type, parent, false)
            } else {
                LayoutInflater.from(context)
                    .inflate(R.layout.item_list_time_keeping_view_list, parent, false)
            }
        )
        return ViewHolder(itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
