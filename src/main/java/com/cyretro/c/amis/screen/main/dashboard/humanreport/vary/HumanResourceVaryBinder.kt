/*
 * Binds one dashboard card that charts how many staff were received and how many left in each
 * period, with a horizontal year picker above it and a subtitle naming the unit and the grouping.
 * onBindViewHolder sets up the year picker and subtitle from the cached setting and shows a
 * loading overlay. After 1500 ms it hides the overlay if listItem has rows and draws both chart
 * lines and their totals from listItem. The chart reads the binder-wide listItem, not the item
 * passed to bind. Year taps go to listener and the settings icon calls consumer.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanreport.vary

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.drakeet.multitype.ItemViewBinder
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon.convertJsonToObject
import com.cyretro.c.amis.common.MISACommon.disableView
import com.cyretro.c.amis.common.MISACommon.handleException
import com.cyretro.c.amis.customview.markerview.CustomMarkerView
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.humanreportsetting.CacheHumanResourceSetting
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.YearAdapter
import com.cyretro.c.amis.screen.main.dashboard.initiative.chart.IntValueFormatter
import kotlinx.android.synthetic.main.item_humanr_resource_vary.view.*
import java.util.ArrayList
import java.util.Calendar

/**
 * listItem, cache and yearSelected are public vars, so the host can replace them. A later bind
 * then uses the new values.
 */
class HumanResourceVaryBinder(
    val context: Context,
    var listItem: ArrayList<HumanResourceVaryObject>,
    var cache: CacheHumanResourceSetting?,
    var yearSelected: Int,
    val consumer: () -> (Unit)
) : ItemViewBinder<HumanResourceVaryObject, HumanResourceVaryBinder.ViewHolder>() {
    /**
     * Read only inside the year adapter's callback, so it must be assigned before the user taps a
     * year, not before binding.
     */
    lateinit var listener: ISelectedYearHumanVary
    /**
     * Replaced by a fresh adapter on every bind.
     */
    lateinit var yearAdapter: YearAdapter
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Tính tổng số lượng nhân lực tiếp nhận
     */
    private fun getTotalHumanReception(mLineDataSetReceive: ArrayList<Entry>): Int {
        /**
         * Adds each entry's y after truncating it to Int, so entries 2.0 and 3.0 give 5. An empty
         * list gives 0.
         */
        var total = 0
        try {
            for (list in mLineDataSetReceive) {
                total += list.y.toInt()
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
        return total
    }

    /**
     * Tính tổng số lượng nhân lực nghỉ việc
     */
    private fun getTotalHumanTerminate(mLineDataSetTerminate: ArrayList<Entry>): Int {
        // Same summing as the reception total, applied to the termination entries.
        var total = 0
        try {
            for (list in mLineDataSetTerminate) {
                total += list.y.toInt()
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
        return total
    }

    /**
     * Init biểu đồ
     */
    private fun initLineChart(holder: ViewHolder) {
        try {
           // The whole chart build runs 1500 ms later on the looper of the thread that called
           // bind, using listItem as it is at that moment. The surrounding try only guards posting
           // the runnable, not the work inside it.
           Handler().postDelayed({
               val labelLineChart = ArrayList<String>()
               val mLineDataSetReceive = ArrayList<Entry>()
               val mLineDataSetTerminate = ArrayList<Entry>()
               // Position i is used both as the x value of each point and as the index of its
               // label, so labels and points stay aligned. A null count is plotted as 0.
               for (i in listItem.indices) {
                   //Cập nhật label
                   val reportFilterObject: HumanResourceVaryObject = listItem[i]
                   labelLineChart.add(reportFilterObject.dateTimeValue.toString())
                   //Cập nhật dữ liệu tăng giảm trong kỳ
                   val itemReceive = Entry(i.toFloat(), reportFilterObject.receiveNumber?.toFloat() ?: 0F)
                   val itemTerminate = Entry(i.toFloat(), reportFilterObject.terminationNumber?.toFloat() ?: 0F)

                   //điểm
                   mLineDataSetReceive.add(itemReceive)
                   mLineDataSetTerminate.add(itemTerminate)
               }

               //Đường tăng
               val lineDataSetReceive = LineDataSet(mLineDataSetReceive, "")
               lineDataSetReceive.setDrawValues(true)
               lineDataSetReceive.color = ContextCompat.getColor(context, R.color.secondaryUnFinished)
               lineDataSetReceive.circleColors =
                   arrayListOf(ContextCompat.getColor(context, R.color.secondaryUnFinished))
               lineDataSetReceive.lineWidth = 2F
               lineDataSetReceive.valueFormatter = IntValueFormatter()

               //Đường giảm
               val lineDataSetTerminate = LineDataSet(mLineDataSetTerminate, "")
               lineDataSetTerminate.setDrawValues(true)
               lineDataSetTerminate.color = ContextCompat.getColor(context, R.color.secondaryDue)
               lineDataSetTerminate.circleColors =
                   arrayListOf(ContextCompat.getColor(context, R.color.secondaryDue))
               lineDataSetTerminate.lineWidth = 2F
               lineDataSetTerminate.valueFormatter = IntValueFormatter()

               //Không hiển thị đường highlight ngang và dọc
               lineDataSetReceive.setDrawVerticalHighlightIndicator(false)
               lineDataSetReceive.setDrawHorizontalHighlightIndicator(false)

               lineDataSetTerminate.setDrawVerticalHighlightIndicator(false)
               lineDataSetTerminate.setDrawHorizontalHighlightIndicator(false)

               // Receive is added as the first dataset and terminate as the second.
               val data = LineData(lineDataSetReceive, lineDataSetTerminate)
               holder.itemView.lcHumanVary.description.text = ""
               holder.itemView.lcHumanVary.xAxis.position = XAxis.XAxisPosition.BOTTOM
               holder.itemView.lcHumanVary.legend.isEnabled = false
               holder.itemView.lcHumanVary.axisRight.isEnabled = false
               // Maps each integer x index back to its label, e.g. x = 2 shows labelLineChart[2].
               // With granularity 1, no labels appear between indices.
               holder.itemView.lcHumanVary.xAxis.valueFormatter =
                   IndexAxisValueFormatter(labelLineChart)
               holder.itemView.lcHumanVary.xAxis.granularity = 1f
               holder.itemView.lcHumanVary.axisLeft.granularity = 1f
               holder.itemView.lcHumanVary.xAxis.isGranularityEnabled = true
               holder.itemView.lcHumanVary.axisLeft.gridColor =
                   ContextCompat.getColor(holder.itemView.context, R.color.colorLine)
               holder.itemView.lcHumanVary.xAxis.setDrawGridLines(false)
               holder.itemView.lcHumanVary.xAxis.setDrawAxisLine(true)
               holder.itemView.lcHumanVary.axisLeft.setDrawAxisLine(false)
               // This overrides the earlier setDrawAxisLine(true), because the later call wins, so
               // the x axis line is not drawn.
               holder.itemView.lcHumanVary.xAxis.setDrawAxisLine(false)
               holder.itemView.lcHumanVary.axisLeft.axisMinimum = 0F
               //Lấy điểm lớn nhất để tăng số max cho biểu đồ
               val maxItem = mLineDataSetReceive.maxByOrNull { it.y }?.y ?: 0F
               val maxItemTerminate = mLineDataSetTerminate.maxByOrNull { it.y }?.y ?: 0F
               val maxAxisLeft = if (maxItem > maxItemTerminate) maxItem else maxItemTerminate
               // For peaks of 4 received and 7 terminated, the maximum is 7 and data exists, so
               // the axis top is 7 + 1 + 25 = 33. If every count is zero, the top is 0 + 25 = 25,
               // which keeps an empty chart from collapsing to a zero range.
               holder.itemView.lcHumanVary.axisLeft.axisMaximum = if (isExistData()) maxAxisLeft + 1 + 25 else maxAxisLeft + 25

               //Set khoảng cách giữa cột và lề
               holder.itemView.lcHumanVary.xAxis.spaceMin = 0.5f
               holder.itemView.lcHumanVary.xAxis.spaceMax = 0.5f
               // Asks for one label per period. With granularity on, this keeps every period
               // labelled.
               holder.itemView.lcHumanVary.xAxis.labelCount = labelLineChart.size
               holder.itemView.lcHumanVary.setScaleEnabled(false)
               holder.itemView.lcHumanVary.data = data

               // The marker view is shown when a point is tapped, in place of the highlight lines
               // turned off above.
               val mv = CustomMarkerView(
                   holder.itemView.context,
                   R.layout.view_custom_marker
               )

               holder.itemView.lcHumanVary.marker = mv
               holder.itemView.lcHumanVary.invalidate()

               // Joins the receive caption with the total formatted through the human_quantity
               // format string. The termination line below is built the same way.
               holder.itemView.tvHumanReception.text =
                   "${holder.itemView.context.getString(R.string.receive)} ${
                       String.format(
                           holder.itemView.context.getString(R.string.human_quantity),
                           getTotalHumanReception(mLineDataSetReceive)
                       )
                   }"
               holder.itemView.tvHumanTerminate.text =
                   "${holder.itemView.context.getString(R.string.terminate)} ${
                       String.format(
                           holder.itemView.context.getString(R.string.human_quantity),
                           getTotalHumanTerminate(mLineDataSetTerminate)
                       )
                   }"
           },1500)
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Init recyclerview year
     */
    private fun initRcvYear(holder: ViewHolder) {
        try {
            // The adapter starts with yearSelected highlighted and forwards any chosen year to
            // listener.
            yearAdapter = YearAdapter(yearSelected) { yearSelect ->
                listener.onProcessSelectedYear(yearSelect)
            }
            // Turning off change animations stops a year item from flashing when the adapter
            // redraws it.
            holder.itemView.rcvHumanVaryYear.itemAnimator?.apply {
                if (this is SimpleItemAnimator) {
                    supportsChangeAnimations = false
                }
            }
            // The horizontal list is in reverse layout, so adapter position 0 sits at the right
            // end.
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true)
            holder.itemView.rcvHumanVaryYear.layoutManager = layoutManager
            holder.itemView.rcvHumanVaryYear.adapter = yearAdapter
            // LinearSnapHelper throws if the RecyclerView already has a fling listener. On a
            // rebind of the same view, the snap helper from the first bind is already set, so it
            // is attached only once.
            if (holder.itemView.rcvHumanVaryYear.onFlingListener == null) {
                val sh = LinearSnapHelper()
                sh.attachToRecyclerView(holder.itemView.rcvHumanVaryYear)
            }
            // Posted so the scroll happens after layout. The target index is how many years before
            // the current year the selection lies, e.g. two years back scrolls to position 2.
            holder.itemView.post {
                val yearCurrent = Calendar.getInstance().get(Calendar.YEAR)
                val yearSelectedIndex = yearCurrent - yearSelected
                holder.itemView.rcvHumanVaryYear.scrollToPosition(yearSelectedIndex)
            }

        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Kiểm tra xem có tồn tại data hay không
     * true: có dữ liệu
     * false: không có dữ liệu
     */
    private fun isExistData(): Boolean {
        // True as soon as one row has a positive received or terminated count. An empty list or
        // all-null counts give false.
        try {
            return listItem.any { item ->
                (item.receiveNumber ?: 0) > 0 || (item.terminationNumber ?: 0) > 0
            }
        } catch (ex: Exception) {
            handleException(ex)
            return false
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: HumanResourceVaryObject) {
        try {
            // A null cache or setting makes every lookup below fall back to its default.
            val cHumanResourceVary = cache?.cacheHumanResourceVary
            initRcvYear(holder)
            // The organization is parsed from JSON stored in preferences. Its name is used only
            // when the cached setting has no current unit.
            val organizationEntity = AppPreferences.getString("CACHE_GET_ALL_ORGANIZATION_OU")?.let {
                convertJsonToObject(
                    it,
                    OrganizationEntity::class.java
                )
            }
            holder.itemView.apply {
                // disableView is called on the icon before consumer runs.
                ivSettingVary.setOnClickListener {
                    disableView(it)
                    consumer()
                }
                // statisticType 3 groups by year, so the picker is hidden and the subtitle only
                // says year. Type 2 shows quarter, and any other value shows month. The last two
                // add the filter year, or the current year if none is cached.
                rcvHumanVaryYear.visibility = if (cHumanResourceVary?.statisticType == 3) View.GONE else View.VISIBLE
                // The overlay covers the card until the delayed check below.
                if(viewLoadingVary.visibility != View.VISIBLE){
                    viewLoadingVary.visibility = View.VISIBLE
                }
                tvOrganizationNameVary.text =
                    String.format("%s - Theo %s", cHumanResourceVary?.currentUnit?.organizationUnitName
                        ?: organizationEntity?.organizationUnitName , if(cHumanResourceVary?.statisticType == 3)
                        context.getString(R.string.year) else "${if(cHumanResourceVary?.statisticType == 2)
                            context.getString(R.string.quarter) else context.getString(R.string.month)} - Năm ${cHumanResourceVary?.currentYearFilter ?: Calendar.getInstance().get(Calendar.YEAR)}")
            }
            // This runnable is posted before the chart's runnable with the same 1500 ms delay, so
            // it runs first. The overlay stays up only when listItem is empty.
            Handler().postDelayed({
                holder.itemView.viewLoadingVary.visibility = if(listItem.size > 0) View.GONE else View.VISIBLE
            }, 1500)
            initLineChart(holder)

        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Inflated with attachToRoot false, because the RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val view =
            inflater.inflate(R.layout.item_humanr_resource_vary, parent, false)

        return ViewHolder(view)
    }

    /**
     * The host implements this to reload data for the year picked in the picker.
     */
    interface ISelectedYearHumanVary {
        fun onProcessSelectedYear(year: Int)
    }
}
