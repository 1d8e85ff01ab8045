/*
 * Shows a paged list of overtime applications filtered by year and status, and lets the user
 * reject, approve or forward a multi-selection. initView wires the list, the year and status
 * filters and swipe refresh, then getData asks OtApprovedByMePresenter for a page. Results come
 * back through onGetListOverTimeSuccess, which replaces or appends listData depending on
 * pageIndex. listData is the same ArrayList the adapter displays, so it is changed in place and
 * followed by a notify call. Action buttons work on getSelectedList(), may first ask the presenter
 * about overdue or same-approver state, then open a dialog whose success callback reloads page one
 * and tells the host through ICallback.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.popup.FilterPopupLeft
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.entities.timesheet.EConditionType
import com.cyretro.c.amis.data.entities.timesheet.EOperatorType
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.RefreshOvertimeEvent
import com.cyretro.c.amis.events.ReloadDataFormEvent
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ModernDialogConfirm
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.RegisterOvertimeFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.ApproveDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.ForwardDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectDialog
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import java.util.Calendar

/**
 * Implements the view side of IOTApprovedByMeContract: the presenter calls showShimmer,
 * hideShimmer and onGetListOverTimeSuccess, while the host drives selection mode through
 * setChooseMode and setVisibleBottomLayout and hears back through ICallback.
 */
class ToMeOverTimeFragment : BaseFragment<OtApprovedByMePresenter>(), IOTApprovedByMeContract.IView {
    companion object {

        /**
         * The callback is kept as a plain field on the new instance and the arguments Bundle is
         * left empty; mCallback is lateinit, so code that reaches it needs an instance built here.
         */
        fun newInstance(callback: ICallback): ToMeOverTimeFragment {
            val args = Bundle()

            val fragment = ToMeOverTimeFragment()
            fragment.arguments = args
            fragment.mCallback = callback
            return fragment
        }
    }

    /**
     * Created in initRcv; onGetListOverTimeSuccess and setChooseMode use it, so initRcv must run
     * before the first response arrives.
     */
    lateinit var adapterApprovedByMeOT: AdapterApprovedByMeOT
    var isLoadMore = false
    /**
     * Keeps the scroll listener from starting a second page request while one is pending; set
     * after getData(true) and cleared at the start of onGetListOverTimeSuccess.
     */
    private var isProcessingLoadMore = false
    lateinit var mCallback: ICallback
    /**
     * Pages are numbered from 1; a response handled while pageIndex equals startIndex is a first
     * page that replaces the list instead of appending to it.
     */
    private val startIndex = 1
    private var pageIndex = startIndex
    /**
     * Year filter, starting at the current calendar year and sent with every list request.
     */
    var year = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Becomes false when a page comes back empty or with fewer than 25 items, which stops the
     * scroll listener from asking for more.
     */
    var canLoadMore = true
    /**
     * Status filter as an ELeaveApplicationStatus code; sent to the presenter, handed to the
     * adapter as filterStatus and used to label tvStatus.
     */
    var status = ELeaveApplicationStatus.WAITING_APPROVE.code
    /**
     * Backing list shared by reference with adapterApprovedByMeOT, so every change here has to be
     * followed by a notify call on the adapter.
     */
    var listData = ArrayList<OverTime>()
    /**
     * Each presenter gets its own new CompositeDisposable.
     */
    override fun getPresenter(): OtApprovedByMePresenter {
        return OtApprovedByMePresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_approved_by_me_ot
    }

    override fun initView(view: View) {
        try {
            // When MISACommon.isMisa() is true the starting status is read from preferences with 1
            // as the fallback; otherwise it is the waiting-approval code.
            if (MISACommon.isMisa()) {
                this.status = AppPreferences.getInt("TO_ME_OVERTIME_DEFAULT_STATUS", 1)
            }
            else{
                this.status = ELeaveApplicationStatus.WAITING_APPROVE.code
            }

            // Registered here and unregistered in onDestroyView, so onRefreshOverTimeEvent
            // receives RefreshOvertimeEvent only while the view exists.
            EventBus.getDefault().register(this)
            requireView().findViewById<TextView>(R.id.tvYear).text = year.toString()
            // initRcv has to come before getData(false), because the response handler writes to
            // adapterApprovedByMeOT, which stays uninitialised until initRcv creates it.
            initRcv()
            initYearFilter()
            initStatusFilter()
            initSwipeToRefresh()
            getData(false)
            requireView().findViewById<LinearLayout>(R.id.lnReject).setOnClickListener {
                MISACommon.disableView(it)
                // The selection is read from listData at tap time; an empty selection only shows a
                // message and opens no dialog.
                val listData = getSelectedList()
                if (listData.isEmpty()) {
                    showMessage(getString(R.string.please_choose_at_least_one_ot_application))
                } else {

                    // On success the dialog's callback notifies the host, reloads the first page,
                    // posts ReloadDataFormEvent and hides the bottom action bar.
                    val rejectDialog = RejectDialog(listOvertime = getSelectedList(),
                            callBackSuccess = {
                                mCallback.onActionDone()
                                getData(false)
                                EventBus.getDefault().post(ReloadDataFormEvent())
                                requireView().findViewById<LinearLayout>(R.id.rlBottom).visibility = View.GONE

                            })
                    rejectDialog.show(mActivity.supportFragmentManager)
                }
            }
            requireView().findViewById<LinearLayout>(R.id.lnApprove).setOnClickListener {
                MISACommon.disableView(it)
                val listData = getSelectedList()
                if (listData.isEmpty()) {
                    showMessage(getString(R.string.please_choose_at_least_one_ot_application))
                } else {
                    // Outside the isMisa() case, approval is gated by an overdue check. IDs are
                    // joined with ';' for checkOverDue but with ',' for checkSameApprover, so each
                    // presenter call gets its own separator.
                    if (!MISACommon.isMisa()){
                        mPresenter.checkOverDue(getSelectedList().map { it.overTimeID.toString() }.joinToString(";")) {
                            // A null result means the check itself failed, and only an error toast
                            // is shown.
                            if (it != null) {
                                // With a parent RegisterOvertimeFragment whose process is applied,
                                // approval also needs checkSameApprover(2, ...) to answer 5; any
                                // other answer ends the flow with no message. Without that parent,
                                // the run block approves at once.
                                if (it.isAllValid == true) {
                                    (parentFragment as? RegisterOvertimeFragment)?.let {
                                        if (it.mProcess?.isApply == true) {
                                           mPresenter.checkSameApprover(2,getSelectedList().map { it.overTimeID }.joinToString(",")) { approverStatus ->
                                               if (approverStatus == 5) {
                                                   approveApplication()
                                               }
                                           }
                                        } else {
                                            approveApplication()
                                        }

                                    }?:kotlin.run {
                                        approveApplication()
                                    }
                                } else {
                                    // When every selected item is overdue nothing is approved and
                                    // only an information dialog appears. Otherwise some items are
                                    // overdue: the confirm dialog names them through
                                    // fullNameExpired and, on agree, runs the same process check
                                    // as the all-valid branch.
                                    if (it.isAllExpired == true) {
                                        ModernDialogInfo.newInstance(
                                                getString(com.cyretro.c.amis.R.string.notification),
                                                getString(com.cyretro.c.amis.R.string.All_application_overdue)
                                        ).show(childFragmentManager)
                                    } else {
                                        ModernDialogConfirm.newInstance(String.format(
                                                getString(com.cyretro.c.amis.R.string.overdue_application_approve_confirm),
                                                getString(com.cyretro.c.amis.R.string.register_ot_application),
                                                it.fullNameExpired
                                        ),
                                                getString(R.string.notification),
                                                getString(R.string.agree),
                                                getString(R.string.cancel),
                                                {
                                                    (parentFragment as? RegisterOvertimeFragment)?.let {
                                                        if (it.mProcess?.isApply == true) {
                                                            mPresenter.checkSameApprover(2,getSelectedList().map { it.overTimeID }.joinToString(",")) { approverStatus ->
                                                                if (approverStatus == 5) {
                                                                    approveApplication()
                                                                }
                                                            }
                                                        } else {
                                                            approveApplication()
                                                        }
                                                    } ?: kotlin.run {
                                                        approveApplication()
                                                    }
                                                }
                                        ).show(childFragmentManager)
                                    }
                                }
                            } else {
                                MISACommon.showToastError(requireContext(), getString(com.cyretro.c.amis.R.string.ApplicationError))
                            }
                        }
                    } else {
                        // When isMisa() is true the overdue and same-approver checks are skipped
                        // entirely.
                        approveApplication()
                    }

                }
            }
            requireView().findViewById<LinearLayout>(R.id.lnTransfer).setOnClickListener {
                MISACommon.disableView(it)
                val listData = getSelectedList()
                if (listData.isEmpty()) {
                    showMessage(getString(R.string.please_choose_at_least_one_ot_application))
                } else {
                    // isProcess is true only when the asynchronous same-approver check was
                    // started; the let returns true before the answer arrives, which keeps the
                    // fallback block below from opening a second ForwardDialog.
                    val isProcess = parentFragment?.let {
                        if (it is RegisterOvertimeFragment && it.mProcess?.isApply == true && !MISACommon.isMisa()){
                            // Code 1 is passed here, against 2 in the approve flow; the forward
                            // dialog opens only when the answer is 5, otherwise an information
                            // dialog with false_transfer_mutli_application_process is shown.
                            mPresenter.checkSameApprover(1,getSelectedList().map { it.overTimeID }.joinToString(",")) { approverStatus: Int? ->
                                if (approverStatus == 5) {
                                    // isProcess is matched against Int 1, Double 1.0 and Boolean
                                    // true, so any of those forms counts; only the first selected
                                    // item is looked at. When it does not count, -99 is passed
                                    // instead of a computed step.
                                    val nextStep = listOf(1,1.0,true).contains(getSelectedList()[0].isProcess)
                                    // !MISACommon.isMisa() is already true on this branch, so
                                    // nextStepFinal here depends only on nextStep.
                                    val nextStepFinal =  if (!MISACommon.isMisa() && nextStep) calculateNextStep(getSelectedList()[0]) else -99
                                    ForwardDialog(null, nextStepFinal, getSelectedList()) {
                                        mCallback.onActionDone()
                                        getData(false)
                                        EventBus.getDefault().post(ReloadDataFormEvent())
                                        requireView().findViewById<LinearLayout>(R.id.rlBottom).visibility = View.GONE
                                        (parentFragment as RegisterOvertimeFragment).forwardApplicationFragment.getData(false)
                                    }.show(mActivity.supportFragmentManager)
                                } else {
                                    ModernDialogInfo.newInstance(
                                        null,
                                        getString(R.string.false_transfer_mutli_application_process),
                                        null
                                    ).show(mActivity.supportFragmentManager)
                                }
                            }
                            return@let true
                        }else{
                            return@let false
                        }

                    }?:false

                    // Covers every case the check above did not take: no RegisterOvertimeFragment
                    // parent, a process that is not applied, or isMisa() true. With isMisa() true,
                    // nextStepFinal is always -99.
                    if (!isProcess){
                        val nextStep = listOf(1,1.0,true).contains(getSelectedList()[0].isProcess)
                        val nextStepFinal =  if (!MISACommon.isMisa() && nextStep) calculateNextStep(getSelectedList()[0]) else -99
                        ForwardDialog(null, nextStepFinal, getSelectedList()) {
                            mCallback.onActionDone()
                            getData(false)
                            EventBus.getDefault().post(ReloadDataFormEvent())
                            requireView().findViewById<LinearLayout>(R.id.rlBottom).visibility = View.GONE
                            (parentFragment as RegisterOvertimeFragment).forwardApplicationFragment.getData(false)
                        }.show(mActivity.supportFragmentManager)
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

     /**
      * Opens ApproveDialog for the given list, or for the current selection when none is passed;
      * its success callback reloads and notifies the same way as the reject and forward flows.
      */
     fun approveApplication(listOverTime: ArrayList<OverTime>? = null){
        ApproveDialog(listOvertime = listOverTime ?: getSelectedList(), callBackSuccess = {
            mCallback.onActionDone()
            getData(false)
            EventBus.getDefault().post(ReloadDataFormEvent())
            requireView().findViewById<LinearLayout>(R.id.rlBottom).visibility = View.GONE
        })
            .show(mActivity.supportFragmentManager)
    }
    /**
     * Function tính toán mục đích của cá quy trình duyệt
     */
    fun calculateNextStep(mOverTime: OverTime): Int {

        // Works on the parent's mProcess: clears every isValid flag, checks the current step's
        // conditions against the application and returns the action step of the first condition
        // group whose conditions all hold. Any exception, such as a missing JSON field, a step out
        // of range or a non-numeric condition value, is caught and leads to returning 3. The
        // isValid flags are written into the parent's process objects and stay set after return.
        try {
            // Reset valid mọi quy trình ban đầu
            ((parentFragment as RegisterOvertimeFragment).mProcess?.processApprovalStep
                    ?: arrayListOf()).forEach {
                (it.stepDetails ?: arrayListOf()).forEach { detail ->
                    detail.isValid = false
                }
            }
            // A null step counts as step 2; steps are 1-based, so step n reads
            // processApprovalStep[n - 1].
            val mCurrentStep = mOverTime.step ?: 2
            // Round-tripping through Gson and JSONObject lets a condition name any serialized
            // field of OverTime by its JSON key; get throws JSONException for an absent key, which
            // ends in the catch and the fallback 3.
            val jsonObject = JSONObject(Gson().toJson(mOverTime))
            val listStepDetails = (parentFragment as RegisterOvertimeFragment).mProcess?.processApprovalStep
            if (listStepDetails != null && listStepDetails.isNotEmpty()) {
                val mSelectedStep = listStepDetails[mCurrentStep - 1]
                // Collects the distinct conditionGroupID values of this step so each group can be
                // judged as a whole after all details are marked.
                val mGroupIDMap = HashSet<Any>()
                if (!mSelectedStep.stepDetails.isNullOrEmpty()) {
                    mSelectedStep.stepDetails!!.forEach {
                        mGroupIDMap.add(it.conditionGroupID)
                        val currentValueData = jsonObject[it.conditionFieldName]
                        when (EConditionType.enumOf(it.conditionType)) {
                            EConditionType.CHOOSE_ONE -> {
                                // Matching uses Kotlin ==, that is equals on the boxed values, so
                                // EQUAL holds only when the JSON value is an Integer equal to the
                                // parsed Int; JSONObject.get never returns null, so a null
                                // conditionValueID makes EQUAL fail and DIFFERENT pass.
                                val conditionDataID = it.conditionValueID?.toInt()
                                when (EOperatorType.enumOf(it.operatorType)) {
                                    EOperatorType.EQUAL -> {
                                        if (currentValueData == conditionDataID) {
                                            it.isValid = true
                                        }
                                    }
                                    EOperatorType.DIFFERENT -> {
                                        if (currentValueData != conditionDataID) {
                                            it.isValid = true
                                        }
                                    }
                                    else -> {}
                                }
                            }
                            EConditionType.CHOOSE_MANY -> {
                                // A list such as "3;7" becomes [3, 7]; with a field value of 7,
                                // EQUAL marks the detail valid and DIFFERENT does not. A null
                                // value or a failed cast to ArrayList leaves the detail invalid.
                                val listConDataID = it.conditionValueID?.split(";")?.map { it.toInt() } as? ArrayList<Any>
                                if (listConDataID?.isNotEmpty() == true) {
                                    when (EOperatorType.enumOf(it.operatorType)) {
                                        EOperatorType.EQUAL -> {
                                            if (listConDataID.contains(currentValueData)) {
                                                it.isValid = true
                                            }
                                        }
                                        EOperatorType.DIFFERENT -> {
                                            if (!listConDataID.contains(currentValueData)) {
                                                it.isValid = true
                                            }
                                        }
                                        else -> {}
                                    }
                                }
                            }
                            EConditionType.CHOOSE_ORGANIZATION -> {
                                // Organization conditions use the same semicolon-list parsing and
                                // membership test as CHOOSE_MANY.
                                val listOrgID = it.conditionValueID?.split(";")?.map { it.toInt() } as? ArrayList<Any>
                                if (listOrgID?.isNotEmpty() == true) {
                                    when (EOperatorType.enumOf(it.operatorType)) {
                                        EOperatorType.EQUAL -> {
                                            if (listOrgID.contains(currentValueData)) {
                                                it.isValid = true
                                            }
                                        }
                                        EOperatorType.DIFFERENT -> {
                                            if (!listOrgID.contains(currentValueData)) {
                                                it.isValid = true
                                            }
                                        }
                                        else -> {}
                                    }
                                }
                            }
                            else -> {}
                        }
                    }
                    // Groups are visited in HashSet order, which is unspecified, so when two
                    // groups are both fully valid either one's action step may be returned.
                    if (mGroupIDMap.size > 0) {
                            mGroupIDMap.forEach { groupID ->
                                    val mListCheckValidByGroup = (mSelectedStep.stepDetails ?: arrayListOf()).filter {
                                        // A group ID that is not an Int matches no detail, so such
                                        // a group never yields a result.
                                        groupID is Int && it.conditionGroupID == groupID
                                    }
                                    if (mListCheckValidByGroup.isNotEmpty()) {
                                        val didCheckValid = mListCheckValidByGroup.count {
                                            it.isValid
                                        }
                                        // Example: a group of two details, both valid, returns the
                                        // first detail's conditionActionStep, or mCurrentStep + 1
                                        // (3 for step 2) when that is null; a group with one
                                        // invalid detail is skipped.
                                        if (didCheckValid == mListCheckValidByGroup.size) {
                                            return mListCheckValidByGroup[0].conditionActionStep ?: (mCurrentStep + 1)
                                        }
                                    }


                        }
                    }
                }

            }
        }
        catch (e:Exception){
            MISACommon.handleException(e)
        }
        // Reached when no group is fully valid, the process has no steps, or an exception was
        // caught.
        return 3
    }
    fun getData(isLoadMore: Boolean) {
        try {
            // A fresh load resets to page 1 and a load-more moves one page on; the page is stored
            // before the request so onGetListOverTimeSuccess can tell whether to replace or
            // append.
            pageIndex = if (!isLoadMore) startIndex else pageIndex + 1
            // The third argument is always true from this screen.
            mPresenter.getOvertimeList(pageIndex, year, true, status)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv() {
        try {
            // The adapter receives the status at creation; later changes reach it through
            // filterStatus in onGetListOverTimeSuccess.
            adapterApprovedByMeOT = AdapterApprovedByMeOT(
                status,
                listData, false,
                object : AdapterApprovedByMeOT.ItemListener {
                    override fun onClickItem(entity: OverTime) {
                        mCallback.onClickItem(entity)
                    }

                    override fun onLongClickItem(entity: OverTime) {
                        mCallback.onLongClickItem(entity)
                    }

                    override fun onOwnerOption(optionView: View, entity: OverTime) {
                        // The popup reports choices through OwnerOptionCallback, which is given
                        // this fragment and the tapped entity.
                        val popup = ItemOptionInListPopup(mActivity, OwnerOptionCallback(this@ToMeOverTimeFragment, entity))
                            .apply {
                                suffix = String.format("%s/%s", "OverTime", entity.overTimeID)
                                isProcess = entity.isProcess == 1 || entity.isProcess == 1.0 || entity.isProcess == true
                                val process = (parentFragment as? RegisterOvertimeFragment)?.mProcess
                                // An entity at or past the last step of the parent's process gets
                                // nextStep 0; with three process steps and step 3, the popup
                                // receives 0. Without a process or a nextStep, the entity's own
                                // value is passed on.
                                nextStep = if (process != null && entity.nextStep != null) {
                                            if (entity.step?.let { it >= process.processApprovalStep.size } == true) {
                                                0
                                            } else entity.nextStep
                                        } else {
                                            entity.nextStep
                                        }
                                // This assigns the popup's own status property, an
                                // ELeaveApplicationStatus, not the fragment's Int filter, because
                                // the apply receiver is searched first.
                                status = ELeaveApplicationStatus.enumOf(entity.status)
                            }
                        popup.showAsDropDown(optionView, 0, 0)
                        MISACommon.dimBehind(popup)
                    }

                    override fun onUserApproveOption(optionView: View, entity: OverTime) {

                    }

                }
            )

            val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = linearLayoutManager
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapterApprovedByMeOT
            // Scroll-driven paging runs only when MISACommon.checkNetworkWithToast allows it.
            requireView().findViewById<RecyclerView>(R.id.rvData).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        // Despite its name this holds the adapter's total item count, not the
                        // number of visible rows.
                        val visibleItemCount = linearLayoutManager.itemCount
                        val lastItem = linearLayoutManager.findLastVisibleItemPosition()
                        // Load the next page when fewer than 25 items remain below the last visible one
                        if (!isProcessingLoadMore && (visibleItemCount <= lastItem + 25) && canLoadMore) {
                            // Example: 50 items loaded with last visible index 24 gives 50 <= 49,
                            // so no load; at index 25 it gives 50 <= 50 and page pageIndex + 1 is
                            // requested.
                            getData(true)
                            // Set after the request is issued; only a success response clears it
                            // again.
                            isProcessingLoadMore = true
                        }
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initStatusFilter() {
        try {
            // The label starts at the waiting-approval title even if status came from preferences;
            // the first successful response rewrites it with the real status and total.
            requireView().findViewById<TextView>(R.id.tvStatus).text = getString(ELeaveApplicationStatus.WAITING_APPROVE.title)

            requireView().findViewById<TextView>(R.id.tvStatus).setOnClickListener {
                val filterPopup = FilterPopupLeft(mActivity).apply {
                    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    onClickItem = object : FilterPopupLeft.OnClickItem { override fun onClickItem(item: ObjectPopup) {
                        // A null code falls back to waiting approval; changing the filter tells
                        // the host and reloads from page 1.
                        status = item.code ?: ELeaveApplicationStatus.WAITING_APPROVE.code
                        mCallback.onChangeFilter()
                        getData(false)
                    } }
                    val dataFilter = arrayListOf(
                            ObjectPopup(code = ELeaveApplicationStatus.WAITING_APPROVE.code, display = this@ToMeOverTimeFragment.context?.getString(ELeaveApplicationStatus.WAITING_APPROVE.title)),
                            ObjectPopup(code = ELeaveApplicationStatus.APPROVED.code, display = this@ToMeOverTimeFragment.context?.getString(ELeaveApplicationStatus.APPROVED.title)),
                            ObjectPopup(code = ELeaveApplicationStatus.REJECTED.code, display = this@ToMeOverTimeFragment.context?.getString(R.string.rejected_)),
                    )
                    // The ALL option is offered, as the first entry, only when isMisa() is true.
                    if (MISACommon.isMisa()) {
                        dataFilter.add(0, ObjectPopup(code = ELeaveApplicationStatus.ALL.code, display = this@ToMeOverTimeFragment.context?.getString(ELeaveApplicationStatus.ALL.title)))
                    }
                    setData(
                            dataFilter
                    )
                }
                filterPopup.showAsDropDown(requireView().findViewById<TextView>(R.id.tvStatus), 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)
                MISACommon.dimBehind(filterPopup)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initSwipeToRefresh() {
        try {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
                // The swipe spinner is turned off at once, and getData(false) reloads the first
                // page.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                getData(false)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initYearFilter() {
        try {
            requireView().findViewById<TextView>(R.id.tvYear).setOnClickListener {
                val yearPopup = FilterOptionPopup(mActivity).apply {
                    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    onClickItem = object : FilterOptionPopup.OnClickItem { override fun onClickItem(item: ObjectPopup) {
                        // Options are last, current and next calendar year; a null code keeps the
                        // year unchanged.
                        year = item.code ?: year
                        requireView().findViewById<TextView>(R.id.tvYear).text = year.toString()
                        mCallback.onChangeFilter()
                        getData(false)
                    } }
                    setData(arrayListOf(
                            ObjectPopup(code = Calendar.getInstance().get(Calendar.YEAR).minus(1), display = (Calendar.getInstance().get(Calendar.YEAR).minus(1)).toString()),
                            ObjectPopup(code = Calendar.getInstance().get(Calendar.YEAR), display = Calendar.getInstance().get(Calendar.YEAR).toString()),
                            ObjectPopup(code = Calendar.getInstance().get(Calendar.YEAR).plus(1), display = (Calendar.getInstance().get(Calendar.YEAR).plus(1)).toString()),
                    ), true)
                }
                yearPopup.showAsDropDown(requireView().findViewById<TextView>(R.id.tvYear), 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)
                MISACommon.dimBehind(yearPopup)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds a new list on each call, keeping only items whose isSelected is exactly true, so null
     * counts as unselected. The action handlers call it again inside async callbacks and so read
     * the selection as it stands at that moment.
     */
    fun getSelectedList(): ArrayList<OverTime> {
        val listData = ArrayList<OverTime>()
        try {
            this.listData.forEach {
                if (it.isSelected == true) {
                    listData.add(it)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

        return listData
    }

    override fun hideShimmer() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility = View.GONE
    }

    /**
     * The loading flag is cleared first so paging can resume whatever happens below.
     */
    override fun onGetListOverTimeSuccess(listData: ArrayList<OverTime>?, total: Int) {
        try {
            this.isProcessingLoadMore = false
            // An empty page stops paging; on the first page it also clears the list and shows the
            // empty state, while an empty later page leaves the rows already shown.
            if (listData == null || listData.isEmpty()) {
                this.canLoadMore = false
                if (pageIndex == startIndex) {
                    requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.VISIBLE
                    this.listData.clear()
                    adapterApprovedByMeOT.filterStatus = status
                    adapterApprovedByMeOT.notifyDataSetChanged()
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
                if (pageIndex == startIndex) {
                    this.listData.clear()
                    this.listData.addAll(listData)
                    adapterApprovedByMeOT.filterStatus = status
                    adapterApprovedByMeOT.notifyDataSetChanged()
                } else {
                    // Because listData is shared with the adapter, itemCount already includes the
                    // new rows: with 25 old and 25 new, the inserted range starts at 50 - 25 = 25
                    // and has 25 items.
                    this.listData.addAll(listData)
                    adapterApprovedByMeOT.filterStatus = status
                    adapterApprovedByMeOT.notifyItemRangeInserted(adapterApprovedByMeOT.itemCount - listData.size, listData.size)
                }
                // A page of at least 25 keeps paging on; a shorter page means no further request
                // is made.
                this.canLoadMore = listData.size >= 25
            }
            // tvStatus shows the status title with the total in parentheses, a negative total
            // shown as 0; REJECTED uses rejected_, the same string the filter popup shows.
            requireView().findViewById<TextView>(R.id.tvStatus).text = String.format("%s (%s)",
                    if (status == ELeaveApplicationStatus.REJECTED.code) {
                        getString(R.string.rejected_)
                    } else {
                        getString(ELeaveApplicationStatus.enumOf(status).title)
                    }
                    , if (total > 0) total else 0)
            if (parentFragment is RegisterOvertimeFragment) {
                // The parent's badge is updated only for the total of waiting applications
                // in the current year. Other filters leave the badge alone.
                if (year == Calendar.getInstance().get(Calendar.YEAR) && status == ELeaveApplicationStatus.WAITING_APPROVE.code) {
                    (parentFragment as RegisterOvertimeFragment).updateWaitingApprovalBadge(total)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Reload entry for callers outside this fragment: stops the swipe spinner and fetches page 1.
     */
    fun onRefreshApprovalOverTime() {
        try {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            getData(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * EventBus calls this on the posting thread (its default thread mode); any
     * RefreshOvertimeEvent reloads the first page.
     */
    @Subscribe
    fun onRefreshOverTimeEvent(event: RefreshOvertimeEvent) {
        try {
            getData(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Unregisters before the view is torn down, matching the registration in initView.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Switches the adapter between selection and normal mode and redraws every row.
     */
    fun setChooseMode(selectable: Boolean) {
        adapterApprovedByMeOT.selectable = selectable
        adapterApprovedByMeOT.notifyDataSetChanged()
    }

    fun setVisibleBottomLayout(visible: Boolean) {
        val listData = getSelectedList()
        // The bar appears only when visible is true, at least one item is selected and all
        // selected items share one status; any on an empty list is false, so listData[0] is never
        // read then.
        val isDiffStatus = listData.any {
            it.status != listData[0].status
        }
        try {
            requireView().findViewById<LinearLayout>(R.id.rlBottom).visibility = if (visible && listData.isNotEmpty() && !isDiffStatus) View.VISIBLE else View.GONE
            if (visible && listData.isNotEmpty() && !isDiffStatus) {
                // With the ALL filter the buttons follow the first selected item's status, which
                // the check above makes equal to every other selected status.
                var itemStatus: Int? = status
                if (status == ELeaveApplicationStatus.ALL.code) {
                    if (listData.isNotEmpty()) {
                        itemStatus = listData[0].status
                    }
                }
                // Waiting items allow reject, approve and forward; approved items allow only
                // reject; rejected items allow only approve. Any other status leaves the buttons
                // as they were.
                when (itemStatus) {
                    ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                        requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.VISIBLE
                    }
                    ELeaveApplicationStatus.APPROVED.code -> {
                        requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
                    }
                    ELeaveApplicationStatus.REJECTED.code -> {
                        requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Loading indicator driven by the presenter, hidden again through hideShimmer.
     */
    override fun showShimmer() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility = View.VISIBLE
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).startShimmer()
    }

    /**
     * Host hooks: taps and long presses are passed through, onChangeFilter fires when the year or
     * status changes, and onActionDone after a reject, approve or forward succeeds.
     */
    interface ICallback {
        fun onClickItem(entity: OverTime)
        fun onLongClickItem(entity: OverTime)

        fun onChangeFilter()
        fun onActionDone()
    }
}
