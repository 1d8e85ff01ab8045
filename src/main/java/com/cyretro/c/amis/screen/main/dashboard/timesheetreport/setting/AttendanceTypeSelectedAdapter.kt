/*
 * Shows each AttendanceType in listAttendance as a row with its name and a close icon. Tapping the
 * icon disables it through MISACommon.disableView, then hands the item and its position to
 * consumer. The adapter never changes listAttendance itself.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType

class AttendanceTypeSelectedAdapter(
    val context: Context,
    var listAttendance: ArrayList<AttendanceType>,
    val consumer: (objectPopup: AttendanceType, position: Int) -> Unit
) : RecyclerView.Adapter<AttendanceTypeSelectedAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return listAttendance.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Any exception while binding, such as an index outside listAttendance, goes to
        // handleException and leaves the row unbound instead of crashing.
        try {
            with(holder.itemView) {
                findViewById<TextView>(R.id.tvAttendanceSelectedName).text =
                    listAttendance[position].attendanceTypeName
                // The listener captures the position from bind time. If the consumer removes an
                // item, the list must be rebound, or later taps will index a shifted or missing
                // entry.
                findViewById<AppCompatImageView>(R.id.ivAttendanceClose).setOnClickListener {
                    MISACommon.disableView(it)
                    consumer.invoke(listAttendance[position], position)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
     * applies its layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_report_attendance_type_selected, parent, false)
        )
    }
}
