/*
 * Shows an employee's timesheet summaries and the totals of the one that is selected. getData asks
 * the presenter for the list of summaries. onSuccessTimeSheetSummaryData picks the selected entry
 * and calls getDataDetail. onSuccessDetailTimeSheetSummaryData then fills the header, hands the
 * detail rows to both tab pages and sizes the pager. The request builders, header setup and
 * callbacks share the fields timeSheetSummaryEntity, detailTimeSheetEntity, isConfirm and
 * isRefresh. Accepting or cancelling goes through updateConfirm, and the screen changes only after
 * the presenter reports success in onSuccessUpdateConfirm.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.adapters.ViewPagerBaseAdapterV2
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.ContentTimeSheetEntity
import com.cyretro.c.amis.data.entities.timesheet.DetailTimeSheetEntity
import com.cyretro.c.amis.data.entities.timesheet.LeaveDetailEntity
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetData
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetSummaryEntity
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetSummaryParam
import com.cyretro.c.amis.data.enums.ETimeSheetSummaryType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogDetailTimeSheet
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.ETypeDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.SelectAttendanceTableDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.tabpublicdetails.TabPublicDetailsFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.tabworkboard.TabWorkBoardFragment
import kotlinx.android.synthetic.main.fragment_time_sheets.*
import kotlinx.android.synthetic.main.fragment_time_sheets.view.*
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar

/**
 * timeSheetId, when given, picks which summary to select once the list arrives. isHasTimeShhet ==
 * false turns the whole screen into a no-data view, and null is treated the same as true.
 */
class TimeSheetsFragment(val timeSheetId: Int? = null, var isHasTimeShhet: Boolean? = null) :
    BaseFragment<TimeSheetsPresenter>(), ITimeSheetsContact.ITimeSheetsView {
    /**
     * Set to true when the summary list request answers, whether onSuccessTimeSheetSummaryData or
     * onFail runs, so setUserVisibleHint stops requesting the list again.
     */
    private var isCallData: Boolean = false
    var tabWorkBoardFragment: TabWorkBoardFragment? = null
    var tabPublicDetailsFragment: TabPublicDetailsFragment? = null
    /**
     * The currently selected summary. getDataDetail, updateConfirm, the header setup and the pager
     * height all read it, so changing it without calling getDataDetail leaves the totals out of
     * step.
     */
    var timeSheetSummaryEntity: TimeSheetSummaryEntity? = null
    /**
     * Filled only in onSuccessTimeSheetSummaryData. It is the list offered by the attendance-table
     * selection dialog.
     */
    var itemsTimeSheetSummaryEntity: ArrayList<TimeSheetSummaryEntity> = arrayListOf()
    /**
     * Holds the value that updateConfirm sends. Each caller sets it just before the call, and
     * onSuccessUpdateConfirm reads it to decide which button to show.
     */
    var isConfirm: Boolean = true
    /**
     * Set to true on swipe refresh and passed to the work board's initData.
     */
    var isRefresh: Boolean = false
    /**
     * Stored by setupViewHeader from the latest detail response. showDialog reads it to decide
     * whether a dialog has anything to show.
     */
    var detailTimeSheetEntity: DetailTimeSheetEntity? = null

    /**
     * Requests all summaries for the cached employee ID. The list comes back through
     * onSuccessTimeSheetSummaryData.
     */
    private fun getData() {
        try {
            mPresenter.getTimeSheetSummaryData(
                TimeSheetSummaryParam(
                    AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                )
            )
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The tabs are created only inside the getFollowWorking callback, so both tab fields stay null
     * until it runs. Until then the later initData calls, made through ?., do nothing.
     */
    private fun initViewPaper() {
        try {
            mPresenter.getFollowWorking {
                requireView().tabCustomize.setUpTab(
                    listOf(
                        getString(R.string.work_board),
                        getString(R.string.list)
                    )
                )
                // Outside the MISA build, both pages receive the value from the callback. In the
                // MISA build they always receive true.
                tabWorkBoardFragment = TabWorkBoardFragment(if (!MISACommon.isMisa()) it else true)
                tabPublicDetailsFragment = TabPublicDetailsFragment(if (!MISACommon.isMisa()) it else true)
                val viewPagerBaseAdapter = activity?.let {
                    ViewPagerBaseAdapterV2(childFragmentManager, it)
                }
                // The !! holds here because both fields were assigned just above, inside the same
                // callback.
                viewPagerBaseAdapter?.addFragment(tabWorkBoardFragment!!)
                viewPagerBaseAdapter?.addFragment(tabPublicDetailsFragment!!)
                requireView().vpTimeSheet.adapter = viewPagerBaseAdapter
                // The limit equals the page count (2), so both pages are kept alive and each can
                // receive data from initData even when it is not on screen.
                requireView().vpTimeSheet.offscreenPageLimit = viewPagerBaseAdapter?.count ?: 0
                requireView().tabCustomize.setUpWithViewpager(requireView().vpTimeSheet)

            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Listeners are wired before initView checks for data, so the back button also works on the
     * no-data screen.
     */
    private fun initListener() {
        try {
            requireView().ivBack.setOnClickListener {
                mActivity.onBackPressed()
            }

            // A pull-to-refresh reloads only the selected summary's detail, not the list of
            // summaries.
            requireView().swSwipeRefreshLayout.setOnRefreshListener {
                isRefresh = true
                tabWorkBoardFragment?.showShimmer()
                getDataDetail()
            }
            requireView().tvAcceptTimeSheet.onClick {
                actionAcceptTimeSheet()
            }
            requireView().lnTotalWagesPaid.onClick {
                // The same condition shows "--" in setupViewHeader. For a non-summary timesheet
                // with workCalculator 1, the wages dialog is never opened.
                if (timeSheetSummaryEntity?.isTimeSheetsSummary != 1 && (timeSheetSummaryEntity?.workCalculator == 1)) return@onClick
                showDialog(ETypeDialog.TOTAL_WAGES_PAID)
            }
            requireView().lnTotalOvertime.onClick {
                showDialog(ETypeDialog.TOTAL_OVERTIME)

            }
            requireView().lnLaterGoEarly.onClick {
                showDialog(ETypeDialog.TOTAL_NUMBER_OF_LATE_GO_EARLY)
            }
            // No argument means the default, TOTAL_DAYS_OFF.
            requireView().lnTotalDaysOff.onClick {
                showDialog()
            }
            requireView().lnSelectAttendanceTable.onClick {
                actionSelectAttendanceTable()
            }
            // Cancelling sends the update at once, with no confirmation dialog. Accepting first
            // goes through DialogConfirm.
            requireView().tvCancel.setOnClickListener {
                isConfirm = false
                updateConfirm()
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Each case returns early when its figures are all zero or its JSON list is empty ("[]"). When
     * detailTimeSheetEntity is null, the days-off case returns, but the other cases compare null
     * with 0.0. That comparison is false, so they go on to open the dialog with a null entity.
     */
    private fun showDialog(typeDialog: ETypeDialog? = ETypeDialog.TOTAL_DAYS_OFF) {
        try {
            when (typeDialog) {
                ETypeDialog.TOTAL_DAYS_OFF -> {
                    if (detailTimeSheetEntity?.leaveDetail == null || detailTimeSheetEntity?.leaveDetail == "[]") return
                }
                ETypeDialog.TOTAL_NUMBER_OF_LATE_GO_EARLY -> {
                    if (detailTimeSheetEntity?.totalLateOutEarly == 0.0 && detailTimeSheetEntity?.totalMinuteLateOutEarly == 0.0) return
                }
                ETypeDialog.TOTAL_WAGES_PAID -> {
                    // The dialog is skipped only when all five working totals are 0.0 and
                    // workingDetail is null or "[]".
                    if (detailTimeSheetEntity?.workingWeekDay == 0.0 && detailTimeSheetEntity?.workingWeekEnd == 0.0 && detailTimeSheetEntity?.workingHoliday == 0.0 && detailTimeSheetEntity?.totalMissionAllowance == 0.0 && detailTimeSheetEntity?.workingOffHoliday == 0.0 && (detailTimeSheetEntity?.workingDetail == null || detailTimeSheetEntity?.workingDetail == "[]")) return
                }
                ETypeDialog.TOTAL_OVERTIME -> {
                    if (detailTimeSheetEntity?.totalOTCompensation == 0.0 && detailTimeSheetEntity?.totalOTSalary == 0.0) return
                }
                else -> {}
            }
            // fragmentManager is null when the fragment is not attached, and then no dialog is
            // shown.
            fragmentManager?.let {
                DialogDetailTimeSheet.newInstance(
                    typeDialog,
                    detailTimeSheetEntity
                ).show(it)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Only the dialog's consumer, which runs on confirmation, sets isConfirm to true and sends the
     * update.
     */
    private fun actionAcceptTimeSheet() {
        try {
            fragmentManager?.let {
                DialogConfirm.newInstance(
                    getString(R.string.accept_time_sheet),
                    getString(R.string.description_accept_time_sheet),
                    consumer = {
                        isConfirm = true
                        updateConfirm()
                    }
                ).show(it)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * When isHasTimeShhet is false, the dialog does not open. Picking the summary that is already
     * selected returns with no reload. Any other pick replaces timeSheetSummaryEntity, shows its
     * range as "dd/MM/yyyy - dd/MM/yyyy" in the title, and loads its detail.
     */
    private fun actionSelectAttendanceTable() {
        try {
            if (isHasTimeShhet == false) return
            SelectAttendanceTableDialog.newInstance(
                itemsTimeSheetSummaryEntity,
                consumer = {
                    if (timeSheetSummaryEntity?.timeSheetsSummaryID == it.timeSheetsSummaryID) {
                        return@newInstance
                    } else {
                        tabWorkBoardFragment?.showShimmer()
                        timeSheetSummaryEntity = it
                        val startTime = DateTimeUtil.convertDateToString(
                            timeSheetSummaryEntity?.startDate?.let { it1 ->
                                DateTimeUtil.convertStringToDate(
                                    it1
                                )
                            }, "dd/MM/yyyy"
                        )
                        val endTime = DateTimeUtil.convertDateToString(
                            timeSheetSummaryEntity?.endDate?.let { it1 ->
                                DateTimeUtil.convertStringToDate(
                                    it1
                                )
                            }, "dd/MM/yyyy"
                        )
                        this.requireView().tvTagNameTitle.text = "$startTime - $endTime"
                        showDialogLoading()
                        getDataDetail()
                    }
                }).show(parentFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Builds the detail request from the selected summary. When isTimeSheetsSummary is 1, its
     * timeSheetsSummaryID goes into timeSheetSummaryID. Otherwise the same ID goes into
     * timeSheetID. The answer arrives in onSuccessDetailTimeSheetSummaryData or
     * onFailSuccessDetailTimeSheetSummaryData.
     */
    private fun getDataDetail() {
        try {
            val param =
                TimeSheetSummaryParam(AppPreferences.cacheUserCAndB?.userInfo?.employeeID)
            if (timeSheetSummaryEntity?.isTimeSheetsSummary == 1) {
                param.timeSheetSummaryID = timeSheetSummaryEntity?.timeSheetsSummaryID
            } else {
                param.timeSheetID = timeSheetSummaryEntity?.timeSheetsSummaryID
            }
            // standard is copied only when it is non-null and non-zero. For example, 22 is sent as
            // 22, while 0 or null leaves the param's own value unchanged.
            if (timeSheetSummaryEntity != null && timeSheetSummaryEntity?.standard != null) {
                if (timeSheetSummaryEntity?.standard != 0) {
                    param.standard = timeSheetSummaryEntity?.standard ?: 0
                }
            }
            // workCalculator follows the same rule: only non-null, non-zero values replace the
            // param's value.
            if (timeSheetSummaryEntity?.workCalculator != null) {
                if (timeSheetSummaryEntity?.workCalculator != 0) {
                    param.workCalculator = timeSheetSummaryEntity?.workCalculator ?: 0
                }
            }
            mPresenter.getDetailTimeSheetData(
                param
            )
            // The refresh spinner stops as soon as the request is sent, not when the response
            // arrives.
            requireView().swSwipeRefreshLayout.isRefreshing = false
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * When isHasTimeShhet is false, it returns before initViewPaper, so the tabs are never
     * created. The list is loaded here only when timeSheetId is given. Otherwise
     * setUserVisibleHint loads it once the page is visible.
     */
    override fun initView(view: View) {
        try {
            initListener()
            if (isHasTimeShhet == false) {
                lnNoData.visible()
                nestedScrollView.gone()
                tvNoData.text = getString(R.string.no_data_time_sheet)
                tvTagNameTitle.gone()
                ivDropDown.gone()

                return
            }
            if (timeSheetId != null) {
                getData()
                vpTimeSheet.visible()
            }
            initViewPaper()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The presenter shares the base fragment's compositeDisposable.
     */
    override fun getPresenter(): TimeSheetsPresenter {
        return TimeSheetsPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_time_sheets
    }

    /** Sends the employee's confirmation (isConfirm) of the timesheet summary on screen. */
    private fun updateConfirm() {
        // Both timeSheetSummaryID and timeSheetID are read from the entity as they stand.
        // getDataDetail instead puts timeSheetsSummaryID into one of them, depending on
        // isTimeSheetsSummary.
        mPresenter.updateConfirm(
            TimeSheetSummaryParam(
                employeeID = AppPreferences.cacheUserCAndB?.userInfo?.employeeID,
                timeSheetSummaryID = timeSheetSummaryEntity?.timeSheetsSummaryID,
                timeSheetID = timeSheetSummaryEntity?.timeSheetID,
                isConfirm = isConfirm,
                standard = timeSheetSummaryEntity?.standard,
                workCalculator = timeSheetSummaryEntity?.workCalculator
            )
        )
    }

    /**
     * The entity's isConfirm is changed only here, after the server accepts the change. It is
     * stored as 1.0 or 0.0 because setupStatusHeader compares it with 1.0. setupStatusHeader then
     * reapplies the buttons and hides the whole row if the feedback deadline has passed.
     */
    override fun onSuccessUpdateConfirm() {
        try {
            if (isConfirm) {
                timeSheetSummaryEntity?.isConfirm = 1.0
                rlCancelTimeSheet.visibility = View.VISIBLE
                rlAcceptTimeSheet.visibility = View.GONE
            } else {
                timeSheetSummaryEntity?.isConfirm = 0.0
                rlCancelTimeSheet.visibility = View.GONE
                rlAcceptTimeSheet.visibility = View.VISIBLE
            }
            setupStatusHeader()
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The isConfirm field keeps the value that was sent, but the entity and the buttons stay as
     * they were.
     */
    override fun onFailUpdateConfirm(error: String?) {
        try {
            requireView().swSwipeRefreshLayout.isRefreshing = false
            error?.let { showMessage(it) }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * A null or empty list shows the no-data view. The selector is set to INVISIBLE, so it keeps
     * its space. Otherwise one entry is selected, marked with isSelect, shown in the title, and
     * its detail is requested.
     */
    override fun onSuccessTimeSheetSummaryData(itemsTimeSheetSummaryEntity: ArrayList<TimeSheetSummaryEntity>?) {
        try {
            isCallData = true
            if (itemsTimeSheetSummaryEntity.isNullOrEmpty()) {
                nestedScrollView.visibility = View.GONE
                lnSelectAttendanceTable.visibility = View.INVISIBLE
                lnNoData.visibility = View.VISIBLE
                tvNoData.text = getString(R.string.no_data_time_sheet)
                return
            }
            if (timeSheetId != null) {
                timeSheetSummaryEntity =
                    itemsTimeSheetSummaryEntity.firstOrNull { it.timeSheetsSummaryID ?: 0 == timeSheetId }
                this.itemsTimeSheetSummaryEntity = itemsTimeSheetSummaryEntity
                itemsTimeSheetSummaryEntity.firstOrNull { it.timeSheetsSummaryID ?: 0 == timeSheetId }
                    ?.isSelect = true
            } else {
                timeSheetSummaryEntity = itemsTimeSheetSummaryEntity.firstOrNull()
                this.itemsTimeSheetSummaryEntity = itemsTimeSheetSummaryEntity
                itemsTimeSheetSummaryEntity.firstOrNull()?.isSelect = true
            }
            val startTime = DateTimeUtil.convertDateToString(
                timeSheetSummaryEntity?.startDate?.let { DateTimeUtil.convertStringToDate(it) },
                "dd/MM/yyyy"
            )
            val endTime = DateTimeUtil.convertDateToString(
                timeSheetSummaryEntity?.endDate?.let { DateTimeUtil.convertStringToDate(it) },
                "dd/MM/yyyy"
            )
            requireView().tvTagNameTitle.text = "$startTime - $endTime"
            showDialogLoading()
            getDataDetail()
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The leave total comes from parsing the leaveDetail JSON array and adding each entry's
     * totalLeave. For example, entries of 1.5 and 0.5 give 2.0, which "#.##" formats as "2", and
     * 2.25 stays "2.25".
     */
    private fun setupViewHeader(response: DetailTimeSheetEntity?) {
        try {
            detailTimeSheetEntity = response
            setupStatusHeader()
            var totalLeaveCustom: Double = 0.0
            var totalLeave = 0.0
            if (!detailTimeSheetEntity?.leaveDetail.isNullOrEmpty()) {
                if (detailTimeSheetEntity?.leaveDetail != "[]") {
                    MISACommon.convertJsonToList<LeaveDetailEntity>(
                        detailTimeSheetEntity?.leaveDetail ?: "",
                        object :
                            TypeToken<ArrayList<LeaveDetailEntity>>() {}.type
                    )?.forEach {
                        totalLeave += it.totalLeave?.toDouble() ?: 0.0
                        totalLeaveCustom += it.totalLeave ?: 0.0
                    }
                }
            }
            var totalWorkingWeekDay = detailTimeSheetEntity?.workingWeekDay ?: 0.0
            var totalWorkingWeekEnd = detailTimeSheetEntity?.workingWeekEnd ?: 0.0
            var totalWorkingHoliday = detailTimeSheetEntity?.workingHoliday ?: 0.0
            // In the MISA build, a null total shows "0". The title follows isTimeSheetsSummary: 1
            // gives total wages, 0 gives actual work, and any other value leaves the title
            // unchanged. Other builds hide the figure as "--" under the same condition as the
            // wages click guard.
            if (MISACommon.isMisa()) {
                if (detailTimeSheetEntity?.totalWorking == null) {
                    requireView().tvTotalWorking.text = "0"
                } else
                    requireView().tvTotalWorking.text =
                        DecimalFormat("#.##").format(detailTimeSheetEntity?.totalWorking ?: 0.0)
                            .toString()
                            .removeSuffix(".0")

                if (timeSheetSummaryEntity?.isTimeSheetsSummary == 1) {
                    requireView().tvTitleTotalSalary.text =
                        getString(R.string.total_wages_paid)
                } else {
                    if (timeSheetSummaryEntity?.isTimeSheetsSummary == 0) {
                        requireView().tvTitleTotalSalary.text =
                            getString(R.string.actual_total_work)
                    }
                }
            } else {
                if (timeSheetSummaryEntity?.isTimeSheetsSummary != 1 && (timeSheetSummaryEntity?.workCalculator == 1)) {
                    requireView().tvTotalWorking.text = "--"
                    requireView().ivNav.visibility = View.INVISIBLE
                } else {
                    requireView().tvTotalWorking.text =
                        DecimalFormat("#.##").format(detailTimeSheetEntity?.totalWorking ?: 0.0)
                            .toString()
                            .removeSuffix(".0")
                    requireView().ivNav.visibility = View.VISIBLE
                }
            }
            // Overtime is taxable OT salary plus OT compensation, for example 1.5 + 2.0 giving
            // "3.5". DecimalFormat uses the default locale, so a comma decimal separator such as
            // "3,5" is turned into "3.5".
            requireView().tvTotalOTSalary.text = DecimalFormat("#.##").format(
                (response?.totalOTSalaryTaxable
                    ?: 0.0) + ((response?.totalOTCompensation ?: 0.0))
            ).toString()
                .removeSuffix(".0").replace(",", ".").removeSuffix(".0")
            // Double.toString gives "2.0" for whole values, and a trailing ".0" is then removed,
            // e.g. 2.0 shows as "2".
            requireView().tvTotalLateOutEarly.text = (response?.totalLateOutEarly ?: 0.0)
                .toString().removeSuffix(".0")
            // Shows the sum built from totalLeaveCustom.
            requireView().tvTotalLeave.text = DecimalFormat("#.##").format(totalLeaveCustom)
                .toString()
                .removeSuffix(".0")
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The status row appears only when waitFeedBackDate is set and is now or later. Once the
     * deadline has passed, the row is hidden whatever the confirm state. Before that, a confirmed
     * summary (isConfirm 1.0) shows the cancel row. Otherwise the accept row is shown with the
     * deadline formatted as "dd/MM/yyyy HH:mm".
     */
    private fun setupStatusHeader() {
        try {
            if (timeSheetSummaryEntity?.waitFeedBackDate != null ) {

                if (DateTimeUtil.getDateFromString(timeSheetSummaryEntity?.waitFeedBackDate).isAfterNow || DateTimeUtil.getDateFromString(timeSheetSummaryEntity?.waitFeedBackDate).isEqualNow) {
                    requireView().rlStatus.visibility = View.VISIBLE
                    if (timeSheetSummaryEntity?.isConfirm == 1.0) {
                        requireView().rlCancelTimeSheet.visibility = View.VISIBLE
                        requireView().rlAcceptTimeSheet.visibility = View.GONE

                    } else {
                        requireView().rlCancelTimeSheet.visibility = View.GONE
                        requireView().rlAcceptTimeSheet.visibility = View.VISIBLE
                        requireView().tvTimeAccept.text =
                            DateTimeUtil.convertDateTime(
                                timeSheetSummaryEntity?.waitFeedBackDate!!,
                                "dd/MM/yyyy HH:mm"
                            )
                    }
                }else{
                    requireView().rlStatus.visibility = View.GONE
                }
            } else {
                requireView().rlStatus.visibility = View.GONE
            }


        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * A failed detail request replaces the content with the remote-data message. The spinner was
     * already stopped in getDataDetail.
     */
    override fun onFailSuccessDetailTimeSheetSummaryData(error: String?) {
        try {
            nestedScrollView.visibility = View.GONE
            lnNoData.visibility = View.VISIBLE
            tvNoData.text = getString(R.string.no_timesheet_remote_data)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The sync message shows only in the MISA build and only when it is not blank. Each detail row
     * is flagged as hour-based when the selected summary's type equals the HOUR code. With no
     * selected summary, every row is flagged false.
     */
    override fun onSuccessDetailTimeSheetSummaryData(response: TimeSheetData?) {
        try {
            tvAutoSync.text = response?.timeSyncMessage ?: ""
            tvAutoSync.visibility =
                if (MISACommon.isMisa() && !response?.timeSyncMessage.isNullOrEmptyOrBlankValue()) View.VISIBLE else View.GONE
            nestedScrollView.visibility = View.VISIBLE
            lnNoData.visibility = View.GONE
            response?.detailData?.forEach {
                it.isTimeSheetSummaryType = if (timeSheetSummaryEntity != null)
                    timeSheetSummaryEntity?.timeSheetSummaryType == ETimeSheetSummaryType.HOUR.code
                else false
            }
            setupViewHeader(response?.summaryData)
            // Ends up as the largest number of entries in any row's timeSheetData JSON. For
            // example, rows with 2, 3 and 1 entries give 3. It sets the work board's count and the
            // row height below.
            var maxTimeSheet: Int = 0
            response?.detailData?.forEach {
                if (!it?.timeSheetData.isNullOrEmpty()) {
                    MISACommon.convertJsonToList<ContentTimeSheetEntity>(
                        it.timeSheetData ?: "",
                        object : TypeToken<ArrayList<ContentTimeSheetEntity>>() {}.type
                    )?.let { lst ->
                        if (maxTimeSheet <= lst.size) {
                            maxTimeSheet = lst.size
                        }
                    }
                }
            }
            tabPublicDetailsFragment?.initData(detailData = response?.detailData)
            tabWorkBoardFragment?.initData(
                detailData = response?.detailData,
                count = maxTimeSheet,
                timeSheetEntity = timeSheetSummaryEntity,
                isRefresh = isRefresh
            )
            //Get height
            val c1: Calendar = Calendar.getInstance()
            // c1 stays at the start date to mark the first month. c2 walks forward month by month
            // from that date, and c3 holds the end date.
            c1.setTime(DateTimeUtil.getDateFromString(timeSheetSummaryEntity?.startDate).toDate())
            val c2: Calendar = Calendar.getInstance()
            c2.setTime(DateTimeUtil.getDateFromString(timeSheetSummaryEntity?.startDate).toDate())
            val c3: Calendar = Calendar.getInstance()
            c3.setTime(DateTimeUtil.getDateFromString(timeSheetSummaryEntity?.endDate).toDate())

            var countHight: Int = 0
            // Date.compareTo gives -1, 0 or 1, and the loop stops only when that minus 1 is 0,
            // that is when c2 is after c3. So the loop visits every month from the start through
            // the end.
            while (!c2.getTime().compareTo(c3.getTime()).compareTo(0).minus(1).equals(0)) {
                var weeks: Int
                // In the start month, only the weeks from the start date's week to the month's
                // last week (or the end date's week, if it falls in the same month) are counted.
                // In the end month, weeks up to the end date's week are counted. Any month in
                // between counts all of its weeks.
                if (c2.get(Calendar.MONTH) == c1.get(Calendar.MONTH)) {
                    weeks = (if (c2.get(Calendar.MONTH) == c3.get(Calendar.MONTH) && c2.get(Calendar.YEAR) == c3.get(Calendar.YEAR)) c3.get(Calendar.WEEK_OF_MONTH) else c2.getActualMaximum(Calendar.WEEK_OF_MONTH)) - c2.get(Calendar.WEEK_OF_MONTH) + 1
                } else {
                    if (c2.get(Calendar.MONTH) == c3.get(Calendar.MONTH)) {
                        weeks = c3.get(Calendar.WEEK_OF_MONTH)
                    } else {
                        weeks = c2.getActualMaximum(Calendar.WEEK_OF_MONTH)
                    }
                }


                // Each month adds 52 dp, and each of its weeks adds 47 dp plus 28 dp per timesheet
                // entry. For example, maxTimeSheet 3 and a 5-week month give 52 + (47 + 84) * 5 =
                // 707.
                countHight += 52 + (32 + 3 + 12 + 28 * (maxTimeSheet)) * weeks
                c2.add(Calendar.MONTH, 1)
                // After the first month, c2 moves to day 1 of the next month, so each later month
                // counts from its first week.
                c2.set(Calendar.DAY_OF_MONTH, 1)
            }
            countHight += 36
            // The dp total, including 36 more, is converted to pixels with the screen density. At
            // density 2.0, for example, 743 dp becomes 1486 px.
            val height = Math.round(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, countHight.toFloat(),
                    context?.getResources()?.getDisplayMetrics()
                )
            )
            // A ViewPager does not size itself to its pages' content, so the computed height is
            // set on it explicitly.
            requireView().vpTimeSheet.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
            )

        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Marks the list call as answered and stops the spinner. The error text is not shown to the
     * user.
     */
    override fun onFail(error: String?) {
        try {
            isCallData = true
            requireView().swSwipeRefreshLayout.isRefreshing = false
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Loads the summary list the first time the page is both visible and resumed. Once any answer
     * sets isCallData, it does not request again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // With no timesheet, it returns before the pager visibility line below runs.
        if (isHasTimeShhet == false) return
        if (isVisibleToUser && !isCallData && isResumed) {
            getData()
        }
        // The pager is hidden whenever this page is not visible to the user (the pager adapter
        // calls this before the page's view exists).
        view?.findViewById<ViewPager>(R.id.vpTimeSheet)?.visibility = if (isVisibleToUser) View.VISIBLE else View.GONE
    }
}
