/*
 * Shows the mission-allowance requests waiting on the current user, with year and status filters,
 * paged loading, multi-select and approve, reject or forward actions. getData sends status,
 * currentYearFilter and pageIndex to the presenter, which answers through
 * onSuccessMissionAllowance or onFail; both fill or reset the shared items list that backs the
 * adapter. The approval process setting (mProcess) arrives asynchronously from initView, and the
 * approve and forward flows read it to decide whether a same-approver check runs first. Every
 * action ends in a page-1 reload, either from its dialog callback or from
 * onSuccessUpdateRequestMissionAllowance after callServiceApprove.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.customview.popup.FilterPopupLeft
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.c.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.c.amis.data.entities.timesheet.EConditionType
import com.cyretro.c.amis.data.entities.timesheet.EOperatorType
import com.cyretro.c.amis.data.enums.ELeaveApplicationState
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.param.BaseParamCAB
import com.cyretro.c.amis.data.param.CustomParamCAB
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.ReloadDataFormEvent
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ModernDialogConfirm
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.RecommendedWorkFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.adapter.RecommendedWorkViewHolder
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.AddEditRecommendedWorkFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.dialog.ForwardRecommendedWorkDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.dialog.RejectRecommendedWorkDialog
import kotlinx.android.synthetic.main.fragment_recommended_work_tab.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.Calendar

/**
 * View side of the approval contract: the presenter returned by getPresenter calls back into
 * onSuccessMissionAllowance, onSuccessUpdateRequestMissionAllowance, onFail and onLimitSend.
 */
class ToMeMissionAllowanceFragment :
    BaseFragment<RecommendedWorkApprovalPresenter>(), IRecommendedWorkApprovalContact.IRecommendedWorkApprovalView {
    /**
     * Invoked after every row selection toggle, and set only through newInstance.
     */
    var consumer: (() -> Unit)? = null
    /**
     * Invoked after a successful reject, forward or status update, so the owner can refresh its
     * own data.
     */
    var actionCallApi: (() -> Unit)? = null
    /**
     * Its items are the items list below; code that clears or appends to items then calls a notify
     * method on this adapter.
     */
    var adapter: MultiTypeAdapter = MultiTypeAdapter()
    var items = arrayListOf<RecommendedWorkEntity>()
    /**
     * Next page to request; reset to 1 by refresh, filters and actions, and advanced only when a
     * full page arrives.
     */
    var pageIndex = 1
    /**
     * Calendar year when the fragment is created; used as the year filter at start and as the
     * fallback for a year option with no code.
     */
    private val defaultYearFilter = Calendar.getInstance().get(Calendar.YEAR)
    private var currentYearFilter: Int = defaultYearFilter
    /**
     * Replaced in initView, either by the stored preference or by the waiting-approval code.
     */
    private var defaultStateFilter = ELeaveApplicationStatus.WAITING_APPROVE.code
    /**
     * Current status filter, read by getData, the bottom-bar logic and the view holder.
     */
    internal var status : Int = defaultStateFilter
    /**
     * Kept so later code can reset its isSelect flag and update its filterStatus.
     */
    var recommendedWorkViewHolder : RecommendedWorkViewHolder? = null
    /**
     * These three scroll metrics are overwritten on every scroll callback and are only read inside
     * it.
     */
    var visibleItemCount = 0
    var totalItemCount = 0
    var pastVisiblesItems = 0
    /**
     * The presenter shares the base fragment's compositeDisposable.
     */
    override fun getPresenter(): RecommendedWorkApprovalPresenter = RecommendedWorkApprovalPresenter(this, compositeDisposable)
    override fun getLayoutId(): Int = R.layout.fragment_recommended_work_tab

    companion object {
        /**
         * Both callbacks are stored as plain fields after construction.
         */
        fun newInstance(
			consumer: (() -> Unit)? = null,
			actionCallApi: (() -> Unit)? = null
		): ToMeMissionAllowanceFragment {
            val fragment = ToMeMissionAllowanceFragment()
			fragment.consumer = consumer
			fragment.actionCallApi = actionCallApi
            return fragment
        }
    }
    /**
     * True while another page may exist and no load-more request is in flight.
     */
    var loadmore = true
    /**
     * The reject, approve and transfer buttons pass true, so they act on the checked rows rather
     * than on one item.
     */
    private fun initEvents() {
        try {
            // An empty listener makes the root clickable, so taps on blank areas are consumed here
            // instead of reaching views underneath.
            rootLayout.setOnClickListener {  }
            lnFilterApplicationSate.setOnClickListener {
                showFilterState()
            }
            lnFilterYear.setOnClickListener {
                showFilterYear()
            }
            // Pull-to-refresh restarts paging from page 1; onSuccessMissionAllowance clears and
            // redraws the list again for page 1.
            swSwipeRefreshLayout.setOnRefreshListener {
                pageIndex = 1
                items.clear()
                getData()
            }
            lnReject.setOnClickListener {
                processReject(true)
            }
            lnApprove.setOnClickListener {
                processApprove(true)
            }
            lnTransfer.setOnClickListener {
                processTransfer(true)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRecyclerView() {
        try {
            var linearLayoutManager = LinearLayoutManager(context)
            rvData.layoutManager = linearLayoutManager
            rvData.setHasFixedSize(true)
            // The holder reads status when it is built, so initView sets status before calling
            // this method; tapping a row opens it read-only in VIEW mode and reloads page 1 when
            // that screen calls back.
            recommendedWorkViewHolder = RecommendedWorkViewHolder(status, consumer = {
                navigator.addFragment(
                    R.id.flRoot,
                    AddEditRecommendedWorkFragment.newInstance(
                        EntityState.VIEW, it, false, callBackData = {
                            items.clear()
                            pageIndex = 1
                            getData()
                        }
                    )
                )
            }, selectItem = { item, position ->
                checkStatus()
                consumer?.invoke()
                adapter.notifyItemChanged(position)

            }, optionListener = { item, option ->
                var itemOptionInListPopup = ItemOptionInListPopup(mActivity, RecommendedWorkOptionCallback(this@ToMeMissionAllowanceFragment, item))
                itemOptionInListPopup.suffix = String.format("%s/%s","MissionAllowance",item.missionAllowanceID)
                itemOptionInListPopup.isProcess = item.isProcess == 1 || item.isProcess == 1.0 || item.isProcess == true
                itemOptionInListPopup.nextStep =  if(mProcess != null && item.nextStep != null && item.step != null && item.step!! >= (mProcess?.processApprovalStep?.size ?: 0)){
                    // When the item's step has reached the number of process steps, nextStep is
                    // sent as 0; for example, with 3 steps and step 3 the popup gets 0, and with
                    // step 2 it gets item.nextStep.
                    0
                }else{ item.nextStep}
                itemOptionInListPopup.status = ELeaveApplicationStatus.enumOf(item.status)
                itemOptionInListPopup.showAsDropDown(option, 0, 0)
                MISACommon.dimBehind(itemOptionInListPopup)
            }
            )
            // The holder was assigned on the statement above, so the non-null assertion holds
            // here.
            adapter.register(RecommendedWorkEntity::class.java, recommendedWorkViewHolder!!)
            adapter.items = items
            rvData.adapter = adapter

            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // childCount is the number of rows attached on screen, not the number of
                    // loaded items.
                    visibleItemCount = linearLayoutManager!!.childCount
                    totalItemCount = linearLayoutManager!!.itemCount
                    pastVisiblesItems = linearLayoutManager!!.findFirstVisibleItemPosition()

                    // Example: 20 items loaded, the first visible at position 12 and 8 rows on
                    // screen give 12 + 8 >= 20, so the next page is requested.
                    if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                        // loadmore is cleared before the request so repeated scroll callbacks near
                        // the end don't fire duplicate requests. onSuccessMissionAllowance and
                        // onFail turn it back on.
                        if (loadmore) {
                            loadmore = false
                            // A visible progress bar marks a load-more in flight; onFail checks it
                            // to decide whether to re-enable loadmore.
                            progress.visibility = View.VISIBLE
                            getData()
                        }
                    }
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * A null recommendedWork means the checked rows are approved; otherwise only that row is. When
     * isMisa() is true, the method returns before any check.
     */
    private fun approveApplication(recommendedWork: RecommendedWorkEntity?) {
        try {
            if (MISACommon.isMisa()) return
            // Selected ids are joined with ";" for the overdue check; for example, ids 12 and 15
            // give "12;15".
            mPresenter.checkOverDue(recommendedWork?.missionAllowanceID?.toString() ?: items.filter { it.isSelect }.map { it.missionAllowanceID.toString() }.joinToString(";")) {
                // A null result from the overdue check shows an error toast, and nothing is
                // approved.
                if (it == null) {
                    MISACommon.showToastError(requireContext(), getString(R.string.ApplicationError))
                    return@checkOverDue
                }
                // Three outcomes: every request is still valid, every request is expired, or the
                // selection is mixed.
                if (it.isAllValid == true) {
                    // For a multi-select under an applied process, the same-approver check uses
                    // type 2 with comma-joined ids. Only a result of 5 approves, with no
                    // confirmation dialog, and any other result does nothing here.
                    if (!MISACommon.isMisa() && mProcess?.isApply == true && recommendedWork == null) {
                        mPresenter.checkSameApprover(2, listId = items.filter { item -> item.isSelect }.map { item -> item.missionAllowanceID.toString() }.joinToString(","), sameApprover = { result ->
                            if (result == 5) {
                                callServiceApprove(ELeaveApplicationState.APPROVED.code, item = recommendedWork)
                            }
                        })
                    } else {
                        // A single item, or a selection without an applied process, asks for
                        // confirmation before approving.
                        var dialogMessage = DialogMessage.newInstance(
                            title = null,
                            message = getString(R.string.confirm_approve_recommended_work),
                            isColorBlue = true
                        )
                        dialogMessage.setOnClickAccept {
                            callServiceApprove(ELeaveApplicationState.APPROVED.code, item = recommendedWork)
                        }
                        dialogMessage.textAccept = getString(R.string.approve_)
                        dialogMessage.textCancel = getString(R.string.cancel)
                        // With no fragment manager the dialog is not shown and the lambda ends.
                        dialogMessage.show(fragmentManager ?: return@checkOverDue)
                    }
                } else if (it.isAllExpired == true) {
                    // One message for a single expired item and another when every selected item
                    // expired.
                    if (recommendedWork != null) {
                        var modernDialogInfo = ModernDialogInfo.newInstance(getString(R.string.notification),
                            getString(R.string.application_approve_overdue))
                        modernDialogInfo.show(childFragmentManager)
                    } else {
                        var modernDialogInfo = ModernDialogInfo.newInstance(getString(R.string.notification),
                            getString(R.string.All_application_overdue))
                        modernDialogInfo.show(childFragmentManager)
                    }
                } else if (recommendedWork == null) {
                    // The confirmation names the expired requests through fullNameExpired, and
                    // accepting sends every selected id.
                    var modernDialogConfirm = ModernDialogConfirm.newInstance(
                        String.format(
                            getString(R.string.overdue_application_approve_confirm),
                            getString(R.string.recommended_work_application), it.fullNameExpired
                        ),
                        getString(R.string.notification),
                        getString(R.string.agree),
                        getString(R.string.cancel)
                    ) {
                        callServiceApprove(ELeaveApplicationState.APPROVED.code, item = recommendedWork)
                    }
                    modernDialogConfirm.show(childFragmentManager)
                }
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Null until the process-setting callback from initView arrives, and never loaded when
     * isMisa() is true; until then, checks on isApply treat the process as not applied.
     */
    var mProcess: ApplicationProcessApproval? = null


    /**
     * With isChoose set, at least one row must be checked; without it, the given item, or the
     * selection when it is null, goes straight to approveApplication.
     */
    internal fun processApprove(isChoose : Boolean = false, recommendedWork: RecommendedWorkEntity? = null) {
        try {
            if (isChoose) {
                if (items.any { it.isSelect })
                    approveApplication(recommendedWork)
                else {
                    showMessage(getString(R.string.please_choose_at_least_one_recommended_work))
                }
            } else {
                approveApplication(recommendedWork)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The dialog receives the whole items list plus, on the single path, the target item; its
     * success callback reloads page 1, clears the holder's selection flag, tells the owner and
     * hides the bottom bar.
     */
    internal fun processReject(isChoose: Boolean = false, item: RecommendedWorkEntity? = null) {
        try {
            if (isChoose) {
                if (items.any { it.isSelect })
                    RejectRecommendedWorkDialog.newInstance(items) {
                        pageIndex = 1
                        getData()
                        recommendedWorkViewHolder?.isSelect = false
                        adapter.notifyDataSetChanged()
                        actionCallApi?.invoke()
                        // Posted on the default EventBus so other subscribers to
                        // ReloadDataFormEvent reload too.
                        EventBus.getDefault().post(ReloadDataFormEvent())
                        lnBottom.visibility = View.GONE
                    }.show(fragmentManager ?: return)
                else {
                    showMessage(getString(R.string.please_choose_at_least_one_recommended_work))
                }
            } else {
                RejectRecommendedWorkDialog.newInstance(items,item) {
                    pageIndex = 1
                    getData()
                    recommendedWorkViewHolder?.isSelect = false
                    adapter.notifyDataSetChanged()
                    actionCallApi?.invoke()
                    EventBus.getDefault().post(ReloadDataFormEvent())
                    lnBottom.visibility = View.GONE
                }.show(fragmentManager ?: return)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    /**
     * Three paths: a selection under an applied process (same-approver check first), a selection
     * without one, or a single item.
     */
    internal fun processTransfer(isChoose : Boolean = false, item: RecommendedWorkEntity?= null) {
        try {
            if (isChoose) {
                if (items.any { it.isSelect }){
                    if (!MISACommon.isMisa() && mProcess?.isApply == true){
                        // The same-approver check uses type 1 with comma-joined ids; only a result
                        // of 5 opens the forward dialog.
                        mPresenter.checkSameApprover(1, items.filter { it.isSelect }.map { it.missionAllowanceID }.toList().joinToString(",")){
                            if(it  != null && it == 5 ){
                                // On the selection paths item is null, so arrayListOf(1, 1.0,
                                // true).contains(null) is false and the next-step argument is -99.
                                ForwardRecommendedWorkDialog(
                                    item?.employeeID,
                                    if (!MISACommon.isMisa() && arrayListOf(1, 1.0, true).contains(item?.isProcess)) calculateNextStep(item ?: RecommendedWorkEntity()) else -99,
                                    items, callBackSuccess = {
                                        pageIndex = 1
                                        getData()
                                        recommendedWorkViewHolder?.isSelect = false
                                        adapter.notifyDataSetChanged()

                                        var fragment: RecommendedWorkFragment = parentFragment as RecommendedWorkFragment
                                        fragment.forwardApplicationFragment.getData(false)
                                        actionCallApi?.invoke()

                                        lnBottom.visibility = View.GONE
                                    }).show(fragmentManager ?: return@checkSameApprover)
                            }else{
                                // Shown through the activity's fragment manager, and nothing is
                                // forwarded.
                                var modernDialogInfo = ModernDialogInfo.newInstance(null, getString(R.string.false_transfer_mutli_application_process), null)
                                modernDialogInfo.show(mActivity.supportFragmentManager)
                            }
                        }
                    }else{
                        ForwardRecommendedWorkDialog(
                            item?.employeeID,
                            if (!MISACommon.isMisa() && arrayListOf(1, 1.0, true).contains(item?.isProcess)) calculateNextStep(item ?: RecommendedWorkEntity()) else -99,
                            items
                        ) {
                            pageIndex = 1
                            getData()
                            recommendedWorkViewHolder?.isSelect = false
                            adapter.notifyDataSetChanged()

                            // The success callback casts parentFragment to RecommendedWorkFragment
                            // and reloads its forward list with getData(false).
                            var fragment: RecommendedWorkFragment = parentFragment as RecommendedWorkFragment
                            fragment.forwardApplicationFragment.getData(false)
                            actionCallApi?.invoke()

                            lnBottom.visibility = View.GONE
                        }.show(fragmentManager ?: return)
                    }

                }
                else {
                    showMessage(getString(R.string.please_choose_at_least_one_recommended_work))
                }
            } else {
                // Only this path passes the single item itself to the dialog, and the next step
                // comes from calculateNextStep when isProcess is 1, 1.0 or true.
                ForwardRecommendedWorkDialog(
                    item?.employeeID,
                    if (!MISACommon.isMisa() && arrayListOf(1, 1.0, true).contains(item?.isProcess)) calculateNextStep(
                        item ?: RecommendedWorkEntity()
                    ) else -99,
                    items,
                    item) {
                    pageIndex = 1
                    getData()
                    recommendedWorkViewHolder?.isSelect = false
                    adapter.notifyDataSetChanged()

                    lnBottom.visibility = View.GONE

                    var fragment: RecommendedWorkFragment = parentFragment as RecommendedWorkFragment
                    fragment.forwardApplicationFragment.getData(false)
                    actionCallApi?.invoke()
                }.show(fragmentManager ?: return)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Tính bước duyệt tiếp theo theo các điều kiện của bước hiện tại
     */
    private fun calculateNextStep(recommendedWorkEntity: RecommendedWorkEntity) : Int{
        // Clears isValid on every condition of every step, then checks the current step's
        // conditions against the item's fields. It returns the action step of the first condition
        // group whose conditions all passed, or 3 when no group passes, no steps exist or anything
        // throws.
        try {
            // đặt lại trạng thái hợp lệ của các điều kiện
            mProcess?.processApprovalStep?.forEach {
                it.stepDetails?.forEach { f -> f.isValid = false }
            }

            // A null step counts as 2, so the list index read below is 1.
            var step = recommendedWorkEntity.step ?:2
            // Fields are read from the Gson JSON of the entity, so conditionFieldName must match a
            // key there; json.get throws for a missing key, which the inner catch turns into 3.
            val json = JSONObject(Gson().toJson(recommendedWorkEntity))
            // Without any process steps there are no conditions to check, so 3 is returned.
            if (mProcess?.processApprovalStep.isNullOrEmpty()) return 3
            try {
                // A step larger than the number of steps throws here, and the inner catch then
                // leads to 3.
                val stepDetail = mProcess!!.processApprovalStep!![step - 1]
                // A set keeps each group id once; HashSet order is not insertion order, so when
                // two groups fully pass, which one wins follows hash order.
                val conditionGroups = hashSetOf<Any?>()

				stepDetail.stepDetails?.let {detail ->
					detail.forEach {
						conditionGroups.add(it.conditionGroupID)
						val value = json.get(it.conditionFieldName)
						when (EConditionType.enumOf(it.conditionType)) {
                            EConditionType.CHOOSE_MANY, EConditionType.CHOOSE_ORGANIZATION ->{    // danh sách nhân viên , tổ chức
								// The stored ids are split on ";" and parsed as Int; for example,
								// "3;7" gives [3, 7], and a non-numeric part throws, which ends in
								// 3.
								it.conditionValueID?.split(";")?.map { s ->s.toInt() }
									?.let { jsonValue ->
                                        when (EOperatorType.enumOf(it.operatorType)) {
                                            // DIFFERENT passes when the field value is not in the
                                            // list, and EQUAL when it is.
                                            EOperatorType.DIFFERENT -> {
                                                if (!jsonValue.contains(value)) it.isValid =
                                                    true
                                            }

                                            EOperatorType.EQUAL -> {
                                                if (jsonValue.contains(value)) it.isValid =
                                                    true
                                            }

                                            else -> {}
                                        }
                                    }

                            }

                            EConditionType.NUMBER -> {
                                // Numeric operators truncate the field to Int before comparing
                                // with conditionValue; for example, 7.9 becomes 7, so EQUAL with 7
                                // passes.
                                val total = it.conditionValue

                                when (EOperatorType.enumOf(it.operatorType)) {
                                    EOperatorType.DIFFERENT -> {
                                        if ((value as Double).toInt() != total) it.isValid = true
                                    }

                                    EOperatorType.EQUAL -> {
                                        if ((value as Double).toInt() == total) it.isValid = true
                                    }

                                    EOperatorType.SMALLER_OR_EQUAL -> {
                                        if ((value as Double).toInt() <= total) it.isValid = true
                                    }

                                    EOperatorType.SMALLER -> {
                                        if ((value as Double).toInt() < total) it.isValid = true
                                    }

                                    // IN_RANGE compares the unconverted double and includes both
                                    // ends; for example, from 1 to 5 accepts 5.0.
                                    EOperatorType.IN_RANGE -> {
                                        val jsonDouble = (value as Double)
                                        if (it.conditionValueFrom <= jsonDouble && jsonDouble <= it.conditionValueTo) {
                                            it.isValid = true
                                        }
                                    }

                                    EOperatorType.BIGGER_OR_EQUAL -> {
                                        if ((value as Double).toInt() >= total) it.isValid = true
                                    }

                                    EOperatorType.BIGGER -> {
                                        if ((value as Double).toInt() > total) it.isValid = true
                                    }

                                    else -> {}
                                }
                            }
                            else -> {}
                        }

					}

					// A group counts only when all of its conditions are valid; for example, a
					// group with two conditions and one pass is skipped.
					if (conditionGroups.size > 0) {
						conditionGroups.forEach { group ->
                            val filteredList = stepDetail.stepDetails?.filter {it.conditionGroupID == group}
                            if (!filteredList.isNullOrEmpty()) {
                                val countValid = filteredList.count { it.isValid }
                                if (countValid == filteredList.size)
                                // A null conditionActionStep falls back to the next step, such as
                                // 3 when step is 2.
                                return filteredList[0].conditionActionStep ?: (step + 1)
                            }
                        }
					}

				}
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
            // Reached when no group passes completely, or after an exception in the inner block.
            return 3
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            return 3
        }
    }



    /**
     * Gọi api cập nhật trạng thái đơn
     */
    internal fun callServiceApprove(
        actionStatus: Int?,
        content: String = "",
        item:     RecommendedWorkEntity?= null
    ) {
        try {
            // Sends the single item's id, or all checked ids joined with ";", with the target
            // status and an optional message; the presenter reports back through
            // onSuccessUpdateRequestMissionAllowance.
            var cab = UpdateRequestParam(
                requestIDs =   item?.missionAllowanceID?.toString() ?:   items.filter { it.isSelect }.map { it.missionAllowanceID.toString() }.joinToString(";"),
                status =    actionStatus,
                message =   content
            )
            mPresenter.updateRequestMissionAllowance(cab)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * check status phần tử được chọn
     */
    private fun checkStatus() {
        try {
            // Zero or one selected row counts as the same status; setVisibleBottomLayout then also
            // requires at least one selected row.
            val selectedItems = items.filter { it.isSelect }.toList()
            val allSameStatus = selectedItems.size <= 1 || selectedItems.all { it.status == selectedItems[0].status }
            setVisibleBottomLayout(allSameStatus)

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * hiển thị view duyệt đơn
     */
    fun setVisibleBottomLayout(isVisibility: Boolean) {
        try {
            // The bar shows only when the caller allows it and the selected rows share one status;
            // for example, two rows with different statuses hide it.
            val selectedItems = items.filter { it.isSelect }
            val allSameStatus = selectedItems.isNotEmpty() && selectedItems.all { it.status == selectedItems[0].status }
            lnBottom.visibility = if (isVisibility && allSameStatus) View.VISIBLE else View.GONE
            // Under the ALL filter the buttons follow the first selected row's status; with
            // nothing selected the value stays the ALL code, matches no branch, and the buttons
            // keep their previous visibility.
            var  statusNeedCheck  = if (status == ELeaveApplicationStatus.ALL.code &&  selectedItems.isNotEmpty() ) selectedItems[0].status else status
            // Waiting rows allow approve, forward and reject; approved rows allow only reject;
            // rejected rows allow only approve.
            if (statusNeedCheck == ELeaveApplicationState.WAITING_APPROVE.code) {
                lnApprove.visibility = View.VISIBLE
                lnTransfer.visibility = View.VISIBLE
                lnReject.visibility = View.VISIBLE
            } else if (statusNeedCheck == ELeaveApplicationState.APPROVED.code) {
                lnReject.visibility = View.VISIBLE
                lnApprove.visibility = View.GONE
                lnTransfer.visibility = View.GONE
            } else if (statusNeedCheck == ELeaveApplicationState.REJECTED.code) {
                lnReject.visibility = View.GONE
                lnApprove.visibility = View.VISIBLE
                lnTransfer.visibility = View.GONE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    /**
     * Same button rules as setVisibleBottomLayout, but judged over every loaded row instead of the
     * selection, and buttons change only when the bar is shown.
     */
    fun setVisibleBottomView(isVisible: Boolean) {
        // On an empty list all returns true without reading items[0]; the isNotEmpty checks below
        // then hide the bar.
        val allSameStatus = items.all { it.status == items[0].status }
        lnBottom.visibility = if (isVisible && (allSameStatus && items.isNotEmpty())) View.VISIBLE else View.GONE
        var  statusNeedCheck = if (status == ELeaveApplicationStatus.ALL.code && items.isNotEmpty()) items[0].status else status
        if (isVisible && (allSameStatus && items.isNotEmpty())) {
            if (statusNeedCheck == ELeaveApplicationState.WAITING_APPROVE.code) {
                lnApprove.visibility = View.VISIBLE
                lnTransfer.visibility = View.VISIBLE
                lnReject.visibility = View.VISIBLE
            } else if (statusNeedCheck == ELeaveApplicationState.APPROVED.code) {
                lnReject.visibility = View.VISIBLE
                lnApprove.visibility = View.GONE
                lnTransfer.visibility = View.GONE
            } else if (statusNeedCheck == ELeaveApplicationState.REJECTED.code) {
                lnReject.visibility = View.GONE
                lnApprove.visibility = View.VISIBLE
                lnTransfer.visibility = View.GONE
            }
        }
    }

    /**
     * Clearing and redrawing the list keeps old rows from showing under a new filter;
     * onSuccessMissionAllowance or onFail hides the shimmer.
     */
    private fun showShimmer() {
        try {
            sflShimmer.visibility = View.VISIBLE
            sflShimmer.startShimmer()
            lnNoData.visibility = View.GONE
            items.clear()
            adapter.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Requests the approver's view of the list; the NOT_SEND code is sent as 4, and any other
     * status is sent as it is.
     */
    fun getData() {
        try {
           val cab = CustomParamCAB(
                IsApprover = true,
                status  = if(status == ELeaveApplicationState.NOT_SEND.code) 4 else status,
                year = currentYearFilter
           )
            val params = BaseParamCAB(customParam = cab, pageIndex = pageIndex)
            mPresenter.getMissionAllowance(params)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Order matters: the status filter is settled before initRecyclerView builds the view holder
     * with it, and the first load runs only after the scroll listener and click handlers are
     * wired.
     */
    override fun initView(view: View) {
        try {
            sflShimmer.visibility  = View.VISIBLE
            // Asynchronous, so mProcess can still be null when the user first acts.
            if(!MISACommon.isMisa())mPresenter.getAllowanceProcessSetting {
                mProcess = it
            }
            // When isMisa() is true, the last status chosen in showFilterState is restored, with 1
            // as the default when none is stored.
            defaultStateFilter = if(MISACommon.isMisa()){(AppPreferences.getInt("TO_ME_ALLOWANCE_DEFAULT_STATUS",
                    1)) }
            else
            {  ELeaveApplicationState.WAITING_APPROVE.code   }
            status = defaultStateFilter
            tvYear.text = currentYearFilter.toString()
            tvSate.text = getString(ELeaveApplicationState.enumOf(defaultStateFilter).title)
            initRecyclerView()
            initEvents()
            getData()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Select all item trong list
     */
    fun isChooseAll(isSelectAll: Boolean) {
        // Sets isSelect on every loaded row and redraws; the bottom bar is not updated here.
        try {
            items.forEach {
                it.isSelect = isSelectAll
            }


            adapter.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Select item
     */
    fun isChooseItem(isSelectAll: Boolean) {
        try {
            // Sets the holder-wide selection flag and rebinds every row.
            recommendedWorkViewHolder?.isSelect = isSelectAll
            adapter.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    override fun onFail(error: String?) {
        try {
            // Stops every loading indicator and shows the empty state with a count of 0.
            swSwipeRefreshLayout.isRefreshing = false
            sflShimmer.visibility = View.GONE
            // Only a failed load-more (its progress showing) is tried again on scrolling; a
            // failed action must not fetch the last page twice.
            if (progress.visibility == View.VISIBLE) loadmore = true
            progress.visibility = View.GONE
            tvSate.text = "${context?.let { ELeaveApplicationState.getString(it, status) }} (0)"
            lnNoData.visibility = View.VISIBLE
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
       
    }

    /**
     * A null limit is ignored; a Double is truncated to Int and any other type becomes 0, so 3.0
     * shows 3.
     */
    override fun onLimitSend(limit: Any?) {
        if(limit == null) return
        try {
            val count = if (limit is Double) limit.toInt() else 0
            var modernDialogInfo  = ModernDialogInfo.newInstance(getString(R.string.notification), String.format(getString(R.string.toast_limit_send_recomended_work),
                count))
            modernDialogInfo.show(childFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onSuccessMissionAllowance(list: ArrayList<RecommendedWorkEntity>?, total: Int?) {
        try {
            // Page 1 replaces the list, so a refresh or filter change never appends to old rows.
            if (pageIndex == 1) {
                items.clear()
                recommendedWorkViewHolder?.filterStatus = status
                adapter.notifyDataSetChanged()
            }
            swSwipeRefreshLayout.isRefreshing = false
            sflShimmer.visibility = View.GONE
            progress.visibility = View.GONE
            // Only a full page of 20 keeps paging on and advances pageIndex; 13 rows stop paging,
            // and a null list counts as empty and stops it too.
            loadmore = list?.size == 20;
            if (loadmore) pageIndex++
            items.addAll(list ?: arrayListOf())
            recommendedWorkViewHolder?.filterStatus = status
            adapter.notifyDataSetChanged()
            // The label shows the state name with the server total in brackets.
            tvSate.text = "${if(status == ELeaveApplicationStatus.REJECTED.code) getString(R.string.rejected_) else getString(ELeaveApplicationStatus.enumOf(status).title)} (${total})"
            lnNoData.visibility = if (items.isNotEmpty()) View.GONE else View.VISIBLE
            // The parent badge is updated only for the current year under the waiting-approval
            // filter when a total is returned, so other filters never overwrite it.
            if(parentFragment is RecommendedWorkFragment && total != null && currentYearFilter == Calendar.getInstance().get(Calendar.YEAR) && status == ELeaveApplicationStatus.WAITING_APPROVE.code){
                (parentFragment as RecommendedWorkFragment).updateWaitingApprovalBadge(total ?: 0 )
            }
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * Reloads page 1, drops the holder's selection flag, tells the owner and hides the bottom bar.
     */
    override fun onSuccessUpdateRequestMissionAllowance() {
        try {
            items.clear()
            pageIndex = 1
            getData()
            recommendedWorkViewHolder?.isSelect = false
            adapter.notifyDataSetChanged()
            actionCallApi?.invoke()
            lnBottom.visibility = View.GONE
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    private fun showFilterYear() {
        try {
            val filterYear = FilterOptionPopup(mActivity)
            filterYear.width = ViewGroup.LayoutParams.WRAP_CONTENT
            filterYear.height = ViewGroup.LayoutParams.WRAP_CONTENT
            filterYear.onClickItem = object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    // Choosing the already-active year does nothing; a null code falls back to the
                    // default year.
                    if (currentYearFilter != entity.code) {
                        currentYearFilter = entity.code ?:  defaultYearFilter
                        tvYear.text = entity.display
                        showShimmer()
                        pageIndex = 1
                        getData()
                    }
                }
            }
            // Year options come from the presenter, and the true argument is passed through to
            // setData.
            filterYear.setData(mPresenter.getYearOptions(), true)
            filterYear.showAsDropDown(
                tvYear,
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(filterYear)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    private fun showFilterState() {
        try {
            val filterYear = FilterPopupLeft(mActivity)
            filterYear.width = ViewGroup.LayoutParams.WRAP_CONTENT
            filterYear.height = ViewGroup.LayoutParams.WRAP_CONTENT
            filterYear.onClickItem = object : FilterPopupLeft.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    // Choosing the active status does nothing; otherwise the list is cleared and
                    // page 1 is requested for the new status.
                    if (status != entity.code) {
                        status = entity.code  ?: defaultStateFilter
                        tvSate.text = if(status ==  ELeaveApplicationStatus.REJECTED.code )  getString(R.string.rejected_) else entity.display
                        showShimmer()
                        pageIndex = 1
                        if (MISACommon.isMisa()){
                            // Stored under the same key that initView reads, so the filter
                            // survives the next visit.
                            AppPreferences.setInt("TO_ME_ALLOWANCE_DEFAULT_STATUS", status)
                        }
                        getData()
                        // showShimmer has just emptied items, so setVisibleBottomView finds no
                        // rows and hides the bar.
                        setVisibleBottomView(lnBottom.visibility == View.VISIBLE)
                    }

                }
            }
            // Status options come from the presenter and are built with the activity.
            filterYear.setData(mPresenter.getStateOptions(mActivity))
            filterYear.showAsDropDown(
                tvSate, 0, resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(filterYear)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
