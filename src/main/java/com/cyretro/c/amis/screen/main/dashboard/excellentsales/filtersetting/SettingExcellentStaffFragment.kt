/*
 * Edits the excellent-staff report filter (organization unit, time range, quantity and revenue
 * grouping) and hands the result back to the rest of the app. initView loads the saved filter from
 * the "EXCELLENT_STAFF" preference, or a default, into reportCacheExcellentStaff. Every picker
 * then changes that object in place, while the date range is kept apart in fromDate and toDate
 * until saving. The organization list comes in asynchronously through the presenter's
 * getOrganizationSuccess callback. Saving posts the filter on EventBus, writes it back as JSON and
 * closes the activity.
 */
package com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.customview.dialogs.DialogChooseFromAndEndDate
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.newsfeed.report.ReportCacheExcellentStaff
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.FullLevelOrganizationFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EventExcellentStaffFilter
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.adapter.FilterOptionAdapter
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterQuantityPopup
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.Calendar

/**
 * Implements the view contract so the presenter can deliver organization data through
 * getOrganizationSuccess.
 */
class SettingExcellentStaffFragment(val consumer: (() -> Unit)? = null) :
    BaseFragment<IExcellentStaffContract.IExcellentStaffPresenter>(),
    IExcellentStaffContract.IExcellentStaffView {

    /**
     * Assigned only in initRV, so it must not be read before initView has run.
     */
    private lateinit var revenueAdapter: FilterOptionAdapter

    /**
     * True while the custom time filter is chosen; it alone decides whether the from/to date rows
     * are visible.
     */
    private var isOptionTime: Boolean = false

    /**
     * Working copy of the filter. If it is null, every safe call below does nothing, and saving
     * posts and stores nothing.
     */
    private var reportCacheExcellentStaff: ReportCacheExcellentStaff? = null

    /**
     * Edited dates are held here rather than in the cache and copied into it only by saveFilter.
     */
    private var fromDate: Calendar? = null

    private var toDate: Calendar? = null

    /**
     * Stays empty until getOrganizationSuccess fills it; showOrganizationUnit treats an empty list
     * as "fetch first".
     */
    private var listAllOrganization = arrayListOf<OrganizationEntity>()

    /**
     * Linear scan by organizationUnitID. For example, with list IDs A and B and a current unit C,
     * it returns true, and the caller falls back to the first unit.
     */
    private fun currentOrganizationNotAvailable(): Boolean {
        for (organization in listAllOrganization) {
            if (organization.organizationUnitID == reportCacheExcellentStaff?.currentUnit?.organizationUnitID) {
                return false
            }
        }
        return true
    }

    /**
     * Hides the date rows and their divider lines for preset ranges, whose dates are computed, and
     * shows them only in custom mode.
     */
    private fun displayFromToDate() {
        try {
            if (isOptionTime) {
                requireView().findViewById<LinearLayout>(R.id.lnFromDate).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnToDate).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.lineToDate).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.lineDateTime).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnFromDate).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnToDate).visibility = View.GONE
                requireView().findViewById<View>(R.id.lineToDate).visibility = View.GONE
                requireView().findViewById<View>(R.id.lineDateTime).visibility = View.GONE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Each handler passes the clicked view to MISACommon.disableView before acting. Back finishes
     * the activity without posting or storing anything, so unsaved edits are dropped.
     */
    private fun initEvent() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.finishActivity()
            }

            requireView().findViewById<TextView>(R.id.tvSave).setOnClickListener {
                MISACommon.disableView(it)
                saveFilter()
            }

            requireView().findViewById<LinearLayout>(R.id.lnUnit).setOnClickListener {
                MISACommon.disableView(it)
                showOrganizationUnit()
            }

            requireView().findViewById<LinearLayout>(R.id.lnTime).setOnClickListener {
                MISACommon.disableView(it)
                showTimeSelect()
            }

            requireView().findViewById<LinearLayout>(R.id.lnQuantity).setOnClickListener {
                MISACommon.disableView(it)
                showQuantitySelect()
            }

            requireView().findViewById<LinearLayout>(R.id.lnFromDate).setOnClickListener {
                MISACommon.disableView(it)
                showDateOption()
            }

            // Opens the same dialog as the from-date row, but with isChooseFromDate false.
            requireView().findViewById<LinearLayout>(R.id.lnToDate).setOnClickListener {
                MISACommon.disableView(it)
                showDateOption(false)
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Must run before any other setup in initView, because the labels, the adapter and the
     * organization check all read reportCacheExcellentStaff.
     */
    private fun initFilter() {
        try {
            val reportFilterStr = AppPreferences.getString("EXCELLENT_STAFF")
            val reportFilter = if (reportFilterStr.isNullOrEmpty()) {
                ReportCacheExcellentStaff.getDefault(mActivity)
            } else {
                MISACommon.convertJsonToObject(reportFilterStr, ReportCacheExcellentStaff::class.java)
            }
            reportCacheExcellentStaff = reportFilter
            // A missing currentTimeFilter counts as not custom, so enumOf then receives a null
            // code.
            val isCustomTime = reportFilter?.currentTimeFilter?.code == TimeFilterEnum.CUSTOM.code
            // Only the custom filter reuses the stored dates; any preset range is rebuilt by
            // DateTimeUtil from its enum instead.
            if (isCustomTime) {
                isOptionTime = true
                fromDate = reportFilter?.fromDate
                toDate = reportFilter?.toDate
            } else {
                // The lambda parameters shadow the fields, hence the explicit this. assignments.
                DateTimeUtil.getTimeFilterByEnum(TimeFilterEnum.enumOf(reportFilter?.currentTimeFilter?.code)) { fromDate, toDate ->
                    this.fromDate = fromDate
                    this.toDate = toDate
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRV() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvRevenueBy).layoutManager =
                LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
            // Picking an option writes it straight into the cache; nothing else is updated.
            revenueAdapter =
                FilterOptionAdapter(mActivity, consumer = { reportCacheExcellentStaff?.currentRevenueBy = it })
            // The presenter receives the current revenue option so it can mark which entry is
            // selected.
            revenueAdapter.setNewData(
                mPresenter.getRevenueOptions(
                    mActivity,
                    reportCacheExcellentStaff?.currentRevenueBy
                )
            )
            // Gives -1 if no option is marked selected, and null if the adapter has no data.
            revenueAdapter.mItemSelected = revenueAdapter.data?.indexOfFirst { it.isSelected }
            requireView().findViewById<RecyclerView>(R.id.rvRevenueBy).adapter = revenueAdapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Trims the range to whole days before publishing it. The Calendar objects themselves are
     * changed, so the from date moves to the start of its day and the to date to the end of its
     * day.
     */
    private fun saveFilter() {
        try {
            fromDate?.run { DateTimeUtil.resetTimeInDayToStart(this) }
            toDate?.run { DateTimeUtil.resetTimeInDayToEnd(this) }
            reportCacheExcellentStaff?.fromDate = fromDate
            reportCacheExcellentStaff?.toDate = toDate
            reportCacheExcellentStaff?.run {
                // Listeners receive the filter before it is written to preferences and before the
                // activity finishes.
                EventBus.getDefault().post(EventExcellentStaffFilter(this))
                AppPreferences.setString("EXCELLENT_STAFF", MISACommon.convertObjectToJson(this))
            }
            // Runs even when the cache is null, so the screen closes without saving.
            navigator.finishActivity()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Formats both labels as dd/MM/yyyy; a null date passes a null time to the converter.
     */
    private fun setTimeTitle() {
        try {
            requireView().findViewById<TextView>(R.id.tvFromDate).text =
                DateTimeUtil.convertDateToString(fromDate?.time, "dd/MM/yyyy")
            requireView().findViewById<TextView>(R.id.tvToDate).text =
                DateTimeUtil.convertDateToString(toDate?.time, "dd/MM/yyyy")
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The dialog starts from both current dates. Its consumer replaces both of them and refreshes
     * the labels, but it does not change isOptionTime or row visibility.
     */
    private fun showDateOption(isChooseFromDate: Boolean = true) {
        try {
            DialogChooseFromAndEndDate().setChooseFromDate(isChooseFromDate)
                .setFromDate(fromDate)
                .setToDate(toDate)
                .setConsumer { fromDate, toDate ->
                    this.fromDate = fromDate
                    this.toDate = toDate
                    setTimeTitle()
                }
                .show(requireFragmentManager())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun showOrganizationUnit() {
        try {
            // Fetches lazily. The true argument comes back as isShowDialog, so
            // getOrganizationSuccess reopens this method once data arrives. If the result is
            // empty, nothing opens.
            if (listAllOrganization.isEmpty()) {
                mPresenter.getOrganization(true)
            } else {
                // The picker works on the full list and starts from the current unit; its callback
                // stores the chosen unit and updates the label.
                navigator.addFragment(
                    R.id.flRoot,
                    FullLevelOrganizationFragment(
                        listAllOrganization,
                        reportCacheExcellentStaff?.currentUnit
                    ) {
                        reportCacheExcellentStaff?.currentUnit = it
                        requireView().findViewById<TextView>(R.id.tvUnit).text =
                            reportCacheExcellentStaff?.currentUnit?.organizationUnitName
                    },
                    true,
                    0
                )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun showQuantitySelect() {
        try {
            // Built anew on each tap. A choice is stored in the cache and shown at once, with no
            // further checks.
            val filterUnitPopup = FilterQuantityPopup(mActivity)

            filterUnitPopup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            filterUnitPopup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            filterUnitPopup.onClickItem = (object : FilterQuantityPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    reportCacheExcellentStaff?.currentQuantity = entity
                    requireView().findViewById<TextView>(R.id.tvQuantity).text = entity.display
                }
            })
            filterUnitPopup.setData(mPresenter.getQuantityOptions())
            // Anchored below the quantity icon, shifted down by the _6sdp dimension.
            filterUnitPopup.showAsDropDown(requireView().findViewById<AppCompatImageView>(R.id.ivQuantity),
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(filterUnitPopup)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun showTimeSelect() {
        try {
            // Built anew on each tap, like the quantity popup, but choosing an item also resets or
            // recomputes the date range.
            val filterUnitPopup = FilterOptionPopup(mActivity)

            filterUnitPopup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            filterUnitPopup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            filterUnitPopup.onClickItem = (object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    requireView().findViewById<TextView>(R.id.tvTime).text = entity.display
                    if (entity.code == TimeFilterEnum.CUSTOM.code) {
                        isOptionTime = true
                        if (reportCacheExcellentStaff?.currentTimeFilter?.code != entity.code) {
                            fromDate = null
                            toDate = null
                        }
                        // The dialog opens before displayFromToDate and setTimeTitle run. The
                        // labels therefore show the cleared or old dates until the dialog's
                        // consumer refreshes them.
                        showDateOption()
                    } else {
                        // For a preset, the dates are cleared first and then filled from the range
                        // DateTimeUtil computes for that enum.
                        fromDate = null
                        toDate = null
                        isOptionTime = false
                        DateTimeUtil.getTimeFilterByEnum(TimeFilterEnum.enumOf(entity.code)) { fromDate, toDate ->
                            this@SettingExcellentStaffFragment.fromDate = fromDate
                            this@SettingExcellentStaffFragment.toDate = toDate
                        }
                    }
                    reportCacheExcellentStaff?.currentTimeFilter = entity
                    displayFromToDate()
                    setTimeTitle()
                }
            })
            filterUnitPopup.setData(mPresenter.getTimeOptions(mActivity))
            filterUnitPopup.showAsDropDown(requireView().findViewById<AppCompatImageView>(R.id.ivTime),
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(filterUnitPopup)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * A null or empty result is ignored, and the existing list and unit are kept.
     */
    override fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?, isShowDialog: Boolean) {
        try {
            if (!listData.isNullOrEmpty()) {
                listAllOrganization.clear()
                listAllOrganization.addAll(listData)
                // Falls back to the first unit when none is set or the stored one is missing from
                // the new list. For example, a stored unit X with a list [A, B] becomes A, and the
                // label shows A's name.
                if (reportCacheExcellentStaff?.currentUnit == null || currentOrganizationNotAvailable()) {
                    reportCacheExcellentStaff?.currentUnit = listAllOrganization[0]
                    requireView().findViewById<TextView>(R.id.tvUnit).text =
                        reportCacheExcellentStaff?.currentUnit?.organizationUnitName
                }
                // True only for fetches started by showOrganizationUnit, which then opens the
                // picker with the loaded list.
                if (isShowDialog) {
                    showOrganizationUnit()
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    companion object {
        /**
         * Creates the fragment without a consumer.
         */
        fun newInstance() = SettingExcellentStaffFragment()
    }

    /**
     * Fills the labels from the loaded filter, then sets up the date rows, the list and the click
     * handlers, and finally starts the organization fetch.
     */
    override fun initView(view: View) {
        try {
            MISACommon.setFullStatusBarLight(mActivity)
            initFilter()
            requireView().findViewById<TextView>(R.id.tvTime).text = reportCacheExcellentStaff?.currentTimeFilter?.display
            requireView().findViewById<TextView>(R.id.tvQuantity).text = reportCacheExcellentStaff?.currentQuantity?.display
            requireView().findViewById<TextView>(R.id.tvUnit).text = reportCacheExcellentStaff?.currentUnit?.organizationUnitName ?: ""
            displayFromToDate()
            setTimeTitle()
            initRV()
            initEvent()

            // Picks one of two presenter calls for loading units; getOrganization() here uses its
            // default argument, unlike the true passed from showOrganizationUnit.
            if (MISACommon.isMisa()) {
                mPresenter.getOrganization()
            } else {
                mPresenter.getAllOU()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Gives the presenter this view and a new CompositeDisposable.
     */
    override fun getPresenter(): SettingExcellentStaffPresenter =
        SettingExcellentStaffPresenter(
            this,
            CompositeDisposable()
        )

    override fun getLayoutId(): Int = R.layout.fragment_filter_setting_excellent_staff
}
