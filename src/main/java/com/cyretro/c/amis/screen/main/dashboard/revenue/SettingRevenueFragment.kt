/*
 * Builds the settings screen for the revenue report filter. A single ReportCacheRevenue object
 * holds all filter state. It is read from preferences (or a default) in initFilter, then edited in
 * place by five horizontal option lists, a year dialog, a time-range popup, an organization picker
 * and a draft-contract toggle. Every option-list callback writes its choice into that object and
 * reruns displayView, which shows or hides rows based on the current codes. saveFilter posts the
 * object on EventBus, stores it as JSON under the same key initFilter reads, and closes the
 * activity.
 */
package com.cyretro.c.amis.screen.main.dashboard.revenue

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.contact.OrganizationEntity
import com.cyretro.c.amis.data.entities.newsfeed.report.EAnalyticBy
import com.cyretro.c.amis.data.entities.newsfeed.report.EViewReportRevenueBy
import com.cyretro.c.amis.data.entities.newsfeed.report.EViewRevenueBy
import com.cyretro.c.amis.data.entities.newsfeed.report.ReportCacheRevenue
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.FullLevelOrganizationFragment
import com.cyretro.c.amis.screen.main.applist.newfeed.events.EventRevenueFilter
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.adapter.FilterOptionAdapter
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.SelectYearDialog
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_filter_setting_revenue.*
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

/**
 * Acts as the revenue contract's view and gets its presenter from getPresenter.
 */
class SettingRevenueFragment(val consumer: (() -> Unit)? = null) :
    BaseFragment<IRevenueContract.IRevenuePresenter>(), IRevenueContract.IRevenueView {
    /**
     * Shared mutable filter state that every handler writes through. It stays null if initFilter
     * throws, and then every ?. write here is a no-op.
     */
    private var reportCacheRevenue: ReportCacheRevenue? = null
    private lateinit var viewRevenueByAdapter: FilterOptionAdapter
    private lateinit var analyticByAdapter: FilterOptionAdapter
    private lateinit var viewReportByAdapter: FilterOptionAdapter
    private lateinit var reportingPeriodAdapter: FilterOptionAdapter
    private lateinit var unitOfAccountAdapter: FilterOptionAdapter
    /**
     * Organization list cached from the presenter. It is empty until getOrganizationSuccess fills
     * it, and showUnit treats empty as "fetch first".
     */
    private val listAllOrganization = arrayListOf<OrganizationEntity>()

    /**
     * kiểm tra đơn vị hiện tại không có trong danh sách tổ chức
     */
    private fun currentOrganizationNotAvailable(): Boolean {
        // Linear scan by organizationUnitID that returns true also for an empty list. For example,
        // IDs [A, B] with current unit C gives true.
        listAllOrganization.forEach {
            if (it.organizationUnitID == reportCacheRevenue?.currentUnit?.organizationUnitID)
                return false
        }
        return true
    }


    /**
     * hiển thị cái view
     */
    private fun displayView() {
        // Exceptions are passed to handleException, so a failure leaves the rows in whatever state
        // they had reached.
        try {
            // Shown by default first, because only the BUSINESS_CUSTOM branch below hides it
            // again.
            lnUnit.visibility = View.VISIBLE
            // Opportunity and revenue modes hide analytic-by and the draft toggle. Any other mode
            // shows analytic-by, and shows the toggle only when analytic-by is ORDER.
            if (reportCacheRevenue?.currentViewRevenueBy?.code == EViewRevenueBy.OPPORTUNITY.code ||
                reportCacheRevenue?.currentViewRevenueBy?.code == EViewRevenueBy.REVENUE.code
            ) {
                lnAnalyticBy.visibility = View.GONE
                rvAnalyticBy.visibility = View.GONE
                lnIncludeDraftContract.visibility = View.GONE
            } else {
                lnAnalyticBy.visibility = View.VISIBLE
                rvAnalyticBy.visibility = View.VISIBLE
                if (reportCacheRevenue?.currentAnalyticBy?.code == EAnalyticBy.ORDER.code) {
                    lnIncludeDraftContract.visibility = View.VISIBLE
                } else {
                    lnIncludeDraftContract.visibility = View.GONE
                }
            }
            // TIME shows period, year and unit of account but hides time range. UNIT swaps period
            // and year for time range. BUSINESS_CUSTOM hides unit and unit of account. A null or
            // other code leaves only time range and unit.
            when (reportCacheRevenue?.currentViewReportBy?.code) {
                EViewReportRevenueBy.TIME.code -> {
                    lnReportingPeriod.visibility = View.VISIBLE
                    rvReportingPeriod.visibility = View.VISIBLE
                    lnYear.visibility = View.VISIBLE
                    lnUnitOfAccount.visibility = View.VISIBLE
                    rvUnitOfAccount.visibility = View.VISIBLE
                    lnTimeRange.visibility = View.GONE
                    lnUnit.visibility = View.VISIBLE
                }
                EViewReportRevenueBy.UNIT.code -> {
                    lnReportingPeriod.visibility = View.GONE
                    rvReportingPeriod.visibility = View.GONE
                    lnYear.visibility = View.GONE
                    lnUnitOfAccount.visibility = View.VISIBLE
                    rvUnitOfAccount.visibility = View.VISIBLE
                    lnTimeRange.visibility = View.VISIBLE
                    lnUnit.visibility = View.VISIBLE
                }
                EViewReportRevenueBy.BUSINESS_CUSTOM.code -> {
                    lnUnit.visibility = View.GONE
                    lnReportingPeriod.visibility = View.GONE
                    rvReportingPeriod.visibility = View.GONE
                    lnYear.visibility = View.GONE
                    lnUnitOfAccount.visibility = View.GONE
                    rvUnitOfAccount.visibility = View.GONE
                    lnTimeRange.visibility = View.VISIBLE
                }
                else -> {
                    lnReportingPeriod.visibility = View.GONE
                    rvReportingPeriod.visibility = View.GONE
                    lnYear.visibility = View.GONE
                    lnUnitOfAccount.visibility = View.GONE
                    rvUnitOfAccount.visibility = View.GONE
                    lnTimeRange.visibility = View.VISIBLE
                    lnUnit.visibility = View.VISIBLE
                }
            }
            // Rebuilds the view-report-by options from the presenter, but only when the isMisa()
            // check is true.
            if (MISACommon.isMisa()) {
                val listReport = mPresenter.getReportBy(mActivity, reportCacheRevenue?.currentViewReportBy)
                // Outside REVENUE mode, a BUSINESS_CUSTOM choice is replaced by the first
                // presenter option and the view is redrawn recursively. An example is switching
                // from revenue to opportunity while business-custom was selected.
                if (reportCacheRevenue?.currentViewRevenueBy?.code != EViewRevenueBy.REVENUE.code) {
                    if (reportCacheRevenue?.currentViewReportBy?.code == EViewReportRevenueBy.BUSINESS_CUSTOM.code && listReport.isNotEmpty()) {
                        reportCacheRevenue?.currentViewReportBy = listReport[0]
                        displayView()
                        return
                    }
                    viewReportByAdapter.setNewData(listReport)
                    // indexOfFirst yields -1 when no option is flagged selected, and null when the
                    // adapter data is null.
                    viewReportByAdapter.mItemSelected = viewReportByAdapter.data?.indexOfFirst { it.isSelected == true }
                } else {
                    // In REVENUE mode, BUSINESS_CUSTOM is appended as the last option and flagged
                    // selected when it is the current choice.
                    listReport.add(
                        ObjectPopup(
                            code = EViewReportRevenueBy.BUSINESS_CUSTOM.code,
                            display = getString(EViewReportRevenueBy.BUSINESS_CUSTOM.title),
                            isSelected = (reportCacheRevenue?.currentViewReportBy?.code == EViewReportRevenueBy.BUSINESS_CUSTOM.code)
                        )
                    )
                    viewReportByAdapter.setNewData(listReport)
                    viewReportByAdapter.mItemSelected = viewReportByAdapter.data?.indexOfFirst { it.isSelected == true }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * khởi tạo sự kiện
     */
    private fun initEvent() {
        // Listeners write into reportCacheRevenue, so this must run after initFilter.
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
            // Flips the flag, then derives the icon from the resulting value. With no cache, the
            // flag is untouched and the icon shows off.
            ivCheckIncludeDraftContract.setOnClickListener {
                MISACommon.disableView(it)
                reportCacheRevenue?.let { cache ->
                    cache.isIncludeDraftContract = !cache.isIncludeDraftContract
                }
                ivCheckIncludeDraftContract.setImageResource(if (reportCacheRevenue?.isIncludeDraftContract == true) R.drawable.ic_swich_on else R.drawable.ic_swich_off)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * khởi tạo giá trị filter
     */
    private fun initFilter() {
        try {
            // This key is shared with saveFilter. Null or empty text falls back to the default,
            // and anything else is parsed as JSON.
            val filter = AppPreferences.getString("REPORT_REVENUE")
            if (filter.isNullOrEmpty()) reportCacheRevenue = ReportCacheRevenue.getDefault(mActivity)
            else reportCacheRevenue =
                MISACommon.convertJsonToObject(filter, ReportCacheRevenue::class.java)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * khởi tạo rv analytic by
     */
    private fun initRVAnalyticBy() {
        try {
            rvAnalyticBy.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
            // The callback stores the received entity as the analytic-by choice and redraws, which
            // can show or hide the draft toggle.
            analyticByAdapter = FilterOptionAdapter(mActivity, consumer = { entity ->
                reportCacheRevenue?.currentAnalyticBy = entity
                displayView()
            })
            // The presenter receives the current choice, and the selected index is then derived
            // from the options' isSelected flags.
            analyticByAdapter.setNewData(mPresenter.getAnalyticBy(mActivity,reportCacheRevenue?.currentAnalyticBy))
            analyticByAdapter.mItemSelected = analyticByAdapter.data?.indexOfFirst { it.isSelected == true }
            rvAnalyticBy.adapter = analyticByAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * khởi tạo rv reporting period
     */
    private fun initRVReportingPeriod() {
        try {
            rvReportingPeriod.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
            // The callback stores the chosen period and redraws. The period affects no visibility
            // rule in displayView.
            reportingPeriodAdapter = FilterOptionAdapter(mActivity, consumer = { entity ->
                reportCacheRevenue?.currentReportingPeriod = entity
                displayView()
            })
            reportingPeriodAdapter.setNewData(mPresenter.getReportingPeriod(mActivity,reportCacheRevenue?.currentReportingPeriod))
            reportingPeriodAdapter.mItemSelected = reportingPeriodAdapter.data?.indexOfFirst { it.isSelected == true }
            rvReportingPeriod.adapter = reportingPeriodAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * khởi tạo rv unit of account
     */
    private fun initRVUnitOfAccount() {
        try {
            rvUnitOfAccount.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
            // The callback stores the chosen unit of account and redraws.
            unitOfAccountAdapter = FilterOptionAdapter(mActivity, consumer = { entity ->
                reportCacheRevenue?.currentUnitOfAccount = entity
                displayView()
            })
            unitOfAccountAdapter.setNewData(mPresenter.getUnitOfAccount(mActivity,reportCacheRevenue?.currentUnitOfAccount))
            unitOfAccountAdapter.mItemSelected = unitOfAccountAdapter.data?.indexOfFirst { it.isSelected == true }
            rvUnitOfAccount.adapter = unitOfAccountAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * khởi tạo rv view report by
     */
    private fun initRVViewReportBy() {
        try {
            rvViewReportBy.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
            // This adapter is also refilled by displayView, so it must be initialized before
            // displayView first runs.
            viewReportByAdapter = FilterOptionAdapter(mActivity, consumer = { entity ->
                reportCacheRevenue?.currentViewReportBy = entity
                displayView()
            })
            viewReportByAdapter.setNewData(mPresenter.getReportBy(mActivity,reportCacheRevenue?.currentViewReportBy))
            viewReportByAdapter.mItemSelected = viewReportByAdapter.data?.indexOfFirst { it.isSelected == true }
            rvViewReportBy.adapter = viewReportByAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * khởi tạo rv view revenue by
     */
    private fun initRVViewRevenueBy() {
        try {
            rvViewRevenueBy.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
            // Picking a view-revenue-by option changes which of the other rows displayView shows.
            viewRevenueByAdapter = FilterOptionAdapter(mActivity, consumer = { entity ->
                reportCacheRevenue?.currentViewRevenueBy = entity
                displayView()
            })
            viewRevenueByAdapter.setNewData(mPresenter.getViewRevenueBy(mActivity,reportCacheRevenue?.currentViewRevenueBy))
            viewRevenueByAdapter.mItemSelected = viewRevenueByAdapter.data?.indexOfFirst { it.isSelected == true }
            rvViewRevenueBy.adapter = viewRevenueByAdapter
            // Scrolls the horizontal list toward the selected option so it is in view on open.
            val index = viewRevenueByAdapter.data?.indexOfFirst { it.isSelected == true }
            index?.let { rvViewRevenueBy.scrollToPosition(it) }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * save
     */
    private fun saveFilter() {
        try {
            // The event is posted before the JSON is persisted. Both are skipped when the cache is
            // null, yet the activity still closes.
            reportCacheRevenue?.let {
                EventBus.getDefault().post(EventRevenueFilter(it))
                AppPreferences.setString("REPORT_REVENUE", MISACommon.convertObjectToJson(it))
            }
            navigator.finishActivity()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * show year
     */
    private fun showSelectYear() {
        try {
            // Falls back to the current calendar year when no year is stored.
            val yearCurrent = reportCacheRevenue?.currentYearFilter ?: Calendar.getInstance().get(Calendar.YEAR)
            SelectYearDialog(yearCurrent) {
                // The dialog's selected item code is stored as the year, and the label reuses the
                // same fallback.
                reportCacheRevenue?.currentYearFilter = it.code
                tvYear.text = (reportCacheRevenue?.currentYearFilter ?: Calendar.getInstance().get(Calendar.YEAR)).toString()
            }.show(mActivity.supportFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * chọn time range
     */
    private fun showTimeRange() {
        try {
            val popup = FilterOptionPopup(mActivity)
            popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.onClickItem = (object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    // Reselecting the current code changes nothing, so the label is only rewritten
                    // on a real change.
                    if (reportCacheRevenue?.currentTimeRangeFilter?.code != entity.code) {
                        reportCacheRevenue?.currentTimeRangeFilter = entity
                        tvTimeRange.text = reportCacheRevenue?.currentTimeRangeFilter?.display
                    }
                }
            })
            // Options come from the presenter. The popup drops below ivTimeRange with a vertical
            // offset of the _6sdp dimension.
            popup.setData(mPresenter.getTimeOptions(mActivity))
            popup.showAsDropDown(
                ivTimeRange, 0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(popup)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * show popup unit
     */
    private fun showUnit() {
        try {
            // The first tap requests organizations with true, so getOrganizationSuccess calls
            // showUnit again once the list is filled. An empty result opens nothing.
            if (listAllOrganization.isNullOrEmpty()) {
                mPresenter.getOrganization(true)
            } else {
                // Adds the picker into flRoot with the full list and current unit. Its callback
                // may set a null unit, which blanks the label.
                navigator.addFragment(
                    R.id.flRoot, FullLevelOrganizationFragment(
                        listAllOrganization,
                        reportCacheRevenue?.currentUnit
                    ) { organizationEntity: OrganizationEntity? ->
                        reportCacheRevenue?.currentUnit = organizationEntity
                        tvUnit.text = reportCacheRevenue?.currentUnit?.organizationUnitName
                    }, true, 0
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Null or empty results are ignored and keep the previous list. Otherwise the list is replaced
     * wholesale.
     */
    override fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?, isShowDialog: Boolean) {
        try {
            if (!listData.isNullOrEmpty()) {
                listAllOrganization.clear()
                listAllOrganization.addAll(listData)
                //reset selected unit
                if (reportCacheRevenue?.currentUnit == null || currentOrganizationNotAvailable()) {
                    // Falls back to the first organization when no unit is set or the stored one
                    // is absent. For example, stored unit C with list [A, B] becomes A.
                    reportCacheRevenue?.currentUnit = listAllOrganization[0]
                    tvUnit.text = reportCacheRevenue?.currentUnit?.organizationUnitName
                }
                if (isShowDialog)
                    showUnit()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Order matters. initFilter creates the cache that the labels and adapters read, and all
     * adapters exist before displayView dereferences viewReportByAdapter.
     */
    override fun initView(view: View) {
        try {
            MISACommon.setFullStatusBarLight(mActivity)
            initFilter()
            tvTimeRange.text = reportCacheRevenue?.currentTimeRangeFilter?.display
            ivCheckIncludeDraftContract.setImageResource(if (reportCacheRevenue?.isIncludeDraftContract == true) R.drawable.ic_swich_on else R.drawable.ic_swich_off)
            // Shows an empty label until a unit is chosen or assigned from the organization list.
            tvUnit.text = reportCacheRevenue?.currentUnit?.organizationUnitName ?: ""
            tvYear.text =
                (reportCacheRevenue?.currentYearFilter ?: Calendar.getInstance().get(Calendar.YEAR)).toString()
            //khoi tao rv
            initRVViewRevenueBy()
            initRVAnalyticBy()
            initRVViewReportBy()
            initRVReportingPeriod()
            initRVUnitOfAccount()
            initEvent()
            displayView()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_filter_setting_revenue
    }

    /**
     * Each call builds a new presenter with its own CompositeDisposable.
     */
    override fun getPresenter(): RevenuePresenter {
        return RevenuePresenter(this, CompositeDisposable())
    }

    companion object {
        fun newInstance(): SettingRevenueFragment {
            return SettingRevenueFragment()
        }
    }
}
