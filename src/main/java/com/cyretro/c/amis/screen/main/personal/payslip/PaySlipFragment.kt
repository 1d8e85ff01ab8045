/*
 * Shows one employee payslip, with four summary money totals and a scrolling list of payment,
 * salary and extra rows, all loaded through PayslipPresenter callbacks. isSiteMisa picks one of
 * two ways to move between payslips: stepping by calendar month through mMonth and mYear, or
 * moving currentIndex through a loaded list of salary periods. Each reload goes through
 * getSalaryDetailDefault, or through getSalaryDetail on a first open without notification values.
 * Both fill listData in a fixed order: payment block, summary, salary info block, additional info
 * block. A MultiTypeAdapter draws listData with one binder per row class, and header taps collapse
 * or expand a block by moving its rows to and from side buffers.
 */
package com.cyretro.c.amis.screen.main.personal.payslip

import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.drakeet.multitype.MultiTypeAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.salary.CompositionJson
import com.cyretro.c.amis.data.entities.salary.EBlockType
import com.cyretro.c.amis.data.entities.salary.ECompositionNature
import com.cyretro.c.amis.data.entities.salary.FieldNameAndValue
import com.cyretro.c.amis.data.entities.salary.PaySlipConFirmParam
import com.cyretro.c.amis.data.entities.salary.ReadAllFeedbackParam
import com.cyretro.c.amis.data.entities.salary.SalaryDetail
import com.cyretro.c.amis.data.entities.salary.SalaryPaymentDetail
import com.cyretro.c.amis.data.entities.salary.SalaryPeriodEntity
import com.cyretro.c.amis.data.enums.payroll.EValueType
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.hide
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.main.personal.payslip.dialogandpopup.DialogPaySlipSelectionDate
import com.cyretro.c.amis.screen.main.personal.payslip.dialogandpopup.SelectDateBottomSheet
import com.cyretro.c.amis.screen.main.personal.payslip.dialogandpopup.WorkLocationDetailDialog
import com.cyretro.c.amis.screen.main.personal.payslip.holder.actualAmount.ChildActualAmount
import com.cyretro.c.amis.screen.main.personal.payslip.holder.actualAmount.ChildActualAmountBinder
import com.cyretro.c.amis.screen.main.personal.payslip.holder.child.SalaryChildObject
import com.cyretro.c.amis.screen.main.personal.payslip.holder.child.SalaryChildViewBinder
import com.cyretro.c.amis.screen.main.personal.payslip.holder.divider.BigLineDividerViewBinder
import com.cyretro.c.amis.screen.main.personal.payslip.holder.divider.LineDividerObject
import com.cyretro.c.amis.screen.main.personal.payslip.holder.header.SalaryHeaderObject
import com.cyretro.c.amis.screen.main.personal.payslip.holder.header.SalaryHeaderViewBinder
import com.cyretro.c.amis.screen.main.personal.payslip.holder.subheader.SalarySubHeaderObject
import com.cyretro.c.amis.screen.main.personal.payslip.holder.subheader.SalarySubHeaderViewBinder
import com.cyretro.c.amis.screen.main.personal.payslip.holder.totalchild.SalaryTotalChild
import com.cyretro.c.amis.screen.main.personal.payslip.holder.totalchild.SalaryTotalChildViewBinder
import com.cyretro.c.amis.screen.main.personal.payslip.holder.worklocation.WorkLocateEntity
import com.cyretro.c.amis.screen.main.personal.payslip.response.PaySlipResponseFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm
import com.cyretro.c.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import me.didik.component.StickyNestedScrollView
import org.joda.time.DateTime
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Serves as the IBaseView handed to its own PayslipPresenter, whose callbacks drive every data
 * load and the rebinding of the screen below.
 */
class PaySlipFragment : BaseFragment<PayslipPresenter>(), IBaseView {
    /**
     * The payslip currently on screen. The summary, confirm period, confirm request and feedback
     * check read it, and each load replaces it. The custom accessors only pass the value through.
     */
    var mSalaryDetail: SalaryDetail? = null
        get() = field
        set(value) {
            field = value
        }
    /**
     * Payment information for the current payslip. The payment block at the top of listData is
     * built only when this is non-null after a load.
     */
    var mPaymentDetail: SalaryPaymentDetail? = null

    /**
     * One SalaryDetail per work location, as returned with each load. The per-location breakdown
     * dialogs read it, and row taps need more than one entry here.
     */
    var mSalaryDetails: ArrayList<SalaryDetail>? = ArrayList()
    /**
     * Assigned anew on every initRcv call, so it always belongs to the adapter created by that
     * call.
     */
    lateinit var salaryHeaderViewBinder: SalaryHeaderViewBinder
    private var salaryChildViewBinder: SalaryChildViewBinder? = null
    private var adapter: MultiTypeAdapter? = null
    private var listSalaryPeriod: ArrayList<SalaryPeriodEntity>? = null
    /**
     * Set by checkDateConfirm from the payslip confirm period before that period is compared with
     * the current time.
     */
    lateinit var dateConfirm: Date
    /**
     * Backing list of the adapter, also handed by reference to several binders. The code here
     * clears and refills this same object instead of assigning a new list, so every holder keeps
     * seeing the current rows.
     */
    var listData: ArrayList<Any> = ArrayList()
    /**
     * Passed to SalaryChildViewBinder only when it is constructed. Later changes go through
     * enableClickDetail, which sets canClick on the binder itself.
     */
    var canClickDetail = true
    /**
     * Set by newInstance. Together with firstTimeToFeedback it makes the first finished load open
     * the feedback screen by clicking frmMessage, and only once.
     */
    var toFeedback: Boolean? = false
    /**
     * Position of salaryPeriod inside listSalaryPeriod in period mode. It is -1 when the period
     * list is null or empty.
     */
    private var currentIndex = 0
    /**
     * Month (1 to 12) and year being shown. Calendar-month mode steps them directly, and period
     * mode copies them from salaryPeriod.
     */
    private var mMonth: Int? = null
    private var mYear: Int? = null

    /**
     * Newest month and year the calendar-month mode may reach. The next button is hidden once
     * mMonth and mYear equal these.
     */
    private var mMonthDefault: Int? = null
    private var mYearDefault: Int? = null

    /**
     * Selected salary period, passed to the presenter along with month and year so that one of
     * several periods in the same month can be chosen.
     */
    private var salaryPeriod: SalaryPeriodEntity? = null

    /**
     * Values parsed from the newInstance strings. All four stay null when the screen is opened
     * without them.
     */
    private var mMonthNotification: Int? = null
    private var mYearNotification: Int? = null
    private var mRecordIDNotification: Int? = null
    private var mPeriodNotification: Int? = null
    var firstTimeToFeedback = true

    /**
     * Layout inflated by BaseFragment for this screen.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_pay_slip
    }


    /**
     * The order of setup differs by mode. In calendar-month mode the list and adapter exist before
     * initEvents starts the first load. In period mode initEvents starts a load before the period
     * list arrives. Until initRcv runs, adapter is null, so the adapter?. notifications are
     * skipped while rows still go into listData, and initRcv later attaches that same list.
     */
    override fun initView(view: View) {
        mPresenter.getUserInfoPayroll()
        if (isSiteMisa()) {
            initRcv()
            initEvents()
            showShimmer()
        } else {
            initEvents()
            showShimmer()
            //Lấy danh sách kì lương của tháng
            mPresenter.getSalaryPeriod { list ->
                if (mRecordIDNotification != null) {
                    // indexOfFirst returns -1 when no period has the notified record ID. That
                    // case, like a null list, falls back to the newest period, the last in the
                    // list. For example, with 3 periods and no match, currentIndex becomes 2.
                    currentIndex = list?.indexOfFirst { it.salaryID == mRecordIDNotification }?.takeIf { it >= 0 }
                        ?: ((list?.size ?: 0) - 1)
                } else {
                    // With no notified record the newest period, the last one in the list, is
                    // selected. An empty list gives -1, and salaryPeriod then keeps any value set
                    // earlier from the notification.
                    currentIndex = (list?.size ?: 0) - 1
                }

                listSalaryPeriod = list
                //Lay salary period mac dinh cua list
                if (currentIndex >= 0) {
                    // Guard against -1, because get(-1) would throw on an empty list.
                    salaryPeriod = listSalaryPeriod?.get(currentIndex)
                }

                // Month, year and their defaults are read from the last period in the list,
                // whichever index currentIndex points to.
                mMonth = list?.lastOrNull()?.month
                mMonthDefault = list?.lastOrNull()?.month
                mYear = list?.lastOrNull()?.year
                mYearDefault = list?.lastOrNull()?.year
                // The title, the arrow visibility and the list setup all need listSalaryPeriod and
                // currentIndex, so they run only after both are set.
                mapTextTitleSalary()
                hideShowNextAndPrevious()
                initRcv()
            }
        }
        // Forces a new layout pass of the no-data view after the mode-specific setup above.
        requireView().findViewById<LinearLayout>(R.id.lnNoDataPaySlip).requestLayout()

    }

    /**
     * Writes the header title for the selected period, or hides the whole header when there are no
     * periods. The longer format that includes the period number is used only when the month is
     * split into several periods.
     */
    private fun mapTextTitleSalary() {
        if (listSalaryPeriod.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.layoutHeader).visibility = View.GONE
        } else {
            // Number of periods in the same month and year as the selected one
            val sizeList = if (listSalaryPeriod == null) {
                // For example, with periods (month 3, period 1), (month 3, period 2) and (month 4,
                // period 1) in one year, and month 3 selected, sizeList is 2 and the title names
                // the period too.
                0
            } else listSalaryPeriod?.filter { it.month == salaryPeriod?.month && it.year == salaryPeriod?.year }?.size ?: 0
            if (sizeList >= 2) {
                requireView().findViewById<TextView>(R.id.tvMonthOfYear).text =
                    getString(R.string.salary_period_month, salaryPeriod?.period, salaryPeriod?.month, salaryPeriod?.year)
            } else {
                requireView().findViewById<TextView>(R.id.tvMonthOfYear).text =
                    getString(R.string.salary_month, salaryPeriod?.month, salaryPeriod?.year)
            }
        }
    }


    /**
     * Builds a fresh adapter over the shared listData and registers one binder per row class. The
     * collapse buffers below are local to each call, so rows held in them are dropped when this
     * runs again. The Previous and Next handlers clear listData before calling it, which keeps
     * that consistent.
     */
    private fun initRcv() {
        try {
            adapter = MultiTypeAdapter()
            // The adapter gets the listData object itself, so the later in-place edits of listData
            // plus notify calls are what update the screen.
            adapter?.items = listData
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter

            // Hold the rows of a collapsed block, one buffer per block type. The header callback
            // captures them, so they live as long as this adapter setup.
            val listChildSalaryPayment = ArrayList<Any>()
            val listChildSalaryInfo = ArrayList<Any>()
            val listChildSalaryAdditionalInfo = ArrayList<Any>()
            // Called with the adapter position of a tapped header and its block type. An expanded
            // header moves the rows of its block into a buffer and removes them. A collapsed
            // header puts the buffered rows back right after itself.
            salaryHeaderViewBinder = SalaryHeaderViewBinder { position, blockType ->
                if ((listData[position] as SalaryHeaderObject).isExpanded) {
                    var indexAddInfo: Int
                    //Xu ly dong thanh toan
                    when (blockType) {
                        // Relies on the payment header sitting at index 0, which holds because
                        // bindPaymentDetail adds it first. For example, with [payHeader, r1, r2,
                        // r3, r4, total, infoHeader, ...], nextHeaderIndex is 6, so rows 1 to 5
                        // are buffered, removed and reported as 5 removed items from index 1.
                        EBlockType.SALARY_PAYMENT -> {
                            listChildSalaryPayment.clear()
                            // Finds the first header lying after the tapped one. When there is
                            // none, the end of the list is used, so the payment rows run to the
                            // end.
                            val nextHeaderIndex = listData.indexOfFirst {
                                it is SalaryHeaderObject && listData.indexOf(it) > position
                            }.let { if (it < 0) listData.size else it }
                            listChildSalaryPayment.addAll(listData.subList(1, nextHeaderIndex))
                            // The buffer is filled on the line above before removal, because
                            // subList is a live view over listData and would no longer show those
                            // rows afterwards.
                            listData.removeAll(listData.subList(1, nextHeaderIndex))
                            adapter?.notifyItemRangeRemoved(1, nextHeaderIndex - 1)
                        }
                        // Salary info rows are taken from just after this header up to the
                        // ADDITION_INFO header, or up to the end of listData when that header is
                        // absent.
                        EBlockType.SALARY_INFO -> {
                            // For example, with the info header at position 0 and the additional
                            // info header at 4, rows 1 to 3 are moved out and 3 removals are
                            // reported, since 4 - 0 - 1 = 3.
                            indexAddInfo = listData.indexOfFirst {
                                it is SalaryHeaderObject && it.blockType == EBlockType.ADDITION_INFO
                            }.let { if (it < 0) listData.size else it }
                            listChildSalaryInfo.clear()
                            listChildSalaryInfo.addAll(listData.subList(position + 1, indexAddInfo))
                            listData.removeAll(listData.subList(position + 1, indexAddInfo))
                            adapter?.notifyItemRangeRemoved(position + 1, indexAddInfo - position - 1)
                        }
                        // The additional info block is always added last by bindDetailInfo, so its
                        // rows run from after its header to the end of listData.
                        EBlockType.ADDITION_INFO -> {
                            listChildSalaryAdditionalInfo.clear()
                            listChildSalaryAdditionalInfo.addAll(listData.subList(position + 1, listData.size))
                            listData.removeAll(listData.subList(position + 1, listData.size))
                            // The count comes from the buffer size, taken before the rows were
                            // removed.
                            adapter?.notifyItemRangeRemoved(position + 1, listChildSalaryAdditionalInfo.size)
                        }
                        else -> {}
                    }
                    (listData[position] as SalaryHeaderObject).isExpanded = false
                } else {
                    when (blockType) {
                        EBlockType.SALARY_PAYMENT -> {
                            // The buffer is cleared after reinsertion so the next collapse starts
                            // from an empty buffer.
                            listData.addAll(1,listChildSalaryPayment)
                            adapter?.notifyItemRangeInserted(1, listChildSalaryPayment.size)
                            listChildSalaryPayment.clear()
                        }
                        EBlockType.SALARY_INFO -> {
                            listData.addAll(position + 1, listChildSalaryInfo)
                            adapter?.notifyItemRangeInserted(position + 1, listChildSalaryInfo.size)
                            listChildSalaryInfo.clear()
                        }

                        EBlockType.ADDITION_INFO -> {
                            listData.addAll(position + 1, listChildSalaryAdditionalInfo)
                            adapter?.notifyItemRangeInserted(position + 1, listChildSalaryAdditionalInfo.size)
                            listChildSalaryAdditionalInfo.clear()
                            // Posted so the scroll runs after the reinserted rows have been laid
                            // out, which brings the reopened last block into view.
                            requireView().findViewById<StickyNestedScrollView>(R.id.nestedScrollView).post {
                                requireView().findViewById<StickyNestedScrollView>(R.id.nestedScrollView).fullScroll(View.FOCUS_DOWN)
                            }
                        }
                        else -> {}
                    }
                    (listData[position] as SalaryHeaderObject).isExpanded = true
                }
                // Redraws the header itself so its look follows the new isExpanded value.
                adapter?.notifyItemChanged(position)
            }

            // A child row opens its per-location breakdown only when the payslip spans more than
            // one work location, isMisa is false and the row allows clicks.
            salaryChildViewBinder =
                SalaryChildViewBinder(listData, { item ->
                    val isShow = (
                            (mSalaryDetails?.size ?: 0) > 1
                                    && !MISACommon.isMisa())

                    if (isShow && item.canClickDetail) {
                        showDialogDetail(item)
                    }
                }, canClickDetail)
            // Every class put into listData needs a binder registered here. MultiTypeAdapter
            // cannot bind a class that has no binder.
            adapter?.register(SalaryHeaderObject::class.java, salaryHeaderViewBinder)
            salaryChildViewBinder?.let { adapter?.register(SalaryChildObject::class.java, it) }
            adapter?.register(LineDividerObject::class.java, BigLineDividerViewBinder())
            adapter?.register(SalarySubHeaderObject::class.java, SalarySubHeaderViewBinder(listData))
            adapter?.register(SalaryTotalChild::class.java, SalaryTotalChildViewBinder(listData))
            adapter?.register(ChildActualAmount::class.java, ChildActualAmountBinder(listData))
            // Pull to refresh reloads the shown month and year. Null values are sent as 0.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swpPaySlip).setOnRefreshListener {
                getSalaryDetailDefault(mMonth ?: 0, mYear ?: 0)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Wires every click and scroll listener and starts the first load. Without notification values
     * it loads through getSalaryDetail. Otherwise it fixes month, year and defaults to the
     * notified ones and loads them directly.
     */
    private fun initEvents() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivBackPaySlip).setOnClickListener {
                MISACommon.disableView(it)
                mActivity.finish()
            }
            requireView().findViewById<FrameLayout>(R.id.frmMessage).setOnClickListener {
                MISACommon.disableView(it)
                // Opens the feedback screen for the current payslip, and reloads the same month
                // when that screen calls back.
                navigator.addFragment(
                    R.id.flPaySlip,
                    PaySlipResponseFragment.newInstance(mSalaryDetail?.salaryID, mSalaryDetail) {
                        getSalaryDetailDefault(mMonth, mYear)
                    }
                )
            }
            if (mMonthNotification == null && mYearNotification == null) {
                getSalaryDetail()
            } else {
                // The notified month becomes both the shown month and the default, so Next stays
                // hidden at it in calendar-month mode.
                mMonth = mMonthNotification
                mYear = mYearNotification

                mMonthDefault = mMonthNotification
                mYearDefault = mYearNotification

                if (mPeriodNotification != null && mRecordIDNotification != null) {
                    // An explicit period is built only when both a period number and a record ID
                    // were passed. Otherwise salaryPeriod keeps its value and the load selects by
                    // month and year.
                    salaryPeriod = SalaryPeriodEntity(mMonth, mPeriodNotification, mYear, mRecordIDNotification)
                }
                var defaultContent = ""
                // The request starts before the title is written. The title uses mMonth and mYear,
                // which were already set above.
                getSalaryDetailDefault(mMonthNotification, mYearNotification)
                if (isSiteMisa()) {
                    requireView().findViewById<TextView>(R.id.tvMonthOfYear).text =
                        "$defaultContent${getString(R.string.month)} $mMonth, $mYear"
                }
            }

            requireView().findViewById<TextView>(R.id.tvPaySlipConfirm).setOnClickListener {
                MISACommon.disableView(it)
                processConfirmPaySlip()
            }
            requireView().findViewById<TextView>(R.id.tvPaySlipCancel).setOnClickListener {
                MISACommon.disableView(it)
                processCancelConfirmPaySlip()
            }

            //Button previous
            requireView().findViewById<LinearLayout>(R.id.llPrevious).setOnClickListener {
                MISACommon.disableView(it)
                listData.clear()
                initRcv()
                checkVisibleButtonPrevious()
            }
            requireView().findViewById<LinearLayout>(R.id.llNext).setOnClickListener {
                MISACommon.disableView(it)
                listData.clear()
                initRcv()
                checkVisibleButtonNext()
            }

            // The title opens a month picker in calendar-month mode and the period bottom sheet in
            // period mode.
            requireView().findViewById<TextView>(R.id.tvMonthOfYear).setOnClickListener {
                MISACommon.disableView(it)
                if (isSiteMisa()) {
                    showDialogChooseDate()
                } else {
                    showBottomSheetDialog()
                }
            }
            // Any scroll below the top switches the header to its dark-on-white style. Only a
            // return to exactly 0, 0 restores the light style over the background.
            requireView().findViewById<StickyNestedScrollView>(R.id.nestedScrollView).setOnScrollChangeListener { _, scrollX, scrollY, _, _ ->
                if (scrollY > 0) {
                    actionScrollDown()
                } else if (scrollX == 0 && scrollY == 0) {
                    actionScrollUp()
                }
            }

            when {
                // Sets the initial click state. Each later load calls enableClickDetail again
                // based on how many work locations came back.
                MISACommon.isMisa() -> enableClickDetail(false)
                else -> enableClickDetail(true)
            }

            // The four totals open per-location breakdowns. They respond only while
            // enableClickDetail has left them enabled.
            requireView().findViewById<TextView>(R.id.tvTotalIncome).setOnClickListener {
                showDialogDetailTotalIncome()
            }

            requireView().findViewById<TextView>(R.id.tvTotalDeduction).setOnClickListener {
                showDialogTotalDeduction()
            }

            requireView().findViewById<TextView>(R.id.tvSalaryAdvance).setOnClickListener {
                showDialogSalaryAdvance()
            }

            requireView().findViewById<TextView>(R.id.tvActualAmount).setOnClickListener {
                showDialogActualAmount()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Lists the salary advance for each work location in mSalaryDetails, and shows the summary
     * text as the dialog total.
     */
    private fun showDialogSalaryAdvance() {
        val listWorkLocations = ArrayList<WorkLocateEntity>()
        mSalaryDetails?.forEach {
            listWorkLocations.add(WorkLocateEntity(it?.workLocationName, it?.salaryAdvance, EValueType.MONEY.valueType))
        }
        val dialog = WorkLocationDetailDialog.newInstance(
            requireView().findViewById<TextView>(R.id.tvSalaryAdvance).text,
            getString(R.string.advance), ArrayList(listWorkLocations)
        )
        dialog.show(childFragmentManager)
    }

    /**
     * Same breakdown built from totalDeduction, shown through parentFragmentManager.
     */
    private fun showDialogTotalDeduction() {
        val listWorkLocations = ArrayList<WorkLocateEntity>()
        mSalaryDetails?.forEach {
            listWorkLocations.add(WorkLocateEntity(it?.workLocationName, it?.totalDeduction, EValueType.MONEY.valueType))
        }
        val dialog = WorkLocationDetailDialog.newInstance(
            requireView().findViewById<TextView>(R.id.tvTotalDeduction).text,
            getString(R.string.deduction), ArrayList(listWorkLocations)
        )
        dialog.show(parentFragmentManager)
    }

    /**
     * Same breakdown built from totalInCome, shown through parentFragmentManager.
     */
    private fun showDialogDetailTotalIncome() {
        val listWorkLocations = ArrayList<WorkLocateEntity>()
        mSalaryDetails?.forEach {
            listWorkLocations.add(WorkLocateEntity(it?.workLocationName, it?.totalInCome, EValueType.MONEY.valueType))
        }
        val dialog = WorkLocationDetailDialog.newInstance(
            requireView().findViewById<TextView>(R.id.tvTotalIncome).text,
            getString(R.string.total_income),
            ArrayList(listWorkLocations)
        )
        dialog.show(parentFragmentManager)
    }

    /**
     * Same breakdown built from actualAmount, shown through childFragmentManager.
     */
    private fun showDialogActualAmount() {
        val listWorkLocations = ArrayList<WorkLocateEntity>()
        mSalaryDetails?.forEach {
            listWorkLocations.add(WorkLocateEntity(it?.workLocationName, it?.actualAmount, EValueType.MONEY.valueType))
        }
        val dialog = WorkLocationDetailDialog.newInstance(
            requireView().findViewById<TextView>(R.id.tvActualAmount).text,
            getString(R.string.salary_actual),
            ArrayList(listWorkLocations)
        )
        dialog.show(childFragmentManager)
    }

    /**
     * Parses the salaryData JSON of each work location and keeps the compositions whose
     * salaryCompositionID equals the tapped row's. That gives one entry per location holding that
     * composition, shown with the row value as total and the row value type, or 4 when it has
     * none.
     */
    private fun showDialogDetail(item: SalaryChildObject) {
        try {
            val listWorkLocations = ArrayList<WorkLocateEntity>()
            mSalaryDetails?.forEach {
                // A null salaryData is passed as the empty string. Any parse exception ends in the
                // catch below and no dialog is shown.
                MISACommon.convertJsonToList<CompositionJson>(
                    it?.salaryData ?: "",
                    object : TypeToken<java.util.ArrayList<CompositionJson>>() {}.type
                )?.forEach { composition ->
                    if (composition.salaryCompositionID == item.salaryCompositionID)
                        listWorkLocations.add(
                            WorkLocateEntity(it?.workLocationName, composition.value, item.valueType)
                        )
                }
            }
            val dialog = WorkLocationDetailDialog.newInstance(
                item.value,
                item.name.toString(),
                ArrayList(listWorkLocations), item.valueType ?: 4
            )
            dialog.show(childFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Light header style used at the top of the scroll: white title, arrows and drop-down icon
     * over the visible background view, with a transparent header bar.
     */
    private fun actionScrollUp() {
        try {
            requireView().findViewById<TextView>(R.id.tvMonthOfYear).setTextColor(requireContext().getColor(R.color.white))
            requireView().findViewById<View>(R.id.viewBackground).visible()
            requireView().findViewById<View>(R.id.layoutHeader).setBackgroundColor(
                ContextCompat.getColor(requireContext(),
                    R.color.transParent)
            )
            //visible ic_drop_down
            requireView().findViewById<TextView>(R.id.tvMonthOfYear)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_drop_down),
                    null
                )
            requireView().findViewById<LinearLayout>(R.id.llPrevious)
                .setBackgroundResource(R.drawable.bg_transparent)
            requireView().findViewById<LinearLayout>(R.id.llNext)
                .setBackgroundResource(R.drawable.bg_transparent)
            requireView().findViewById<AppCompatImageView>(R.id.ivPaySlipPrevious)
                .setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white
                    )
                )
            requireView().findViewById<AppCompatImageView>(R.id.ivPaySlipNext)
                .setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white
                    )
                )
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Switches both child-row taps and the four total fields. The forward arrows follow so that
     * only tappable totals show one. notifyDataSetChanged redraws the rows so the binders pick up
     * the new canClick.
     */
    private fun enableClickDetail(isEnable: Boolean) {
        try {
            salaryChildViewBinder?.canClick = isEnable
            adapter?.notifyDataSetChanged()
            requireView().findViewById<TextView>(R.id.tvTotalIncome).isEnabled = isEnable
            requireView().findViewById<TextView>(R.id.tvTotalDeduction).isEnabled = isEnable
            requireView().findViewById<TextView>(R.id.tvSalaryAdvance).isEnabled = isEnable
            requireView().findViewById<TextView>(R.id.tvActualAmount).isEnabled = isEnable

            if (isEnable) {
                requireView().findViewById<ImageView>(R.id.ivForwardAmount).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivForwardAdvance).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivForwardDeduction).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivForwardIncome).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.ivForwardAmount).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivForwardAdvance).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivForwardDeduction).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivForwardIncome).visibility = View.GONE
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * After a period is picked, the content is hidden behind the shimmer, the period is loaded and
     * title and arrows are updated. indexOf compares by equality, so a picked entry not in the
     * list gives -1.
     */
    private fun showBottomSheetDialog() {
        try {
            val bottomSheet = SelectDateBottomSheet(salaryPeriod, listSalaryPeriod) {
                salaryPeriod = it
                requireView().findViewById<LinearLayout>(R.id.llContentPaySlip).visibility = View.GONE
                requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerPaySlip).visibility = View.VISIBLE
                // The picked month and year are passed in directly, so the request does not wait
                // for mMonth and mYear, which are set after it.
                getSalaryDetailDefault(salaryPeriod?.month, salaryPeriod?.year)
                mMonth = salaryPeriod?.month
                mYear = salaryPeriod?.year
                mapTextTitleSalary()
                listSalaryPeriod?.let { list -> currentIndex = list.indexOf(it) }
                hideShowNextAndPrevious()
            }
            bottomSheet.show(parentFragmentManager, null)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    //Ham chon ngay bang dialog date
    private fun showDialogChooseDate() {
        // Starts the picker at the shown month. Calendar.MONTH counts from 0, hence the minus one,
        // so month 3 becomes calendar month 2.
        try {
            val calendarDefault: Calendar = Calendar.getInstance()
            // Only month and year are used; day 1 keeps a later month change from overflowing.
            calendarDefault.set(Calendar.DAY_OF_MONTH, 1)
            mYear?.let { calendarDefault.set(Calendar.YEAR, it) }
            mMonth?.let { calendarDefault.set(Calendar.MONTH, it - 1) }
            val dialog = DialogPaySlipSelectionDate.newInstance(
                calendarDefault,
                isFrom = true
            ) { calendar ->
                val selectDate = DateTimeUtil.convertDateToString(calendar.time, "MM/yyyy")
                // Month and year are recovered by formatting the picked time as MM/yyyy and
                // splitting at the slash. For example, month part "03" parses to 3.
                val listSplit = selectDate?.split("/")
                requireView().findViewById<LinearLayout>(R.id.llContentPaySlip).visibility = View.GONE
                requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerPaySlip).visibility = View.VISIBLE
                getSalaryDetailDefault(listSplit?.get(0)?.toInt(), listSplit?.get(1)?.toInt())
                mMonth = listSplit?.get(0)?.toInt()
                mYear = listSplit?.get(1)?.toInt()
                requireView().findViewById<TextView>(R.id.tvMonthOfYear).text =
                    "${getString(R.string.month)} $mMonth, $mYear"
            }
            dialog.show(parentFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Shows Previous unless the first period is selected, and Next unless the last one is. For
     * example, with 3 periods, index 0 hides Previous, index 2 hides Next, index 1 shows both, and
     * a single period hides both.
     */
    private fun hideShowNextAndPrevious() {
        if (currentIndex == 0) {
            requireView().findViewById<LinearLayout>(R.id.llPrevious).hide()
            requireView().findViewById<LinearLayout>(R.id.llNext).visible()

        } else {
            requireView().findViewById<LinearLayout>(R.id.llPrevious).visible()
        }
        // A null list compares against 0 here, so index 0 then counts as the last position.
        if (currentIndex == (listSalaryPeriod?.size?.minus(1) ?: 0)) {
            if (listSalaryPeriod?.size == 1) {
                requireView().findViewById<LinearLayout>(R.id.llPrevious).hide()

            } else {
                requireView().findViewById<LinearLayout>(R.id.llPrevious).visible()
            }
            requireView().findViewById<LinearLayout>(R.id.llNext).hide()
        } else {
            requireView().findViewById<LinearLayout>(R.id.llNext).visible()
        }
    }

    /**
     * Steps one payslip back, shows the shimmer and loads it. Next becomes visible because a later
     * month now exists.
     */
    private fun checkVisibleButtonPrevious() {
        try {
            requireView().findViewById<LinearLayout>(R.id.llNext).visibility = View.VISIBLE
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerPaySlip).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llContentPaySlip).visibility = View.GONE
            if (isSiteMisa()) {
                var defaultContent = ""
                // Month 1 wraps to month 12 of the year before. The value is set to 13 and then
                // lowered by one like any other month.
                if (mMonth == 1) {
                    mMonth = 13
                    mYear = mYear?.minus(1)
                    mMonth = mMonth?.minus(1)
                    defaultContent += "${getString(R.string.month)} $mMonth, $mYear"
                } else {
                    mMonth = mMonth?.minus(1)
                    defaultContent += "${getString(R.string.month)} $mMonth, $mYear"
                }
                requireView().findViewById<TextView>(R.id.tvMonthOfYear).text = defaultContent
            } else {
                // Needs currentIndex above 0. hideShowNextAndPrevious hides Previous at index 0,
                // and at index 0 get(-1) would throw into the catch.
                currentIndex -= 1
                salaryPeriod = listSalaryPeriod?.get(currentIndex)
                mMonth = salaryPeriod?.month
                mYear = salaryPeriod?.year
                hideShowNextAndPrevious()
                mapTextTitleSalary()
            }
            // Loads only after mMonth, mYear and salaryPeriod hold the new selection.
            getSalaryDetailDefault(mMonth, mYear)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Steps one payslip forward. In calendar-month mode it stops at the default month: there the
     * month is not advanced, Next is hidden and the same month is loaded again.
     */
    private fun checkVisibleButtonNext() {
        try {
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerPaySlip).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llContentPaySlip).visibility = View.GONE
            if (isSiteMisa()) {
                if (mMonth == mMonthDefault && mYear == mYearDefault) {
                    requireView().findViewById<LinearLayout>(R.id.llNext).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llNext).visibility = View.VISIBLE
                    var defaultContent = ""
                    // Month 12 wraps to month 1 of the next year. The value is set to 0 and then
                    // raised by one.
                    if (mMonth == 12) {
                        mMonth = 0
                        mYear = mYear?.plus(1)
                        mMonth = mMonth?.plus(1)
                        defaultContent += "${getString(R.string.month)} $mMonth, $mYear"
                    } else {
                        mMonth = mMonth?.plus(1)
                        defaultContent += "${getString(R.string.month)} $mMonth, $mYear"
                    }
                    requireView().findViewById<TextView>(R.id.tvMonthOfYear).text = defaultContent

                }
            } else {
                // Needs currentIndex below the last index. hideShowNextAndPrevious hides Next on
                // the last period.
                currentIndex += 1
                salaryPeriod = listSalaryPeriod?.get(currentIndex)
                mMonth = salaryPeriod?.month
                mYear = salaryPeriod?.year
                hideShowNextAndPrevious()
                mapTextTitleSalary()
            }
            getSalaryDetailDefault(mMonth, mYear)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Picks calendar-month mode when the service base URL contains a fixed substring. It reads
     * baseUrl on every call, so it follows the current value.
     */
    private fun isSiteMisa(): Boolean {
        return ServiceRetrofit.baseUrl.contains("examplecorp")
    }

    /**
     * First load when no notification values were given. It asks the presenter for month 0 and
     * year 0, then takes the shown and default month from the returned payslip date. Unlike
     * getSalaryDetailDefault it does not clear listData first.
     */
    private fun getSalaryDetail() {
        try {
            // The lambda parameters share names with the fields, so the fields are reached through
            // this.
            mPresenter.getSalaryDetail(0, 0) { mPaymentDetail, mSalaryDetail, listData ->
                hideDialogLoading()
                enableClickDetail((listData?.size ?: 0) > 1 && !MISACommon.isMisa())
                mSalaryDetails = listData
                this.mSalaryDetail = mSalaryDetail
                this.mPaymentDetail = mPaymentDetail
                if (this.mPaymentDetail != null) {
                    bindPaymentDetail()
                }
                bindSummaryInfo()
                bindDetailInfo()
                requireView().findViewById<SwipeRefreshLayout>(R.id.swpPaySlip).isRefreshing = false
                // For example, a salaryDate formatted with "MM" gives "07", which parses to 7. The
                // year comes the same way with "yyyy".
                mMonth = mSalaryDetail?.salaryDate?.let {
                    Integer.parseInt(
                        DateTimeUtil.convertDateTime(
                            it,
                            "MM"
                        )
                    )
                }
                mYear = mSalaryDetail?.salaryDate?.let {
                    Integer.parseInt(
                        DateTimeUtil.convertDateTime(
                            it,
                            "yyyy"
                        )
                    )
                }
                // The loaded month becomes the limit for Next in calendar-month mode.
                mMonthDefault = mMonth
                mYearDefault = mYear

                if (isSiteMisa()) {
                    // This title uses a fixed literal prefix, while the other titles take
                    // R.string.month.
                    requireView().findViewById<TextView>(R.id.tvMonthOfYear).text =
                        mSalaryDetail?.salaryDate?.let { "Tháng " + DateTimeUtil.convertDateTime(it, "MM, yyyy") }
                }
                requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerPaySlip).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llContentPaySlip).visibility = View.VISIBLE
                if (mSalaryDetail == null) {
                    requireView().findViewById<FrameLayout>(R.id.frmMessage).visibility = View.GONE
                    // With no payslip, the current month is used instead. Calendar.MONTH counts
                    // from 0, hence the plus one.
                    mMonth = DateTimeUtil.getCurrentCalendar().get(Calendar.MONTH) + 1
                    mYear = DateTimeUtil.getCurrentCalendar().get(Calendar.YEAR)
                    mMonthDefault = mMonth
                    mYearDefault = mYear
                    if (isSiteMisa()) {
                        requireView().findViewById<TextView>(R.id.tvMonthOfYear).text = "${getString(R.string.month)} ${mMonth!!}, ${mYear!!}"
                    }
                } else {
                    requireView().findViewById<FrameLayout>(R.id.frmMessage).visibility = View.VISIBLE
                }

                // Opens the feedback screen automatically once, after the first load of a screen
                // opened with toFeedback set.
                if (toFeedback == true && firstTimeToFeedback) {
                    firstTimeToFeedback = false
                    requireView().findViewById<FrameLayout>(R.id.frmMessage).performClick()
                }
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun actionScrollDown() {
        try {
            requireView().findViewById<TextView>(R.id.tvMonthOfYear).setTextColor(requireContext().getColor(R.color.black))
            requireView().findViewById<TextView>(R.id.tvMonthOfYear)
                .setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(requireContext(), R.drawable.ic_drop_down_black), null)
            requireView().findViewById<View>(R.id.viewBackground).gone()
            requireView().findViewById<LinearLayout>(R.id.llPrevious)
                .setBackgroundResource(R.drawable.circle_gray_selector_salary_v2)
            requireView().findViewById<LinearLayout>(R.id.llNext)
                .setBackgroundResource(R.drawable.circle_gray_selector_salary_v2)
            requireView().findViewById<AppCompatImageView>(R.id.ivPaySlipPrevious)
                .setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.gray_dark
                    )
                )
            requireView().findViewById<AppCompatImageView>(R.id.ivPaySlipNext)
                .setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.gray_dark
                    )
                )
            requireView().findViewById<View>(R.id.layoutHeader).setBackgroundColor(
                ContextCompat.getColor(requireContext(),
                    R.color.white)
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Adds the payment block with its header at index 0, the position the collapse logic expects.
     * The isMisa layout computes the remainder itself. The other layout shows the server amounts
     * as sent and labels them with formula subtexts.
     */
    private fun bindPaymentDetail() {
        try {
            if (MISACommon.isMisa()) {
                val listSalaryHistory = mPresenter.listSalaryPaymentDetails
                listData.add(SalaryHeaderObject(true, getString(R.string.salary_payment_detail), EBlockType.SALARY_PAYMENT))
                // The total is the payslip actualAmount, and it counts only when the payment
                // detail has an actualAmount. Otherwise the total is 0.
                val totalSalary = if (mPaymentDetail?.actualAmount != null) mSalaryDetail?.actualAmount ?: 0.0 else 0.0
                listData.add(SalaryChildObject(Html.fromHtml(getString(R.string.salary_actual_amount2)), totalSalary, 2))
                // Adds up every recorded payment. A null paymentMoney counts as 0.
                var paidSalary = 0.0
                listSalaryHistory?.forEach {
                    paidSalary += it.paymentMoney ?: 0.0
                }
                listData.add(
                    SalaryChildObject(
                        Html.fromHtml(getString(R.string.salary_payment_money2)),
                        paidSalary,
                        2
                    )
                )
                // One row per payment is listed only when there are at least two payments.
                if (!listSalaryHistory.isNullOrEmpty() && listSalaryHistory.size > 1) {
                    for ((index, value) in listSalaryHistory.withIndex()) {
                        listData.add(ChildActualAmount(value.paymentMoney, String.format("%s %s", getString(R.string.pay_count), index + 1)))
                    }
                }
                val currentSalary = mPaymentDetail?.paymentMoney ?: 0.0
                listData.add(
                    SalaryChildObject(
                        Html.fromHtml(getString(R.string.salary_actual_amount3)),
                        currentSalary,
                        2
                    )
                )
                // For example, a total of 10,000,000 with 3,000,000 already paid in two payments
                // and 5,000,000 paid now leaves 2,000,000, matching the (4) = (1) - (2) - (3)
                // label.
                listData.add(
                    SalaryTotalChild(
                        getString(R.string.salary_total_pay_amount2),
                        totalSalary - paidSalary - currentSalary,
                        "(4) = (1) - (2) - (3)"
                    )
                )
            } else {
                listData.add(SalaryHeaderObject(true, getString(R.string.salary_payment_detail), EBlockType.SALARY_PAYMENT))
                listData.add(
                    SalaryChildObject(
                        Html.fromHtml(getString(R.string.salary_actual_amount)),
                        mPaymentDetail?.actualAmount ?: 0.0,
                        2
                    )
                )
                listData.add(
                    SalaryChildObject(
                        Html.fromHtml(getString(R.string.salary_payment_money)),
                        mPaymentDetail?.paymentMoney ?: 0.0,
                        2
                    )
                )
                listData.add(
                    SalaryChildObject(
                        Html.fromHtml(getString(R.string.salary_debt_amount)),
                        mPaymentDetail?.debtAmount ?: 0.0,
                        2,
                        subText = "(3) = (1) - (2)"
                    )
                )
                listData.add(
                    SalaryChildObject(
                        Html.fromHtml(getString(R.string.salary_debt_pay_amount)),
                        mPaymentDetail?.debtPayAmount ?: 0.0, 2
                    )
                )
                listData.add(
                    SalaryTotalChild(
                        getString(R.string.salary_total_pay_amount),
                        mPaymentDetail?.totalPayAmount ?: 0.0,
                        "(5) = (2) + (4)"
                    )
                )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Fills the four summary amounts, using 0 for a missing payslip, and switches between content
     * and the empty state.
     */
    private fun bindSummaryInfo() {
        try {
            requireView().findViewById<TextView>(R.id.tvTotalIncome).text = setTextMoney(mSalaryDetail?.totalInCome ?: 0.0)
            requireView().findViewById<TextView>(R.id.tvTotalDeduction).text = setTextMoney(mSalaryDetail?.totalDeduction ?: 0.0)
            requireView().findViewById<TextView>(R.id.tvSalaryAdvance).text = setTextMoney(mSalaryDetail?.salaryAdvance ?: 0.0)
            requireView().findViewById<TextView>(R.id.tvActualAmount).text = setTextMoney(mSalaryDetail?.actualAmount ?: 0.0)

            if (mSalaryDetail != null) {
                requireView().findViewById<LinearLayout>(R.id.lnNoDataPaySlip).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rlOverViewPaySlip).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.frmMessage).visibility = View.VISIBLE
                // With a payslip present, the confirm and cancel buttons are evaluated and the
                // feedback marker request is sent.
                checkConfirmPeroidVisible()
                checkPaySlipFeedback()
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnNoDataPaySlip).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rlOverViewPaySlip).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llConfirmPaySlip).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.clCancelPaySlip).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.GONE
                requireView().findViewById<View>(R.id.vCircleResponseExists).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.frmMessage).visibility = View.GONE
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Parses the payslip compositions, sorts them by compositionNature, and adds the salary info
     * block and then the additional info block. This order matters: the collapse logic takes
     * salary info rows up to the additional info header and additional info rows up to the end.
     */
    private fun bindDetailInfo() {
        try {
            //bind Thu nhap
            //Init ArrayList<CompositionJson> convert from SalaryData
            val listCompositionJson = MISACommon.convertJsonToList<CompositionJson>(
                mSalaryDetail?.salaryData ?: "",
                object : TypeToken<java.util.ArrayList<CompositionJson>>() {}.type
            )
            if (!listCompositionJson.isNullOrEmpty() && listCompositionJson.size > 1) {
                // compareBy on the enum sorts by its declaration order, so compositions of one
                // nature stay grouped.
                listCompositionJson.sortWith(
                    compareBy {
                        it.compositionNature
                    }
                )
            }

            // Salary info block is shown when any composition is not of the OTHER nature
            if (listCompositionJson?.any { it.compositionNature != ECompositionNature.OTHER } == true) {
                listData.add(
                    SalaryHeaderObject(
                        true,
                        getString(R.string.salary_info),
                        EBlockType.SALARY_INFO
                    )
                )
                bindIncomeBlock(listCompositionJson)
                bindDeductionBlock(listCompositionJson)
            }
            if (listCompositionJson?.any { it.compositionNature == ECompositionNature.OTHER } == true) {
                listData.add(SalaryHeaderObject(true, getString(R.string.salary_addition_info), EBlockType.ADDITION_INFO))
                bindOtherBlock(listCompositionJson)
            }
            // Only needed when the adapter already exists. Before initRcv the adapter is null and
            // the rows wait in listData.
            adapter?.notifyDataSetChanged()
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Adds the income subheader, one row per positive Double value, and the server total. Only
     * INCOME compositions marked isShowPaycheck count, and nothing is added when none qualify.
     */
    private fun bindIncomeBlock(listCompositionJson: ArrayList<CompositionJson>) {
        val listIncome = ArrayList<CompositionJson>()
        listCompositionJson.forEach {
            if (it.compositionNature == ECompositionNature.INCOME && it.isShowPaycheck == true) {
                listIncome.add(it)
            }
        }
        if (listIncome.isNotEmpty()) {
            listData.add(
                SalarySubHeaderObject(
                    listIncome.filter { it.value.toString() != "0.0" }.filter { it.value != false }.size,
                    getString(R.string.income)
                )
            )

            listData.addAll(listIncome.map {
                SalaryChildObject(
                    if (MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) {
                        // With English cached and isMisa false the English name is shown, and a
                        // null English name gives empty text.
                        it.salaryCompositionName_EN ?: ""
                    } else {
                        it.salaryCompositionName ?: ""
                    },
                    if (it.value is Double) it.value as Double else 0.0,
                    2,
                    salaryCompositionID = it.salaryCompositionID
                )
            }.filter { (it.value as Double) > 0.0 })

            // The block total is the server totalInCome and is not summed from the rows above.
            listData.add(
                SalaryTotalChild(
                    getString(R.string.total_income),
                    mSalaryDetail?.totalInCome ?: 0.0,
                    null
                )
            )
        }
    }

    /**
     * Same build as the income block for DEDUCTION compositions, except that a null English name
     * falls back to the default name. The total is the server totalDeduction.
     */
    private fun bindDeductionBlock(listCompositionJson: ArrayList<CompositionJson>) {
        val listDeduction = ArrayList<CompositionJson>()
        listCompositionJson.forEach {
            if (it.compositionNature == ECompositionNature.DEDUCTION && it.isShowPaycheck == true) {
                listDeduction.add(it)
            }
        }
        if (listDeduction.isNotEmpty()) {
            listData.add(
                SalarySubHeaderObject(
                    listDeduction.filter { it.value.toString() != "0.0" }.filter { it.value != false }.size,
                    getString(R.string.deduction)
                )
            )
            listData.addAll(listDeduction.map {
                SalaryChildObject(
                    if (MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) {
                        it.salaryCompositionName_EN ?: (it.salaryCompositionName ?: "")
                    } else {
                        it.salaryCompositionName ?: ""
                    },
                    if (it.value is Double) it.value as Double else 0.0,
                    2,
                    salaryCompositionID = it.salaryCompositionID
                )
            }.filter { (it.value as Double) > 0.0 })
            listData.add(
                SalaryTotalChild(
                    getString(R.string.total_deduction),
                    mSalaryDetail?.totalDeduction ?: 0.0,
                    null
                )
            )
        }
    }

    /**
     * Groups the shown OTHER compositions by compositionType 1 to 9 in a fixed order. Each
     * non-empty group gets a subheader with count 0 and one row per composition, with zero values
     * kept. Types outside 1 to 9 get no rows.
     */
    private fun bindOtherBlock(listCompositionJson: ArrayList<CompositionJson>) {
        val listOther = ArrayList<CompositionJson>()
        listCompositionJson.forEach {
            if (it.compositionNature == ECompositionNature.OTHER && it.isShowPaycheck == true) {
                listOther.add(it)
            }
        }

        // Thong tin nhan vien Type =1
        val listEmployee = listOther.filter {
            it.compositionType == 1
        }
        if (listEmployee.isNotEmpty()) {
            listData.add(
                SalarySubHeaderObject(
                    0,
                    getString(R.string.emloyee_information)
                )
            )
            listData.addAll(listEmployee.map {
                SalaryChildObject(
                    if (MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) {
                        it.salaryCompositionName_EN ?: (it.salaryCompositionName
                            ?: "")
                    } else {
                        it.salaryCompositionName ?: ""
                    },
                    when (it.value) {
                        is Double -> it.value as Double
                        is String -> it.value as String
                        else -> {
                            0.0
                        }
                    },
                    it.valueType,
                    salaryCompositionID = it.salaryCompositionID
                )
            })

        }

        // Cham cong Type =2
        val listTimeKeeping = listOther.filter {
            it.compositionType == 2
        }
        if (listTimeKeeping.isNotEmpty()) {
            listData.add(
                SalarySubHeaderObject(
                    0,
                    getString(R.string.timeKeeping)
                )
            )
            listData.addAll(listTimeKeeping.map {
                SalaryChildObject(
                    if (MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) {
                        it.salaryCompositionName_EN ?: (it.salaryCompositionName
                            ?: "")
                    } else {
                        it.salaryCompositionName ?: ""
                    },
                    it.value as? Double ?: 0.0,
                    it.valueType,
                    salaryCompositionID = it.salaryCompositionID
                )
            })

        }

        // Doanh thu Type =3
        val listRevenue = listOther.filter {
            it.compositionType == 3
        }
        if (listRevenue.isNotEmpty()) {
            listData.add(
                SalarySubHeaderObject(
                    0,
                    getString(R.string.revenue)
                )
            )
            listData.addAll(listRevenue.map {
                SalaryChildObject(
                    if (MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) {
                        it.salaryCompositionName_EN ?: (it.salaryCompositionName
                            ?: "")
                    } else {
                        it.salaryCompositionName ?: ""
                    },
                    it.value as? Double ?: 0.0,
                    it.valueType,
                    salaryCompositionID = it.salaryCompositionID
                )
            })

        }

        // KPI Type =4
        val listKPI = listOther.filter {
            it.compositionType == 4
        }
        if (listKPI.isNotEmpty()) {
            listData.add(
                SalarySubHeaderObject(
                    0,
                    "KPI"
                )
            )
            listData.addAll(listKPI.map {
                SalaryChildObject(
                    if (MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) {
                        it.salaryCompositionName_EN ?: (it.salaryCompositionName
                            ?: "")
                    } else {
                        it.salaryCompositionName ?: ""
                    },
                    it.value as? Double ?: 0.0,
                    it.valueType,
                    salaryCompositionID = it.salaryCompositionID
                )
            })

        }

        // San pham Type =5
        val listProduct = listOther.filter {
            it.compositionType == 5
        }
        if (listProduct.isNotEmpty()) {
            listData.add(
                SalarySubHeaderObject(
                    0,
                    getString(R.string.product)
                )
            )
            listData.addAll(listProduct.map {
                SalaryChildObject(
                    if (MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) {
                        it.salaryCompositionName_EN ?: (it.salaryCompositionName
                            ?: "")
                    } else {
                        it.salaryCompositionName ?: ""
                    },
                    it.value as? Double ?: 0.0,
                    it.valueType,
                    salaryCompositionID = it.salaryCompositionID
                )
            })
        }

        // Tien luong Type =6
        val listSalary = listOther.filter {
            it.compositionType == 6
        }
        if (listSalary.isNotEmpty()) {
            listData.add(
                SalarySubHeaderObject(
                    0,
                    getString(R.string.salary)
                )
            )
            listData.addAll(listSalary.map {
                SalaryChildObject(
                    if (MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) {
                        it.salaryCompositionName_EN ?: (it.salaryCompositionName
                            ?: "")
                    } else {
                        it.salaryCompositionName ?: ""
                    },
                    it.value as? Double ?: 0.0,
                    it.valueType,
                    salaryCompositionID = it.salaryCompositionID
                )
            })
        }

        // Thu nhap chiu thue Type =7
        val listTaxableIncome = listOther.filter {
            it.compositionType == 7
        }
        if (listTaxableIncome.isNotEmpty()) {
            listData.add(
                SalarySubHeaderObject(
                    0,
                    getString(R.string.personal_income_tax)
                )
            )
            listData.addAll(listTaxableIncome.map {
                SalaryChildObject(
                    if (MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) {
                        it.salaryCompositionName_EN ?: (it.salaryCompositionName
                            ?: "")
                    } else {
                        it.salaryCompositionName ?: ""
                    },
                    it.value as? Double ?: 0.0,
                    it.valueType,
                    salaryCompositionID = it.salaryCompositionID
                )
            })
        }

        // Bao hiem Type =8
        val listInsurance = listOther.filter {
            it.compositionType == 8
        }
        if (listInsurance.isNotEmpty()) {
            listData.add(
                SalarySubHeaderObject(
                    0,
                    getString(R.string.insurrance)
                )
            )
            listData.addAll(listInsurance.map {
                SalaryChildObject(
                    if (MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) {
                        it.salaryCompositionName_EN ?: (it.salaryCompositionName
                            ?: "")
                    } else {
                        it.salaryCompositionName ?: ""
                    },
                    it.value as? Double ?: 0.0,
                    it.valueType,
                    salaryCompositionID = it.salaryCompositionID
                )
            })
        }

        // Khac Type =9
        val listOtherType = listOther.filter {
            it.compositionType == 9
        }
        if (listOtherType.isNotEmpty()) {
            listData.add(
                SalarySubHeaderObject(
                    0,
                    getString(R.string.other)
                )
            )
            listData.addAll(listOtherType.map {
                SalaryChildObject(
                    if (MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) {
                        it.salaryCompositionName_EN ?: (it.salaryCompositionName
                            ?: "")
                    } else {
                        it.salaryCompositionName ?: ""
                    },
                    when (it.value) {
                        is Double -> it.value as Double
                        is String -> it.value as String
                        else -> {
                            0.0
                        }
                    },
                    it.valueType,
                    salaryCompositionID = it.salaryCompositionID
                )
            })
        }
    }


    /**
     * Formats an amount with grouping by threes and up to two decimals, then places it and the đ
     * sign into the text_with_sub_text2 HTML pattern. For example, 1234567.891 becomes
     * 1,234,567.89 with the default locale's symbols. Callers here always pass a non-null value.
     */
    private fun setTextMoney(moneyValue: Double?): Spanned {
        val df = DecimalFormat("#,###,###.##")
        return Html.fromHtml(String.format(getString(R.string.text_with_sub_text2), df.format(moneyValue), "đ"))
    }

    /**
     * Asks for agreement before sending status 1 for the current payslip.
     */
    private fun processConfirmPaySlip() {
        try {
            // confirm dialog
            val dialog = DialogConfirm.newInstance(
                getString(R.string.confirm_pay_slip_title),
                getString(R.string.confirm_pay_slip_content),
                getString(R.string.agree),
                {
                    confirmPaySlip(1)
                }
            )
            dialog.show(parentFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The cancel message quotes the current title text. On agreement status 2 is sent.
     */
    private fun processCancelConfirmPaySlip() {
        try {
            // confirm dialog
            val dialog = DialogConfirm.newInstance(
                getString(R.string.confirm_pay_slip_cancel),
                getString(R.string.cancel_confirm_pay_slip_content, requireView().findViewById<TextView>(R.id.tvMonthOfYear).text.toString()),
                getString(R.string.confirm_pay_slip_cancel),
                {
                    confirmPaySlip(2)
                }
            )
            dialog.show(parentFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Sends the status keyed by salaryDetailID. Both outcomes reload the shown month, and a result
     * other than 1 first rewrites the confirm period text.
     */
    private fun confirmPaySlip(status: Int) {
        try {
            val param = PaySlipConFirmParam(
                ValueKey = mSalaryDetail?.salaryDetailID,
                fieldNameAndValue = FieldNameAndValue(status)
            )
            mPresenter.confirmPaySlip(param) {
                hideDialogLoading()
                if (it == 1) {
                    getSalaryDetailDefault(mMonth, mYear)
                } else {
                    mSalaryDetail?.comfirmPeriod?.let {
                        requireView().findViewById<TextView>(R.id.tvConfirmPeriod).text =
                            DateTimeUtil.convertDateTime(it, "dd/MM/yyyy HH:mm")
                    }
                    getSalaryDetailDefault(mMonth, mYear)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * True while the payslip confirm period still lies ahead of the current time. A null or
     * unparsed period fails the !! or the parse, and the catch then returns false.
     */
    private fun checkDateConfirm(): Boolean {
        try {
            val currentCalendar = Calendar.getInstance()
            currentCalendar.set(
                currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DATE),
                currentCalendar.get(Calendar.HOUR_OF_DAY), currentCalendar.get(Calendar.MINUTE)
            )
            dateConfirm = DateTimeUtil.getDateFromString(mSalaryDetail?.comfirmPeriod, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")!!
            return DateTime(dateConfirm).isAfterNow
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            return false
        }
    }

    /**
     * Shows the confirm period. While it is still open, status 1 shows the cancel row and any
     * other status the confirm row. Once it has passed, or cannot be read, both are hidden.
     */
    private fun checkConfirmPeroidVisible() {
        try {
            mSalaryDetail?.comfirmPeriod?.let {
                requireView().findViewById<TextView>(R.id.tvConfirmPeriod).text = DateTimeUtil.convertDateTime(it, "dd/MM/yyyy HH:mm")

            }
            if (checkDateConfirm()) {
                if (mSalaryDetail?.status == 1) {
                    requireView().findViewById<LinearLayout>(R.id.llConfirmPaySlip).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.clCancelPaySlip).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llConfirmPaySlip).visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.clCancelPaySlip).visibility = View.GONE

                }

            } else {
                requireView().findViewById<LinearLayout>(R.id.llConfirmPaySlip).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.clCancelPaySlip).visibility = View.GONE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Main loader for a month, year and salaryPeriod. It clears listData and rebuilds it in block
     * order, so collapsed blocks come back expanded and stale rows never mix with new ones. It
     * then hides the shimmer, sets Next in calendar-month mode and handles the one-time feedback
     * open.
     */
    private fun getSalaryDetailDefault(month: Int?, year: Int?) {
        mPresenter.getSalaryDetail(month, year, salaryPeriod) { mPaymentDetail, mSalaryDetail, listData ->
            hideDialogLoading()
            enableClickDetail((listData?.size ?: 0) > 1 && !MISACommon.isMisa())
            mSalaryDetails = listData
            this.mSalaryDetail = mSalaryDetail
            this.mPaymentDetail = mPaymentDetail
            // The removal is reported before the binds add rows, so the adapter never holds
            // positions past the new list.
            this.listData.clear()
            adapter?.notifyDataSetChanged()
            if (this.mPaymentDetail != null) {
                bindPaymentDetail()
            }
            bindSummaryInfo()
            bindDetailInfo()
            requireView().findViewById<SwipeRefreshLayout>(R.id.swpPaySlip).isRefreshing = false

            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerPaySlip).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llContentPaySlip).visibility = View.VISIBLE
            if (isSiteMisa()) {
                // Next is hidden only at the default month, because months after it are never
                // offered.
                if (mMonth == mMonthDefault && mYear == mYearDefault) {
                    requireView().findViewById<LinearLayout>(R.id.llNext).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llNext).visibility = View.VISIBLE
                }
            }
            if (toFeedback == true && firstTimeToFeedback) {
                firstTimeToFeedback = false
                requireView().findViewById<FrameLayout>(R.id.frmMessage).performClick()
            }
        }
    }

    /**
     * The marker dot is hidden when the presenter reports true, and shown for false or null.
     */
    private fun checkPaySlipFeedback() {
        try {
            val param = ReadAllFeedbackParam(mSalaryDetail?.salaryID, mSalaryDetail?.employeeID)
            mPresenter.checkPaySlipResponseExists(param) {
                if (it == true) {
                    requireView().findViewById<View>(R.id.vCircleResponseExists).visibility = View.GONE
                } else {
                    requireView().findViewById<View>(R.id.vCircleResponseExists).visibility = View.VISIBLE
                }
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hides the content and runs the loading placeholder. Each load callback reverses this.
     */
    private fun showShimmer() {
        requireView().findViewById<LinearLayout>(R.id.llContentPaySlip).visibility = View.GONE
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerPaySlip).visibility = View.VISIBLE
        requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerPaySlip).startShimmer()
    }

    /**
     * Each presenter gets its own CompositeDisposable.
     */
    override fun getPresenter(): PayslipPresenter {
        return PayslipPresenter(this, CompositeDisposable())
    }

    companion object {
        /**
         * Parses the optional string arguments with Integer.parseInt, so a non-numeric string
         * throws here and a null leaves the field null. The values go straight into fields, and
         * the arguments Bundle is left empty.
         */
        fun newInstance(
            month: String?,
            year: String?,
            mRecordID: String?,
            mPeriod: String?,
            toFeedback: Boolean? = false
        ): PaySlipFragment {
            val fragment = PaySlipFragment()
            fragment.mMonthNotification = month?.let { Integer.parseInt(it) }
            fragment.mYearNotification = year?.let { Integer.parseInt(it) }
            fragment.mRecordIDNotification = mRecordID?.let { Integer.parseInt(it) }
            fragment.mPeriodNotification = mPeriod?.let { Integer.parseInt(it) }
            fragment.toFeedback = toFeedback
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
