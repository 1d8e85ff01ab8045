/*
 * Shows the time filters as a single-choice list. The default list holds five entries and marks as
 * selected the one equal to currentTimeFilterEnum. Each row shows a check icon and blue text when
 * its entry is selected. A click clears every flag, selects the tapped entry and passes its filter
 * to onclickConsumer.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.schedule

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.TimeFilterEnum

/**
 * Selection flags are computed once, when the default list is built; for example, TOMORROW gives
 * only the second entry isSelect = true, and a value outside the five leaves none selected.
 * Reassigning currentTimeFilterEnum later does not change the flags.
 */
class TimeFilterAdapter(var currentTimeFilterEnum:TimeFilterEnum = TimeFilterEnum.TODAY,val onclickConsumer:(TimeFilterEnum)->Unit
,val list:ArrayList<TimeFilterObject> = arrayListOf(TimeFilterObject(currentTimeFilterEnum == TimeFilterEnum.TODAY,TimeFilterEnum.TODAY),
    TimeFilterObject(currentTimeFilterEnum == TimeFilterEnum.TOMORROW,TimeFilterEnum.TOMORROW),
    TimeFilterObject(currentTimeFilterEnum == TimeFilterEnum.THIS_WEEK,TimeFilterEnum.THIS_WEEK),
    TimeFilterObject(currentTimeFilterEnum == TimeFilterEnum.THIS_MONTH,TimeFilterEnum.THIS_MONTH),
    TimeFilterObject(currentTimeFilterEnum == TimeFilterEnum.NEXT_MONTH,TimeFilterEnum.NEXT_MONTH))): RecyclerView.Adapter<TimeFilterAdapter.ViewHolder>() {

    override fun getItemCount()=list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_time_filter, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.itemView.findViewById<ImageView>(R.id.ivCheck).visibility =
            if (item.isSelect) View.VISIBLE else View.GONE
        // Selected rows use R.color.blue and all others R.color.black.
        holder.itemView.findViewById<TextView>(R.id.tv).setTextColor(holder.itemView.context.getColor( if (item.isSelect) R.color.blue else R.color.black))
        // A null filter, or any value other than the five listed, gets an empty label.
        holder.itemView.findViewById<TextView>(R.id.tv).text =when(item.timeFilterEnum){
            TimeFilterEnum.TODAY-> holder.itemView.context.getString(R.string.today)
            TimeFilterEnum.TOMORROW-> holder.itemView.context.getString(R.string.tomorrow)
            TimeFilterEnum.THIS_WEEK-> holder.itemView.context.getString(R.string.this_week)
            TimeFilterEnum.THIS_MONTH-> holder.itemView.context.getString(R.string.this_month)
            TimeFilterEnum.NEXT_MONTH-> holder.itemView.context.getString(R.string.next_month)
            else->""
        }
        // The listener is set again on every bind, so it always refers to the item currently at
        // this position.
        holder.itemView.setOnClickListener {
            // Clearing every flag before setting the tapped one keeps at most one entry selected.
            list.forEach {
                it.isSelect = false
            }
            item.isSelect = true
            // An entry with no filter is reported as TODAY.
            onclickConsumer.invoke(item.timeFilterEnum?:TimeFilterEnum.TODAY)
        }
    }

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)

}
