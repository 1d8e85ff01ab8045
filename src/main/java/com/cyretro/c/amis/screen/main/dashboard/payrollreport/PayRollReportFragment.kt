/*
 * Shows four payroll report cards in one vertical RecyclerView through a MultiTypeAdapter and
 * fetches each card's data through the presenter. initView sets a default current-month range,
 * loads each report's saved filter settings from AppPreferences into cache objects, builds the
 * list with one binder per card, wires the back button, then requests all four reports. The
 * presenter answers through the four *Success callbacks, which sort the rows, hand them to the
 * matching binder and redraw that card by its fixed adapter index (0 analysis salary, 1 income
 * structure, 2 income by time, 3 income by unit). A card's settings screen or year picker replaces
 * that report's cache object and calls its get*Data method again, so the cache fields are the
 * single source of request parameters.
 */
package com.cyretro.c.amis.screen.main.dashboard.payrollreport

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.AnalysisSalaryParam
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.IncomeByTimeParam
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.IncomeByUnitParam
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.IncomeStructureParam
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportAnalysisSalaryObject
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportIncomeByTimeObject
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportIncomeStructureObject
import com.cyretro.c.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.c.amis.data.enums.payroll.EnumPayRollReportType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.analysissalary.AnalysisSalaryBinder
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.analysissalary.AnalysisSalaryObject
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.incomebytime.IncomeByTimeBinder
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.incomebytime.IncomeByTimeObject
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.incomebyunit.IncomeByUnitBinder
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.incomebyunit.IncomeByUnitObject
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.incomestructure.IncomesStructureBinder
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.binder.incomestructure.IncomesStructureObject
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.setting.SettingPayrollReportFragment
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

/**
 * Description: PayRollReportFragment
 */
class PayRollReportFragment : BaseFragment<IPayRollReport.IPayRollReportPresenter>(),
    IPayRollReport.IPayRollReportView {

    /**
    Biến adapter
     */
    var mAdapter: MultiTypeAdapter? = null

    /**
     biến cache AnalysisSalary
     */
    var mCacheReportAnalysisSalaryObject: CacheReportAnalysisSalaryObject? = null

    /**
    biến cache IncomeStructure
     */
    var mCacheReportIncomeStructureObject: CacheReportIncomeStructureObject? = null

    /**
    biến cache IncomeByUnit
     */
    var mCacheReportIncomeByUnitObject: CacheReportIncomeStructureObject? = null

    /**
    biến cache IncomeByTime
     */
    var mCacheReportIncomeByTimeObject: CacheReportIncomeByTimeObject? = null

    /**
     * Binders are kept after registration so the *Success callbacks, the settings callbacks and
     * the year listener can replace their data or selected year and then redraw the card.
     */
    private var mAnalysisSalaryBinder: AnalysisSalaryBinder? = null
    private var mIncomesStructureBinder: IncomesStructureBinder? = null
    var mIncomeByTimeBinder: IncomeByTimeBinder? = null
    private var mIncomeByUnitBinder: IncomeByUnitBinder? = null

    /**
    Biến calendar để lưu giá trị hiện tại : mặc định cho các report
    fromDate
     */
    private val fromDateDefault: Calendar = Calendar.getInstance()

    /**
    Biến calendar để lưu giá trị hiện tại : mặc định cho các report
    toDate
     */
    private val toDateDefault: Calendar = Calendar.getInstance()

    /**
     khai báo biến list này để truyền vào adapter
     */
    private var mListData: ArrayList<Any> = ArrayList()

    /**
     * Check quyền view tab báo cáo lương
     */
    private fun checkPermission() {
        // The back arrow is hidden only when CAN_VIEW_REPORT_PAYROLL is true and the three other
        // dashboard flags are all false; any other combination shows it. An exception here goes to
        // handleException and leaves the visibility as the layout defines it.
        try {
            if (!AppPreferences.getBoolean("CAN_VIEW_DASH_BROAD")!! &&
                !AppPreferences.getBoolean("CAN_VIEW_HUMAN_RESOURCE")!! &&
                !AppPreferences.getBoolean("CAN_VIEW_REPORT_TIME_SHEET")!! && AppPreferences.getBoolean(
                    "CAN_VIEW_REPORT_PAYROLL"
                )!!
            ) {
                requireView().findViewById<ImageView>(R.id.ivPayrollBack).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.ivPayrollBack).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_payroll_report
    }

    /**
     * Each call builds a new presenter with its own CompositeDisposable.
     */
    override fun getPresenter(): IPayRollReport.IPayRollReportPresenter {
        return PayRollReportPresenter(this, CompositeDisposable())
    }

    /**
     * Order matters: the default month range must exist before the structure and unit requests
     * read it, and the caches must be loaded before initRecycleView, because IncomeByTimeBinder
     * takes its start year from the by-time cache. The list is built before any request so the
     * binders exist to receive results. Every called method catches its own exceptions, so one
     * failing step does not stop the rest.
     */
    override fun initView(view: View) {
        try {
            getFromDateAndToDateThisMonth()
            getCacheReport()
            initRecycleView()
            initEvents()
            getAnalysisSalaryData()
            getIncomesStructureData()
            getIncomeByTimeData()
            getIncomeByUnitData()
            checkPermission()

        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
    lấy dữ liệu cho báo cáo ANALYSIS_SALARY
     */
    internal fun getAnalysisSalaryData() {
        // Null cache fields fall through: the IDs are sent as null, the salary bands default to a
        // JSON list of four contiguous From/To ranges starting at 0, and salaryTypeSelected
        // defaults to 1.
        try {
            val jobPositionID = mCacheReportAnalysisSalaryObject?.jobPositionID
            val organizationUnitID = mCacheReportAnalysisSalaryObject?.organizationUnitID
            val entity = AnalysisSalaryParam(
                false,
                false,
                jobPositionID,
                organizationUnitID,
                mCacheReportAnalysisSalaryObject?.listPeriodSalaryDataString
                    ?: "[{\"From\":0,\"To\":10000000},{\"From\":10000000,\"To\":20000000},{\"From\":20000000,\"To\":30000000},{\"From\":30000000,\"To\":999999999999}]",
                mCacheReportAnalysisSalaryObject?.salaryTypeSelected ?: 1
            )
            // The result arrives in getAnalysisSalaryReportSuccess, which fills card index 0.
            mPresenter.getAnalysisSalaryReport(entity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
    lấy dữ liệu cache của các báo cáo parse sang object
     */
    private fun getCacheReport() {
        // Each of the four preference keys is read the same way: the field first gets a fresh
        // empty cache object, and it is replaced only when a non-empty JSON string is stored. The
        // keys are read in the order structure, by unit, by time, analysis salary. If one parse
        // throws, the keys after it are not read, so on a first call their fields stay null and
        // the get*Data methods fall back to their defaults.
        try {
            var cacheReportStr =
                AppPreferences.getString("CACHE_REPORT_INCOME_STRUCTURE")
            mCacheReportIncomeStructureObject = CacheReportIncomeStructureObject()
            if (!cacheReportStr.isNullOrEmpty()) {
                mCacheReportIncomeStructureObject = MISACommon.convertJsonToObject(
                    cacheReportStr,
                    CacheReportIncomeStructureObject::class.java
                )
            }
            cacheReportStr =
                AppPreferences.getString("CACHE_REPORT_INCOME_BY_UNIT")
            // The income-by-unit settings are stored and parsed with the same
            // CacheReportIncomeStructureObject class as income structure.
            mCacheReportIncomeByUnitObject = CacheReportIncomeStructureObject()
            if (!cacheReportStr.isNullOrEmpty()) {
                mCacheReportIncomeByUnitObject = MISACommon.convertJsonToObject(
                    cacheReportStr,
                    CacheReportIncomeStructureObject::class.java
                )
            }
            cacheReportStr =
                AppPreferences.getString("CACHE_REPORT_INCOME_BY_TIME")
            mCacheReportIncomeByTimeObject = CacheReportIncomeByTimeObject()
            if (!cacheReportStr.isNullOrEmpty()) {
                mCacheReportIncomeByTimeObject = MISACommon.convertJsonToObject(
                    cacheReportStr,
                    CacheReportIncomeByTimeObject::class.java
                )
            }
            cacheReportStr =
                AppPreferences.getString("CACHE_REPORT_ANALYSIS_SALARY")
            mCacheReportAnalysisSalaryObject = CacheReportAnalysisSalaryObject()
            if (!cacheReportStr.isNullOrEmpty()) {
                mCacheReportAnalysisSalaryObject = MISACommon.convertJsonToObject(
                    cacheReportStr,
                    CacheReportAnalysisSalaryObject::class.java
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
    set fromDate, & toDate cho default cac bao cáo lương
     */
    private fun getFromDateAndToDateThisMonth() {
        try {
            // Only DAY_OF_MONTH changes, so both ends keep the current year, month and time of
            // day. For example, in a 30-day month fromDateDefault becomes day 1 and toDateDefault
            // becomes day 30.
            fromDateDefault.set(Calendar.DAY_OF_MONTH, 1)
            toDateDefault.set(
                Calendar.DAY_OF_MONTH,
                toDateDefault.getActualMaximum(Calendar.DAY_OF_MONTH)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * lấy data cho báo cáo lương theo thời gian
     */
    internal fun getIncomeByTimeData() {
        try {
            // When currentPeriod is 4, the in-memory cache year is reset to the current year
            // before the range is built. It is not written back to preferences here.
            if (mCacheReportIncomeByTimeObject?.currentPeriod == 4) {
                mCacheReportIncomeByTimeObject?.currentYear = Calendar.getInstance().get(Calendar.YEAR)
            }
            val fromDate = Calendar.getInstance()
            val toDate = Calendar.getInstance()
            // With no cached period, type defaults to 2. The same value is sent later as
            // typeParam.
            val type = mCacheReportIncomeByTimeObject?.currentPeriod ?: 2

            // For the year period, the range runs from day 1 of the year three years back to the
            // last day of the current year. For example, with current year Y it covers Y-3 through
            // Y.
            if (type == EReportingPeriod.YEAR.code + 1) {
                fromDate.add(Calendar.YEAR, -3)
                fromDate.set(Calendar.DAY_OF_YEAR, 1)
                toDate.set(Calendar.DAY_OF_YEAR, toDate.getActualMaximum(Calendar.DAY_OF_YEAR))
            } else if (type == EReportingPeriod.QUARTER.code + 1 || type == EReportingPeriod.MONTH.code + 1) {
                fromDate.set(
                    Calendar.YEAR,
                    mCacheReportIncomeByTimeObject?.currentYear ?: Calendar.getInstance()
                        .get(Calendar.YEAR)
                )
                fromDate.set(Calendar.DAY_OF_YEAR, 1)
                toDate.set(
                    Calendar.YEAR,
                    mCacheReportIncomeByTimeObject?.currentYear ?: Calendar.getInstance()
                        .get(Calendar.YEAR)
                )
                toDate.set(Calendar.DAY_OF_YEAR, toDate.getActualMaximum(Calendar.DAY_OF_YEAR))
            } else {
                // Any other period, including the default 2 unless it equals one of the codes
                // above, covers the current calendar year.
                fromDate.set(Calendar.DAY_OF_YEAR, 1)
                toDate.set(Calendar.DAY_OF_YEAR, toDate.getActualMaximum(Calendar.DAY_OF_YEAR))
            }

            val organizationUnitID = mCacheReportIncomeByTimeObject?.organizationUnitID
            // Both ends keep the current time of day, because only the year and day-of-year fields
            // were changed.
            val fromDateStr = DateTimeUtil.convertDateToString(
                fromDate.time,
                "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
            )
            val toDateStr = DateTimeUtil.convertDateToString(
                toDate.time,
                "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
            )
            val jobPositionID = mCacheReportIncomeByTimeObject?.jobPositionID
            val typeParam = mCacheReportIncomeByTimeObject?.currentPeriod ?: 2
            // Period 4 sends quarter 3 with no year. Every other period sends no quarter and the
            // cached year, or the current year if none is cached.
            val valueQuarterParam =
                if (mCacheReportIncomeByTimeObject?.currentPeriod == 4) 3 else null
            val valueYearParam =
                if (mCacheReportIncomeByTimeObject?.currentPeriod == 4) null else mCacheReportIncomeByTimeObject?.currentYear ?: Calendar.getInstance()
                    .get(Calendar.YEAR)

            // The arguments are positional. Here jobPositionID comes before organizationUnitID,
            // the reverse of IncomeByUnitParam and IncomeStructureParam, so keep each
            // constructor's own order.
            val entity = IncomeByTimeParam(
                fromDateStr,
                false,
                false,
                jobPositionID,
                organizationUnitID,
                toDateStr,
                typeParam,
                valueQuarterParam,
                valueYearParam
            )

            mPresenter.getIncomeByTimeReport(entity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
    lấy data cho báo cáo INCOME_BY_UNIT
     */
    internal fun getIncomeByUnitData() {
        try {
            val organizationUnitID = mCacheReportIncomeByUnitObject?.organizationUnitID
            // Cached date strings are sent as stored. Only a missing date falls back to the
            // default current-month range, formatted with the same pattern used for income by
            // time.
            val fromDate = mCacheReportIncomeByUnitObject?.fromDate
                ?: DateTimeUtil.convertDateToString(
                    fromDateDefault.time,
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                )
            val toDate = mCacheReportIncomeByUnitObject?.toDate
                ?: DateTimeUtil.convertDateToString(
                    toDateDefault.time,
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                )
            val jobPositionID = mCacheReportIncomeByUnitObject?.jobPositionID

            // Here organizationUnitID comes before jobPositionID.
            val entity = IncomeByUnitParam(
                fromDate,
                false,
                false,
                organizationUnitID,
                jobPositionID,
                toDate
            )

            mPresenter.getIncomeByUnitReport(entity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
    lấy data cho báo cáo INCOME_STRUCTURE
     */
    internal fun getIncomesStructureData() {
        try {
            val organizationUnitID = mCacheReportIncomeStructureObject?.organizationUnitID
            // This report shares fromDateDefault and toDateDefault with income by unit, so with no
            // saved settings both cards request the same month.
            val fromDate = mCacheReportIncomeStructureObject?.fromDate
                ?: DateTimeUtil.convertDateToString(
                    fromDateDefault.time,
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                )
            val toDate = mCacheReportIncomeStructureObject?.toDate
                ?: DateTimeUtil.convertDateToString(
                    toDateDefault.time,
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                )
            val jobPositionID = mCacheReportIncomeStructureObject?.jobPositionID

            val entity = IncomeStructureParam(
                fromDate,
                false,
                false,
                organizationUnitID,
                jobPositionID,
                toDate
            )

            // The result arrives in getIncomeStructureReportSuccess, which fills card index 1.
            mPresenter.getIncomeStructureReport(entity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * bắt sự kiện click
     */
    private fun initEvents() {
        try {
            // The tapped view is passed to MISACommon.disableView before this fragment is popped
            // from the navigator.
            requireView().findViewById<ImageView>(R.id.ivPayrollBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * khởi tạo recycleView
     */
    private fun initRecycleView() {
        try {
            // The list is cleared so a rebuild ends with exactly four items. The order of the add
            // calls below fixes the indices 0 to 3 that every notifyItemChanged call in this class
            // uses.
            mListData.clear()
            mAdapter = MultiTypeAdapter()
            requireView().findViewById<RecyclerView>(R.id.rcvPayRollData).layoutManager =
                LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rcvPayRollData).adapter = mAdapter

            mAdapter?.items = mListData

            /*
     * index 0
     * analysis salary
     */
            mAnalysisSalaryBinder = AnalysisSalaryBinder(mActivity,
                ArrayList(),
                {
                    // The card's settings screen opens in frmHumanResource. Its callback casts the
                    // returned object to this report's cache type, stores it and requests the
                    // report again with the new filters.
                    navigator.addFragment(
                        R.id.frmHumanResource,
                        SettingPayrollReportFragment.newInstance(EnumPayRollReportType.ANALYSIS_SALARY.type) {
                            mCacheReportAnalysisSalaryObject = it as CacheReportAnalysisSalaryObject
                            getAnalysisSalaryData()
                        }
                    )
                }
            )
            // Each item class is registered to its binder before an instance is added, so the
            // adapter can map the item to its view.
            mAdapter?.register(AnalysisSalaryObject::class.java, mAnalysisSalaryBinder!!)
            mListData.add(AnalysisSalaryObject())

            /*
     * index 1
     * Income Structure Binder
     */
            mIncomesStructureBinder = IncomesStructureBinder(
                mActivity,
                ArrayList(),
                {
                    // The settings result replaces the income-structure cache and triggers a new
                    // request.
                    navigator.addFragment(
                        R.id.frmHumanResource,
                        SettingPayrollReportFragment.newInstance(EnumPayRollReportType.INCOME_STRUCTURE.type) {
                            mCacheReportIncomeStructureObject =
                                it as CacheReportIncomeStructureObject
                            getIncomesStructureData()
                        }
                    )
                }
            )
            mAdapter?.register(IncomesStructureObject::class.java, mIncomesStructureBinder!!)
            mListData.add(IncomesStructureObject())

            /*
     * index 2
     * Income By Time Binder
     */
            mIncomeByTimeBinder = IncomeByTimeBinder(
                mActivity,
                ArrayList(),
                mCacheReportIncomeByTimeObject?.currentYear ?: Calendar.getInstance()
                    .get(Calendar.YEAR),
                {
                    // The year is copied from the returned settings, or the current year if none,
                    // and card 2 is redrawn before the new request so the shown year matches the
                    // parameters sent.
                    navigator.addFragment(
                        R.id.frmHumanResource,
                        SettingPayrollReportFragment.newInstance(EnumPayRollReportType.INCOME_BY_TIME.type) {
                            mCacheReportIncomeByTimeObject =
                                it as CacheReportIncomeByTimeObject
                            mIncomeByTimeBinder?.yearSelected = (
                                mCacheReportIncomeByTimeObject?.currentYear ?: Calendar.getInstance()
                                    .get(Calendar.YEAR)
                            )
                            mAdapter?.notifyItemChanged(2)
                            getIncomeByTimeData()
                        }
                    )
                }
            )

            // Chọn năm: lưu cache và tải lại báo cáo theo thời gian
            mIncomeByTimeBinder?.mListener = (object :
                IncomeByTimeBinder.IReportByTimeSelectedYear {
                // A picked year updates the binder and the cache, then saves the cache as JSON
                // under the key getCacheReport reads on the next start, then requests the report
                // again. With a null cache the saved value is null.
                override fun onProcessSelectedYear(year: Int) {
                    mIncomeByTimeBinder?.yearSelected = year
                    mCacheReportIncomeByTimeObject?.currentYear = year
                    AppPreferences.setString(
                        "CACHE_REPORT_INCOME_BY_TIME",
                        mCacheReportIncomeByTimeObject?.let { MISACommon.convertObjectToJson(it) }
                    )
                    getIncomeByTimeData()

                }

            })

            // IncomeByTimeObject is registered only when the binder exists.
            mIncomeByTimeBinder?.let {
                mAdapter?.register(IncomeByTimeObject::class.java, it)
            }
            mListData.add(IncomeByTimeObject())


            /*
     * index 3
     * Income By unit
     */
            mIncomeByUnitBinder = IncomeByUnitBinder(
                mActivity,
                ArrayList(),
                {
                    // The result is stored as a CacheReportIncomeStructureObject, the same class
                    // getCacheReport uses for this report.
                    navigator.addFragment(
                        R.id.frmHumanResource,
                        SettingPayrollReportFragment.newInstance(EnumPayRollReportType.INCOME_BY_UNIT.type) {
                            mCacheReportIncomeByUnitObject =
                                it as CacheReportIncomeStructureObject
                            getIncomeByUnitData()
                        }
                    )
                }
            )
            mAdapter?.register(IncomeByUnitObject::class.java, mIncomeByUnitBinder!!)
            mListData.add(IncomeByUnitObject())


        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getAnalysisSalaryReportSuccess(listItem: ArrayList<AnalysisSalaryObject>?) {
        try {
            // Salary bands are shown in ascending fromSalary order. A null list becomes an empty
            // list, so the card still redraws.
            listItem?.sortBy {
                it.fromSalary
            }
            mAnalysisSalaryBinder?.mListItem = listItem ?: ArrayList()
            mAdapter?.notifyItemChanged(0)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getIncomeByTimeReportSuccess(listItem: ArrayList<IncomeByTimeObject>?) {
        try {
            // Time points are shown in ascending ReportTime order before card 2 is redrawn.
            listItem?.sortBy {
                it.ReportTime
            }
            mIncomeByTimeBinder?.mListItem = listItem ?: ArrayList()
            mAdapter?.notifyItemChanged(2)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun getIncomeByUnitReportSuccess(listItem: ArrayList<IncomeByUnitObject>?) {
        try {
            // Units are shown from the highest AverageSalary to the lowest.
            listItem?.sortByDescending {
                it.AverageSalary
            }
            mIncomeByUnitBinder?.mListItem = listItem ?: ArrayList()
            mAdapter?.notifyItemChanged(3)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getIncomeStructureReportSuccess(listItem: ArrayList<IncomesStructureObject>?) {
        try {
            // Income components are shown from the highest ValueSalary to the lowest. Each
            // callback redraws only its own fixed index, so the other three cards stay as they
            // are.
            listItem?.sortByDescending {
                it.ValueSalary
            }
            mIncomesStructureBinder?.mListItem = listItem ?: ArrayList()
            mAdapter?.notifyItemChanged(1)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
