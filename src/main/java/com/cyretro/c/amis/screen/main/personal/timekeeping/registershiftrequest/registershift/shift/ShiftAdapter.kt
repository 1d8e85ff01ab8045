/*
 * Binds a day's working shifts into rows. A non-null shift shows its name and its start and end
 * times cut to hours and minutes. A null entry hides those and shows a select prompt whose tap
 * calls selectShift.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.shift

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.shift.WorkingShift
import kotlinx.android.synthetic.main.item_shift.view.*
import java.text.SimpleDateFormat

class ShiftAdapter(val list: ArrayList<WorkingShift?>, private val selectShift: () -> Unit) :
    RecyclerView.Adapter<ShiftAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_shift, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try{
            holder.itemView.apply {
                // A null entry gets an empty name, so a recycled row does not keep the previous
                // shift's name.
                tvWorkingShiftName.text=list[position]?.workingShiftName?:""
                if(list[position]==null){
                    lnShift.visibility=View.GONE
                    tvSelectShift.visibility=View.VISIBLE
                }else{
                    lnShift.visibility=View.VISIBLE
                    tvSelectShift.visibility=View.GONE
                    // Times must be HH:mm:ss, for example 08:30:00 shows as 08:30. A null or
                    // differently shaped time throws; the catch then leaves the row partly bound.
                    tvTime.text=String.format("%s - %s",DateTimeUtil.convertDateToString(SimpleDateFormat("HH:mm:ss").parse(list[position]?.startTime),"HH:mm"),
                        DateTimeUtil.convertDateToString(SimpleDateFormat("HH:mm:ss").parse(list[position]?.endTime),"HH:mm"))
                }
                // Set on every bind, including for non-null rows where the prompt is hidden.
                // disableView runs on the tapped view before the callback.
                tvSelectShift.setOnClickListener {
                    MISACommon.disableView(it)
                    selectShift.invoke()
                }
            }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
