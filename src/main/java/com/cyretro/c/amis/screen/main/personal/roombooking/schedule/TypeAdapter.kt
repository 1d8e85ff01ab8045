/*
 * Shows a row of room-booking filter chips backed by a shared list of FilterTypeObject items, with
 * the selection state stored in the items themselves rather than in the adapter. Binding maps each
 * item's type code to a label and picks the text color and background from isSelect. A tap clears
 * isSelect on every item, marks the tapped one, calls clickConsumer and then redraws the whole
 * list. Because the list is updated before the callback runs, the caller can read the new
 * selection from that same list inside clickConsumer.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.schedule

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import kotlinx.android.synthetic.main.item_room_type_filter.view.*

@SuppressLint("NotifyDataSetChanged")
class TypeAdapter(
    val list: ArrayList<FilterTypeObject>,
    val clickConsumer : () -> Unit
    ): RecyclerView.Adapter<TypeAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_room_type_filter,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.itemView.apply {
            // Type codes with no label here, such as 5, show as empty text.
            tv.text = when(item.type){
                2 -> {
                    context.getString(R.string.my_schedule2)
                }
                3 -> {
                    context.getString(R.string.i_relate)
                }
                4 -> {
                    context.getString(R.string.waiting_booking_approval)
                }
                6 -> {
                    context.getString(R.string.all)
                }
                else -> ""
            }
            if (item.isSelect){
                tv.setTextColor(context.getColor(R.color.white))
                background = ResourcesCompat.getDrawable(context.resources, R.drawable.bg_room_type_filter_selected,null)
            }else{
                tv.setTextColor(context.getColor(R.color.black))
                background = ResourcesCompat.getDrawable(context.resources, R.drawable.bg_room_type_filter_normal,null)
            }
            // After any tap exactly one item is selected, even if several were selected before.
            // Tapping the item that is already selected still fires clickConsumer.
            setOnClickListener {
                list.forEach {
                    it.isSelect = false
                }
                item.isSelect = true
                clickConsumer.invoke()
                notifyDataSetChanged()
            }
        }
    }
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
