/*
 * Edits the human-resource report filter: report type, view-by mode, reporting period, year, time
 * range and organizational unit. initView loads the filter into reportCacheHumanResource, either
 * from the "HUMAN_RESOURCE" preference JSON or from a default. The option lists, the year dialog,
 * the time-range popup and the unit picker each write one field of that object, and displayView
 * recomputes which rows are shown after each list choice. Saving posts the object on EventBus,
 * writes it back under the same key, and closes the activity. The organization list reaches the
 * fragment through the presenter's getOrganizationSuccess callback.
 */
package com.cyretro.c.amis.screen.main.dashboard.humanresource

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.SelectYearDialogV1
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.newsfeed.report.EReportTypeHumanResource
import com.cyretro.c.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.c.amis.data.entities.newsfeed.report.EViewReportByHumanResource
import com.cyretro.c.amis.data.entities.newsfeed.report.ReportCacheHumanResource
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.FullLevelOrganizationFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EventHumanResourceFilter
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.adapter.FilterOptionAdapter
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_filter_setting_human_resource.*
import org.greenrobot.eventbus.EventBus

class SettingHumanResourceFragment(val consumer: (() -> Unit)? = null) :
    BaseFragment<IHumanResourceContract.IHumanResourcePresenter>(),
    IHumanResourceContract.IHumanResourceView {
    /**
     * Filter being edited. It is null until initFilter assigns it, and it stays null if loading
     * throws. In that case every ?. write below does nothing and saveFilter closes without posting
     * or saving.
     */
    private var reportCacheHumanResource: ReportCacheHumanResource? = null
    /**
     * Full organization list used by the unit picker. showUnit treats an empty list as not yet
     * loaded and asks the presenter for it.
     */
    private var listAllOrganization: ArrayList<OrganizationEntity> = ArrayList()
    override fun getPresenter(): HumanResourcePresenter =
        HumanResourcePresenter(this, CompositeDisposable())
    private lateinit var reportTypeAdapter: FilterOptionAdapter
    private lateinit var viewReportByAdapter: FilterOptionAdapter
    private lateinit var reportingPeriodAdapter: FilterOptionAdapter

    override fun getLayoutId(): Int =
        R.layout.fragment_filter_setting_human_resource

    /**
     * A null or empty result leaves the old list and the selected unit untouched. Otherwise the
     * unit falls back to the root entry (parentID == null) when none is set or the stored one is
     * no longer in the list. If no entry has a null parentID, first throws and the catch below
     * also skips the dialog.
     */
    override fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?, isShowDialog: Boolean) {
        try {
            if (!listData.isNullOrEmpty()) {
                listAllOrganization.clear()
                listAllOrganization.addAll(listData)
                if (reportCacheHumanResource?.currentUnit == null || currentOrganizationNotAvailable()) {
                    reportCacheHumanResource?.currentUnit = listAllOrganization.first { it.parentID == null }
                    tvUnit.text = reportCacheHumanResource?.currentUnit?.organizationUnitName
                }
                // When the list is empty, showUnit calls mPresenter.getOrganization(true). A true
                // flag here reopens showUnit, which now takes its picker branch because the list
                // is filled.
                if (isShowDialog)
                    showUnit()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Compares IDs rather than object identity, since the stored unit may be a separate copy from
     * preferences. With an empty list, or a current unit of null, nothing matches, so the result
     * is true.
     */
    private fun currentOrganizationNotAvailable(): Boolean {
        for (item in listAllOrganization)
            if (item.organizationUnitID == reportCacheHumanResource?.currentUnit?.organizationUnitID)
                return false
        return true
    }


    /**
     * initFilter must run first, because every later step reads the loaded filter. displayView
     * runs before the lists are built, so rows start in the right visibility state.
     */
    override fun initView(view: View) {
        try {
            MISACommon.setFullStatusBarLight(mActivity)
            initFilter()
            displayView()
            tvTimeRange.text = reportCacheHumanResource?.currentTimeRangeFilter?.display
            // An unset year shows the current calendar year, the same fallback the year dialog
            // starts from.
            tvYear.text = (reportCacheHumanResource?.currentYearFilter ?: Calendar.getInstance()
                .get(Calendar.YEAR)).toString()
            tvUnit.text = reportCacheHumanResource?.currentUnit?.organizationUnitName ?: ""

            initRVReportType()
            initRVReportBy()
            initRVReportingPeriod()
            initEvent()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initFilter() {
        try {
            val json = AppPreferences.getString("HUMAN_RESOURCE")
            // A missing or empty preference gives the default filter. Otherwise the stored JSON is
            // parsed back into the cache type.
            reportCacheHumanResource = if (json.isNullOrEmpty()) {
                ReportCacheHumanResource.getDefault(mActivity)

            } else {
                MISACommon.convertJsonToObject<ReportCacheHumanResource>(
                    json,
                    ReportCacheHumanResource::class.java
                )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Tapping an option stores it as the current view-by choice and re-runs displayView, since
     * this choice toggles the period, year and time-range rows.
     */
    private fun initRVReportBy() {
        try {
            rvViewReportBy.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
            viewReportByAdapter = FilterOptionAdapter(mActivity) {
                this.reportCacheHumanResource?.currentViewReportBy = it
                displayView()
            }
            viewReportByAdapter.setNewData(
                mPresenter.getReportBy(
                    mActivity,
                    reportCacheHumanResource?.currentViewReportBy
                )
            )
            // The adapter's selected index comes from the first item marked isSelected by the
            // presenter. It is -1 when none is marked and null when data is null.
            viewReportByAdapter.mItemSelected =
                viewReportByAdapter.data?.indexOfFirst { it.isSelected }
            rvViewReportBy.adapter = viewReportByAdapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Same pattern as initRVReportBy, for report type. Changing it can hide the view-by row (VARY)
     * or the time-range row (QUANTITY).
     */
    private fun initRVReportType() {
        try {
            rvReportType.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
            reportTypeAdapter = FilterOptionAdapter(mActivity) {
                this.reportCacheHumanResource?.currentReportType = it
                displayView()
            }
            reportTypeAdapter.setNewData(
                mPresenter.getReportType(
                    mActivity,
                    reportCacheHumanResource?.currentReportType
                )
            )
            reportTypeAdapter.mItemSelected = reportTypeAdapter.data?.indexOfFirst { it.isSelected }
            rvReportType.adapter = reportTypeAdapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Same pattern for reporting period. Choosing YEAR hides the year row.
     */
    private fun initRVReportingPeriod() {
        try {
            rvReportingPeriod.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
            reportingPeriodAdapter = FilterOptionAdapter(mActivity) {
                this.reportCacheHumanResource?.currentReportingPeriod = it
                displayView()
            }
            reportingPeriodAdapter.setNewData(
                mPresenter.getReportingPeriod(
                    mActivity,
                    reportCacheHumanResource?.currentReportingPeriod
                )
            )
            reportingPeriodAdapter.mItemSelected = reportingPeriodAdapter.data?.indexOfFirst { it.isSelected }
            rvReportingPeriod.adapter = reportingPeriodAdapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * With view-by TIME, the period row shows, the year row shows unless the period is YEAR, and
     * the time range hides. Otherwise period and year hide, and the time range shows unless the
     * type is QUANTITY. Separately, type VARY always hides the view-by row. Example: type VARY
     * with view-by TIME keeps the period row visible while hiding view-by.
     */
    private fun displayView() {
        try {
            val isTime = reportCacheHumanResource?.currentViewReportBy?.code == EViewReportByHumanResource.TIME.code
            if (isTime) {
                lnReportingPeriod.visibility = View.VISIBLE
                rvReportingPeriod.visibility = View.VISIBLE
                val isYear =
                    reportCacheHumanResource?.currentReportingPeriod?.code == EReportingPeriod.YEAR.code
                if (!isYear) {
                    lnYear.visibility = View.VISIBLE
                } else {
                    lnYear.visibility = View.GONE
                }
                lnTimeRange.visibility = View.GONE
            } else {
                lnReportingPeriod.visibility = View.GONE
                rvReportingPeriod.visibility = View.GONE
                lnYear.visibility = View.GONE
                val isQuantity = reportCacheHumanResource?.currentReportType?.code == EReportTypeHumanResource.QUANTITY.code
                if (isQuantity) {
                    lnTimeRange.visibility = View.GONE
                } else {
                    lnTimeRange.visibility = View.VISIBLE
                }
            }
            val isChange = reportCacheHumanResource?.currentReportType?.code == EReportTypeHumanResource.VARY.code
            if (isChange) {
                lnViewReportBy.visibility = View.GONE
            } else {
                lnViewReportBy.visibility = View.VISIBLE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Each listener calls MISACommon.disableView on the tapped view before opening its dialog or
     * closing the screen.
     */
    private fun initEvent() {
        try {
            ivBack.setOnClickListener {
                MISACommon.disableView(it)
                navigator.finishActivity()
            }
            tvSave.setOnClickListener {
                MISACommon.disableView(it)
                saveFilter()
            }
            lnUnit.setOnClickListener {
                MISACommon.disableView(it)
                showUnit()
            }
            lnYear.setOnClickListener {
                MISACommon.disableView(it)
                showSelectYear()
            }
            lnTimeRange.setOnClickListener {
                MISACommon.disableView(it)
                showTimeRange()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Listeners get the event before the value is written to preferences. The activity closes
     * either way, including when there is no filter to save.
     */
    private fun saveFilter() {
        try {
            if (reportCacheHumanResource != null) {
                EventBus.getDefault().post(EventHumanResourceFilter(reportCacheHumanResource!!))
                AppPreferences.setString(
                    "HUMAN_RESOURCE",
                    MISACommon.convertObjectToJson(reportCacheHumanResource)
                )
            }
            navigator.finishActivity()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The dialog opens on the stored year, or on the current year when none is set. Its callback
     * stores the picked item's code as the year and refreshes the label.
     */
    private fun showSelectYear() {
        try {
            SelectYearDialogV1(reportCacheHumanResource?.currentYearFilter ?: Calendar.getInstance()
                .get(Calendar.YEAR)) {
                reportCacheHumanResource?.currentYearFilter = it.code
                tvYear.text = (reportCacheHumanResource?.currentYearFilter ?: Calendar.getInstance()
                    .get(Calendar.YEAR)).toString()
            }.show(mActivity.supportFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun showTimeRange() {
        try {
            val popup = FilterOptionPopup(mActivity)
            // Both sizes wrap content, so the popup takes the size of its option list.
            popup.width = RecyclerView.LayoutParams.WRAP_CONTENT
            popup.height = RecyclerView.LayoutParams.WRAP_CONTENT
            popup.onClickItem = (object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    // Picking the already-selected range changes nothing. Only a different code
                    // replaces the stored range and label.
                    if (reportCacheHumanResource?.currentTimeRangeFilter?.code != entity.code) {
                        reportCacheHumanResource?.currentTimeRangeFilter = entity
                        tvTimeRange.text = reportCacheHumanResource?.currentTimeRangeFilter?.display
                    }
                }
            })
            popup.setData(mPresenter.getTimeOptions(mActivity))
            // Drops below the time-range icon, shifted down by the _6sdp dimension, and then dims
            // the screen behind it.
            popup.showAsDropDown(
                ivTimeRange, 0, resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(popup)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * With no organizations loaded, this asks the presenter to fetch them with the show-dialog
     * flag. getOrganizationSuccess then calls back here. With data present, it adds the picker
     * fragment into flRoot with the current unit preselected.
     */
    private fun showUnit() {
        try {
            if (listAllOrganization.isEmpty()) {
                mPresenter.getOrganization(true)
            } else {
                navigator.addFragment(
                    R.id.flRoot,
                    FullLevelOrganizationFragment(
                        listAllOrganization,
                        reportCacheHumanResource?.currentUnit
                    ) {
                        // The picker's result replaces the selected unit and its label. It is not
                        // saved until tvSave is tapped.
                        reportCacheHumanResource?.currentUnit = it
                        tvUnit.text = reportCacheHumanResource?.currentUnit?.organizationUnitName
                    }, true, 0
                )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
