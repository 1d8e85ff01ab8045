/*
 * Shows the selected job positions in a RecyclerView, with one row per JobPositionSelectedObject
 * holding its name and a close icon. Tapping the icon passes that item to mConsumer, and the
 * caller then decides how listData changes.
 */
package com.cyretro.c.amis.screen.main.dashboard.payrollreport.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.JobPositionSelectedObject
import java.util.ArrayList

class JobPositionSelectedAdapter(
    val context: Context,
    var listData: ArrayList<JobPositionSelectedObject>,
    var mConsumer: ((jobPositionSelectedObject: JobPositionSelectedObject) -> Unit)
) :
    RecyclerView.Adapter<JobPositionSelectedAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Any exception thrown while binding goes to MISACommon.handleException and is not
        // rethrown.
        try {
            with(holder.itemView) {
                findViewById<TextView>(R.id.tvAttendanceSelectedName).text = listData[position].jobPositionName
                // The position is captured when the row is bound, but listData is read only when
                // the icon is clicked. After the caller changes listData, it must notify the
                // adapter so the index still points at the right item. MISACommon.disableView runs
                // on the icon before the callback.
                findViewById<AppCompatImageView>(R.id.ivAttendanceClose).setOnClickListener {
                    MISACommon.disableView(it)
                    mConsumer.invoke(listData[position])
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, and parent only
        // supplies the layout params.
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_report_attendance_type_selected, parent, false)
        )
    }
}
