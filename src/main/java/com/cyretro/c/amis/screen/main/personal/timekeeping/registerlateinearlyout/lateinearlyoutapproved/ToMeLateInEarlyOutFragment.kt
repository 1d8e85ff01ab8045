/*
 * Shows a paged list of late-in/early-out applications fetched for the signed-in employee's ID,
 * filtered by status and year, and lets the user approve, reject or forward selected rows in bulk.
 * initView picks the status filter, wires the click handlers, builds the adapter and requests page
 * one. The presenter answers through getListLateInEarlyOutApprovalSuccess or onFail, which update
 * the paging fields (mPageIndex, canLoadMore, isProcessingLoadMore) that the scroll listener also
 * reads. Each bulk action collects the selected rows from the adapter, may run presenter checks,
 * and opens a dialog whose success callback leaves selection mode, reloads page one and invokes
 * mConsumer. The parent RegisterLateInEarlyOutFragment supplies the approval process, the
 * isSelectCancel flag and the waiting-approval badge.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.popup.FilterPopupLeft
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.entities.timesheet.EConditionType
import com.cyretro.c.amis.data.entities.timesheet.EOperatorType
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.ReloadDataFormEvent
import com.cyretro.c.amis.events.SelectAllApprovalEvent
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ModernDialogConfirm
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.RegisterLateInEarlyOutFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.adapter.LateInEarlyOutAdapter
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ApproveLateInEarlyOutDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ForwardLateInEarlyOutDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.RejectLateInEarlyOut
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_late_in_early_out.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.Calendar

/**
 * Serves as the presenter's view. Every widget (lnStatus, rvData, lnBottom and the rest) is
 * reached through kotlinx synthetic properties of fragment_late_in_early_out, so these methods
 * must run while the fragment's view exists.
 */
class ToMeLateInEarlyOutFragment : BaseFragment<ILateInEarlyApproved.ILateInEarlyApprovedPresenter>(), IBaseView,
    ILateInEarlyApproved.ILateInEarlyApprovedView {

    /**
     * Null until initRecycleView runs. Every call on it is null-safe, so calls made before then
     * change nothing.
     */
    var adapter: LateInEarlyOutAdapter? = null

    /**
     * Invoked after a successful approve, reject or forward, after a status or year filter change,
     * and from the detail screen's callback, so the creator of this fragment can react.
     */
    internal var mConsumer: (() -> Unit)? = null


    private var mIsSelectAble = false

    /**
     * Status code sent with each list request and handed to the adapter as filterStatus. initView
     * overwrites this default. When it equals the ALL code, setVisibleBottomView takes the status
     * of the first selected row instead.
     */
    private var status: Int = ELeaveApplicationStatus.WAITING_APPROVE.code

    /**
     * Read once, when the fragment is constructed, and used for the initial year label.
     */
    private val defaultYearFilter = Calendar.getInstance().get(Calendar.YEAR)

    /**
     * Year sent with each list request and changed only by the year popup. The parent's badge is
     * updated only while this equals the current calendar year.
     */
    private var currentYearFilter = defaultYearFilter

    /**
     * Cache thông tin user đang đăng nhập
     */
    private var userInfoCAndBResponse: UserInfoCAndBResponse? = AppPreferences.cacheUserCAndB


    /**
     * Trang bắt đầu lấy danh sách
     */
    private val mStartIndex = 1

    /**
     * Trang hiện tại lấy danh sách
     */
    private var mPageIndex = 1

    /**
     * Có thể load thêm dữ liệu hay không
     */
    private var canLoadMore = false

    /**
     * Đang xử lý load thêm dữ liệu
     */
    private var isProcessingLoadMore = false


    /**
     * Builds a presenter bound to this view, with its own CompositeDisposable for its
     * subscriptions.
     */
    override fun getPresenter(): ILateInEarlyApproved.ILateInEarlyApprovedPresenter {
        return LateInEarlyOutApprovedPresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_late_in_early_out
    }

    companion object {
        /**
         * Stores the flag and the callback directly on the new instance before it is returned.
         */
        fun newInstance(
            isSelectAble: Boolean,
            consumer: () -> Unit,
        ): ToMeLateInEarlyOutFragment {
            val fragment = ToMeLateInEarlyOutFragment()
            fragment.mIsSelectAble = isSelectAble
            fragment.mConsumer = consumer
            return fragment
        }
    }


    /**
     * Khởi tạo các sự kiện
     */
    private fun initEvents() {
        // Called once from initView, before the adapter exists. The handlers therefore read
        // adapter when they are clicked, not when they are wired.
        try {
            lnStatus.setOnClickListener {
                showFilterState()
            }
            lnYear.setOnClickListener {
                showFilterYear()
            }
            lnReject.setOnClickListener {
                //Từ chối tất cả các đơn đang chọn
                rejectAllSelected()
            }
            // Approve flow: collect the IDs of the selected rows. When MISACommon.isMisa() is
            // false, ask the presenter whether any of them are overdue. All valid leads to
            // approval, preceded by a same-approver check when the process has isApply set. All
            // expired shows an info dialog and approves nothing. Partly expired asks for
            // confirmation first. A null result shows an error toast.
            lnApprove.setOnClickListener {
                try {
                    // Read from the parent at click time. When the parent is not
                    // RegisterLateInEarlyOutFragment this is null, and the same-approver check is
                    // skipped.
                    val mProcess =
                        (parentFragment as? RegisterLateInEarlyOutFragment)?.mProcess
                    //lấy danh sách id đơn của các phần tử được chọn
                    val lstId = adapter?.data?.filter {
                        it.isSelect
                    }?.map {
                        it.lateInEarlyOutID.toString()
                    }.orEmpty()
                    if (lstId.isNotEmpty()) {
                        if (!MISACommon.isMisa()) {
                            // checkOverDue receives the IDs joined with ";", while
                            // checkSameApprover below receives them joined with ","; each call
                            // keeps its own separator.
                            mPresenter.checkOverDue(lstId.joinToString(";")) {
                                //phê duyệt nhiều đơn
                                if (it != null) {
                                    // Compared with true, so a null isAllValid takes the same
                                    // branch as false.
                                    if (it.isAllValid == true) {
                                        if (mProcess?.isApply == true) {
                                            // check same approve
                                            mPresenter.checkSameApprover(2,
                                                lstId.joinToString(",")) {
                                                approveApplication(lstId)
                                            }
                                        } else {
                                            approveApplication(lstId)
                                        }
                                    } else {
                                        if (it.isAllExpired == true) {
                                            ModernDialogInfo.newInstance(getString(R.string.notification),
                                                getString(R.string.All_application_overdue)).show(childFragmentManager)
                                        } else {
                                            // The message names the applicants in fullNameExpired.
                                            // Agreeing sends the whole lstId on, expired rows
                                            // included, through the same branch as the all-valid
                                            // case.
                                            ModernDialogConfirm.newInstance(String.format(getString(R.string.overdue_application_approve_confirm),
                                                getString(R.string.late_in_early_out_application),
                                                it.fullNameExpired),
                                                getString(R.string.notification),
                                                getString(R.string.agree),
                                                getString(R.string.cancel),
                                                {
                                                    if (mProcess?.isApply == true) {
                                                        mPresenter.checkSameApprover(2,
                                                            lstId.joinToString(",")) {
                                                            approveApplication(lstId)
                                                        }
                                                    } else {
                                                        approveApplication(lstId)
                                                    }
                                                }).show(childFragmentManager)
                                        }
                                    }
                                } else {
                                    MISACommon.showToastError(requireContext(),
                                        getString(R.string.ApplicationError))
                                }

                            }
                        } else {
                            // When MISACommon.isMisa() is true, the approve dialog opens directly,
                            // with no overdue or same-approver check.
                            approveApplication(lstId)
                        }

                    } else {
                        showMessage(getString(R.string.please_choose_at_least_one_late_in_early_out_application))
                    }

                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
            lnTransfer.setOnClickListener {
                //Từ chuyển tiếp tất cả các đơn đang chọn
                forwardUpdateTimeKeeper()
            }
            // Pull-to-refresh reloads from the first page through getListDataNoLoading. Unlike the
            // filter changes, it does not call showShimmer, so the current rows stay on screen
            // until the response arrives.
            swipeView.setOnRefreshListener {
                mPageIndex = 0
                getListDataNoLoading(false)
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Opens the approve dialog with the IDs joined by ";". After a successful approval it notifies
     * the creator, leaves selection mode, reloads page one and hides the bottom bar.
     */
    internal fun approveApplication(listId: List<String>) {
        ApproveLateInEarlyOutDialog.newInstance(listId.joinToString(";")) {
            //refresh data
            mConsumer?.invoke()
            isSelectApproval(false)
            getListUpdateApproveByMe(false)
            lnBottom.visibility = View.GONE
        }.show(mActivity.supportFragmentManager)
    }

    /**
     * Forward flow with two paths. When MISACommon.isMisa() is false and the parent's process has
     * isApply set, a same-approver check (first argument 1) runs before the dialog opens.
     * Otherwise the dialog opens at once, with a nextStep worked out from the first selected row.
     * Only the second path also refreshes the parent's forwarded list.
     */
    private fun forwardUpdateTimeKeeper() {
        try {
            val mProcess = (parentFragment as? RegisterLateInEarlyOutFragment)?.mProcess
            val listItemLeaveApplication = adapter?.data?.filter {
                it.isSelect
            }
            val lstId = listItemLeaveApplication?.map { it.lateInEarlyOutID.toString() }.orEmpty()
            if (lstId.isNotEmpty()) {
                // Shadows the nullable list with a non-null one. Because lstId is non-empty here,
                // this list has at least one element, so [0] below exists.
                val listItemLeaveApplication = listItemLeaveApplication.orEmpty()
                if (!MISACommon.isMisa() && mProcess?.isApply == true) {
                    mPresenter.checkSameApprover(1,
                        listItemLeaveApplication.map { it.lateInEarlyOutID }.joinToString(",")) {
                        // nextStep comes only from the first selected row. The other selected rows
                        // are forwarded with that same value.
                        ForwardLateInEarlyOutDialog(creatorEmployeeId = null,
                            nextStep = calculateNextStep(listItemLeaveApplication[0]),
                            listId = lstId.joinToString(";"),
                            listEntity = ArrayList(listItemLeaveApplication),
                            callBackSuccess = {
                                mConsumer?.invoke()
                                isSelectApproval(false)
                                getListUpdateApproveByMe(false)
                                lnBottom.visibility = View.GONE
                            }
                        ).show(mActivity.supportFragmentManager)
                    }
                } else {
                    // When MISACommon.isMisa() is true, or the row's isProcess is not a process
                    // flag, nextStep is -99. Only a process row gets a computed step.
                    val nextStep = if (!MISACommon.isMisa()) {
                        val it = listItemLeaveApplication[0]
                        // isProcess can arrive as Int, Double or Boolean. contains compares with
                        // equals, so 1, 1.0 and true match, but a boxed Long 1 would not.
                        if (listOf(1, 1.0, true).contains(it.isProcess)) {
                            calculateNextStep(it)
                        } else {
                            -99
                        }
                    } else {
                        -99
                    }
                    ForwardLateInEarlyOutDialog(creatorEmployeeId = null,
                        nextStep = nextStep,
                        listId = lstId.joinToString(";"),
                        listEntity = adapter?.data?.filter { it.isSelect } as ArrayList<LateInEarlyOut>,
                        callBackSuccess = {
                            //refresh data
                            mConsumer?.invoke()
                            isSelectApproval(false)
                            getListUpdateApproveByMe(false)
                            lnBottom.visibility = View.GONE
                            //refresh forward
                            (parentFragment as RegisterLateInEarlyOutFragment).forwardApplicationFragment.getData(
                                false)
                        }
                    ).show(mActivity.supportFragmentManager)
                }

            } else {
                showMessage(getString(R.string.please_choose_at_least_one_late_in_early_out_application))
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Works out which approval step an application moves to. The application is turned into JSON,
     * and each condition of its current step is tested against the JSON field named by
     * conditionFieldName. The first condition group whose details all pass gives
     * conditionActionStep, or current step + 1 when that is null. No process, an empty step list
     * or no passing group returns 3. An error while testing returns current step + 1. Example:
     * step 2, one group whose only detail is NUMBER BIGGER 3 on a field holding 5 passes, so its
     * conditionActionStep is returned.
     */
    internal fun calculateNextStep(data: LateInEarlyOut): Int {
        try {
            val mProcess = (parentFragment as? RegisterLateInEarlyOutFragment)?.mProcess
            (parentFragment as RegisterLateInEarlyOutFragment).mProcess?.processApprovalStep?.forEach { s ->
                s.stepDetails?.forEach {
                    it.isValid = false
                }
            }
            // A row with no step is treated as being at step 2.
            var currentStep = data.step ?: 2
            // Serializing with Gson and reparsing with JSONObject lets each condition read a field
            // by its serialized name.
            val json = JSONObject(Gson().toJson(data))
            mProcess?.processApprovalStep?.let { list ->
                if (list.isNotEmpty()) {
                    try {
                        // Step numbers start at 1 and the list starts at 0, so step 2 reads index
                        // 1. A step past the list's end throws, and the catch below returns step +
                        // 1.
                        val mStep = list[currentStep - 1]
                        // Holds the distinct group IDs of this step. HashSet iteration does not
                        // follow the order of the details, so when several groups pass, the
                        // details' order does not decide which one wins.
                        val listGroup = hashSetOf<Int>()
                        mStep.stepDetails?.let { listDetail ->
                            if (listDetail.isNotEmpty()) {
                                listDetail.forEach {
                                    listGroup.add(it.conditionGroupID)
                                    // JSONObject.get throws when the field is missing. That sends
                                    // control to the inner catch, which returns step + 1.
                                    val value = json.get(it.conditionFieldName)
                                    when (EConditionType.enumOf(it.conditionType)) {
                                        // Single choice. value is whatever JSON produced, so == is
                                        // equals between boxed values. It matches only when value
                                        // is an Integer equal to the parsed conditionValueID.
                                        EConditionType.CHOOSE_ONE -> { //Lấy ra giá trị type
                                            val mValueId = it.conditionValueID?.toInt()
                                            when (EOperatorType.enumOf(it.operatorType)) {
                                                EOperatorType.EQUAL -> {
                                                    if (value == mValueId) {
                                                        it.isValid = true
                                                    }
                                                }
                                                // DIFFERENT also passes when value is null or a
                                                // non-Integer number, because equals fails in those
                                                // cases too.
                                                EOperatorType.DIFFERENT -> {
                                                    if (value != mValueId) {
                                                        it.isValid = true
                                                    }
                                                }
                                                else -> {}
                                            }
                                        }
                                        // Multiple choice: conditionValueID is split on ";",
                                        // parsed to Int and turned back into strings, then
                                        // compared with value.toString(). Example: "3;7" with
                                        // value 7 matches EQUAL. A non-numeric entry throws during
                                        // toInt, and the catch below returns step + 1.
                                        EConditionType.CHOOSE_MANY, EConditionType.CHOOSE_ORGANIZATION -> { // CHỌN NHIỀU
                                            val listItemSelected =
                                                it.conditionValueID?.split(";")?.map { i->
                                                    i.toInt()
                                                }
                                            // A null or empty choice list leaves the detail
                                            // invalid for both operators.
                                            if (!listItemSelected.isNullOrEmpty()) {
                                                val listStr = listItemSelected.map { f->
                                                    f.toString()
                                                }
                                                when (EOperatorType.enumOf(it.operatorType)) {
                                                    EOperatorType.EQUAL -> {
                                                        if (listStr.contains(value.toString())) {
                                                            it.isValid = true
                                                        }
                                                    }
                                                    EOperatorType.DIFFERENT -> {
                                                        if (!listStr.contains(value.toString())) {
                                                            it.isValid = true
                                                        }
                                                    }
                                                    else -> {}
                                                }
                                            }
                                        }
                                        // A null value, or one that isNullOrEmptyOrBlankValue
                                        // accepts, counts as 0. Any other value goes through
                                        // toString().toInt(), so a decimal such as 2.5 throws and
                                        // the catch returns step + 1.
                                        EConditionType.NUMBER -> { // ô số
                                            val number = if (value == null || value.toString()
                                                    .isNullOrEmptyOrBlankValue()
                                            ) 0 else value.toString().toInt()
                                            val mInt = it.conditionValue
                                            when (EOperatorType.enumOf(it.operatorType)) {
                                                EOperatorType.EQUAL -> {
                                                    if (number == mInt) {
                                                        it.isValid = true
                                                    }
                                                }
                                                EOperatorType.DIFFERENT -> {
                                                    if (number != mInt) {
                                                        it.isValid = true
                                                    }
                                                }
                                                EOperatorType.SMALLER -> {
                                                    if (number < mInt) {
                                                        it.isValid = true
                                                    }
                                                }
                                                EOperatorType.BIGGER -> {
                                                    if (number > mInt) {
                                                        it.isValid = true
                                                    }
                                                }
                                                EOperatorType.SMALLER_OR_EQUAL -> {
                                                    if (number <= mInt) {
                                                        it.isValid = true
                                                    }
                                                }
                                                EOperatorType.BIGGER_OR_EQUAL -> {
                                                    if (number >= mInt) {
                                                        it.isValid = true
                                                    }
                                                }
                                                // Both range ends are inclusive. With from 1 and to
                                                // 5, number 5 passes and 6 does not.
                                                EOperatorType.IN_RANGE -> {
                                                    if (number >= it.conditionValueFrom && number <= it.conditionValueTo) {
                                                        it.isValid = true
                                                    }
                                                }
                                                else -> {}
                                            }
                                        }
                                        else -> {}
                                    }
                                }
                                // A group passes only when every one of its details was marked
                                // valid in the loop above. The first passing group found ends the
                                // method.
                                if (listGroup.isNotEmpty()) {
                                    listGroup.forEach { group ->
                                        val groups = mStep.stepDetails?.filter {
                                            it.conditionGroupID == group
                                        }
                                        if (!groups.isNullOrEmpty()) {
                                            val countValid = groups.count {
                                                it.isValid
                                            }
                                            if (countValid == groups.size) { // Lấy ra bước thỏa mãn luôn
                                                // Example: at step 2 with a null
                                                // conditionActionStep, the pre-increment makes this
                                                // return 3.
                                                currentStep =
                                                    groups.first().conditionActionStep ?: ++currentStep
                                                return currentStep
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        // Any error while evaluating this step moves the application to the step
                        // after the current one.
                        return ++currentStep
                    }
                    // Reached when no group has all of its details valid, whatever the current
                    // step is.
                    return 3
                } else {
                    return 3
                }
            } ?: run {
                return 3
            }
        } catch (e: Exception) {
            // Covers failures outside the step evaluation, such as the parent cast on the reset
            // loop, and then falls through to return 3.
            MISACommon.handleException(e)
        }
        return 3
    }

    /**
     * Opens the reject dialog for every selected row, with no overdue or same-approver check. The
     * raw IDs are joined with ";". On success it reloads page one, notifies the creator, hides the
     * bottom bar and leaves selection mode.
     */
    private fun rejectAllSelected() {
        try {
            //danh sách id cuar đơn đang chọn
            val listId = adapter?.data?.filter {
                it.isSelect
            }?.map { it.lateInEarlyOutID }.orEmpty()

            if (listId.isNotEmpty()) {
                RejectLateInEarlyOut(listId.joinToString(";"),
                    adapter?.data?.filter { it.isSelect } as ArrayList<LateInEarlyOut>,
                    callBackSuccess = {
                        getListUpdateApproveByMe(false)
                        mConsumer?.invoke()
                        lnBottom.visibility = View.GONE
                        isSelectApproval(false)
                    }).show(mActivity.supportFragmentManager)
            } else {
                showMessage(getString(R.string.please_choose_at_least_one_late_in_early_out_application))
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Finds the row by equals through indexOf and deletes it from the adapter. It then reloads
     * page one and posts ReloadDataFormEvent for other subscribers. A row that is not found
     * changes nothing.
     */
    internal fun removeAttendance(entity: LateInEarlyOut) {
        try {
            val index = adapter?.data?.indexOf(entity)
            if (index != null && index != -1) {
                adapter?.delete(index)
                getListUpdateApproveByMe(false)
                EventBus.getDefault().post(ReloadDataFormEvent())
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khởi tạo list
     */
    private fun initRecycleView() {
        // Builds the vertical list and its adapter using the current status. Row taps open the
        // detail screen. Option buttons open an owner popup or an approver popup. The adapter's
        // trailing lambda handles selection changes. A scroll listener requests the next page.
        try {
            // Holds the one-row list handed to ApproveOptionCallback. It is replaced each time an
            // approver popup opens.
            var listItem: ArrayList<LateInEarlyOut> = arrayListOf()
            val manager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            rvData.layoutManager = manager
            adapter = LateInEarlyOutAdapter(status,
                mActivity,
                false,
                object : LateInEarlyOutAdapter.ItemListener {
                    override fun onCLickItem(entity: LateInEarlyOut) {
                        // Opens the application's detail screen in R.id.flRoot. The callback
                        // passed to it invokes mConsumer.
                        navigator.addFragment(R.id.flRoot,
                            AddEditLateInEarlyOutFragment.newInstance(true,
                                5, entity) {
                                mConsumer?.invoke()
                            })
                    }

                    override fun onOwnerOption(optionView: View, entity: LateInEarlyOut) {
                        // The owner popup gets the row's status before it is shown, anchored below
                        // the option view with the background dimmed.
                        OwnerLeaveApplicationOptionPopup(mActivity, OwnerOptionPopupCallback()).apply {
                            status = ELeaveApplicationStatus.enumOf(entity.status)
                            showAsDropDown(optionView, 0, 0, Gravity.BOTTOM)
                            MISACommon.dimBehind(this)
                        }
                    }

                    override fun onUserApproveOption(optionView: View, entity: LateInEarlyOut) {
                        listItem = arrayListOf(entity)
                        // The approver popup gets a "subSystemCode/ID" suffix, the same 1/1.0/true
                        // process check used by forwarding, and a nextStep. nextStep becomes 0
                        // when the row's step has reached the number of process steps; otherwise
                        // the row's own nextStep is kept. Example: with 3 steps, a row at step 3
                        // gets 0, and a row at step 2 keeps its nextStep.
                        ItemOptionInListPopup(mActivity, ApproveOptionCallback(this@ToMeLateInEarlyOutFragment, entity, listItem)).apply {
                            val mProcess =
                                (parentFragment as? RegisterLateInEarlyOutFragment)?.mProcess
                            suffix = String.format("%s/%s",
                                EnumTimeKeepingType.LATE_IN_EARLY_OUT.subSystemCode,
                                entity.lateInEarlyOutID)
                            isProcess = listOf(1, 1.0, true).contains(entity.isProcess)
                            // When the process, the row's nextStep or the row's step is missing,
                            // the row's nextStep is used unchanged.
                            nextStep = if (mProcess != null && entity.nextStep != null && entity.step != null) {
                                if (entity.step!! >= mProcess.processApprovalStep.size) {
                                    0
                                } else {
                                    entity.nextStep
                                }
                            } else {
                                entity.nextStep
                            }
                            status = ELeaveApplicationStatus.enumOf(entity.status)
                            showAsDropDown(optionView, 0, 0)
                            MISACommon.dimBehind(this)
                        }
                    }

                }) {
                // Runs when a row's selection changes. It broadcasts that row's flag through
                // SelectAllApprovalEvent, then recomputes the bottom bar unless the parent has
                // isSelectCancel set.
                EventBus.getDefault().post(SelectAllApprovalEvent(it.isSelect))
                setVisibleBottomView(!(parentFragment as RegisterLateInEarlyOutFragment).isSelectCancel)
            }
            rvData.adapter = adapter
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // A further page is considered only when MISACommon.checkNetworkWithToast
                    // returns true.
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        val totalItemCount =
                            manager.itemCount
                        val lastPosition =
                            manager.findLastCompletelyVisibleItemPosition()
                        //load more
                        if (!isProcessingLoadMore) {
                            // The next page loads once the last fully visible row is within 25 of
                            // the end. For example, 40 items with row 15 visible gives 40 <= 40,
                            // which triggers a load. isProcessingLoadMore blocks repeat requests
                            // until a response clears it.
                            if (totalItemCount <= lastPosition + 25 && canLoadMore) {
                                getListUpdateApproveByMe(true)
                                isProcessingLoadMore = true
                            }
                        }
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Requests a page of the list. A fresh load resets mPageIndex to mStartIndex, and a load-more
     * increments it. Unlike getListDataNoLoading, it leaves out the trailing 1 argument, so the
     * presenter's default for that parameter applies.
     */
    internal fun getListUpdateApproveByMe(isLoadMore: Boolean) {
        try {
            if (!isLoadMore) {
                mPageIndex = mStartIndex
            } else {
                mPageIndex++
            }
            // With no cached user, employee ID 0 is sent.
            val mEmployeeID = userInfoCAndBResponse?.userInfo?.employeeID ?: 0
            mPresenter.getListLateInEarlyOutApproval(mPageIndex,
                currentYearFilter,
                true,
                mEmployeeID,
                status)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hiển thị popup để chọn trạng thái
     *
     */
    private fun showFilterState() {
        // Opens the status popup. Choosing a different status stores it (a null code falls back to
        // WAITING_APPROVE), updates the label, shows the shimmer and reloads page one. It also
        // hides the bottom bar, leaves selection mode and notifies the creator. Choosing the
        // current status does nothing.
        try {
            //Hiển hị popup lọc
            val popup = FilterPopupLeft(mActivity)
            popup.width = WRAP_CONTENT
            popup.height = WRAP_CONTENT
            popup.onClickItem = object : FilterPopupLeft.OnClickItem {
                @SuppressLint("SetTextI18n")
                override fun onClickItem(entity: ObjectPopup) {
                    if (status != entity.code) {
                        status =
                            entity.code ?: ELeaveApplicationStatus.WAITING_APPROVE.code
                        tvStatus.text = entity.display
                        if (MISACommon.isMisa()) {
                            // Saved only when MISACommon.isMisa() is true. initView reads it back
                            // on the next start.
                            AppPreferences.setInt("TO_ME_LATEINEARLYOUT_DEFAULT_STATUS",
                                status)
                        }
                        showShimmer()
                        getListUpdateApproveByMe(false)
                        lnBottom.visibility = View.GONE
                        isSelectApproval(false)
                        mConsumer?.invoke()
                    }
                }

            }
            // Offers waiting, approved and rejected. The ALL option is put first only when
            // MISACommon.isMisa() is true.
            val list = arrayListOf(
                ObjectPopup(code = ELeaveApplicationStatus.WAITING_APPROVE.code,
                    display = context?.getString(ELeaveApplicationStatus.WAITING_APPROVE.title)),
                ObjectPopup(code = ELeaveApplicationStatus.APPROVED.code,
                    display = context?.getString(ELeaveApplicationStatus.APPROVED.title)),
                ObjectPopup(code = ELeaveApplicationStatus.REJECTED.code,
                    display = context?.getString(R.string.rejected_)))
            if (MISACommon.isMisa()) {
                list.add(0,
                    ObjectPopup(code = ELeaveApplicationStatus.ALL.code,
                        display = context?.getString(R.string.all)))
            }
            popup.setData(list)
            popup.showAsDropDown(tvStatus,
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM)
            MISACommon.dimBehind(popup)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hiển thị popup thời gian (Năm)
     *
     *
     */
    private fun showFilterYear() {
        // Opens the year popup with options from the presenter. Choosing a different year stores
        // it, updates the label, shows the shimmer and reloads page one. It also recomputes the
        // bottom bar, notifies the creator and leaves selection mode.
        try {
            //Hiển hị popup lọc Năm
            val popup = FilterOptionPopup(mActivity)
            popup.width = WRAP_CONTENT
            popup.height = WRAP_CONTENT
            popup.onClickItem = object : FilterOptionPopup.OnClickItem {
                @SuppressLint("SetTextI18n")
                override fun onClickItem(entity: ObjectPopup) {
                    if (currentYearFilter != entity.code) {
                        // A null code keeps the current year.
                        currentYearFilter = entity.code ?: currentYearFilter
                        tvYear.text = entity.display
                        showShimmer()
                        getListUpdateApproveByMe(false)
                        // Passes the bar's current visibility, so a bar that is already hidden
                        // stays hidden.
                        setVisibleBottomViewViewOne(lnBottom.isVisible)
                        mConsumer?.invoke()
                        isSelectApproval(false)
                    }
                }

            }
            popup.setData(mPresenter.getYearOptions(), true)
            popup.showAsDropDown(tvYear,
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM)
            MISACommon.dimBehind(popup)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Hiển thị shimmmer
     *
     */
    private fun showShimmer() {
        // Shows the loading placeholder, hides the no-data view and empties the adapter.
        // getListLateInEarlyOutApprovalSuccess hides the shimmer again.
        try {
            sflShimmer.visibility = View.VISIBLE
            sflShimmer.startShimmer()
            lnNoData.visibility = View.GONE
            adapter?.clear()
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Uses the same paging rules as getListUpdateApproveByMe but sends 1 as the last presenter
     * argument. initView, pull-to-refresh and onRefreshDataLateInEarlyOutApproval all load through
     * this method.
     */
    fun getListDataNoLoading(isLoadMore: Boolean) {
        try {
            if (!isLoadMore) {
                mPageIndex = mStartIndex
            } else {
                mPageIndex++
            }
            val mEmployeeID = userInfoCAndBResponse?.userInfo?.employeeID ?: 0
            mPresenter.getListLateInEarlyOutApproval(mPageIndex,
                currentYearFilter,
                true,
                mEmployeeID,
                status,
                1)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Handles a loaded page. It stops the refresh spinner and clears the load-more guard. An empty
     * page disables further paging, and on the first page it also shows the no-data view and
     * empties the adapter. A non-empty page replaces the rows (first page) or appends them. The
     * status label then shows the count, and the parent's badge may be updated.
     */
    override fun getListLateInEarlyOutApprovalSuccess(
        listItem: java.util.ArrayList<LateInEarlyOut>?,
        count: Int?,
    ) {
        try {
            swipeView.isRefreshing = false
            isProcessingLoadMore = false
            if (listItem.isNullOrEmpty()) {
                canLoadMore = false
                if (mPageIndex == mStartIndex) {
                    //show no data
                    lnNoData.visibility = View.VISIBLE
                    adapter?.filterStatus = status
                    adapter?.filterStatus = status
                    adapter?.setNewData(arrayListOf())
                }
            } else {
                lnNoData.visibility = View.GONE
                if (mPageIndex == mStartIndex) {

                    adapter?.filterStatus = status
                    adapter?.setNewData(listItem)
                } else {
                    adapter?.filterStatus = status
                    adapter?.addAll(listItem)
                    adapter?.let {
                        // Example: after 15 rows are appended to 15 existing ones, itemCount is
                        // 30, so the insertion is reported from position 15 for 15 rows.
                        val startPosition: Int = it.getItemCount() - listItem.size
                        it.notifyItemRangeInserted(startPosition, listItem.size)
                    }
                }
                // A page of 15 or more rows allows another load. For example, 15 rows allows it
                // and 9 rows stops it.
                canLoadMore = listItem.size >= 15
            }
            tvStatus.text = String.format("%s (%s)",
                if (status == ELeaveApplicationStatus.REJECTED.code)
                    getString(R.string.rejected_) else getString(ELeaveApplicationStatus.enumOf(status).title),
                count)
            sflShimmer.visibility = View.GONE
            // cập nhật số đơn chờ duyệt trên màn cha
            if (parentFragment is RegisterLateInEarlyOutFragment && (count ?: 0) > 0) {
                if (currentYearFilter == Calendar.getInstance()
                        .get(Calendar.YEAR) && status == ELeaveApplicationStatus.WAITING_APPROVE.code
                ) {
                    (parentFragment as RegisterLateInEarlyOutFragment).updateWaitingApprovalBadge(
                        count)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * status is set first because initRecycleView builds the adapter with it. Events, the list,
     * the shimmer and the first request then follow in that order.
     */
    override fun initView(view: View) {
        try {
            status = if (MISACommon.isMisa())
                // When MISACommon.isMisa() is true, the saved filter is restored, falling back to
                // 1 if nothing was stored. Otherwise the filter always starts at
                // waiting-for-approval.
                AppPreferences.getInt("TO_ME_LATEINEARLYOUT_DEFAULT_STATUS", 1)
            else
                ELeaveApplicationStatus.WAITING_APPROVE.code
            tvStatus.text =
                if (status == ELeaveApplicationStatus.REJECTED.code)
                    getString(R.string.rejected_) else
                    getString(ELeaveApplicationStatus.enumOf(status).title)
            tvYear.text = defaultYearFilter.toString()
            initEvents()
            initRecycleView()
            showShimmer()
            getListDataNoLoading(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Switches the adapter's selection mode and redraws every row. The rows' own isSelect flags
     * are left as they are.
     */
    fun isSelectApproval(isSelectItem: Boolean) {
        try {
            adapter?.isSelect = isSelectItem
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Stops the spinner and hides the loading dialog. If a load-more was in progress, the page
     * increment is undone so the next scroll asks for the same page again. Example: a failed page
     * 3 puts mPageIndex back to 2, and the next attempt increments it to 3.
     */
    override fun onFail(error: String?) {
        try {
            swipeView.isRefreshing = false
            if (isProcessingLoadMore) {
                isProcessingLoadMore = false
                mPageIndex--
            }
            hideDialogLoading()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Reloads from the first page without the shimmer; the parent can call this from outside.
     */
    fun onRefreshDataLateInEarlyOutApproval() {
        try {
            mPageIndex = 0
            getListDataNoLoading(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sets every loaded row's flag, then recomputes the bottom bar against the parent's
     * isSelectCancel and redraws the list.
     */
    fun selectAndUnSelectAll(isSelectAll: Boolean) {
        try {
            adapter?.data?.forEach {
                it.isSelect = isSelectAll
            }
            setVisibleBottomView(!(parentFragment as RegisterLateInEarlyOutFragment).isSelectCancel)
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The bar shows only when isVisible is true and at least one row is selected, with all
     * selected rows sharing one status. The buttons follow the filter status, or the first
     * selected row's status under the ALL filter. Waiting shows all three buttons, approved shows
     * reject only, and rejected shows approve only. Other statuses leave the buttons as they were.
     * Example: under ALL, one approved row plus one rejected row hides the bar.
     */
    fun setVisibleBottomView(isVisible: Boolean) {
        try {
            val listSelect = adapter?.data?.filter {
                it.isSelect
            }
            val hasSelect = if (listSelect.isNullOrEmpty()) {
                false
            } else {
                if (listSelect.size == 1) {
                    true
                } else {
                    listSelect.all { it.status == listSelect[0].status }
                }
            }
            lnBottom.visibility = if (isVisible && hasSelect) View.VISIBLE else View.GONE
            if (isVisible && hasSelect) {
                //Text, mặc định là hiện đủ
                var status: Int? = this.status
                if (this.status == ELeaveApplicationStatus.ALL.code && listSelect.isNullOrEmpty().not()) {
                    status = listSelect?.get(0)?.status
                }
                when (status) {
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
                        lnTransfer.visibility = View.GONE
                        lnReject.visibility = View.GONE
                        lnApprove.visibility = View.VISIBLE
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Applies the same rules as setVisibleBottomView. The year filter calls it with the bar's
     * current visibility.
     */
    fun setVisibleBottomViewViewOne(isVisible: Boolean) {
        try {
            val listSelect = adapter?.data?.filter {
                it.isSelect
            }
            val hasSelect = if (listSelect.isNullOrEmpty()) {
                false
            } else {
                if (listSelect.size == 1) {
                    true
                } else {
                    listSelect.all { it.status == listSelect[0].status }
                }
            }
            lnBottom.visibility = if (isVisible && hasSelect) View.VISIBLE else View.GONE
            if (isVisible && hasSelect) {
                //Text, mặc định là hiện đủ
                var status: Int? = this.status
                if (this.status == ELeaveApplicationStatus.ALL.code && listSelect.isNullOrEmpty().not()) {
                    status = listSelect?.get(0)?.status
                }
                when (status) {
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
                        lnTransfer.visibility = View.GONE
                        lnReject.visibility = View.GONE
                        lnApprove.visibility = View.VISIBLE
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

}
