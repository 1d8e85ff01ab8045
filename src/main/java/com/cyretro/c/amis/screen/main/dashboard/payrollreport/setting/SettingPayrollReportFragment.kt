/*
 * Settings screen for one of four payroll reports, chosen by the report type passed to
 * newInstance. It loads that report's filter object from JSON in AppPreferences, shows it, and
 * lets the user edit it; on save it writes the object back, passes it to the consumer callback and
 * pops the fragment. setDataForViewByReportType must run first in initView, because it creates the
 * cache object and restores the job positions and salary bands that the later RecyclerView setup
 * reads. Only the cache field matching mReportType is ever created, so writes to the other three
 * go through ?. and do nothing. For the salary analysis report, the first band's end and the top
 * band's start sit in two text fields and the middle bands are rows in WageSalarySettingAdapter;
 * the add, remove and edit handlers set each band's start from the end of the band before it.
 */
package com.cyretro.c.amis.screen.main.dashboard.payrollreport.setting

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.TimeFilterEnum
import com.cyretro.c.amis.customview.dialogs.DialogChooseFromAndEndDate
import com.cyretro.c.amis.customview.dialogs.SelectYearDialogV1
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.JobPositionSelectedObject
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.SalaryDataObject
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.SalaryDataResultObject
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportAnalysisSalaryObject
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportIncomeByTimeObject
import com.cyretro.c.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportIncomeStructureObject
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.c.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.c.amis.data.enums.payroll.EnumPayRollReportType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.dashboard.humanreport.setting.adapter.SelectReportingHumanAdapter
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.adapter.WageSalarySettingAdapter
import com.cyretro.c.amis.screen.main.dashboard.payrollreport.setting.jobposition.JobPositionReportFragment
import com.cyretro.c.amis.screen.main.dashboard.timesheetreport.organizationtimesheet.TimeSheetFullLevelOrganizationFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_setting_payroll_report.*
import java.util.Calendar

/**
 * Implements the view side of ISettingPayrollReport; the presenter built in getPresenter supplies
 * the preset time options and loads the organization units delivered to
 * getOrganizationUnitSuccess.
 */
class SettingPayrollReportFragment :
    BaseFragment<ISettingPayrollReport.ISettingPayrollReportPresenter>(),
    ISettingPayrollReport.ISettingPayrollReportView {
    /**
     * Selects the branch in almost every method and is set only through newInstance. A value
     * matching none of the four EnumPayRollReportType types leaves every cache object null, and
     * showUnit then falls into its else branch.
     */
    private var mReportType: Int? = null
    /**
     * mFromDate and mToDate hold the range picked in the date dialog or produced by a preset in
     * showTimeSelect; setTimeTitle formats them. Both start null even when the cache already holds
     * dates, which are shown from the cache strings instead.
     */
    private var mFromDate: Calendar? = null
    private var mToDate: Calendar? = null
    /**
     * Horizontal period selector; built in initRcvPeriod but only visible for the income-by-time
     * report.
     */
    private var mReportPeriodAdapter: SelectReportingHumanAdapter? = null
    /**
     * Assigned in initRcvPeriod; each entry's code is an EReportingPeriod code plus one, the same
     * form that is stored in currentPeriod of the by-time cache.
     */
    private lateinit var mListReportPeriod: ArrayList<ObjectPopup>
    /**
     * Called by saveSettingReportPayRoll with whichever cache object was saved, typed as Any?
     * because the four report types use different classes.
     */
    private var mConsumer: ((result: Any?) -> Unit)? = null
    /**
     * Passed to JobPositionReportFragment so the position picker works within the chosen unit;
     * updated whenever a unit is picked in showUnit or restored from the cache.
     */
    private var mOrganizationUnitIDs: Int? = null // id phòng ban
    /**
     * The field keeps one instance for its whole life: getOrganizationUnitSuccess clears and
     * refills it, and processDataForView sets isParent on its elements in place.
     */
    private val mListPayRollOrganization: ArrayList<OrganizationTimeSheetEntity> =
        ArrayList() // Danh sách phòng ban
    /**
     * When restored from the cache it is the same instance as the cache's listJobPosition, and it
     * is the list handed to JobPositionSelectedAdapter, so clear() or remove() changes all of them
     * at once. The picker callback instead replaces the list, which is why that path reassigns the
     * adapter's listData.
     */
    private var mListJobSelected: ArrayList<JobPositionSelectedObject> =
        ArrayList()
    /**
     * Null until initRcvJobPositionSelected runs, so calls on it made earlier during initView have
     * no effect.
     */
    private var mJobPositionSelectedAdapter: JobPositionSelectedAdapter? = null
    /**
     * Shows the middle salary bands, which are every element of mWageSalary except the first and
     * last; null until initRcvWageSalary runs.
     */
    private var mWageSalarySettingAdapter: WageSalarySettingAdapter? = null
    /**
     * Filled by initListWageSalary and serialized into listPeriodSalaryDataString of the analysis
     * cache on save.
     */
    private val mListWageSalarySettingResult: ArrayList<SalaryDataResultObject> = ArrayList()
    /**
     * Salary bands for the analysis report in ascending order: element 0 is the lowest band, whose
     * end is edited in etFirstSalary, and the last element is the top band, whose start is shown
     * in etEndSalary. The defaults are 0–10000000, 10000000–20000000, 20000000–30000000 and
     * 30000000–999999999999; setDataForViewByReportType replaces them with the cached bands.
     */
    private var mWageSalary: ArrayList<SalaryDataObject> = arrayListOf(
        SalaryDataObject(
            0, 10000000
        ),
        SalaryDataObject(
            10000000, 20000000
        ),
        SalaryDataObject(
            20000000, 30000000
        ),
        SalaryDataObject(30000000, 999999999999)
    )
    /**
     * Per-report filter objects. setDataForViewByReportType creates only the one for mReportType,
     * decoding it from AppPreferences when a JSON string is stored. The income-by-unit report
     * reuses the CacheReportIncomeStructureObject type but under its own key.
     */
    private var mCacheReportAnalysisSalaryObject: CacheReportAnalysisSalaryObject? = null
    private var mCacheReportIncomeByTimeObject: CacheReportIncomeByTimeObject? = null
    private var mCacheReportIncomeByUnitObject: CacheReportIncomeStructureObject? = null
    private var mCacheReportIncomeStructureObject: CacheReportIncomeStructureObject? = null

    companion object {
        /**
         * reportType is compared against EnumPayRollReportType type values throughout; consumer is
         * invoked from saveSettingReportPayRoll just before the screen pops.
         */
        fun newInstance(
            reportType: Int,
            consumer: ((result: Any?) -> Unit)
        ): SettingPayrollReportFragment {
            val mbSettingPayrollReport = SettingPayrollReportFragment()
            mbSettingPayrollReport.mReportType = reportType
            mbSettingPayrollReport.mConsumer = consumer
            return mbSettingPayrollReport
        }

        /**
         * AppPreferences keys under which each report's filter object is stored as a JSON string,
         * one key per report type.
         */
        const val CACHE_REPORT_INCOME_STRUCTURE = "CACHE_REPORT_INCOME_STRUCTURE"
        const val CACHE_REPORT_INCOME_BY_UNIT = "CACHE_REPORT_INCOME_BY_UNIT"
        const val CACHE_REPORT_INCOME_BY_TIME = "CACHE_REPORT_INCOME_BY_TIME"
        const val CACHE_REPORT_ANALYSIS_SALARY = "CACHE_REPORT_ANALYSIS_SALARY"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_setting_payroll_report
    }

    /**
     * Each call builds a new presenter with its own CompositeDisposable.
     */
    override fun getPresenter(): ISettingPayrollReport.ISettingPayrollReportPresenter {
        return SettingPayrollReportPresenter(this, CompositeDisposable())
    }

    /**
     * The order of these steps matters, because each one depends on state that the one before it
     * prepares. Any exception from one step skips the rest and is passed to
     * MISACommon.handleException.
     */
    override fun initView(view: View) {
        try {
            // Runs first because it creates the cache object and may replace mListJobSelected and
            // mWageSalary, which the adapters built below read.
            setDataForViewByReportType()
            initEvents()
            // Runs after the cache exists, so the period adapter can read the stored currentPeriod
            // as its starting selection.
            initRcvPeriod()
            // The unit list arrives later through getOrganizationUnitSuccess and is read only when
            // the user opens the unit picker.
            mPresenter.getOrganizationUnit()
            // Built after setDataForViewByReportType, so the adapter receives the restored
            // selection; the adapter calls in that method found it still null and were skipped.
            initRcvJobPositionSelected()
            initRcvWageSalary()
            // Runs after the band adapter exists and after initEvents attached the watcher, so
            // setText on etFirstSalary here fires it and sets the first middle row's start to the
            // first band's end.
            setWageSalaryForView()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khởi tạo sự kiện
     */
    private fun initEvents() {
        try {
            // Back arrow: pops without writing anything to AppPreferences, so in-memory edits to
            // the cache object are not persisted.
            ivPayRollSetting.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            // Preset time-range popup used by the income-structure and by-unit reports; the
            // by-time and analysis reports hide this row.
            llTimeSettingPayRoll.setOnClickListener {
                MISACommon.disableView(it)
                showTimeSelect()
            }
            // isReportTypeTime is true here, so after a date is picked setTimeTitle also relabels
            // the time row as the custom option.
            llFromDateSettingPayRoll.setOnClickListener {
                MISACommon.disableView(it)
                showDateOption(true, true)
            }
            // Same as the from-date row, but the dialog opens on the to-date side.
            llToDateSettingPayRoll.setOnClickListener {
                MISACommon.disableView(it)
                showDateOption(false, true)
            }
            // Year row, visible only for the by-time report and hidden when its period is the year
            // period.
            lnYearSettingPayRoll.setOnClickListener {
                MISACommon.disableView(it)
                showSelectYear()
            }
            // Chọn vị trí công việc phiếu lương
            llPositionNamePayRoll.setOnClickListener {
                // Opens the job position picker with the current selection and the chosen unit ID;
                // its callback hands back a whole new list.
                MISACommon.disableView(it)
                navigator.addFragment(
                    R.id.frmHumanResource,
                    JobPositionReportFragment.newInstance(
                        mListJobSelected,
                        mOrganizationUnitIDs
                    ) {
                        // The list is replaced rather than mutated, so the adapter's listData must
                        // be pointed at the new instance before refreshing.
                        mListJobSelected = it
                        mJobPositionSelectedAdapter?.listData = mListJobSelected
                        mJobPositionSelectedAdapter?.notifyDataSetChanged()
                        // update lại bảng filter
                        tvPositionNamePayRoll.text =
                            getString(if (mListJobSelected.isEmpty()) R.string.all_job_position else R.string.choose)
                        // Writes both the comma-joined IDs and the list itself into the active
                        // report's cache object, so the saved filter and the restored chips match.
                        when (mReportType) {
                            EnumPayRollReportType.INCOME_STRUCTURE.type -> {
                                mCacheReportIncomeStructureObject?.jobPositionID =
                                    processListJobPositionID(mListJobSelected)
                                mCacheReportIncomeStructureObject?.listJobPosition = mListJobSelected
                            }

                            EnumPayRollReportType.INCOME_BY_UNIT.type -> {
                                mCacheReportIncomeByUnitObject?.jobPositionID =
                                    processListJobPositionID(mListJobSelected)
                                mCacheReportIncomeByUnitObject?.listJobPosition = mListJobSelected
                            }

                            EnumPayRollReportType.INCOME_BY_TIME.type -> {
                                mCacheReportIncomeByTimeObject?.jobPositionID =
                                    processListJobPositionID(mListJobSelected)
                                mCacheReportIncomeByTimeObject?.listJobPosition = mListJobSelected
                            }

                            EnumPayRollReportType.ANALYSIS_SALARY.type -> {
                                mCacheReportAnalysisSalaryObject?.jobPositionID =
                                    processListJobPositionID(mListJobSelected)
                                mCacheReportAnalysisSalaryObject?.listJobPosition = mListJobSelected
                            }
                        }
                    }
                )
            }
            // Chọn đơn vị phiếu lương
            llUnitSettingPayRoll.setOnClickListener {
                // Opens the organization picker for the active report; picking a unit also clears
                // the selected job positions.
                MISACommon.disableView(it)
                showUnit()
            }
            // Lưu setting phiếu lương
            tvSettingSavePayRoll.setOnClickListener {
                // For the analysis report this first checks the band rows for errors; otherwise it
                // persists the active cache object and closes the screen.
                MISACommon.disableView(it)
                saveSettingReportPayRoll()
            }
            // Chọn kiểu hiển thị
            llViewSettingPayRoll.setOnClickListener {
                MISACommon.disableView(it)
                // Lets the analysis report choose between basic and actual salary.
                showPopupViewBy()
            }

            // Adds a middle salary row right after the last one and moves the top band's start to
            // the new row's end.
            tvAddLine.setOnClickListener {
                MISACommon.disableView(it)
                if (mWageSalarySettingAdapter != null) {
                    // The new row starts at the end of the last middle row, or at the first band's
                    // end when there are no middle rows.
                    val startValue: Long? = if (mWageSalarySettingAdapter?.data.isNullOrEmpty()) {
                        mWageSalary[0].to
                    } else {
                        mWageSalarySettingAdapter?.data?.get(
                            mWageSalarySettingAdapter?.data?.size?.minus(1) ?: 0
                        )?.to
                    }

                    // The new row is 10000000 wide. Example: rows 10000000–20000000 and
                    // 20000000–30000000 give a new row 30000000–40000000.
                    val endValue: Long? = if (mWageSalarySettingAdapter?.data.isNullOrEmpty()) {
                        mWageSalary[0].to?.plus(10_000_000)
                    } else {
                        mWageSalarySettingAdapter?.data?.get(
                            mWageSalarySettingAdapter?.data?.size?.minus(1) ?: 0
                        )?.to?.plus(
                            10_000_000
                        )
                    }
                    // Appends the row at the end of the adapter's data.
                    mWageSalarySettingAdapter!!.add(
                        SalaryDataObject(
                            startValue, endValue
                        )
                    )
                }
                // RecyclerView throws IllegalStateException if notifyDataSetChanged is called
                // while it is computing a layout, so the refresh is skipped in that case.
                if (!rcvSettingWageSalary.isComputingLayout) {
                    mWageSalarySettingAdapter?.notifyDataSetChanged()
                }
                // With no middle rows, for example when the adapter is null and nothing was added,
                // the end field and the top band's start follow the first band's end.
                if (mWageSalarySettingAdapter?.data.isNullOrEmpty()) {
                    etEndSalary.setText((mWageSalary[0].to ?: 0L).toString())
                    mWageSalary[mWageSalary.size - 1].from = mWageSalary[0].to
                } else {
                    // Otherwise the end field and the top band's start follow the last row's end;
                    // in the example above both become 40000000.
                    val valueNext: Long =
                        mWageSalarySettingAdapter?.data?.get(
                            mWageSalarySettingAdapter?.data?.size?.minus(1) ?: 0
                        )?.to ?: 0L
                    etEndSalary.setText(valueNext.toString())
                    mWageSalary[mWageSalary.size - 1].from =
                        mWageSalarySettingAdapter?.data?.get(
                            mWageSalarySettingAdapter?.data?.size?.minus(1) ?: 0
                        )?.to
                }
            }

            // Keeps the first band's end and the following band's start equal while the user types
            // in the first salary field.
            etFirstSalary.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Text that does not parse as a Long, including an empty field, is treated as 0.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // With middle rows, the first row's start and the first band's end both take
                    // the typed value, and only row 0 is refreshed.
                    if (!mWageSalarySettingAdapter?.data.isNullOrEmpty()) {
                        mWageSalarySettingAdapter?.data?.get(0)?.from = s.toString().toLongOrNull() ?: 0L
                        mWageSalarySettingAdapter?.notifyItemChanged(0)
                        mWageSalary[0].to = s.toString().toLongOrNull() ?: 0L
                    } else {
                        // Without middle rows, the end field mirrors the first field, and the band
                        // right after the first starts at the typed value.
                        etEndSalary.setText(s.toString())
                        mWageSalary[0].to = s.toString().toLongOrNull() ?: 0L
                        mWageSalary[1].from = s.toString().toLongOrNull() ?: 0L
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khởi tạo kì báo cáo
     */
    private fun initRcvPeriod() {
        try {
            // Month, quarter and year periods. Each code is the EReportingPeriod code plus one,
            // the same form the selection callback stores in currentPeriod.
            mListReportPeriod = arrayListOf(
                ObjectPopup(
                    code = EReportingPeriod.MONTH.code + 1,
                    display = getString(EReportingPeriod.MONTH.title)
                ),
                ObjectPopup(
                    code = EReportingPeriod.QUARTER.code + 1,
                    display = getString(EReportingPeriod.QUARTER.title)
                ),
                ObjectPopup(
                    code = EReportingPeriod.YEAR.code + 1,
                    display = getString(EReportingPeriod.YEAR.title)
                )
            )
            // Horizontal list so the three periods sit in a single row.
            rcvPeriodPayRoll.layoutManager =
                LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
            // The third argument is the initial index, currentPeriod minus 2; with no stored
            // period the default 2 selects index 0.
            mReportPeriodAdapter =
                SelectReportingHumanAdapter(
                    mActivity,
                    mListReportPeriod,
                    (mCacheReportIncomeByTimeObject?.currentPeriod ?: 2) - 2
                ) {
                    // Selection callback: the year picker is shown for a null or non-year period
                    // and hidden for the year period.
                    lnYearSettingPayRoll.visibility =
                        if (it == null || it != EReportingPeriod.YEAR.code + 1) View.VISIBLE else View.GONE
                    // Only the by-time cache is updated; for the other reports this object is null
                    // and the period row is hidden anyway.
                    mCacheReportIncomeByTimeObject?.currentPeriod = it
                    // Nếu kì bản là năm thì gán lại giá trị năm = năm hiện tại
                    if (it != null && it == EReportingPeriod.YEAR.code + 1) {
                        // Choosing the year period resets the stored year to the current calendar
                        // year.
                        mCacheReportIncomeByTimeObject?.currentYear =
                            Calendar.getInstance().get(Calendar.YEAR)
                    }
                }
            // Gán giá trị được setup sẵn
            mReportPeriodAdapter!!.mItemSelected = mReportPeriodAdapter?.listFilter?.indexOfFirst { it.isSelected }
            // Before attaching, mItemSelected was overwritten with the index of the first item the
            // adapter's listFilter flags as selected, or -1 when none is flagged.
            rcvPeriodPayRoll.adapter = mReportPeriodAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khởi tạo rcv chọn loại chức danh
     */
    private fun initRcvJobPositionSelected() {
        try {
            rcvJobPositionSelected.layoutManager =
                LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            // The callback fires when the user removes one selected position from the list.
            mJobPositionSelectedAdapter =
                JobPositionSelectedAdapter(mActivity, mListJobSelected) {
                    // remove mutates the shared list in place, so the adapter sees the change
                    // without reassigning listData.
                    mListJobSelected.remove(it)
                    mJobPositionSelectedAdapter?.notifyDataSetChanged()
                    // The label falls back to the all-positions text once the last position is
                    // removed.
                    tvPositionNamePayRoll.text =
                        getString(if (mListJobSelected.isEmpty()) R.string.all_job_position else R.string.choose)
                    // update lại bảng filter
                    when (mReportType) {
                        // Same cache update as the picker callback in initEvents, so jobPositionID
                        // and listJobPosition stay in step with the visible list.
                        EnumPayRollReportType.INCOME_STRUCTURE.type -> {
                            mCacheReportIncomeStructureObject?.jobPositionID =
                                processListJobPositionID(mListJobSelected)
                            mCacheReportIncomeStructureObject?.listJobPosition = mListJobSelected
                        }

                        EnumPayRollReportType.INCOME_BY_UNIT.type -> {
                            mCacheReportIncomeByUnitObject?.jobPositionID =
                                processListJobPositionID(mListJobSelected)
                            mCacheReportIncomeByUnitObject?.listJobPosition = mListJobSelected
                        }

                        EnumPayRollReportType.INCOME_BY_TIME.type -> {
                            mCacheReportIncomeByTimeObject?.jobPositionID =
                                processListJobPositionID(mListJobSelected)
                            mCacheReportIncomeByTimeObject?.listJobPosition = mListJobSelected
                        }

                        EnumPayRollReportType.ANALYSIS_SALARY.type -> {
                            mCacheReportAnalysisSalaryObject?.jobPositionID =
                                processListJobPositionID(mListJobSelected)
                            mCacheReportAnalysisSalaryObject?.listJobPosition = mListJobSelected
                        }
                    }
                }
            // The adapter is attached after its removal callback is set, so removals only start
            // once the list is shown.
            rcvJobPositionSelected.adapter = mJobPositionSelectedAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khởi tạo các khoản lương
     */
    private fun initRcvWageSalary() {
        try {
            rcvSettingWageSalary.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // Rows are built from mWageSalary without its first and last elements, so mWageSalary
            // needs at least two entries; with exactly two the row list is empty.
            mWageSalarySettingAdapter = WageSalarySettingAdapter(mActivity)
            rcvSettingWageSalary.adapter = mWageSalarySettingAdapter
            // lấy danh sách không tính phần tử đầu và cuối
            mWageSalarySettingAdapter?.setNewData(mWageSalary.subList(1, mWageSalary.size - 1))
            // Listener through which the adapter reports row removals, edited end values and
            // refresh requests, so band edges stay contiguous.
            mWageSalarySettingAdapter?.mListener = (object :
                WageSalarySettingAdapter.IWageSalaryEvent {
                // When more than one row exists, the neighbour's start is rewired before deleting
                // so no gap is left. Example: rows 10000000–20000000, 20000000–30000000,
                // 30000000–40000000; removing position 1 sets the third row's start to 20000000,
                // leaving 10000000–20000000 and 20000000–40000000.
                override fun onRemoveWage(model: SalaryDataObject, position: Int) {
                    try {
                        if (mWageSalarySettingAdapter?.data.orEmpty()
                                .size > 1
                        ) {
                            // Removing the first row: the next row starts where the first band
                            // ends.
                            if (position == 0) {
                                mWageSalarySettingAdapter?.data?.get(1)?.from = mWageSalary[0].to
                                mWageSalarySettingAdapter?.notifyItemChanged(1)
                            } else {
                                // Removing the last row needs no rewiring here; the end field and
                                // the top band are updated after the delete.
                                if (position == (mWageSalarySettingAdapter?.data?.size?.minus(1) ?: 0)) {
                                    mWageSalarySettingAdapter?.notifyItemChanged(position)
                                } else {
                                    // Removing a middle row: the following row starts at the
                                    // previous row's end, and both neighbours are refreshed.
                                    mWageSalarySettingAdapter?.data?.get(position + 1)?.from =
                                        mWageSalarySettingAdapter?.data?.get(
                                            position - 1
                                        )?.to
                                    mWageSalarySettingAdapter?.notifyItemChanged(position + 1)
                                    mWageSalarySettingAdapter?.notifyItemChanged(position - 1)
                                }
                            }
                        }
                        // The delete comes after the rewiring, so the positions used above still
                        // refer to the list before removal.
                        mWageSalarySettingAdapter?.delete(position)
                        // With no rows left, the end field and the top band's start fall back to
                        // the first band's end.
                        if (mWageSalarySettingAdapter?.data.isNullOrEmpty()) {
                            etEndSalary.setText(
                                (mWageSalary[0].to ?: 0L)
                                    .toString()
                            )
                            mWageSalary[mWageSalary.size - 1].from = mWageSalary[0].to
                        } else {
                            // Otherwise both follow the end of the new last row, which may be a
                            // different row than before if the last one was removed.
                            etEndSalary.setText(
                                (mWageSalarySettingAdapter?.data?.get(
                                    mWageSalarySettingAdapter?.data?.size?.minus(1) ?: 0
                                )?.to ?: 0L).toString()
                            )
                            mWageSalary[mWageSalary.size - 1].from =
                                mWageSalarySettingAdapter?.data?.get(
                                    mWageSalarySettingAdapter?.data?.size?.minus(1) ?: 0
                                )?.to
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }

                // The adapter reports a new end value; the end field shows it and the top band
                // starts there.
                override fun onValidateWage(valueEndNew: Long) {
                    try {
                        etEndSalary.setText((valueEndNew).toString())
                        mWageSalary[mWageSalary.size - 1].from = valueEndNew
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }

                // Refresh requested by the adapter, skipped while a layout pass is running for the
                // same reason as in the add-row handler.
                override fun onNotifyItem(position: Int) {
                    try {
                        if (!rcvSettingWageSalary.isComputingLayout) {
                            mWageSalarySettingAdapter?.notifyItemChanged(position)
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Tạo chuỗi list jobpositionID
     */
    private fun processListJobPositionID(listJobID: ArrayList<JobPositionSelectedObject>?): String {
        // Joins the IDs with commas in list order; for example IDs 3, 7 and 9 give "3,7,9", and a
        // null or empty list gives an empty string.
        try {
            val mJobID = StringBuilder("")
            listJobID?.forEachIndexed { i, item ->
                mJobID.append(item.jobPositionID)
                // A comma follows every item except the last one.
                if (listJobID.size - 1 != i) {
                    mJobID.append(",")
                }
            }
            return mJobID.toString()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        // Reached only after an exception was caught and reported.
        return ""
    }

    /**
     * Xử lí lưu config báo cáo
     */
    private fun saveSettingReportPayRoll() {
        try {
            // Each branch persists one report's cache object under its own key, passes it to
            // mConsumer and pops the screen; the analysis branch does so only after its band check
            // passes.
            when (mReportType) {
                // Báo cáo cơ cấu thu nhập
                EnumPayRollReportType.INCOME_STRUCTURE.type -> {
                    // An empty selection is stored as null for both fields instead of an empty ID
                    // string and list.
                    if (mListJobSelected.isEmpty()) {
                        mCacheReportIncomeStructureObject?.jobPositionID = null
                        mCacheReportIncomeStructureObject?.listJobPosition = null
                    }
                    // Passes null to AppPreferences when the cache object itself is null.
                    AppPreferences.setString(
                        CACHE_REPORT_INCOME_STRUCTURE, mCacheReportIncomeStructureObject?.let {
                            MISACommon.convertObjectToJson(it)
                        }
                    )
                    // The consumer receives the same object that was just serialized.
                    mConsumer?.invoke(mCacheReportIncomeStructureObject)
                    navigator.popFragment()
                }
                // báo cáo tiền lương theo đơn vị
                EnumPayRollReportType.INCOME_BY_UNIT.type -> {
                    if (mListJobSelected.isEmpty()) {
                        mCacheReportIncomeByUnitObject?.jobPositionID = null
                        mCacheReportIncomeByUnitObject?.listJobPosition = null
                    }
                    AppPreferences.setString(
                        CACHE_REPORT_INCOME_BY_UNIT,
                        mCacheReportIncomeByUnitObject?.let { MISACommon.convertObjectToJson(it) }
                    )
                    mConsumer?.invoke(mCacheReportIncomeByUnitObject)
                    navigator.popFragment()
                }
                // báo cáo tiền lương theo kì
                EnumPayRollReportType.INCOME_BY_TIME.type -> {
                    if (mListJobSelected.isEmpty()) {
                        mCacheReportIncomeByTimeObject?.jobPositionID = null
                        mCacheReportIncomeByTimeObject?.listJobPosition = null
                    }
                    AppPreferences.setString(
                        CACHE_REPORT_INCOME_BY_TIME,
                        mCacheReportIncomeByTimeObject?.let { MISACommon.convertObjectToJson(it) }
                    )
                    mConsumer?.invoke(mCacheReportIncomeByTimeObject)
                    navigator.popFragment()
                }
                // báo cáo phân tích lương
                EnumPayRollReportType.ANALYSIS_SALARY.type -> {
                    // The analysis report is saved only when no band row reports isHaveError.
                    val errorItem = mWageSalarySettingAdapter?.data?.firstOrNull { it.isHaveError }
                    if (errorItem != null) {
                        // Marks the first row with an error for display and refreshes only that
                        // row; the screen stays open and nothing is stored.
                        mWageSalarySettingAdapter?.isShowError = (
                            mWageSalarySettingAdapter?.data?.indexOf(
                                errorItem
                            )
                        )
                        mWageSalarySettingAdapter?.data?.indexOf(errorItem)?.let {
                            mWageSalarySettingAdapter?.notifyItemChanged(it)
                        }
                    } else {
                        // Collects all bands into listPeriodSalaryDataString before the cache
                        // object is serialized.
                        initListWageSalary()
                        if (mListJobSelected.isEmpty()) {
                            mCacheReportAnalysisSalaryObject?.jobPositionID = null
                            mCacheReportAnalysisSalaryObject?.listJobPosition = null
                        }
                        AppPreferences.setString(
                            CACHE_REPORT_ANALYSIS_SALARY,
                            mCacheReportAnalysisSalaryObject?.let { MISACommon.convertObjectToJson(it) }
                        )
                        mConsumer?.invoke(mCacheReportAnalysisSalaryObject)
                        navigator.popFragment()
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * thiết lập view theo reportType
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setDataForViewByReportType() {
        try {
            // Mặc định: ngày đầu và ngày cuối tháng hiện tại
            val firstDayOfMonth = Calendar.getInstance()
            // Fallback dates when nothing is cached: the first and last day of the current month,
            // both keeping the current time of day.
            firstDayOfMonth.set(Calendar.DAY_OF_MONTH, 1)
            val lastDayOfMonth = Calendar.getInstance()
            // getActualMaximum gives the month's real length, for example 29 for February in a
            // leap year.
            lastDayOfMonth.set(Calendar.DAY_OF_MONTH, lastDayOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH))
            // Each branch sets the title, hides the rows its report does not use, loads its cache
            // object and fills the labels from it.
            when (mReportType) {
                EnumPayRollReportType.INCOME_STRUCTURE.type -> {
                    tvSettingPayRollTitle.text =
                        getString(R.string.setting_report_income_structure)
                    llViewSettingPayRoll.isGone = true
                    tvPeriodPayRoll.isGone = true
                    rcvPeriodPayRoll.isGone = true
                    vLinePayRoll.isGone = true
                    vViewPayRoll.isGone = true
                    lnYearSettingPayRoll.isGone = true
                    vPayRoll3.isGone = true
                    llSettingWage.isGone = true
                    // Gán giá trị với cache
                    val strCache = AppPreferences.getString(CACHE_REPORT_INCOME_STRUCTURE)
                    // A fresh object is the fallback when no JSON string is stored under the key.
                    mCacheReportIncomeStructureObject = CacheReportIncomeStructureObject()
                    if (!strCache.isNullOrEmpty()) {
                        mCacheReportIncomeStructureObject = MISACommon.convertJsonToObject(
                            strCache,
                            CacheReportIncomeStructureObject::class.java
                        )
                    }
                    // gắn title thời gian lọc
                    tvTimeSettingPayRoll.text = mCacheReportIncomeStructureObject?.dateTypeName
                        ?: getString(R.string.this_month)
                    // gắn giá trị ngày thời gian lọc
                    tvFromDateSettingPayRoll.text =
                        DateTimeUtil.convertDateToString(
                            mCacheReportIncomeStructureObject?.fromDate?.let {
                                // Cached dates are strings parsed back with DateTimeUtil; a
                                // missing date falls back to the current month's bounds.
                                DateTimeUtil.convertStringToDate(it)
                            } ?: firstDayOfMonth.time, "dd/MM/yyyy"
                        )
                    tvToDateSettingPayRoll.text =
                        DateTimeUtil.convertDateToString(
                            mCacheReportIncomeStructureObject?.toDate?.let {
                                DateTimeUtil.convertStringToDate(it)
                            } ?: lastDayOfMonth.time, "dd/MM/yyyy"
                        )
                    // gán title cho vị trí
                    tvPositionNamePayRoll.text =
                        getString(if (mCacheReportIncomeStructureObject?.jobPositionID.isNullOrEmpty()) R.string.all_job_position else R.string.choose)
                    // gán title cho đơn vị
                    tvUnitSettingPayRoll.text =
                        mCacheReportIncomeStructureObject?.currentUnit?.organizationUnitName
                            ?: getString(R.string.all_organization)
                    // The cached list is restored only when the ID string is non-empty; an empty
                    // selection was saved as null.
                    if (!mCacheReportIncomeStructureObject?.jobPositionID.isNullOrEmpty()) {
                        // The adapter is still null at this point in initView, so the next two
                        // calls do nothing; initRcvJobPositionSelected later builds the adapter
                        // with this list.
                        mListJobSelected =
                            mCacheReportIncomeStructureObject?.listJobPosition ?: arrayListOf()
                        mJobPositionSelectedAdapter?.listData = mListJobSelected
                        mJobPositionSelectedAdapter?.notifyDataSetChanged()
                    }
                    // gán giá trị phòng ban
                    mOrganizationUnitIDs = mCacheReportIncomeStructureObject?.organizationUnitID

                }

                // Hides the same rows as the income-structure branch and differs only in title,
                // preference key and cache field.
                EnumPayRollReportType.INCOME_BY_UNIT.type -> {
                    tvSettingPayRollTitle.text =
                        getString(R.string.setting_report_income_by_unit)
                    vPayRoll3.isGone = true
                    llViewSettingPayRoll.isGone = true
                    vViewPayRoll.isGone = true
                    tvPeriodPayRoll.isGone = true
                    rcvPeriodPayRoll.isGone = true
                    vLinePayRoll.isGone = true
                    lnYearSettingPayRoll.isGone = true
                    llSettingWage.isGone = true
                    // Gán giá trị với cache
                    val strCache = AppPreferences.getString(CACHE_REPORT_INCOME_BY_UNIT)
                    // Uses the income-structure cache type, but the object is stored under its own
                    // key.
                    mCacheReportIncomeByUnitObject = CacheReportIncomeStructureObject()
                    if (!strCache.isNullOrEmpty()) {
                        mCacheReportIncomeByUnitObject = MISACommon.convertJsonToObject(
                            strCache,
                            CacheReportIncomeStructureObject::class.java
                        )
                    }

                    tvPositionNamePayRoll.text =
                        getString(if (mCacheReportIncomeByUnitObject?.jobPositionID.isNullOrEmpty()) R.string.all_job_position else R.string.choose)
                    tvUnitSettingPayRoll.text =
                        mCacheReportIncomeByUnitObject?.currentUnit?.organizationUnitName
                            ?: getString(R.string.all_organization)
                    tvTimeSettingPayRoll.text = mCacheReportIncomeByUnitObject?.dateTypeName
                        ?: getString(R.string.this_month)
                    tvFromDateSettingPayRoll.text =
                        DateTimeUtil.convertDateToString(
                            mCacheReportIncomeByUnitObject?.fromDate?.let {
                                DateTimeUtil.convertStringToDate(it)
                            } ?: firstDayOfMonth.time, "dd/MM/yyyy"
                        )
                    tvToDateSettingPayRoll.text =
                        DateTimeUtil.convertDateToString(
                            mCacheReportIncomeByUnitObject?.toDate?.let {
                                DateTimeUtil.convertStringToDate(it)
                            } ?: lastDayOfMonth.time, "dd/MM/yyyy"
                        )

                    // gán lại mảng vị trí sau khi setting
                    if (!mCacheReportIncomeByUnitObject?.jobPositionID.isNullOrEmpty()) {
                        mListJobSelected =
                            mCacheReportIncomeByUnitObject?.listJobPosition ?: arrayListOf()
                        mJobPositionSelectedAdapter?.listData = mListJobSelected
                        mJobPositionSelectedAdapter?.notifyDataSetChanged()
                    }
                    // gán giá trị phòng ban
                    mOrganizationUnitIDs = mCacheReportIncomeByUnitObject?.organizationUnitID
                }

                // Hides the time and date rows and keeps the period selector and year picker.
                EnumPayRollReportType.INCOME_BY_TIME.type -> {
                    tvSettingPayRollTitle.text =
                        getString(R.string.setting_report_income_by_time)
                    llTimeSettingPayRoll.isGone = true
                    vPayRoll1.isGone = true
                    llFromDateSettingPayRoll.isGone = true
                    vPayRoll2.isGone = true
                    llToDateSettingPayRoll.isGone = true
                    vPayRoll3.isGone = true
                    llViewSettingPayRoll.isGone = true
                    vViewPayRoll.isGone = true
                    llSettingWage.isGone = true
                    // Gán giá trị với cache
                    val strCache = AppPreferences.getString(CACHE_REPORT_INCOME_BY_TIME)
                    mCacheReportIncomeByTimeObject = CacheReportIncomeByTimeObject()
                    if (!strCache.isNullOrEmpty()) {
                        mCacheReportIncomeByTimeObject = MISACommon.convertJsonToObject(
                            strCache,
                            CacheReportIncomeByTimeObject::class.java
                        )
                    }

                    tvPositionNamePayRoll.text =
                        getString(if (mCacheReportIncomeByTimeObject?.jobPositionID.isNullOrEmpty()) R.string.all_job_position else R.string.choose)
                    tvUnitSettingPayRoll.text =
                        mCacheReportIncomeByTimeObject?.currentUnit?.organizationUnitName
                            ?: getString(R.string.all_organization)

                    // gán lại mảng vị trí sau khi setting
                    if (!mCacheReportIncomeByTimeObject?.jobPositionID.isNullOrEmpty()) {
                        mListJobSelected =
                            mCacheReportIncomeByTimeObject?.listJobPosition ?: arrayListOf()
                        mJobPositionSelectedAdapter?.listData = mListJobSelected
                        mJobPositionSelectedAdapter?.notifyDataSetChanged()
                    }

                    // Nếu kì báo cáo có mã 4 thì gán năm hiện tại
                    if (mCacheReportIncomeByTimeObject?.currentPeriod != null && mCacheReportIncomeByTimeObject?.currentPeriod == 4) {
                        // This runs before the year label is set, so the label shows the reset
                        // year.
                        mCacheReportIncomeByTimeObject?.currentYear =
                            Calendar.getInstance().get(Calendar.YEAR)
                    }

                    // gán năm báo cáo
                    lnYearSettingPayRoll.visibility =
                        if (mCacheReportIncomeByTimeObject?.currentPeriod != null && mCacheReportIncomeByTimeObject?.currentPeriod == EReportingPeriod.YEAR.code + 1) View.GONE else View.VISIBLE
                    // Falls back to the current year when no year is cached.
                    tvYearSettingPayRoll.text =
                        mCacheReportIncomeByTimeObject?.currentYear?.toString()
                            ?: Calendar.getInstance().get(Calendar.YEAR).toString()
                    // gán giá trị phòng ban
                    mOrganizationUnitIDs = mCacheReportIncomeByTimeObject?.organizationUnitID
                }

                // Hides the time, date, period and year rows and shows the salary band section and
                // the view-by row.
                EnumPayRollReportType.ANALYSIS_SALARY.type -> {
                    tvSettingPayRollTitle.text =
                        getString(R.string.setting_report_analysis_salary)
                    llTimeSettingPayRoll.isGone = true
                    llFromDateSettingPayRoll.isGone = true
                    llToDateSettingPayRoll.isGone = true
                    tvPeriodPayRoll.isGone = true
                    rcvPeriodPayRoll.isGone = true
                    lnYearSettingPayRoll.isGone = true
                    vPayRoll1.isGone = true
                    vPayRoll2.isGone = true
                    vPayRoll3.isGone = true
                    vViewPayRoll.isGone = true
                    vLinePayRoll.isGone = false
                    llSettingWage.isGone = false
                    // Gán giá trị với cache
                    val strCache = AppPreferences.getString(CACHE_REPORT_ANALYSIS_SALARY)
                    // A fresh object is used when nothing is cached; its
                    // listPeriodSalaryDataString then feeds an empty string into the band
                    // conversion below.
                    mCacheReportAnalysisSalaryObject = CacheReportAnalysisSalaryObject()
                    if (!strCache.isNullOrEmpty()) {
                        mCacheReportAnalysisSalaryObject = MISACommon.convertJsonToObject(
                            strCache,
                            CacheReportAnalysisSalaryObject::class.java
                        )
                    }
                    // gán title cho vị trí
                    tvPositionNamePayRoll.text =
                        getString(if (mCacheReportAnalysisSalaryObject?.jobPositionID.isNullOrEmpty()) R.string.all_job_position else R.string.choose)
                    // gán title cho đơn vị
                    tvUnitSettingPayRoll.text =
                        mCacheReportAnalysisSalaryObject?.currentUnit?.organizationUnitName
                            ?: getString(R.string.all_organization)
                    // gán title kiểu hiển thị
                    tvViewSettingPayRoll.text =
                        getString(
                            if (mCacheReportAnalysisSalaryObject?.salaryTypeSelected == 2) R.string.salary_actual
                            else R.string.basic_salary
                        )
                    // gán lại mảng vị trí sau khi setting
                    if (!mCacheReportAnalysisSalaryObject?.jobPositionID.isNullOrEmpty()) {
                        // Restores the chips the same way as the other reports, with the adapter
                        // still null here.
                        mListJobSelected =
                            mCacheReportAnalysisSalaryObject?.listJobPosition ?: arrayListOf()
                        mJobPositionSelectedAdapter?.listData = mListJobSelected
                        mJobPositionSelectedAdapter?.notifyDataSetChanged()
                    }
                    // gán giá trị phòng ban
                    mOrganizationUnitIDs = mCacheReportAnalysisSalaryObject?.organizationUnitID
                    // gán giá trị khoản lương
                    mWageSalary =
                        MISACommon.convertJsonToList<SalaryDataObject>(
                            mCacheReportAnalysisSalaryObject?.listPeriodSalaryDataString
                                ?: "",
                            object : TypeToken<ArrayList<SalaryDataObject>>() {}.type
                        ) ?: arrayListOf(
                            SalaryDataObject(
                                0, 10000000
                            ),
                            SalaryDataObject(
                                10000000, 20000000
                            ),
                            SalaryDataObject(
                                20000000, 30000000
                            ),
                            SalaryDataObject(
                                30000000,
                                999999999999
                            )
                        )
                    // gắn giá trị start và end
                    if (mWageSalary.size == 2) {
                        // With only two bands there are no middle rows, and both fields show the
                        // first band's end; no text watcher is attached yet, so these calls update
                        // only the fields.
                        etFirstSalary.setText((mWageSalary[0].to ?: 0L).toString())
                        etEndSalary.setText((mWageSalary[0].to ?: 0L).toString())
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * gắn giá trị ngày tháng vào view
     */
    private fun setTimeTitle(isCustomTime: Boolean = false) {
        try {
            // Nếu là thời gian tùy chỉnh thì gán giá trị
            if (isCustomTime) {
                // Custom mode also stores the custom label as dateTypeName for the two reports
                // that use time presets.
                tvTimeSettingPayRoll.text = getString(R.string.option)
                when (mReportType) {
                    EnumPayRollReportType.INCOME_STRUCTURE.type -> {
                        mCacheReportIncomeStructureObject?.dateTypeName =
                            getString(R.string.option)
                    }

                    EnumPayRollReportType.INCOME_BY_UNIT.type -> {
                        mCacheReportIncomeByUnitObject?.dateTypeName =
                            getString(R.string.option)
                    }
                }
            }
            // Gán title thời gian
            tvFromDateSettingPayRoll.text =
                DateTimeUtil.convertDateToString(mFromDate?.time, "dd/MM/yyyy")
            // The date labels always come from mFromDate and mToDate, whichever path triggered the
            // call.
            tvToDateSettingPayRoll.text =
                DateTimeUtil.convertDateToString(mToDate?.time, "dd/MM/yyyy")
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Gán giá trị mảng đầu và cuối với view
     */
    private fun setWageSalaryForView() {
        try {
            if (mWageSalary.isNotEmpty()) {
                // The first field shows the first band's end and the end field shows the top
                // band's start.
                etFirstSalary.setText((mWageSalary[0].to ?: 0L).toString())
                etEndSalary.setText((mWageSalary[mWageSalary.size - 1].from ?: 0L).toString())
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xử lí show chọn thời gian tùy chọn
     */
    private fun showDateOption(isChooseFromDate: Boolean = true, isReportTypeTime: Boolean = false) {
        try {
            // The dialog opens on the from or to side with the current range, and its consumer
            // returns both dates.
            DialogChooseFromAndEndDate().setChooseFromDate(isChooseFromDate)
                .setFromDate(mFromDate)
                .setToDate(mToDate)
                .setConsumer { fromDate, toDate ->
                    mFromDate = fromDate
                    // isReportTypeTime is true when opened from the date rows and false when
                    // opened from the custom preset, where the time label was already set by the
                    // popup.
                    mToDate = toDate
                    // gán tiêu đề
                    setTimeTitle(isReportTypeTime)
                    // update lại bảng filter
                    when (mReportType) {
                        // Both reports store the range as strings in DateTimeUtil's default
                        // format, which setDataForViewByReportType parses back on the next visit.
                        EnumPayRollReportType.INCOME_STRUCTURE.type -> {
                            mCacheReportIncomeStructureObject?.dateTypeName =
                                getString(R.string.option)
                            mCacheReportIncomeStructureObject?.fromDate =
                                DateTimeUtil.convertDateToString(mFromDate?.time)
                            mCacheReportIncomeStructureObject?.toDate =
                                DateTimeUtil.convertDateToString(mToDate?.time)
                        }

                        EnumPayRollReportType.INCOME_BY_UNIT.type -> {
                            mCacheReportIncomeByUnitObject?.dateTypeName =
                                getString(R.string.option)
                            mCacheReportIncomeByUnitObject?.fromDate =
                                DateTimeUtil.convertDateToString(mFromDate?.time)
                            mCacheReportIncomeByUnitObject?.toDate =
                                DateTimeUtil.convertDateToString(mToDate?.time)
                        }
                    }
                }.show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xử lí chọn kiểu hiển thị
     */
    private fun showPopupViewBy() {
        try {
            // Popup sized to its content, filled from initOptionViewBy.
            val optionPopup = FilterOptionPopup(mActivity)
            optionPopup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            optionPopup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            optionPopup.onClickItem = (object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(data: ObjectPopup) {
                    tvViewSettingPayRoll.text = data.display
                    // Code 1 is basic salary and 2 is actual salary, matching initOptionViewBy and
                    // the label logic in setDataForViewByReportType.
                    mCacheReportAnalysisSalaryObject?.salaryTypeSelected = data.code
                }
            })
            optionPopup.setData(initOptionViewBy())
            // Anchored under the view-by label and aligned to its end.
            optionPopup.showAsDropDown(
                tvViewSettingPayRoll,
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.END or Gravity.BOTTOM
            )
            MISACommon.dimBehind(optionPopup)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xử lí chọn năm theo kì
     */
    private fun showSelectYear() {
        try {
            // The dialog opens on the cached year, or on the current year when none is cached.
            val selectYearDialog =
                SelectYearDialogV1(mCacheReportIncomeByTimeObject?.currentYear ?: Calendar.getInstance().get(Calendar.YEAR)) {
                    tvYearSettingPayRoll.text =
                        (it.code ?: Calendar.getInstance().get(Calendar.YEAR)).toString()
                    // A null code is stored as null while the label shows the current year.
                    mCacheReportIncomeByTimeObject?.currentYear = it.code
                }
            selectYearDialog.show(mActivity.supportFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Xử lí chọn thời gian của cơ cấu thu nhập và tiền lương theo đơn vị
     */
    private fun showTimeSelect() {
        try {
            // Preset time options for the income-structure and by-unit reports.
            val optionPopup = FilterOptionPopup(mActivity)
            optionPopup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            optionPopup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            optionPopup.onClickItem = (object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(data: ObjectPopup) {
                    // The label shows the chosen preset's display text right away, including for
                    // the custom option.
                    tvTimeSettingPayRoll.text = data.display
                    // The custom preset opens the date dialog, whose consumer updates the cache
                    // itself.
                    if (data.code != null && data.code == TimeFilterEnum.CUSTOM.code) {
                        showDateOption()
                    } else {
                        // Cleared first, so if the callback below is not invoked the range stays
                        // null instead of keeping the previous one.
                        mFromDate = null
                        mToDate = null
                        // The preset code is mapped to TimeFilterEnum and the callback receives
                        // the range's start and end.
                        DateTimeUtil.getTimeFilterByEnum(
                            TimeFilterEnum.enumOf(data.code)
                        ) { fromDate, toDate ->
                            mFromDate = fromDate
                            mToDate = toDate
                        }
                        // Labels are refreshed from whatever range the callback set.
                        setTimeTitle()
                        // update lại bảng filter
                        when (mReportType) {
                            // The preset's display text becomes dateTypeName, which is shown again
                            // as the time label on the next visit.
                            EnumPayRollReportType.INCOME_STRUCTURE.type -> {
                                mCacheReportIncomeStructureObject?.dateTypeName = data.display
                                mCacheReportIncomeStructureObject?.fromDate =
                                    DateTimeUtil.convertDateToString(mFromDate?.time)
                                mCacheReportIncomeStructureObject?.toDate =
                                    DateTimeUtil.convertDateToString(mToDate?.time)
                            }

                            EnumPayRollReportType.INCOME_BY_UNIT.type -> {
                                mCacheReportIncomeByUnitObject?.dateTypeName = data.display
                                mCacheReportIncomeByUnitObject?.fromDate =
                                    DateTimeUtil.convertDateToString(mFromDate?.time)
                                mCacheReportIncomeByUnitObject?.toDate =
                                    DateTimeUtil.convertDateToString(mToDate?.time)
                            }
                        }
                    }
                }
            })
            // Options come from the presenter.
            optionPopup.setData(mPresenter.getTimeOptions(mActivity))
            optionPopup.showAsDropDown(
                ivPayRollTime,
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(optionPopup)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * xử lí đơn vị của các loại báo cáo
     */
    private fun showUnit() {
        try {
            // Each branch opens the organization picker with the parent-marked unit list and the
            // report's current unit, then stores the picked unit in the active cache object.
            when (mReportType) {
                // Báo cáo cơ cấu thu nhập
                EnumPayRollReportType.INCOME_STRUCTURE.type -> {
                    navigator.addFragment(
                        R.id.frmHumanResource,
                        TimeSheetFullLevelOrganizationFragment(
                            processDataForView(), mCacheReportIncomeStructureObject?.currentUnit
                        ) {
                            // organizationUnitID is read as a Double and truncated to Int, with 0
                            // when it is null.
                            mCacheReportIncomeStructureObject?.currentUnit = it
                            mCacheReportIncomeStructureObject?.organizationUnitID =
                                (it.organizationUnitID as Double? ?: 0.0).toInt()
                            tvUnitSettingPayRoll.text = it.organizationUnitName
                            mOrganizationUnitIDs = (it.organizationUnitID as Double? ?: 0.0).toInt()
                            // Xóa các vị trí công việc selected khi đổi phòng ban
                            mListJobSelected.clear()
                            // Job positions belong to a unit, so the selection is cleared in
                            // place; the chip adapter and the cached list share this instance.
                            mJobPositionSelectedAdapter?.notifyDataSetChanged()
                            // update lại bảng filter
                            mCacheReportIncomeStructureObject?.jobPositionID =
                                processListJobPositionID(
                                    mListJobSelected
                                )
                            // After the clear, jobPositionID is an empty string and the label
                            // switches to the all-positions text.
                            mCacheReportIncomeStructureObject?.listJobPosition = mListJobSelected
                            tvPositionNamePayRoll.text =
                                getString(if (mListJobSelected.isEmpty()) R.string.all_job_position else R.string.choose)
                        }
                    )
                }
                // báo cáo tiền lương theo đơn vị
                EnumPayRollReportType.INCOME_BY_UNIT.type -> {

                    // Same flow as the income-structure branch, writing to the by-unit cache
                    // object.
                    navigator.addFragment(
                        R.id.frmHumanResource,
                        TimeSheetFullLevelOrganizationFragment(
                            processDataForView(), mCacheReportIncomeByUnitObject?.currentUnit
                        ) {
                            mCacheReportIncomeByUnitObject?.currentUnit = it
                            mCacheReportIncomeByUnitObject?.organizationUnitID =
                                (it.organizationUnitID as Double? ?: 0.0).toInt()
                            tvUnitSettingPayRoll.text = it.organizationUnitName
                            mOrganizationUnitIDs = (it.organizationUnitID as Double? ?: 0.0).toInt()
                            // Xóa các vị trí công việc selected khi đổi phòng ban
                            mListJobSelected.clear()
                            mJobPositionSelectedAdapter?.notifyDataSetChanged()
                            // update lại bảng filter
                            mCacheReportIncomeByUnitObject?.jobPositionID =
                                processListJobPositionID(
                                    mListJobSelected
                                )
                            mCacheReportIncomeByUnitObject?.listJobPosition = mListJobSelected
                            tvPositionNamePayRoll.text =
                                getString(if (mListJobSelected.isEmpty()) R.string.all_job_position else R.string.choose)
                        }
                    )
                }
                // báo cáo tiền lương theo kì
                EnumPayRollReportType.INCOME_BY_TIME.type -> {

                    // Same flow, writing to the by-time cache object.
                    navigator.addFragment(
                        R.id.frmHumanResource,
                        TimeSheetFullLevelOrganizationFragment(
                            processDataForView(), mCacheReportIncomeByTimeObject?.currentUnit
                        ) {
                            mCacheReportIncomeByTimeObject?.currentUnit = it
                            mCacheReportIncomeByTimeObject?.organizationUnitID =
                                (it.organizationUnitID as Double? ?: 0.0).toInt()
                            tvUnitSettingPayRoll.text = it.organizationUnitName
                            mOrganizationUnitIDs = (it.organizationUnitID as Double? ?: 0.0).toInt()
                            // Xóa các vị trí công việc selected khi đổi phòng ban
                            mListJobSelected.clear()
                            // Làm mới lại listjob selected
                            mJobPositionSelectedAdapter?.notifyDataSetChanged()
                            // update lại bảng filter
                            mCacheReportIncomeByTimeObject?.jobPositionID =
                                processListJobPositionID(
                                    mListJobSelected
                                )
                            mCacheReportIncomeByTimeObject?.listJobPosition = mListJobSelected
                            tvPositionNamePayRoll.text =
                                getString(if (mListJobSelected.isEmpty()) R.string.all_job_position else R.string.choose)
                        }
                    )
                }
                // báo cáo phân tích lương
                else -> {
                    // The else branch serves the analysis report and any other type value.
                    navigator.addFragment(
                        R.id.frmHumanResource,
                        TimeSheetFullLevelOrganizationFragment(
                            processDataForView(), mCacheReportAnalysisSalaryObject?.currentUnit
                        ) {
                            mCacheReportAnalysisSalaryObject?.currentUnit = it
                            mCacheReportAnalysisSalaryObject?.organizationUnitID =
                                (it.organizationUnitID as Double? ?: 0.0).toInt()
                            tvUnitSettingPayRoll.text = it.organizationUnitName
                            mOrganizationUnitIDs = (it.organizationUnitID as Double? ?: 0.0).toInt()
                            // Xóa các vị trí công việc selected khi đổi phòng ban
                            mListJobSelected.clear()
                            mJobPositionSelectedAdapter?.notifyDataSetChanged()
                            // update lại bảng filter
                            mCacheReportAnalysisSalaryObject?.jobPositionID =
                                processListJobPositionID(
                                    mListJobSelected
                                )
                            mCacheReportAnalysisSalaryObject?.listJobPosition = mListJobSelected
                            tvPositionNamePayRoll.text =
                                getString(if (mListJobSelected.isEmpty()) R.string.all_job_position else R.string.choose)
                        }
                    )
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * get giá trị khoản lương từ mảng khoản lương setting
     */
    private fun initListWageSalary() {
        try {
            // Bands are collected only when the first band has an end; otherwise whatever is
            // already in the result list is serialized as it is.
            if (mWageSalary[0].to != null) {
                mListWageSalarySettingResult.add(
                    SalaryDataResultObject(
                        mWageSalary[0].from, mWageSalary[0].to
                    )
                )
                // Middle rows are taken from the adapter in display order, so they include rows
                // added or removed on screen.
                mWageSalarySettingAdapter?.data?.forEach {
                    mListWageSalarySettingResult.add(
                        SalaryDataResultObject(
                            it.from, it.to
                        )
                    )
                }
                // The top band is appended last, keeping the list in ascending order.
                mListWageSalarySettingResult.add(
                    SalaryDataResultObject(
                        mWageSalary[mWageSalary.size - 1].from,
                        mWageSalary[mWageSalary.size - 1].to
                    )
                )
            }
            // Example: with the default bands and no edits this serializes four entries,
            // 0–10000000, 10000000–20000000, 20000000–30000000 and 30000000–999999999999.
            mCacheReportAnalysisSalaryObject?.listPeriodSalaryDataString =
                Gson().toJsonTree(mListWageSalarySettingResult)
                    .toString()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khởi tạo menu hiển thị báo cáo
     */
    private fun initOptionViewBy(): ArrayList<ObjectPopup> {
        // Codes 1 and 2 are the values stored in salaryTypeSelected.
        return arrayListOf(
            ObjectPopup(
                code = 1,
                display = getString(R.string.basic_salary)
            ),
            ObjectPopup(
                code = 2,
                display = getString(R.string.salary_actual)
            )
        )
    }

    /**
     * xử lí data trả về lên view
     */
    private fun processDataForView(
    ): ArrayList<OrganizationTimeSheetEntity> {
        // Marks a unit as a parent when another unit lists its ID as parentID; for example, with
        // units 1 and 2 where unit 2 has parentID 1, unit 1 gets isParent = true. The cost is
        // quadratic in the list size.
        mListPayRollOrganization.forEach {
            mListPayRollOrganization.forEach { itChild ->
                if (it.organizationUnitID != itChild.organizationUnitID) {
                    // A unit is never compared with itself, so a unit whose parentID equals its
                    // own ID is not marked.
                    if (it.organizationUnitID == itChild.parentID) {
                        it.isParent = true
                        // This ends only the current inner lambda call, so scanning continues with
                        // the next child; isParent is never set back to false.
                        return@forEach
                    }
                }
            }
        }
        // Returns the same list instance, modified in place, that getOrganizationUnitSuccess
        // fills.
        return mListPayRollOrganization
    }

    /**
     * Xử lí lấy ra danh sách đơn vị
     */
    override fun getOrganizationUnitSuccess(listOrganizationUnit: ArrayList<OrganizationTimeSheetEntity>?) {
        try {
            // A null or empty result leaves the previous list untouched.
            if (!listOrganizationUnit.isNullOrEmpty()) {
                // Cleared and refilled rather than replaced, because the field is a val shared
                // with processDataForView.
                mListPayRollOrganization.clear()
                mListPayRollOrganization.addAll(listOrganizationUnit)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
