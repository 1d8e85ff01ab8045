/*
 * Renders a single settings header row for the human-resource report list through the MultiType
 * binder API. The owner sets the binder's mutable fields and callbacks, and each bind reads them
 * to fill in the organization name, report-type label and time-range text, and to decide which
 * controls are visible. Creating a view holder also builds a horizontal year picker for it. Clicks
 * on refresh, settings, the time range or a year are passed to the constructor callbacks.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanresource

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.c.amis.AMISApplication
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.newsfeed.report.EReportTypeHumanResource
import com.cyretro.c.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.c.amis.data.entities.newsfeed.report.EViewReportByHumanResource
import com.cyretro.c.amis.screen.main.dashboard.YearAdapter
import kotlinx.android.synthetic.main.item_human_report_setting.view.*

import java.util.Calendar

class HumanReportSettingBinder(
    var refreshConsumer: () -> Unit,
    var yearSelected: Int,
    val showTimeRange: ((View) -> Unit)? = null,
    val showFilterSetting: (() -> Unit)? = null,
    var yearSelectConsumer: (Int) -> Unit
) : ItemViewBinder<ItemHumanReportSetting, HumanReportSettingBinder.ViewHolder>() {
    /**
     * Assigned in initRcvYear each time a holder is created, so it points at the newest holder's
     * adapter; reading it before any holder exists throws.
     */
    lateinit var yearAdapter: YearAdapter
    /**
     * These fields are set by the owner and read only inside bind, so a change shows up only after
     * the row is bound again.
     */
    var OrganizationUnitName: String = ""
    var currentTimeRangeFilter: ObjectPopup? = null
    var currentViewReportByCode = 0
    var currentReportTypeCode = 0
    var currentReportingPeriod = 0
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_human_report_setting, parent, false)).apply {
            initRcvYear(itemView)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ItemHumanReportSetting) {
        holder.bind(item)
    }

    private fun initRcvYear(itemView: View) {
        // The adapter starts from yearSelected as it is when the holder is created, and each pick
        // goes straight to yearSelectConsumer.
        yearAdapter = YearAdapter(yearSelected) {
            yearSelectConsumer.invoke(it)
        }
        (itemView.rcvYear.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations =
            false
        itemView.rcvYear.layoutManager =
            LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, true)
        itemView.rcvYear.adapter = yearAdapter

        // attachToRecyclerView throws if a fling listener is already installed, so the snap helper
        // is attached only once.
        if (itemView.rcvYear.onFlingListener == null) {
            LinearSnapHelper().attachToRecyclerView(itemView.rcvYear)
        }
        // Posted so the scroll runs after the list has been laid out; pos counts the years before
        // the current one, e.g. 0 when yearSelected is this year and 2 when it is two years
        // earlier.
        itemView.post {
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
            val pos = currentYear - yearSelected
            itemView.rcvYear.scrollToPosition(pos)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ItemHumanReportSetting) {
            itemView.ivRefresh.setOnClickListener {
                MISACommon.disableView(it)
                refreshConsumer.invoke()
            }
            // Without this permission the container height is set to 0, which collapses the row
            // while the item stays in the list.
            if (AMISApplication.mInstance.userNewFeedPermission.canViewHumanReport) {
                itemView.lnContainer.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                itemView.lnContainer.layoutParams.height = 0
            }

            itemView.ivSetting.setOnClickListener {
                MISACommon.disableView(it)
                showFilterSetting?.invoke()
            }
            itemView.tvOrganizationName.text = OrganizationUnitName
            // If the code matches neither report type, tvViewBy keeps whatever text the recycled
            // view last showed.
            if (currentReportTypeCode == EReportTypeHumanResource.QUANTITY.code) {
                itemView.tvViewBy.text =
                    String.format(" - %s", itemView.resources.getString(R.string.human_resource_quantity))
            } else if (currentReportTypeCode == EReportTypeHumanResource.VARY.code) {
                itemView.tvViewBy.text =
                    String.format(" - %s", itemView.resources.getString(R.string.human_resource_vary))
            }
            // Click handlers are set again on every bind; showTimeRange receives the clicked row
            // view and is skipped when null.
            itemView.lnTimeRange.setOnClickListener {
                MISACommon.disableView(it)
                showTimeRange?.invoke(it)
            }
            // A null filter leaves the label empty.
            itemView.tvTimeRange.text = currentTimeRangeFilter?.display
            // The year strip is shown only when viewing by time with a monthly or quarterly
            // period.
            if (currentViewReportByCode == EViewReportByHumanResource.TIME.code
                &&
                (
                    currentReportingPeriod == EReportingPeriod.MONTH.code
                        ||
                        currentReportingPeriod == EReportingPeriod.QUARTER.code
                    )
            ) {
                itemView.rcvYear.visibility = View.VISIBLE
            } else {
                itemView.rcvYear.visibility = View.GONE
            }

            // The time-range row appears only when the vary report is viewed by unit.
            if (currentViewReportByCode == EViewReportByHumanResource.UNIT.code &&
                currentReportTypeCode == EReportTypeHumanResource.VARY.code
            ) {
                itemView.lnTimeRange.visibility = View.VISIBLE
            } else {
                itemView.lnTimeRange.visibility = View.GONE
            }
        }
    }
}
