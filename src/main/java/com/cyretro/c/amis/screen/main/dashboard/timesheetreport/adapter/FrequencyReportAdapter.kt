/*
 * Shows one row per frequency bucket, each with its employee count and a label giving how many
 * times, and reports taps back through mConsumer. onBindViewHolder maps the row's frequency key to
 * a number in two parallel when blocks: one builds the label and one picks the value passed on
 * click. Adding or changing a bucket therefore means editing both. Each label comes from the
 * frequency_number_of_times format string, filled with the count and parsed as HTML. Exceptions
 * thrown while binding go to MISACommon.handleException.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chinalwb.are.android.inner.Html
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportFrequencyObject
import com.cyretro.c.amis.data.enums.timesheet.EnumFrequencyTypeDate

import java.util.ArrayList

/**
 * mConsumer receives 1 to 6 for the matching bucket. It receives 7 both for MoreSixTimes and for
 * any key that matches no listed bucket.
 */
class FrequencyReportAdapter(
    val context: Context,
    var listFrequency: ArrayList<ReportFrequencyObject>,
    val mConsumer: ((Int) -> Unit)
) : RecyclerView.Adapter<FrequencyReportAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return listFrequency.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.itemView.apply {
                findViewById<TextView>(R.id.tvNumberOfEmployee).text =
                    listFrequency[position].numberOfEmployee.toString()
                // The key is compared with each EnumFrequencyTypeDate keyID in turn. For example,
                // a row whose frequency equals FourTimes.keyID fills the format with "4", and a
                // later tap on it passes 4 to mConsumer.
                when (listFrequency[position].frequency) {
                    EnumFrequencyTypeDate.MoreSixTimes.keyID -> {
                        findViewById<TextView>(R.id.tvFrequencyName).text =
                            Html.fromHtml(String.format(context.getString(R.string.frequency_number_of_times), "${context.getString(R.string.frequency_ove_six)} 6"))
                    }
                    EnumFrequencyTypeDate.SixTimes.keyID -> {
                        findViewById<TextView>(R.id.tvFrequencyName).text =
                            Html.fromHtml(String.format(context.getString(R.string.frequency_number_of_times), "6"))
                    }
                    EnumFrequencyTypeDate.FiveTimes.keyID -> {
                        findViewById<TextView>(R.id.tvFrequencyName).text =
                            Html.fromHtml(String.format(context.getString(R.string.frequency_number_of_times), "5"))
                    }
                    EnumFrequencyTypeDate.FourTimes.keyID -> {
                        findViewById<TextView>(R.id.tvFrequencyName).text =
                            Html.fromHtml(String.format(context.getString(R.string.frequency_number_of_times), "4"))
                    }
                    EnumFrequencyTypeDate.ThreeTimes.keyID -> {
                        findViewById<TextView>(R.id.tvFrequencyName).text =
                            Html.fromHtml(String.format(context.getString(R.string.frequency_number_of_times), "3"))
                    }
                    EnumFrequencyTypeDate.Twice.keyID -> {
                        findViewById<TextView>(R.id.tvFrequencyName).text =
                            Html.fromHtml(String.format(context.getString(R.string.frequency_number_of_times), "2"))
                    }
                    EnumFrequencyTypeDate.Once.keyID -> {
                        findViewById<TextView>(R.id.tvFrequencyName).text =
                            Html.fromHtml(String.format(context.getString(R.string.frequency_number_of_times), "1"))
                    }
                    else -> {
                        findViewById<TextView>(R.id.tvFrequencyName).text =
                            Html.fromHtml(String.format(context.getString(R.string.frequency_number_of_times), ">6"))
                    }
                }

                // The listener looks up listFrequency[position] again at tap time, using the
                // position this row was bound with. It hands the tapped view to
                // MISACommon.disableView before calling mConsumer.
                setOnClickListener {
                    MISACommon.disableView(it)
                    when (listFrequency[position].frequency) {
                        EnumFrequencyTypeDate.MoreSixTimes.keyID -> {
                            mConsumer(7)
                        }
                        EnumFrequencyTypeDate.SixTimes.keyID -> {
                            mConsumer(6)
                        }
                        EnumFrequencyTypeDate.FiveTimes.keyID -> {
                            mConsumer(5)
                        }
                        EnumFrequencyTypeDate.FourTimes.keyID -> {
                            mConsumer(4)
                        }
                        EnumFrequencyTypeDate.ThreeTimes.keyID -> {
                            mConsumer(3)
                        }
                        EnumFrequencyTypeDate.Twice.keyID -> {
                            mConsumer(2)
                        }
                        EnumFrequencyTypeDate.Once.keyID -> {
                            mConsumer(1)
                        }
                        else -> {
                            // Unmatched keys are treated like MoreSixTimes here, in line with the
                            // ">6" label given above.
                            mConsumer(7)
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // With attachToRoot false, inflate takes layout params from the RecyclerView without
        // adding the view, since RecyclerView attaches item views itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_report_frequency, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
