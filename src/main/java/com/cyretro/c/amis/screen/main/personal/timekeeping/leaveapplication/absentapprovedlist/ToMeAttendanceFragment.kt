/*
 * Lists attendance requests addressed to the current user, filtered by year and status, and lets
 * the user approve, reject or forward the ones they select. initView reads the starting status,
 * loads the approval process into mProcess when isMisa() is false, builds the list, wires the
 * controls and requests page 1. Results arrive in getAttendanceSuccess, which fills or extends the
 * adapter and decides whether scrolling may fetch another page. Selection lives in the
 * selectedItems list passed to newInstance; its isSelected flags drive the action bar and are
 * reapplied to each fetched page. calculateNextStep checks a request against the conditions of its
 * current process step to pick the step it is forwarded to.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon.checkNetworkWithToast
import com.cyretro.c.amis.common.MISACommon.dimBehind
import com.cyretro.c.amis.common.MISACommon.disableView
import com.cyretro.c.amis.common.MISACommon.handleException
import com.cyretro.c.amis.common.MISACommon.isMisa
import com.cyretro.c.amis.customview.popup.FilterPopupLeft
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.timesheet.EConditionType
import com.cyretro.c.amis.data.entities.timesheet.EOperatorType
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.ReloadDataFormEvent
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.LeaveApplicationFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ApproveDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.AttendanceForwardDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.RejectDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.adapters.LeaveApplicationAdapter
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.AddEditAbsentFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_absent_approved_list.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Màn hình tới tôi cho tab bảng chấm công
 */
class ToMeAttendanceFragment : BaseFragment<IAPL.IAPLPresenter>(), IAPL.IAPLView {
    /**
     * Assigned in initRcv, so anything that touches it, such as showShimmer, must run after
     * initRcv.
     */
    lateinit var adapter: LeaveApplicationAdapter
    /**
     * Page requested last; getData resets it to startIndex or increments it, and
     * getAttendanceSuccess compares it with startIndex to choose between replacing and appending.
     */
    private var pageIndex = startIndex

    /**
     * giá trị mặc định cho năm
     */
    private val defaultYearFilter = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Year sent with every request; showFilterYear changes it and falls back to the current year
     * when the chosen option has no code.
     */
    private var currentYearFilter = defaultYearFilter
    /**
     * Status code sent with every request and given to the adapter; it also decides which action
     * buttons setVisibleBottomView shows.
     */
    private var status = ELeaveApplicationStatus.WAITING_APPROVE.code
    /**
     * Approval process settings, requested in initView only when isMisa() is false. Until the
     * response arrives it stays null, so the option popup keeps the request's own nextStep and the
     * forward button skips the same-approver check.
     */
    var mProcess: ApplicationProcessApproval? = null
    /**
     * Receives item clicks, filter changes and completed actions; every call goes through ?. so a
     * missing callback is ignored.
     */
    private var callBack: IAbsentApprovedListCallBack? = null
    /**
     * Set by getAttendanceSuccess: true only when the last page had 25 or more items, false after
     * an empty page.
     */
    private var canLoadMore = false
    /**
     * Guards the scroll listener so that only one load-more request is pending;
     * getAttendanceSuccess clears it.
     */
    private var isProcessingLoadMore = false
    private var isSelectAble = false
    /**
     * This is the same list object the caller passes to newInstance, so changes such as clear() in
     * showFilterState are seen by the caller too. Only entries whose isSelected is true count as
     * selected.
     */
    private var selectedItems = ArrayList<LeaveApplicationEntity>()
    /**
     * Read once when the fragment is created; its employeeID is sent with every request, or 0 if
     * it is missing.
     */
    private var userInfoCAndBResponse: UserInfoCAndBResponse? = AppPreferences.getCacheUserCAndB()

    companion object {
        /**
         * index đầu tiên khi lấy data
         */
        private const val startIndex = 1

        /**
         * Khởi tạo
         *
         * @param isSelectAble true nếu được chọn phiếu nghỉ thay vì xem chi tiết, ngược lại false
         * @param selectedItems danh sách đơn được chọn từ trước
         */
        fun newInstance(
            isSelectAble: Boolean,
            selectedItems: ArrayList<LeaveApplicationEntity>,
            callBack: IAbsentApprovedListCallBack
        ): ToMeAttendanceFragment {
            // The fields are set on the new instance directly rather than passed as constructor
            // arguments.
            return ToMeAttendanceFragment().apply {
                this.isSelectAble = isSelectAble
                this.selectedItems = selectedItems
                this.callBack = callBack
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_absent_approved_list
    }

    /**
     * Builds the presenter with this fragment as its view and a new CompositeDisposable.
     */
    override fun getPresenter(): IAPL.IAPLPresenter {
        return AbsentApprovedPresenter(this, CompositeDisposable())
    }

    override fun initView(view: View) {
        try {
            // When isMisa() is true, the last status chosen in showFilterState is restored from
            // preferences, or code 1 if nothing was stored; otherwise the screen always starts on
            // waiting-approval.
            status = if (isMisa()) {
                AppPreferences.getInt("TO_ME_ATTENDANCE_DEFAULT_STATUS", 1)
            } else {
                ELeaveApplicationStatus.WAITING_APPROVE.code
            }
            tvYear.text = currentYearFilter.toString()
            tvSate.text = getString(ELeaveApplicationStatus.enumOf(status).title)
            if (!isMisa()) {
                // The callback stores the process in mProcess; nothing is reloaded when it
                // arrives.
                mPresenter.getAttendanceProcessSetting { response ->
                    mProcess = response
                }
            }
            // initRcv must come before showShimmer and getData, because both use the lateinit
            // adapter.
            initRcv()
            initEvents()
            showShimmer()
            getData(false)
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Khởi tạo rcv
     */
    private fun initRcv() {
        try {
            adapter = LeaveApplicationAdapter(
                status,
                mActivity,
                false,
                isSelectAble,
                object : LeaveApplicationAdapter.ItemListener {
                    override fun onClickItem(entity: LeaveApplicationEntity) {
                        // In select mode the tap goes to the host through the callback; otherwise
                        // the request opens read-only, and a change made there reloads page 1.
                        if (adapter.isSelectAble) {
                            callBack?.onClickItem(entity)
                        } else {
                            navigator.addFragment(
                                R.id.flRoot,
                                AddEditAbsentFragment.newInstance(
                                    true, EntityState.VIEW, entity,
                                    { getData(false) }
                                )
                            )
                        }
                    }

                    override fun onLongClickItem(entity: LeaveApplicationEntity) {
                        callBack?.onLongClickItem(entity)
                    }

                    override fun onUserApproveOption(optionView: View, entity: LeaveApplicationEntity) {
                        val popup =
                            ItemOptionInListPopup(
                                mActivity,
                                ItemOptionCallback(this@ToMeAttendanceFragment, entity)
                            )
                        // The popup gets a suffix of the form Attendance/<attendanceID>; the id is
                        // printed as null when there is no attendance.
                        popup.suffix =
                            String.format("%s/%s", "Attendance", entity.attendance?.attendanceID)
                        // isProcess is accepted as 1, 1.0 or true, so it counts whether it was
                        // parsed as a number or as a boolean.
                        popup.isProcess =
                            (entity.attendance?.isProcess == 1 || entity.attendance?.isProcess == 1.0 || entity.attendance?.isProcess == true)
                        // When the request is already at or past the last process step, the popup
                        // gets 0 instead of the request's nextStep. Example: a process with 3
                        // steps and step 3 gives 0, and step 2 keeps nextStep. Because size falls
                        // back to 0, a process with no step list also gives 0.
                        popup.nextStep = if (mProcess != null && entity.attendance?.nextStep != null && entity.attendance?.step != null && entity.attendance?.step!! >= mProcess?.processApprovalStep?.size ?: 0
                            ) {
                                0
                            } else {
                                entity.attendance?.nextStep
                            }
                        popup.status = entity.getStatus_2()
                        popup.showAsDropDown(optionView, 0, 0)
                        dimBehind(popup)
                    }
                })
            val layoutManager = LinearLayoutManager(activity)
            rvData.layoutManager = layoutManager
            rvData.adapter = adapter
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The network is checked on every scroll event, and no page is requested while
                    // offline.
                    if (!checkNetworkWithToast(mActivity)) {
                        return
                    }
                    val totalItemCount = layoutManager.itemCount
                    val lastVisible = layoutManager.findLastVisibleItemPosition()
                    if (!isProcessingLoadMore) {
                        // The next page is requested when the last visible row is within 25 rows
                        // of the end. Example: 50 rows loaded and row 25 visible gives 50 <= 50,
                        // so page 2 is fetched.
                        if (totalItemCount <= lastVisible + 25 && canLoadMore) {
                            getData(true)
                            isProcessingLoadMore = true
                        }
                    }
                }
            })
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Khởi tạo các sự kiến cho layout
     */
    private fun initEvents() {
        try {
            val context = this
            lnFilterApplicationSate.setOnClickListener {
                showFilterState()
            }
            lnFilterYear.setOnClickListener {
                showFilterYear()
            }
            // Pull-to-refresh reloads from page 1, which replaces the adapter data.
            swMeApprove.setOnRefreshListener {
                getData(false)
            }
            lnReject.setOnClickListener {
                disableView(it)
                rejectLeaveApplication()
            }
            // disableView is called on the tapped view before any check runs, as it is for reject
            // and forward.
            lnApprove.setOnClickListener {
                disableView(it)
                if (!isMisa()) {
                    checkItemSelected { selectedItems ->
                        val ids = selectedItems.map {
                            it.attendance?.attendanceID
                        }
                        // The overdue check takes ids joined by ';'; its result goes to the
                        // handler written for it (same-approver check only under a process).
                        context.mPresenter.checkOverDue(ids.joinToString(";"), consumer = OverdueResponseHandler(context, ids.filterNotNull()))
                    }
                } else {
                    // When isMisa() is true, approval opens the dialog directly with no overdue or
                    // same-approver check.
                    approveLeaveApplication()
                }
            }
            lnTransfer.setOnClickListener {
                disableView(it)
                // Forwarding skips the same-approver check when isMisa() is true or when no
                // applied process is loaded.
                if (isMisa() || mProcess?.isApply != true) {
                    transferLeaveApplication()
                } else {
                    checkItemSelected { selectedItems ->
                        val ids = selectedItems.map {
                            it.attendance?.attendanceID
                        }.joinToString(",")
                        context.mPresenter.checkSameApprover(1, ids, TransferConfirmAction(context))
                    }
                }
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Hiển thị dialog xác nhận chuyển tiếp
     */
    fun transferLeaveApplication() {
        try {
            checkItemSelected {
                // The step passed to the dialog is -99 when isMisa() is true or when the first
                // selected request is not under a process. Only the first selected request is used
                // to calculate the next step.
                val dialog = AttendanceForwardDialog(null, if (isMisa()) {
                    -99
                } else {
                    if (listOf<Any?>(1, 1.0, true).contains(it[0].attendance?.isProcess)) calculateNextStep(it[0].attendance?: Attendance()) else -99
                }, it, ClearSelectionAndRefreshForwardAction(this))
                dialog.show(mActivity.supportFragmentManager)
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Returns the step to forward a request to. It marks which conditions of the request's current
     * step hold, and returns the action step of the first condition group whose conditions all
     * hold. In every other case, including any exception, it returns 3.
     */
    fun calculateNextStep(mAttendance: Attendance): Int {
        try {
            // isValid flags are stored on the shared mProcess objects, so they are cleared first;
            // otherwise results from an earlier request would carry over.
            mProcess?.processApprovalStep?.forEach {
                it.stepDetails?.forEach {
                    it.isValid = false
                }
            }
            // A request with no step is treated as being at step 2.
            val curStep = mAttendance.step ?: 2
            // The attendance is turned into JSON so that each condition can read its field by
            // conditionFieldName.
            val dataJson = JSONObject(Gson().toJson(mAttendance))
            // A null or empty step list skips evaluation and the method returns 3.
            mProcess?.processApprovalStep?.takeIf { it.isNotEmpty() }?.let {
                try {
                    // Steps are numbered from 1. A step beyond the list throws, is caught below,
                    // and the method returns 3.
                    val item = it[curStep - 1]
                    val hashSet = HashSet<Any>()
                    item.stepDetails?.takeIf { it.isNotEmpty() }?.let {
                        it.forEach { value ->
                            hashSet.add(value.conditionGroupID)
                            // JSONObject.get throws when the field is missing, so a condition on
                            // an absent field makes the whole call return 3.
                            val data = dataJson.get(value.conditionFieldName)
                            when (EConditionType.enumOf(value.conditionType)) {
                                EConditionType.CHOOSE_MANY, EConditionType.CHOOSE_ORGANIZATION -> {
                                    // conditionValueID is a ';'-separated list of integers, for
                                    // example "3;7" becomes [3, 7]. A part that is not numeric
                                    // throws NumberFormatException.
                                    val ids = value.conditionValueID?.split(";")?.map { id -> id.toInt() } ?: listOf()
                                    if (ids.isNotEmpty()) {
                                        when (EOperatorType.enumOf(value.operatorType)) {
                                            EOperatorType.EQUAL -> {
                                                // The raw JSON value is compared with Int entries,
                                                // so it matches only when it was parsed as an
                                                // integer of the same value.
                                                if (ids.contains(data)) {
                                                    value.isValid = true
                                                }
                                            }
                                            EOperatorType.DIFFERENT -> {
                                                if (!ids.contains(data)) {
                                                    value.isValid = true
                                                }
                                            }
                                            else -> {
                                            }
                                        }
                                    }
                                }
                                EConditionType.NUMBER -> {
                                    val num = value.conditionValue
                                    when (EOperatorType.enumOf(value.operatorType)) {
                                        EOperatorType.EQUAL -> {
                                            // NUMBER conditions need the JSON value to be a
                                            // Double, and any other type throws and gives 3. The
                                            // value is truncated before the comparison: 4.7
                                            // becomes 4 and equals a conditionValue of 4.
                                            if ((data as Double).toInt() == num) {
                                                value.isValid = true
                                            }
                                        }
                                        EOperatorType.DIFFERENT -> {
                                            if ((data as Double).toInt() != num) {
                                                value.isValid = true
                                            }
                                        }
                                        EOperatorType.BIGGER -> {
                                            if ((data as Double).toInt() > num) {
                                                value.isValid = true
                                            }
                                        }
                                        EOperatorType.SMALLER -> {
                                            if ((data as Double).toInt() < num) {
                                                value.isValid = true
                                            }
                                        }
                                        EOperatorType.BIGGER_OR_EQUAL -> {
                                            if ((data as Double).toInt() >= num) {
                                                value.isValid = true
                                            }
                                        }
                                        EOperatorType.SMALLER_OR_EQUAL -> {
                                            if ((data as Double).toInt() <= num) {
                                                value.isValid = true
                                            }
                                        }
                                        EOperatorType.IN_RANGE -> {
                                            // IN_RANGE keeps the fraction and both ends count: 4.7
                                            // is inside 4..5, and 5.0 is too.
                                            if ((data as Double) in value.conditionValueFrom.toDouble()..value.conditionValueTo.toDouble()) {
                                                value.isValid = true
                                            }
                                        }
                                        else -> {
                                        }
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                        // Each condition group passes only if every one of its details is valid.
                        // Example: group A has two details, both hold, and conditionActionStep is
                        // null at step 1, so the result is 2. Groups are visited in HashSet order,
                        // so when several groups pass, which one wins is not fixed.
                        if (hashSet.size > 0) {
                            hashSet.forEach { value ->
                                item.stepDetails?.filter { it.conditionGroupID == value }?.let {
                                    if (it.size > 0) {
                                        if (it.count { it.isValid } == it.size) {
                                            return it.let { it[0].conditionActionStep ?: (curStep + 1) }
                                        }
                                    }
                                }
                            }
                        }
                    }

                } catch (ex: Exception) {
                    handleException(ex)
                }
            }
            // Fallback step when no group passes or there are no step details.
            return 3
        } catch (ex: Exception) {
            handleException(ex)
        }
        return 3
    }

    /**
     * Hiển thị dialog từ chối phiếu nghỉ
     */
    private fun rejectLeaveApplication() {
        try {
            checkItemSelected { selectedItems ->
                val dialog = RejectDialog(selectedItems, { clearDataSelect() })
                dialog.show(mActivity.supportFragmentManager)
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Hiển thị dialog xác thực phiếu nghỉ
     */
    fun approveLeaveApplication() {
        try {
            checkItemSelected { selectedItems ->
                val dialog =
                    ApproveDialog(selectedItems, { clearDataSelect() })
                dialog.show(mActivity.supportFragmentManager)

            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Thực hiện chọn phiếu nghỉ
     */
    private fun checkItemSelected(consumer: (ArrayList<LeaveApplicationEntity>) -> Unit) {
        try {
            // Works on a fresh filtered list, so the dialogs get a snapshot and not the shared
            // selectedItems list.
            val selectedItems = getItemSelected()
            if (selectedItems.isEmpty()) {
                // With nothing selected, the user gets a message and the consumer is never called.
                showMessage(getString(R.string.please_choose_at_least_one_leave_application))
            } else {
                consumer(selectedItems)
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Lấy danh sách phiếu nghỉ được chọn
     */
    private fun getItemSelected(): ArrayList<LeaveApplicationEntity> {
        // Only entries flagged isSelected are kept; the result is a new list, so removing from it
        // leaves selectedItems unchanged.
        val selectedItems = ArrayList<LeaveApplicationEntity>()
        this.selectedItems.forEach { item ->
            if (item.isSelected) {
                selectedItems.add(item)
            }
        }
        return selectedItems
    }

    /**
     * Lấy dữ liệu cho layout
     *
     * @param loadMore true với load more, ngược lại false
     */
    fun getData(loadMore: Boolean) {
        try {
            // A fresh load starts again at startIndex, and a load-more asks for the next page.
            if (!loadMore) {
                pageIndex = startIndex
            } else {
                pageIndex++
            }
            // An employeeID of 0 is sent when the cached user info is missing.
            mPresenter.getAttendance(
                pageIndex,
                userInfoCAndBResponse?.userInfo?.employeeID ?: 0,
                currentYearFilter,
                status
            )
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Cập nhật màn hình khi lấy dữ liệu thành công
     */
    override fun getAttendanceSuccess(listItem: ArrayList<LeaveApplicationEntity>?) {
        try {
            // The shimmer, the load-more guard and the refresh spinner are reset on every
            // response, empty or not.
            sflShimmer.visibility = View.GONE
            isProcessingLoadMore = false
            swMeApprove.isRefreshing = false
            if (!listItem.isNullOrEmpty()) {
                // Items of the new page whose attendanceID matches a selected entry are flagged
                // isSelected, so selections survive a reload. The loop stops once nothing is
                // selected.
                if (selectedItems.isNotEmpty()) {
                    for (item in listItem) {
                        val selectingItems = getItemSelected()
                        if (selectingItems.isNotEmpty()) {
                            for (selectingItem in selectingItems) {
                                if (selectingItem.attendance?.attendanceID == item.attendance?.attendanceID) {
                                    item.isSelected = true
                                    selectingItems.remove(selectingItem)
                                    break
                                }
                            }
                        } else {
                            break
                        }
                    }
                }
                lnNoData.visibility = View.GONE
                // Page 1 replaces the list, and later pages are appended.
                if (pageIndex == startIndex) {
                    adapter.filterStatus = status
                    adapter.setNewData(listItem)
                } else {
                    adapter.addAll(listItem)
                    adapter.filterStatus = status
                    // The range starts at the old count. Example: 25 rows plus a page of 25 gives
                    // itemCount 50, so inserted rows 25 to 49 are announced.
                    adapter.notifyItemRangeInserted(adapter.itemCount - listItem.size, listItem.size)
                }
                // A page of 25 or more items lets scrolling request another, and a shorter page
                // stops paging.
                canLoadMore = listItem.size >= 25
            } else {
                canLoadMore = false
                // An empty later page keeps the rows already shown, and an empty first page clears
                // the list and shows the no-data view.
                if (pageIndex == startIndex) {
                    lnNoData.visibility = View.VISIBLE
                    adapter.setNewData(java.util.ArrayList())
                }
            }
            tvSate.text = mPresenter.getStringOptionDisplay(ELeaveApplicationStatus.enumOf(status), mActivity)
            // The waiting-approval badge on the parent is updated only while the filter shows
            // waiting-approval requests for the current year, so other filters do not change its
            // count.
            if (parentFragment is LeaveApplicationFragment) {
                val currentDay = Calendar.getInstance().get(Calendar.YEAR)
                if (currentYearFilter == currentDay && status == ELeaveApplicationStatus.WAITING_APPROVE.code) {
                    (parentFragment as LeaveApplicationFragment).updateWaitingApprovalBadge(mPresenter.getWaitingApprovalCount())
                }
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Hiển thị shimmer
     */
    private fun showShimmer() {
        try {
            sflShimmer.visibility = View.VISIBLE
            sflShimmer.startShimmer()
            lnNoData.visibility = View.GONE
            // The adapter is emptied before the new request, so old rows do not show under the
            // shimmer.
            adapter.clear()
            adapter.filterStatus = status
            adapter.notifyDataSetChanged()
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Hiển thị các trạng thái phục vụ filter
     */
    private fun showFilterState() {
        try {
            val popup = FilterPopupLeft(mActivity)
            popup.width = WindowManager.LayoutParams.WRAP_CONTENT
            popup.height = WindowManager.LayoutParams.WRAP_CONTENT
            popup.onClickItem = object : FilterPopupLeft.OnClickItem {
                override fun onClickItem(item: ObjectPopup) {
                    // Choosing the status already shown does nothing, so there is no reload and
                    // the selection is kept.
                    if (status == item.code) {
                        return
                    }
                    callBack?.onChangeFilter()
                    status = item.code ?: ELeaveApplicationStatus.WAITING_APPROVE.code
                    tvSate.text = item.display
                    // Clearing the shared list drops the selection, so the setVisibleBottomView
                    // call below finds nothing selected and hides the action bar.
                    selectedItems.clear()
                    showShimmer()
                    if (isMisa()) {
                        // The choice is saved only when isMisa() is true; it is the value initView
                        // restores on the next open.
                        AppPreferences.setInt("TO_ME_ATTENDANCE_DEFAULT_STATUS", status)
                    }
                    getData(false)
                    setVisibleBottomView(lnBottom.isVisible)
                }
            }
            popup.setData(mPresenter.getStateOptions(mActivity))
            popup.showAsDropDown(tvSate, 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)
            dimBehind(popup)
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Hiển thị các năm phục vụ filter
     */
    private fun showFilterYear() {
        try {
            val popup = FilterOptionPopup(mActivity)
            popup.width = WindowManager.LayoutParams.WRAP_CONTENT
            popup.height = WindowManager.LayoutParams.WRAP_CONTENT
            popup.onClickItem = object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(item: ObjectPopup) {
                    // Choosing the year already shown does nothing; a new year reloads page 1 but,
                    // unlike a status change, keeps the selection.
                    if (currentYearFilter == item.code) {
                        return
                    }
                    callBack?.onChangeFilter()
                    currentYearFilter = item.code ?: defaultYearFilter
                    tvYear.text = item.display
                    showShimmer()
                    getData(false)
                }
            }
            popup.setData(mPresenter.getYearOptions(), true)
            popup.showAsDropDown(tvYear, 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)
            dimBehind(popup)
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    fun removeAttendance(entity: LeaveApplicationEntity) {
        try {
            // The position is found through equals; an entity that is not in the adapter is
            // ignored, with no callback and no reload.
            val position = adapter.data?.indexOf(entity)
            if (position != null && position != -1) {
                adapter.delete(position)
                callBack?.onActionDone()
                getData(false)
                // After the removal, page 1 is reloaded here and other screens are notified
                // through a ReloadDataFormEvent on the default EventBus.
                EventBus.getDefault().post(ReloadDataFormEvent())
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Shows the action bar only when isVisible is true and every selected request has the same
     * status as the first one. Mixed statuses or an empty selection hide it.
     */
    fun setVisibleBottomView(isVisible: Boolean) {
        val selectedItems = getItemSelected()
        val isValidStatus = selectedItems.isNotEmpty() && selectedItems.all {
            it.status == selectedItems[0].status
        }
        lnBottom.isVisible = isVisible && isValidStatus
        if (isVisible && isValidStatus) {
            var displayState: Int?
            if (status == ELeaveApplicationStatus.ALL.code) {
                displayState = if (selectedItems.isNotEmpty()) {
                    selectedItems[0].status
                } else {
                    status
                }
            } else {
                displayState = status
            }
            // Waiting requests get reject, approve and forward; approved ones get only reject;
            // rejected ones get only approve. Any other status leaves the buttons as they were.
            when (displayState) {
                ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                    lnReject.visibility = View.VISIBLE
                    lnApprove.visibility = View.VISIBLE
                    lnTransfer.visibility = View.VISIBLE
                }
                ELeaveApplicationStatus.APPROVED.code -> {
                    lnReject.visibility = View.VISIBLE
                    lnApprove.visibility = View.GONE
                    lnTransfer.visibility = View.GONE
                }
                ELeaveApplicationStatus.REJECTED.code -> {
                    lnReject.visibility = View.GONE
                    lnApprove.visibility = View.VISIBLE
                    lnTransfer.visibility = View.GONE
                }
                else -> {
                }
            }
        }
    }

    /**
     * Asks the presenter for the same-approver check with type 2. A result of 5 opens the approve
     * dialog for the current selection, and any other result shows an info dialog instead.
     */
    fun checkSameApproverAndApprove(listApplicationId: String) {
        mPresenter.checkSameApprover(
            2,
            listApplicationId
        ) {
            when (it) {
                5 -> {
                    approveLeaveApplication()
                }
                else -> {
                    val dialog = ModernDialogInfo.newInstance(
                        null,
                        getString(R.string.false_approve_multi_attendance_process),
                        null
                    )
                    dialog.show(mActivity.supportFragmentManager)
                }
            }
        }
    }

    /**
     * Reloads page 1, so the list shows the latest data.
     */
    fun refreshDetailCnB() {
        try {
            getData(false)
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Completion callback of the reject and approve dialogs: tells the host the action is done,
     * then reloads page 1.
     */
    fun clearDataSelect() {
        try {
            callBack?.onActionDone()
            getData(false)
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Contract for the host: onActionDone after a removal or a finished dialog, onChangeFilter
     * before a status or year change, onClickItem for taps in select mode, and onLongClickItem for
     * every long press.
     */
    interface IAbsentApprovedListCallBack {
        /**
         * Hoàn tất thao tác trên item
         */
        fun onActionDone()

        /**
         * Khi filter data thay đổi
         */
        fun onChangeFilter()

        /**
         * Khi click vào item
         */
        fun onClickItem(entity: LeaveApplicationEntity)

        /**
         * Khi giữ phiếu
         */
        fun onLongClickItem(entity: LeaveApplicationEntity)
    }
}
