/*
 * Lists change-shift applications that are waiting for, or have passed through, the current user's
 * approval, and lets the user approve, reject or forward the selected ones. Rows load a page at a
 * time through the presenter. getData sets the page number and shows a shimmer, and the
 * presenter's callback passes each page to processResponse, which fills listData. The adapter
 * shows listData and sets the isSelected flags that getSelectedList reads. The year filter, the
 * status filter, swipe-to-refresh and every dialog that completes reload from the first page, and
 * calculateNextStep evaluates the parent fragment's approval-process conditions to pick the step
 * offered when forwarding.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.tome

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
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
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.timesheet.EConditionType
import com.cyretro.c.amis.data.entities.timesheet.EOperatorType
import com.cyretro.c.amis.data.enums.EChangeShiftStatus
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.ChangeShiftFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog.ApproveDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog.ForwardDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.dialog.RejectDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ModernDialogConfirm
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import org.json.JSONObject
import java.util.ArrayList
import java.util.Calendar

/**
 * Fragment whose view holds the list, the year and status filters, the no-data panel, the shimmer
 * placeholder and a bottom bar of reject, approve and transfer buttons; the parent is expected to
 * be a ChangeShiftFragment, whose mProcess drives the approval and forwarding branches.
 */
class ToMeChangeShiftFragment :
    BaseFragment<ToMeChangeShiftPresenter>() {

    companion object {
        /**
         * Builds the fragment with the row-click and long-click handlers that initRcv forwards
         * every adapter event to.
         */
        fun newInstance(
            onItemClickConsumer: (ChangeShiftAppEmployeeModel?) -> Unit,
            onLongClickConsumer: (ChangeShiftAppEmployeeModel?) -> Unit
        ): ToMeChangeShiftFragment =
            ToMeChangeShiftFragment().apply {
                // The callbacks are kept in fields, not in the Bundle. An instance re-created by
                // the system without newInstance keeps the empty defaults, so row clicks do nothing.
                arguments = Bundle()
                this.onLongClickConsumer = onLongClickConsumer
                this.onItemClickConsumer = onItemClickConsumer
            }
    }

    /**
     * The presenter shares the base fragment's compositeDisposable, so its requests are tied to
     * that container.
     */
    override fun getPresenter(): ToMeChangeShiftPresenter {
        return ToMeChangeShiftPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_to_me_change_shift
    }


    var isLoadMore = false
    /**
     * Set after a load-more request starts and cleared in processResponse, so scrolling cannot
     * queue a second page while one is pending.
     */
    private var isProcessingLoadMore = false
    var onLongClickConsumer: ((ChangeShiftAppEmployeeModel?) -> Unit) = {}
    var onItemClickConsumer: ((ChangeShiftAppEmployeeModel?) -> Unit) = {}
    /**
     * Page numbers are 1-based; processResponse compares pageIndex with this to tell a first-page
     * reload from an appended page.
     */
    private val startIndex: Int = 1
    private var pageIndex: Int = startIndex
    /**
     * Year sent with each request; it starts at the current calendar year and is changed by the
     * year filter.
     */
    var year: Int = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Cleared once a page comes back empty or shorter than 25 rows; the scroll listener stops
     * requesting pages until a reload succeeds with a full page.
     */
    var canLoadMore = true
    /**
     * Status code sent with each request; it also picks the status label and which bottom-bar
     * buttons setVisibleBottomView shows.
     */
    var status: Int = EChangeShiftStatus.WAITING_APPROVE.code
    /**
     * Backing list handed to the adapter in initRcv; it is cleared and refilled in place, never
     * replaced, so the adapter and getSelectedList see the same rows.
     */
    var listData: ArrayList<ChangeShiftAppEmployeeModel> = arrayListOf()
    lateinit var adapterToMeChangeShift: AdapterToMeChangeShift

    /**
     * Wires the list, the filters and the refresh gesture before the first load, so the first
     * response finds the adapter ready; it then binds the three bottom-bar buttons. Any exception
     * during setup is passed to handleException instead of crashing the fragment.
     */
    override fun initView(view: View) {
        try {
            initRcv()
            initYearFilter()
            initStatusFilter()
            initSwipeToRefresh()
            getData(false)
            // Reject needs at least one selected row; when the dialog completes, the list reloads
            // from page 1.
            requireView().findViewById<LinearLayout>(R.id.lnReject).setOnClickListener {
                MISACommon.disableView(it)

                val listData = getSelectedList()

                if (!listData.isNullOrEmpty()) {
                    RejectDialog(getSelectedList()) {
                        getData(false)
                    }.show(mActivity.supportFragmentManager)
                } else {
                    showMessage(getString(R.string.please_choose_at_least_one_ot_application))
                }
            }
            // Approve chooses a path by the isMisa() flag, by the overdue check and by whether the
            // parent's process is applied; every path that opens ApproveDialog reloads page 1 when
            // the dialog completes.
            requireView().findViewById<LinearLayout>(R.id.lnApprove).setOnClickListener {
                MISACommon.disableView(it)
                // Read when tapped, not at setup, so it reflects the parent's current process; it
                // is null if the parent is not a ChangeShiftFragment or has no process.
                val process =
                    (this.parentFragment as? ChangeShiftFragment)?.mProcess

                if (getSelectedList().isNullOrEmpty())
                    showMessage(getString(R.string.please_choose_at_least_one_ot_application))
                else {
                    // When isMisa() is true, the overdue and same-approver checks are skipped and
                    // ApproveDialog opens at once.
                    if (!MISACommon.isMisa()) {
                        // The overdue check receives the selected IDs joined with semicolons, for
                        // example "a;b" for two rows.
                        val listId =
                            getSelectedList().map { item -> item.changeShiftID }.joinToString(";")

                        // A null result means the check failed; it shows an error toast and opens
                        // no dialog.
                        mPresenter.checkOverDue(listId) { result ->
                            if (result != null) {

                                // Every application is within its deadline: approve directly,
                                // unless an applied process exists, in which case the
                                // same-approver check must pass first.
                                if (result.isAllValid == true) {

                                    // With no applied process there is no approver constraint, so
                                    // the dialog opens without a second request.
                                    if (MISACommon.isMisa() || process == null || !process.isApply) {
                                        ApproveDialog(
                                            getSelectedList()
                                        ) {
                                            getData(false)
                                        }.show(mActivity.supportFragmentManager)
                                    } else {
                                        val listId = getSelectedList().map { item ->
                                            item.changeShiftID
                                        }.toList().joinToString(",")
                                        // The same-approver check receives the IDs joined with
                                        // commas; only a reply of 5 opens ApproveDialog, and any
                                        // other reply shows the same-approver message.
                                        mPresenter.checkSameApprover(2, listId) { n ->
                                            if (n == 5) {
                                                ApproveDialog(
                                                    getSelectedList()
                                                ) {
                                                    getData(false)
                                                }.show(mActivity.supportFragmentManager)
                                            } else
                                                ModernDialogInfo.newInstance(
                                                    null,
                                                    getString(R.string.approval_allowed_for_same_approver),
                                                    null
                                                ).show(mActivity.supportFragmentManager)
                                        }
                                    }
                                } else if (result.isAllExpired == true) {
                                    // When every selected application is overdue, only a notice is
                                    // shown and nothing is approved.
                                    ModernDialogInfo.newInstance(
                                        getString(R.string.notification),
                                        getString(R.string.All_application_overdue)
                                    )
                                        .show(childFragmentManager)
                                } else {
                                    // Mixed case: some applications are overdue. The confirm
                                    // dialog names the overdue applicants, and agreeing runs the
                                    // same process and approver branch as the all-valid case.
                                    ModernDialogConfirm.newInstance(
                                        String.format(
                                            getString(R.string.overdue_application_approve_confirm),
                                            getString(R.string.change_shift_application),
                                            result.fullNameExpired
                                        ),
                                        getString(R.string.notification),
                                        getString(R.string.agree),
                                        getString(R.string.cancel),
                                        {
                                                if (MISACommon.isMisa() || process == null || !process.isApply) {
                                                    ApproveDialog(
                                                        getSelectedList()
                                                    ) {
                                                        getData(false)
                                                    }.show(mActivity.supportFragmentManager)
                                                } else {
                                                    val listId =
                                                        getSelectedList().map { item ->
                                                            item.changeShiftID
                                                        }
                                                            .toList().joinToString(",")
                                                    mPresenter.checkSameApprover(2, listId) { n ->
                                                        if (n == 5) {
                                                            ApproveDialog(
                                                                getSelectedList()
                                                            ) {
                                                                getData(false)
                                                            }.show(mActivity.supportFragmentManager)
                                                        } else
                                                            ModernDialogInfo.newInstance(
                                                                null,
                                                                getString(R.string.approval_allowed_for_same_approver),
                                                                null
                                                            ).show(mActivity.supportFragmentManager)
                                                    }
                                                }
                                        }).show(childFragmentManager)
                                }

                            } else
                                MISACommon.showToastError(
                                    requireContext(),
                                    getString(R.string.ApplicationError)
                                )

                        }
                    } else {
                        // Direct approval path taken when the isMisa() check is true.
                        ApproveDialog(getSelectedList()) {
                            getData(false)
                        }.show(mActivity.supportFragmentManager)
                    }
                }
            }
            // Transfer opens ForwardDialog with a next step taken from the first selected row;
            // when an applied process exists, all selected rows must first pass the same-approver
            // check.
            requireView().findViewById<LinearLayout>(R.id.lnTransfer).setOnClickListener {
                val process = (this.parentFragment as? ChangeShiftFragment)?.mProcess

                MISACommon.disableView(it)

                if (getSelectedList().isNullOrEmpty())
                    showMessage(getString(R.string.please_choose_at_least_one_ot_application))
                else {

                    // Unlike approve, transfer runs no overdue check before forwarding.
                    if (!MISACommon.isMisa() && process != null && process.isApply) {

                        val listId = getSelectedList().map { item ->
                            item.changeShiftID
                        }.toList().joinToString(",")
                        // The same-approver request here is sent with 1 instead of the 2 used by
                        // approve; any reply other than 5 shows the multi-application message, and
                        // no dialog opens.
                        mPresenter.checkSameApprover(
                            1, listId
                        ) { n ->
                            if (n != 5) {
                                ModernDialogInfo.newInstance(
                                    null,
                                    getString(R.string.false_transfer_mutli_application_process),
                                    null
                                )
                                    .show(mActivity.supportFragmentManager)
                            } else {
                                // The next step is computed only from the first selected row.
                                // calculateNextStep runs only when that row's isProcess flag is
                                // set; otherwise -99 is passed to ForwardDialog unchanged.
                                val nextStep = if (!MISACommon.isMisa()) {
                                    // The contains check matches by equality against 1, 1.0 and
                                    // true, so the flag counts whether it arrives as an integer, a
                                    // double or a boolean; 0, false or null do not count.
                                    if (arrayListOf(1, 1.0, true).contains(getSelectedList()[0]?.isProcess))
                                        calculateNextStep(getSelectedList()[0] ?: ChangeShiftAppEmployeeModel())
                                    else -99
                                } else -99
                                ForwardDialog(
                                    null,
                                    nextStep,
                                    getSelectedList()
                                ) {
                                    getData(false)
                                }.show(mActivity.supportFragmentManager)
                            }
                        }
                    } else {
                        // Branch without an applied process (or with the isMisa() flag); it uses
                        // the same next-step rule as above, without the approver check.
                        val nextStep = if (!MISACommon.isMisa()) {
                            if (arrayListOf(1, 1.0, true).contains(getSelectedList()[0]?.isProcess))
                                calculateNextStep(getSelectedList()[0] ?: ChangeShiftAppEmployeeModel())
                            else -99
                        } else -99
                        ForwardDialog(
                            null,
                            nextStep,
                            getSelectedList()
                        ) {
                            getData(false)
                        }.show(mActivity.supportFragmentManager)
                    }
                }


            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds the adapter over listData, sets up the vertical layout and adds the scroll listener
     * that drives paging.
     */
    private fun initRcv() {
        try {
            // The adapter receives false as its first argument, the long-click and click
            // forwarders, and a handler for a row's options button.
            adapterToMeChangeShift = AdapterToMeChangeShift(
                false,
                listData,
                {
                    onLongClickConsumer(it)
                },
                {
                    onItemClickConsumer(it)
                },
                { view, item ->
                    val process =
                        (this.parentFragment as? ChangeShiftFragment)?.mProcess

                    // The options popup is anchored to the tapped view and gets an
                    // ItemOptionHandler bound to this fragment and the row.
                    ItemOptionInListPopup(mActivity, ItemOptionHandler(this, item)).apply {
                        // Builds the resource suffix from a fixed prefix and the row ID, so an ID
                        // of 42 gives "ChangeShift/42".
                        suffix = String.format("%s/%s", "ChangeShift", item?.changeShiftID)
                        isProcess = arrayListOf(1, 1.0, true).contains(item?.isProcess)

                        // With a process and a non-null item nextStep, a row whose step has
                        // reached or passed the number of process steps gets 0, and other rows
                        // keep their own nextStep. Example with a 3-step process: step 3 gives 0,
                        // step 2 gives item.nextStep. Without a process, item.nextStep is used as
                        // is.
                        nextStep =
                            process?.let {
                                if (item?.nextStep != null) {
                                    if (item.step?.let { s -> s >= it.processApprovalStep.size } == true) 0 else item.nextStep
                                } else item?.nextStep
                            } ?: item?.nextStep
                        // The row's status is mapped through the leave-application status enum,
                        // which the popup uses for its status.
                        status = ELeaveApplicationStatus.enumOf(item?.status)

                        showAsDropDown(view, 0, 0)

                        MISACommon.dimBehind(this)
                    }


                }
            )
            val linearLayoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager = linearLayoutManager
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapterToMeChangeShift
            requireView().findViewById<RecyclerView>(R.id.rvData)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // No page request is made offline; checkNetworkWithToast decides, and its
                        // name says it shows a toast.
                        if (MISACommon.checkNetworkWithToast(mActivity)) {
                            val totalItemCount = linearLayoutManager.itemCount
                            val lastVisibleItem =
                                linearLayoutManager.findLastVisibleItemPosition()
                            // Prefetches when the last visible row is within 25 of the end.
                            // Example: 50 rows loaded and row index 25 visible gives 50 <= 50, so
                            // page 2 is requested. The flag blocks repeat requests on further
                            // scroll events.
                            if (!isProcessingLoadMore && totalItemCount <= (lastVisibleItem + 25)) {
                                if (canLoadMore) {
                                    getData(true)
                                    // Set after getData(true) returns. That call only sends the
                                    // request, and processResponse clears the flag once the
                                    // response arrives.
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
     * The year popup lists three years centred on the current one, and YearFilterClickListener
     * handles the choice.
     */
    private fun initYearFilter() {
        try {
            requireView().findViewById<TextView>(R.id.tvYear).setOnClickListener {
                FilterOptionPopup(mActivity).apply {

                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    onClickItem = YearFilterClickListener(this@ToMeChangeShiftFragment)

                    // Read again each time the popup opens, so the choices follow the clock rather
                    // than the year field. For current year Y the options are Y-1, Y and Y+1, each
                    // coded by the year number itself.
                    val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                    setData(
                        arrayListOf(
                            ObjectPopup(code = currentYear - 1, display = (currentYear - 1).toString()),
                            ObjectPopup(
                                code = currentYear,
                                display = currentYear.toString()
                            ),
                            ObjectPopup(
                                code = currentYear + 1,
                                display = (currentYear + 1).toString()
                            )
                        ), true
                    )

                    showAsDropDown(
                        requireView().findViewById<TextView>(R.id.tvYear),
                        0,
                        resources.getDimensionPixelOffset(R.dimen._6sdp),
                        Gravity.BOTTOM
                    )

                    MISACommon.dimBehind(this)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the waiting title at start to match the default status; processResponse later appends
     * the total to it.
     */
    private fun initStatusFilter() {
        try {
            requireView().findViewById<TextView>(R.id.tvStatus).text =
                getString(EChangeShiftStatus.WAITING_APPROVE.title)
            requireView().findViewById<TextView>(R.id.tvStatus).setOnClickListener {
                FilterPopupLeft(mActivity).apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    onClickItem = StatusFilterClickListener(this@ToMeChangeShiftFragment)
                    // Three options coded by EChangeShiftStatus codes; the rejected label comes
                    // from its own string resource instead of the enum's title.
                    setData(
                        arrayListOf(
                            ObjectPopup(
                                code = EChangeShiftStatus.WAITING_APPROVE.code,
                                display = this@ToMeChangeShiftFragment.context?.getString(EChangeShiftStatus.WAITING_APPROVE.title)
                            ),
                            ObjectPopup(
                                code = EChangeShiftStatus.APPROVED.code,
                                display = this@ToMeChangeShiftFragment.context?.getString(EChangeShiftStatus.APPROVED.title)
                            ),
                            ObjectPopup(
                                code = EChangeShiftStatus.REJECTED.code,
                                display = this@ToMeChangeShiftFragment.context?.getString(R.string.rejected_)
                            )
                        )
                    )

                    showAsDropDown(
                        requireView().findViewById<TextView>(R.id.tvStatus),
                        0,
                        resources.getDimensionPixelOffset(R.dimen._6sdp),
                        Gravity.BOTTOM
                    )
                    MISACommon.dimBehind(this)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Pull-to-refresh reloads page 1.
     */
    private fun initSwipeToRefresh() {
        try {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                .setOnRefreshListener {
                    // The refresh spinner is stopped at once because getData shows the shimmer as
                    // its loading indicator.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
                        false

                    getData(false)
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Builds a new list on each call from rows whose isSelected is exactly true; null counts as
     * not selected. Callers that call it several times in one flow get a fresh copy each time, in
     * listData order.
     */
    internal fun getSelectedList(): ArrayList<ChangeShiftAppEmployeeModel> {
        val listData = ArrayList<ChangeShiftAppEmployeeModel>()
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

    /**
     * Hides the list and no-data panel and shows the shimmer while a request is pending; the
     * presenter's callback reverses this and hands the page to processResponse.
     */
    internal fun getData(isLoadMore: Boolean) {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvData).isVisible = false

            showShimmer()

            requireView().findViewById<LinearLayout>(R.id.lnNoData).isVisible = false

            // A reload resets to page 1; a load-more advances one page, so after pages 1 and 2 the
            // next load-more asks for 3.
            if (!isLoadMore)
                pageIndex = startIndex
            else
                pageIndex += 1

            // The third argument is always false from this fragment; results are filtered by the
            // current year and status fields.
            mPresenter.getToMeChangeShift(
                pageIndex,
                year,
                false,
                status,
                { list, total ->
                    requireView().findViewById<RecyclerView>(R.id.rvData).isVisible = true

                    hideShimmer()

                    processResponse(list, total)
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Applies one page: empty or non-empty, first page or appended, then updates the status label
     * and possibly the parent's badge. The total t is only used for display, not for paging.
     */
    private fun processResponse(list: ArrayList<ChangeShiftAppEmployeeModel>, t: Int) {
        try {
            isProcessingLoadMore = false
            // An empty page stops paging; when it is page 1 the list is cleared and the no-data
            // panel shown, and for a later page the rows already shown are kept.
            if (list.isNullOrEmpty()) {
                canLoadMore = false
                if (pageIndex == startIndex) {
                    requireView().findViewById<LinearLayout>(R.id.lnNoData).isVisible = true

                    listData.clear()

                    adapterToMeChangeShift.notifyDataSetChanged()
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnNoData).isVisible = false

                // Page 1 replaces the contents and redraws everything; later pages are appended.
                if (pageIndex == startIndex) {
                    listData.clear()
                    listData.addAll(list)

                    adapterToMeChangeShift.notifyDataSetChanged()
                } else {
                    listData.addAll(list)

                    // Insert position is the adapter count minus the page size. Example: 25 rows
                    // plus a new page of 25 makes the adapter count 50, so 25 rows are announced
                    // from position 25.
                    adapterToMeChangeShift.notifyItemRangeInserted(
                        adapterToMeChangeShift.itemCount - list.size,
                        list.size
                    )
                }
                // A full page of 25 or more allows another request; a short page, for example 12
                // rows, ends paging.
                canLoadMore = list.size >= 25
            }

            // Label reads "<status title> (<total>)", and a negative total is shown as 0, so -1
            // gives "(0)".
            requireView().findViewById<TextView>(R.id.tvStatus).text = String.format(
                "%s (%s)",
                getString(EChangeShiftStatus.enumOf(status).title),
                if (t > 0) t else 0
            )

            (parentFragment as? ChangeShiftFragment)?.let {
                // The badge changes only for a non-negative total, in the current year, under
                // waiting status.
                if (t >= 0 && year == Calendar.getInstance()
                        .get(Calendar.YEAR) && status == ELeaveApplicationStatus.WAITING_APPROVE.code
                ) {
                    it.updateWaitingApprovalBadge(t)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Shows or hides the bottom action bar; when it is shown, the buttons offered depend on the
     * current status. Hiding leaves the children's visibility as it was.
     */
    fun setVisibleBottomView(isVisible: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.rlBottom).isVisible = isVisible
        if (isVisible) {
            when (status) {
                // Waiting applications offer all three actions.
                ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                    requireView().findViewById<LinearLayout>(R.id.lnReject).isVisible = true
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).isVisible = true
                    requireView().findViewById<LinearLayout>(R.id.lnTransfer).isVisible = true
                }
                // Approved applications offer only reject.
                ELeaveApplicationStatus.APPROVED.code -> {
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).isVisible = false
                    requireView().findViewById<LinearLayout>(R.id.lnReject).isVisible = true
                    requireView().findViewById<LinearLayout>(R.id.lnTransfer).isVisible = false
                }
                // Rejected applications offer only approve.
                ELeaveApplicationStatus.REJECTED.code -> {
                    requireView().findViewById<LinearLayout>(R.id.lnReject).isVisible = false
                    requireView().findViewById<LinearLayout>(R.id.lnTransfer).isVisible = false
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).isVisible = true
                }
                else -> {
                    // Any other status code offers all three actions.
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).isVisible = true
                    requireView().findViewById<LinearLayout>(R.id.lnReject).isVisible = true
                    requireView().findViewById<LinearLayout>(R.id.lnTransfer).isVisible = true
                }
            }
        }
    }


    /**
     * Works out the step that follows the item's current step by checking that step's conditions
     * against the item's fields. It returns the action step of the first condition group whose
     * conditions all hold, or the current step plus one when that group has none; with no process,
     * no matching group or any exception, it returns 3.
     */
    internal fun calculateNextStep(item: ChangeShiftAppEmployeeModel): Int {

        try {

            // Conditions are read from, and their isValid flags written onto, the parent's shared
            // process object; the flags stay set after this returns until the next call resets
            // them.
            val process =
                (this.parentFragment as? ChangeShiftFragment)?.mProcess
            // Clears isValid on every condition of every step first, so results from an earlier
            // item cannot leak into this one.
            process?.let {
                process.processApprovalStep.forEach { step ->
                    (step.stepDetails ?: arrayListOf()).forEach { condition ->
                        condition.isValid = false
                    }
                }

                // A null step on the item is treated as step 2.
                val currentStep = item.step ?: 2

                // Serializes the item with Gson and parses it back as a JSONObject, so each
                // condition can look up the item's field by its conditionFieldName string.
                val chooseValueJson = JSONObject(Gson().toJson(item))

                if (it.processApprovalStep.isNotEmpty()) {
                    try {
                        // Steps are 1-based, so step 2 reads index 1. A step past the end of the
                        // list throws here; the inner catch handles it and the method returns 3.
                        val step = it.processApprovalStep[currentStep - 1]

                        // Collects each distinct group ID in this step; a group's conditions are
                        // AND-ed later, and the groups are tried one after another.
                        val listGroupID = hashSetOf<Int>()

                        if (!step.stepDetails.isNullOrEmpty()) {
                            step.stepDetails!!.forEach { element ->
                                listGroupID.add(element.conditionGroupID)

                                // JSONObject.get throws when the item has no such field; the rest
                                // of this step is then skipped and 3 is returned.
                                val valueInObject = chooseValueJson.get(element.conditionFieldName)

                                when (EConditionType.enumOf(element.conditionType)) {
                                    // Single choice: conditionValueID is parsed as one integer and
                                    // compared for equality with the item's value.
                                    EConditionType.CHOOSE_ONE -> {
                                        val value = element.conditionValueID
                                            ?.toInt()

                                        when (EOperatorType.enumOf(element.operatorType)) {
                                            EOperatorType.EQUAL -> { //Bằng
                                                if (valueInObject == value) {
                                                    element.isValid = true
                                                }
                                            }
                                            EOperatorType.DIFFERENT -> { //Khác
                                                if (valueInObject != value) {
                                                    element.isValid = true
                                                }
                                            }
                                            else -> {}
                                        }
                                    }
                                    // Multiple choice: conditionValueID is a semicolon list, so
                                    // "3;7" becomes [3, 7]. EQUAL holds if the item's value is 3
                                    // or 7, DIFFERENT if it is neither. A null or empty list
                                    // leaves the condition invalid, and a non-numeric part throws.
                                    EConditionType.CHOOSE_MANY -> {
                                        val listValue = element.conditionValueID
                                            ?.split(";")
                                            ?.map { item ->
                                                item.toInt()
                                            }

                                        if (!listValue.isNullOrEmpty()) {
                                            when (EOperatorType.enumOf(element.operatorType)) {
                                                EOperatorType.EQUAL -> { //Bằng
                                                    if (listValue.contains(valueInObject)) {
                                                        element.isValid = true
                                                    }
                                                }
                                                EOperatorType.DIFFERENT -> { //Khác
                                                    if (!listValue.contains(valueInObject)) {
                                                        element.isValid = true
                                                    }
                                                }
                                                else -> {}
                                            }
                                        }
                                    }
                                    // Organization conditions use the same semicolon-list
                                    // membership test as multiple choice.
                                    EConditionType.CHOOSE_ORGANIZATION -> {
                                        val listValue = element.conditionValueID
                                            ?.split(";")
                                            ?.map { item ->
                                                item.toInt()
                                            }

                                        if (!listValue.isNullOrEmpty()) {
                                            when (EOperatorType.enumOf(element.operatorType)) {
                                                EOperatorType.EQUAL -> { //Bằng
                                                    if (listValue.contains(valueInObject)) {
                                                        element.isValid = true
                                                    }
                                                }
                                                EOperatorType.DIFFERENT -> { //Khác
                                                    if (!listValue.contains(valueInObject)) {
                                                        element.isValid = true
                                                    }
                                                }
                                                else -> {}
                                            }
                                        }
                                    }

                                    // Numeric conditions compare the item's value, truncated to an
                                    // integer, with conditionValue; only IN_RANGE uses the
                                    // unrounded value.
                                    EConditionType.NUMBER -> {
                                        val value = element.conditionValue

                                        when (EOperatorType.enumOf(element.operatorType)) {
                                            EOperatorType.EQUAL -> { //Bằng
                                                // Truncation means 7.9 counts as 7, so EQUAL 7 holds
                                                // while BIGGER 7 does not.
                                                if ((valueInObject as Double).toInt() == value) {
                                                    element.isValid = true
                                                }
                                            }
                                            EOperatorType.DIFFERENT -> { //Khác
                                                if ((valueInObject as Double).toInt() != value) {
                                                    element.isValid = true
                                                }
                                            }
                                            EOperatorType.SMALLER -> { // Nhỏ hơn
                                                if ((valueInObject as Double).toInt() < value) {
                                                    element.isValid = true
                                                }
                                            }
                                            EOperatorType.BIGGER_OR_EQUAL -> { // Lớn hơn hoặc bằng
                                                if ((valueInObject as Double).toInt() >= value) {
                                                    element.isValid = true
                                                }
                                            }
                                            // Range check is inclusive at both ends on the double
                                            // value, so 7.9 lies within 5..8 and 8.0 does too.
                                            EOperatorType.IN_RANGE -> { // Thuộc khoảng
                                                if ((valueInObject as Double) in (element.conditionValueFrom.toDouble())..(element.conditionValueTo.toDouble())) {
                                                    element.isValid = true
                                                }
                                            }
                                            EOperatorType.BIGGER -> { // Lớn hơn
                                                if ((valueInObject as Double).toInt() > value) {
                                                    element.isValid = true
                                                }
                                            }
                                            EOperatorType.SMALLER_OR_EQUAL -> { // Nhỏ hơn hoặc bằng
                                                if ((valueInObject as Double).toInt() <= value) {
                                                    element.isValid = true
                                                }
                                            }
                                            else -> {}
                                        }
                                    }
                                    else -> {}
                                }
                            }

                            // A group decides the next step once all of its conditions are valid
                            if (listGroupID.size > 0) {
                                // Returns from the whole method for the first group whose
                                // conditions are all valid. Groups are visited in hash-set order,
                                // not in the order they appear in the step.
                                listGroupID.forEach { groupID ->
                                    step.stepDetails?.filter { item ->
                                        item.conditionGroupID == groupID
                                    }?.let { listElement ->
                                        if (listElement.isNotEmpty()) {
                                            // Every condition in the group must be valid. Types
                                            // this method does not evaluate stay invalid, so a
                                            // group containing one never matches.
                                            if (listElement.count { item ->
                                                    item.isValid
                                                } == listElement.size) {
                                                // The group's action step is read from its first
                                                // condition. Example: at step 2, a matching group
                                                // with a null action step returns 3.
                                                return listElement[0].conditionActionStep
                                                    ?: (currentStep + 1)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Errors while evaluating a step, such as a bad index, a missing field or
                        // a failed cast or parse, end the evaluation here and fall through to the
                        // default.
                        MISACommon.handleException(e)
                    }

                }
            }


        } catch (e: Exception) {
            MISACommon.handleException(e)
        }


        // Default result when no process is set, no group matches or an exception was caught.
        return 3
    }

    /**
     * Runs immediately, unlike showShimmer, which is posted.
     */
    fun hideShimmer() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).isVisible = false
    }

    fun showShimmer() {
        // Posted to the main looper, so the shimmer starts after the current main-thread work
        // instead of inside the caller.
        Handler(Looper.getMainLooper()).post {
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).apply {
                isVisible = true
                startShimmer()
            }
        }
    }
}
