/*
 * Shows the current user's timekeeping-update applications for approval as a paged list that can
 * be filtered by status and year, and lets the user approve, reject or forward the selected items.
 * Each load goes through the presenter, and the presenter calls back into
 * getListUpdateTimeKeeperSuccess or onFail. mPageIndex decides whether a result replaces the list
 * or is appended to it. Selection lives in the adapter's items. It drives the bottom action bar,
 * and every action reads it back from adapter.data. After an approve, reject or forward dialog
 * finishes, the parent UpdateTimekeeperFragment is told to cancel selection, mConsumer is invoked
 * and page one is reloaded.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.popup.FilterPopupLeft
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.c.amis.data.entities.timesheet.EConditionType
import com.cyretro.c.amis.data.entities.timesheet.EOperatorType
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.ReloadDataFormEvent
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ModernDialogConfirm
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.UpdateTimekeeperFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.adapter.TimeKeeperUpdateAdapter
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.ApproveUpdateTimeKeeperDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.ForwardUpdateTimeKeeperDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.RejectUpdateTimeKeeperDialog

import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Fragment for the approval list. It implements the view side of IUpdateApproveOfMe, and its
 * presenter is created in getPresenter.
 */
class ToMeUpdateTimeKeeperFragment(var itemClick: OnClickItem? = null) :
    BaseFragment<IUpdateApproveOfMe.IUpdateApproveOfMePresenter>(),
    IBaseView, IUpdateApproveOfMe.IUpdateApproveOfMeView {
    /**
     * Adapter created in initRecycleView. Until then it is null, and every adapter?. call before
     * that point does nothing.
     */
    var adapter: TimeKeeperUpdateAdapter? = null
    /**
     * Page being requested or last received. Any value equal to mStartIndex means the next result
     * replaces the list instead of being appended.
     */
    private var mPageIndex = 1
    /**
     * Set when a load-more request starts and cleared on success or failure, so the scroll
     * listener does not send a second request while one is pending.
     */
    private var isProcessingLoadMore = false
    /**
     * True only after a page returned at least 15 items. A shorter or empty page stops further
     * load-more requests.
     */
    private var canLoadMore = false
    /**
     * Status code sent to the server and passed to the adapter as filterStatus. Changed by the
     * status popup and, when isMisa, restored from preferences in initView.
     */
    private var status = ELeaveApplicationStatus.WAITING_APPROVE.code
    /**
     * Year when the fragment was constructed. Used as the initial filter and label.
     */
    private val defaultYearFilter = Calendar.getInstance().get(Calendar.YEAR)
    private var currentYearFilter = defaultYearFilter
    private val mStartIndex = 1
    /**
     * Read once when the fragment is constructed. Its employeeID, or 0 when missing, is sent with
     * every list request.
     */
    private var userInfoCAndBResponse: UserInfoCAndBResponse? = AppPreferences.cacheUserCAndB

    /**
     * total item of this state
     */
    var totalItemOfThisState: Int = 0

    /**
     * Written only by newInstance.
     */
    private var mIsSelectAble: Boolean = false
    /**
     * Callback from newInstance, invoked after a status change and after each approve, reject or
     * forward dialog completes.
     */
    var mConsumer: (() -> Unit)? = null


    /**
     * Init views and load the first page
     */
    override fun initView(view: View) {
        try {
            // The saved status only applies when isMisa. Otherwise the list always opens on
            // waiting-approve.
            status = if (MISACommon.isMisa())
                AppPreferences.getInt("TO_ME_UPDATETIMEKEEPER_DEFAULT_STATUS", 1) else
                ELeaveApplicationStatus.WAITING_APPROVE.code
            requireView().findViewById<TextView>(R.id.tvSate).text =
                getString(ELeaveApplicationStatus.enumOf(status).title)
            requireView().findViewById<TextView>(R.id.tvYearApprovedByMe).text =
                defaultYearFilter.toString()
            // Listeners are attached before the adapter exists. They only read the adapter when
            // clicked, so this order works.
            initEvents()
            initRecycleView()
            // The adapter must exist before showShimmer runs, because showShimmer clears it.
            showShimmer()
            // First load with isLoadMore false, so mPageIndex becomes mStartIndex and the result
            // replaces the list.
            getListDataNoLoading(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Reload Data
     */
    fun onRefreshDataApprovalByMe() {
        try {
            // getListDataNoLoading(false) resets mPageIndex to mStartIndex, so the request is
            // always for the first page.
            mPageIndex = 0
            getListDataNoLoading(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * get data item
     * @param isLoadMore : when paging list increase index
     */
    fun getListDataNoLoading(isLoadMore: Boolean) {
        try {
            // A fresh load restarts at mStartIndex. Load-more asks for the page after the last one
            // requested.
            if (!isLoadMore) {
                mPageIndex = mStartIndex
            } else {
                mPageIndex++
            }
            // Employee id from the cached user info, with 0 when the cache holds none.
            val userID = userInfoCAndBResponse?.userInfo?.employeeID ?: 0
            // Same request as getListUpdateApproveByMe, but with one extra trailing argument for
            // the presenter.
            mPresenter.getListUpdateTimePicker(mPageIndex, currentYearFilter, true, userID, status,1)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Same paging rule as getListDataNoLoading. Used by filter changes, load-more and the
     * refreshes after dialogs.
     */
    fun getListUpdateApproveByMe(isLoadMore: Boolean) {
        try {
            if (!isLoadMore) {
                mPageIndex = mStartIndex
            } else {
                mPageIndex++
            }
            val userID = userInfoCAndBResponse?.userInfo?.employeeID ?: 0
            // The result arrives later through getListUpdateTimeKeeperSuccess or onFail.
            mPresenter.getListUpdateTimePicker(mPageIndex, currentYearFilter, true, userID, status)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Set selection mode of the list
     */
    fun isSelectApproval(isSelectItem: Boolean) {
        try {
            // Only toggles the adapter's selection mode. The isSelect flags on the items are left
            // as they are.
            adapter?.let {
                it.isSelect = isSelectItem
                it.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Select or unselect all items
     */
    fun selectAndUnSelectAll(isSelectAll: Boolean) {
        try {
            adapter?.let {
                // Sets or clears the flag on every loaded item. Items on pages not yet loaded are
                // not touched.
                it.data?.forEach { item ->
                    item.isSelect = isSelectAll
                }
                it.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Set Visible Bottom view
     */
    fun setVisibleBottomView(isVisible: Boolean) {
        try {
            // Selected items only. The bar and its buttons depend on their statuses.
            val filterLeaveReject = adapter?.data?.filter { item ->
                item.isSelect
            }
            // The bar may show only when at least one item is selected and every selected item has
            // the same status. For example, one waiting item and one approved item together hide
            // the bar.
            val isSelectReject = if (filterLeaveReject != null) {
                if (filterLeaveReject.isNullOrEmpty()) {
                    false
                } else {
                    filterLeaveReject.all {
                        it.status == filterLeaveReject[0].status
                    }
                }
            } else {
                false
            }
            // The bar shows only when the caller asks for it and the selection check passes.
            requireView().findViewById<LinearLayout>(R.id.lnBottom).isVisible =
                isVisible && isSelectReject
            if (isVisible && isSelectReject) {

                // Under the ALL filter the list mixes statuses, so the buttons follow the first
                // selected item's status instead of the filter.
                val statusCurrentDisplay = if (status == ELeaveApplicationStatus.ALL.code && filterLeaveReject != null && filterLeaveReject.isNotEmpty())
                    filterLeaveReject[0].status
                else
                    status
                // Waiting shows reject, approve and transfer. Rejected shows approve only.
                // Approved shows reject only. Any other status leaves the buttons as they were.
                when (statusCurrentDisplay) {

                    ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                        requireView().findViewById<LinearLayout>(R.id.lnReject).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility =
                            View.VISIBLE
                    }
                    ELeaveApplicationStatus.REJECTED.code -> {
                        requireView().findViewById<LinearLayout>(R.id.lnReject).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility =
                            View.VISIBLE
                    }

                    ELeaveApplicationStatus.APPROVED.code -> {
                        requireView().findViewById<LinearLayout>(R.id.lnReject).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility =
                            View.GONE
                    }
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    fun setVisibleBottomViewViewOne(isVisible: Boolean) {
        try {
            // Same selection check and button rules as setVisibleBottomView. This version is
            // called after a year change.
            val filterLeaveReject = adapter?.data?.filter { item ->
                item.isSelect
            }
            val isCheckGroup = if (filterLeaveReject != null) {
                if (filterLeaveReject.isNullOrEmpty()) {
                    false
                } else {
                    filterLeaveReject.all {
                        it.status == filterLeaveReject[0].status
                    }
                }
            } else {
                false
            }
            requireView().findViewById<LinearLayout>(R.id.lnBottom).isVisible =
                isVisible && isCheckGroup
            if (isVisible && isCheckGroup) {

                // Under the ALL filter, the first selected item's status picks the buttons.
                val statusCurrentDisplay = if (status == ELeaveApplicationStatus.ALL.code && filterLeaveReject != null && filterLeaveReject.isNotEmpty())
                    filterLeaveReject[0].status
                else
                    status
                when (statusCurrentDisplay) {

                    ELeaveApplicationStatus.WAITING_APPROVE.code -> {
                        requireView().findViewById<LinearLayout>(R.id.lnReject).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility =
                            View.VISIBLE
                    }
                    ELeaveApplicationStatus.REJECTED.code -> {
                        requireView().findViewById<LinearLayout>(R.id.lnReject).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility =
                            View.VISIBLE
                    }

                    ELeaveApplicationStatus.APPROVED.code -> {
                        requireView().findViewById<LinearLayout>(R.id.lnReject).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility =
                            View.GONE
                    }
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Show the data loaded from API
     */
    override fun getListUpdateTimeKeeperSuccess(listItem: ArrayList<UpdateTimekeeper>?, count: Int?) {
        try {
            // Total count from the server for the current filter. removeAttendance decrements it
            // locally.
            totalItemOfThisState = count ?: 0
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlApproveByMe).isRefreshing = false
            isProcessingLoadMore = false
            if (listItem.isNullOrEmpty().not()) {
                requireView().findViewById<LinearLayout>(R.id.lnNoDataApprover).visibility = View.GONE
                // The first page replaces the adapter data. Later pages are appended.
                if (mPageIndex == mStartIndex) {
                    adapter?.filterStatus = this.status
                    adapter?.setNewData(listItem)
                } else {
                    // The old item count is where the new rows start. For example, 15 rows plus a
                    // page of 15 inserts positions 15 to 29.
                    val position = adapter?.itemCount ?: 0
                    adapter?.addAll(listItem ?: arrayListOf())
                    adapter?.filterStatus = this.status
                    adapter?.let {
                        // Only the appended range is announced, so rows already bound are not
                        // redrawn.
                        it.notifyItemRangeInserted(position, listItem?.size ?: 0)
                    }
                }
                // Elvis binds tighter than >=, so a null list counts as size 0 and stops paging. A
                // full page of 15 or more allows another page.
                canLoadMore = listItem?.size ?: 0 >= 15
            } else {
                // An empty later page keeps the rows already shown and only stops paging. Only an
                // empty first page clears the list and shows the no-data view.
                canLoadMore = false
                if (mPageIndex == mStartIndex) {
                    requireView().findViewById<LinearLayout>(R.id.lnNoDataApprover).visibility = View.VISIBLE
                    adapter?.filterStatus = this.status
                    adapter?.setNewData(arrayListOf())
                }
            }
            // The status label gets the server count in parentheses, for example "Approved (12)".
            // The rejected status uses its own string.
            requireView().findViewById<TextView>(R.id.tvSate).text =
                String.format(
                    "%s (%s)",
                    if (status == ELeaveApplicationStatus.REJECTED.code) getString(R.string.rejected_) else getString(ELeaveApplicationStatus.enumOf(status).title),
                    count
                )
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerTimeKeeperApproval).visibility = View.GONE
            val parent = parentFragment
            // The parent's waiting badge is updated only for a positive count, the current
            // calendar year and the waiting-approve filter.
            if (parent is UpdateTimekeeperFragment && (count ?: 0) > 0 && currentYearFilter == Calendar.getInstance().get(
                    Calendar.YEAR
                ) && status == ELeaveApplicationStatus.WAITING_APPROVE.code
            ) {
                count?.let { parent.updateWaitingApprovalBadge(it) }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Show shimmer before load data
     */
    private fun showShimmer() {
        try {
            // Shows and starts the shimmer and hides the no-data view.
            // getListUpdateTimeKeeperSuccess hides the shimmer again.
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerTimeKeeperApproval).visibility =
                View.VISIBLE
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerTimeKeeperApproval).startShimmer()
            requireView().findViewById<LinearLayout>(R.id.lnNoDataApprover).visibility = View.GONE
            // Empties the list while the new request runs, so rows from the old filter are not
            // shown under the new one.
            adapter?.let {
                it.clear()
                it.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun showFilterYear() {
        try {
            // Popup of year options from mPresenter.getYearOptions(), anchored below the year
            // label.
            val popup = FilterOptionPopup(mActivity)
            popup.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
            popup.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            popup.onClickItem = object : FilterOptionPopup.OnClickItem {

                override fun onClickItem(entity: ObjectPopup) {
                    // Choosing the year already selected does nothing. A null code keeps the
                    // current year but still reloads.
                    if (currentYearFilter != entity.code) {
                        currentYearFilter = entity.code ?: currentYearFilter
                        requireView().findViewById<TextView>(R.id.tvYearApprovedByMe).text =
                            entity.display
                        showShimmer()
                        getListUpdateApproveByMe(false)

                        // Recomputes the bottom bar from the current selection, passing in whether
                        // the bar is visible right now.
                        setVisibleBottomViewViewOne(requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility == View.VISIBLE)
                    }
                }
            }
            popup.setData(mPresenter.getYearOptions(), true)
            popup.showAsDropDown(
                requireView().findViewById<TextView>(R.id.tvYearApprovedByMe),
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM
            )
            MISACommon.dimBehind(popup)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun showFilterState() {
        try {
            val thisFragment = this
            val popupFilter = FilterPopupLeft(mActivity)
            popupFilter.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
            popupFilter.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            popupFilter.onClickItem = object : FilterPopupLeft.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    // Choosing the status already active does nothing.
                    if (thisFragment.status != entity.code) {
                        // A null code falls back to waiting-approve, but the label still shows the
                        // chosen entry's display text.
                        thisFragment.status = entity.code ?: ELeaveApplicationStatus.WAITING_APPROVE.code
                        thisFragment.requireView().findViewById<TextView>(R.id.tvSate).text = entity.display
                        showShimmer()
                        // The chosen status is saved only when isMisa, which is the same condition
                        // initView uses to read it back.
                        if (MISACommon.isMisa()) {
                            AppPreferences.setInt("TO_ME_UPDATETIMEKEEPER_DEFAULT_STATUS", this@ToMeUpdateTimeKeeperFragment.status)
                        }
                        getListUpdateApproveByMe(false)
                        // Changing status hides the bar, leaves selection mode and notifies
                        // mConsumer, so a selection from the old filter is not acted on.
                        requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
                        isSelectApproval(false)
                        mConsumer?.invoke()
                    }
                }
            }
            // Waiting, approved and rejected are always offered. The rejected entry uses the
            // rejected_ string, the same as the list label.
            val listData = arrayListOf(
                ObjectPopup(
                    null,
                    null,
                    ELeaveApplicationStatus.WAITING_APPROVE.code, false,
                    context?.getString(ELeaveApplicationStatus.WAITING_APPROVE.title)
                ),
                ObjectPopup(
                    null,
                    null,
                    ELeaveApplicationStatus.APPROVED.code, false,
                    context?.getString(ELeaveApplicationStatus.APPROVED.title)
                ),
                ObjectPopup(
                    null,
                    null,
                    ELeaveApplicationStatus.REJECTED.code, false,
                    context?.getString(R.string.rejected_)
                )
            )
            // When isMisa, the ALL entry is put first in the popup.
            if (MISACommon.isMisa()) {
                listData.add(
                    0, ObjectPopup(
                        null,
                        null,
                        ELeaveApplicationStatus.ALL.code, false,
                        context?.getString(ELeaveApplicationStatus.ALL.title)
                    )
                )
            }
            popupFilter.setData(listData)
            popupFilter.showAsDropDown(
                requireView().findViewById<TextView>(R.id.tvSate),
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM
            )
            MISACommon.dimBehind(popupFilter)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * init event
     */
    private fun initEvents() {
        try {
            // Wires the filter labels, the three bottom-bar buttons and pull-to-refresh.
            requireView().findViewById<LinearLayout>(R.id.lnFilterApplicationSate).setOnClickListener {
                showFilterState()
            }
            requireView().findViewById<LinearLayout>(R.id.lnFilterYearByme).setOnClickListener {
                showFilterYear()
            }

            requireView().findViewById<LinearLayout>(R.id.lnReject).setOnClickListener {
                rejectAllSelected()
            }

            requireView().findViewById<LinearLayout>(R.id.lnApprove).setOnClickListener {
                try {
                    // Ids of the selected items as strings, in adapter order.
                    val listItemId = adapter?.data?.filter { item ->
                        item.isSelect
                    }?.map { item ->
                        item.updateTimekeeperID.toString()
                    }
                    if (listItemId?.isNullOrEmpty() == false) {
                        // When isMisa, the overdue and same-approver checks are skipped and the
                        // approve dialog opens directly.
                        if (!MISACommon.isMisa()) {
                            // The overdue check takes ids joined by ";". The same-approver check
                            // below takes them joined by ",".
                            mPresenter.checkOverDue(listItemId.joinToString(";")) { response ->
                                if (response != null) {
                                    // When every application is valid, the parent's process
                                    // decides the next step. If isApply is true, approval goes
                                    // through checkSameApprover and ApproveIdsCallback. Otherwise
                                    // the approve dialog opens directly.
                                    if (response.isAllValid == true) {
                                        val parent = parentFragment
                                        if (parent is UpdateTimekeeperFragment && parent.mProcess?.isApply == true) {
                                            mPresenter.checkSameApprover(
                                                2, listItemId.joinToString(","),
                                                ApproveIdsCallback(
                                                    this@ToMeUpdateTimeKeeperFragment,
                                                    listItemId
                                                )
                                            )
                                        } else {
                                            approveApplication(listItemId)
                                        }
                                    } else if (response.isAllExpired == true) {
                                        // When every application is expired, only an info dialog
                                        // is shown and nothing is approved.
                                        ModernDialogInfo.newInstance(
                                            getString(R.string.notification),
                                            getString(R.string.All_application_overdue)
                                        ).show(childFragmentManager)
                                    } else {
                                        // In the mixed case, a confirm dialog names the expired
                                        // applicants. OverdueCheckAction receives the check
                                        // response and handles what happens next.
                                        ModernDialogConfirm.newInstance(
                                            String.format(
                                                getString(R.string.overdue_application_approve_confirm),
                                                getString(R.string.time_sheet_request_application),
                                                response.fullNameExpired
                                            ),
                                            getString(R.string.notification),
                                            getString(R.string.agree),
                                            getString(R.string.cancel),
                                            OverdueCheckAction(response, this@ToMeUpdateTimeKeeperFragment)
                                        ).show(childFragmentManager)
                                    }
                                } else {
                                    // A null response from the overdue check is shown as a generic
                                    // error toast.
                                    MISACommon.showToastError(
                                        requireContext(),
                                        getString(R.string.ApplicationError)
                                    )
                                }
                            }
                        } else {
                            approveApplication(listItemId)
                        }
                    } else {
                        // Pressing approve with nothing selected only shows a message.
                        showMessage(getString(R.string.please_choose_at_least_one_update_time_keeper_application))
                    }
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            requireView().findViewById<LinearLayout>(R.id.lnTransfer).setOnClickListener {
                forwardUpdateTimeKeeper()
            }
            // Pull-to-refresh reloads page one. getListDataNoLoading(false) resets mPageIndex to
            // mStartIndex.
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlApproveByMe).setOnRefreshListener {
                mPageIndex = 0
                getListDataNoLoading(false)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }


    }

    internal fun approveApplication(listItemId: List<String>) {
        // The ids are joined by ";" for the dialog. The lambda runs when the dialog reports
        // completion.
        ApproveUpdateTimeKeeperDialog.newInstance(
            listItemId.joinToString(";"),
            {
                (parentFragment as UpdateTimekeeperFragment).cancelClicked()
                // Assumes the parent is UpdateTimekeeperFragment. Any other parent makes the cast
                // throw, and no try/catch surrounds this lambda.
                mConsumer?.invoke()
                // Re-applies the adapter's current selection mode, which redraws the rows, and
                // then reloads page one.
                isSelectApproval(adapter?.isSelect ?: false)
                getListUpdateApproveByMe(false)
                requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
            }
        ).show(mActivity.supportFragmentManager)
    }

    /**
     * Forward the selected applications
     */
    private fun forwardUpdateTimeKeeper() {
        try {
            // Forwarding needs at least one selected item. Otherwise only a message is shown.
            val listSelect = adapter?.data?.filter { it.isSelect }
            if (listSelect?.isNullOrEmpty() == false) {
                val listId = listSelect.map { it.updateTimekeeperID.toString() }
                val parent = parentFragment
                // If not isMisa and the parent's process has isApply set, ForwardSelectionCallback
                // decides what happens after checkSameApprover, called with mode 1.
                if (!MISACommon.isMisa() && parent is UpdateTimekeeperFragment && parent.mProcess?.isApply == true) {
                    mPresenter.checkSameApprover(
                        1, listId.joinToString(","),
                        ForwardSelectionCallback(
                            listSelect, this@ToMeUpdateTimeKeeperFragment, listId
                        )
                    )
                } else {
                    // The next step is computed only for non-Misa items whose isProcess is 1, 1.0
                    // or true, matching whichever of these types the value arrives as. Otherwise
                    // it is -99. Only the first selected item is checked.
                    val nextStep = if (!MISACommon.isMisa() && listOf(
                            1,
                            1.0,
                            true
                        ).contains(listSelect[0].isProcess)
                    ) {
                        calculateNextStep(listSelect[0])
                    } else -99
                    val idList = listId.joinToString(";")
                    // The dialog gets the ";"-joined ids and the selected items. On completion the
                    // forward list in the parent is also reloaded.
                    ForwardUpdateTimeKeeperDialog(null, nextStep, idList, adapter?.data?.filter { it.isSelect } as ArrayList<UpdateTimekeeper>, {
                        (parentFragment as UpdateTimekeeperFragment).cancelClicked()
                        mConsumer?.invoke()
                        isSelectApproval(false)
                        getListUpdateApproveByMe(false)
                        requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
                        (parentFragment as UpdateTimekeeperFragment).forwardApplicationFragment
                            .getData(false)
                    }
                    ).show(mActivity.supportFragmentManager)
                }
            } else showMessage(getString(R.string.please_choose_at_least_one_update_time_keeper_application))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Next approval step from the conditions of the current step; 3 when no condition group matches
     */
    internal fun calculateNextStep(item: UpdateTimekeeper): Int {
        // A missing step counts as 2, so the lookup below reads processApprovalStep[1].
        var nextStep = item.step ?: 2
        try {
            val parent = parentFragment as UpdateTimekeeperFragment
            // Resets isValid on every detail of every step first, so flags left from an earlier
            // call cannot mark a group as matched.
            parent.mProcess?.processApprovalStep?.forEach { step ->
                step.stepDetails?.forEach { it.isValid = false }
            }
            // The item is turned into JSON so each condition can read its field by
            // conditionFieldName.
            val json = JSONObject(Gson().toJson(item))
            if (parent.mProcess?.processApprovalStep.isNullOrEmpty().not()) {
                try {
                    // Steps are 1-based here. A step past the end of the list throws, and the
                    // inner catch handles it, which leads to the default of 3.
                    val step = parent.mProcess?.processApprovalStep!![nextStep - 1]
                    // Distinct condition groups of this step, in HashSet iteration order.
                    val listGroupId = HashSet<Int>()
                    if (step.stepDetails.isNullOrEmpty().not()) {
                        step.stepDetails?.forEach { detail ->
                            listGroupId.add(detail.conditionGroupID)
                            // JSONObject.get throws when the field is missing, and that stops the
                            // evaluation of the whole step.
                            val conditionValue = json.get(detail.conditionFieldName)
                            val type = EConditionType.enumOf(detail.conditionType)
                            when (type) {
                                EConditionType.CHOOSE_ONE -> {
                                    // CHOOSE_ONE compares the field with one integer. For example,
                                    // a field of 5 with EQUAL and conditionValueID "5" marks the
                                    // detail valid.
                                    val value = detail.conditionValueID?.toInt()
                                    when (EOperatorType.enumOf(detail.operatorType)) {
                                        EOperatorType.EQUAL -> {
                                            if (conditionValue == value) detail.isValid = true
                                        }
                                        EOperatorType.DIFFERENT -> {
                                            if (conditionValue != value) detail.isValid = true
                                        }
                                        else -> {}
                                    }
                                }

                                EConditionType.CHOOSE_MANY, EConditionType.CHOOSE_ORGANIZATION -> {
                                    // CHOOSE_MANY and CHOOSE_ORGANIZATION take ";"-separated
                                    // integers. With "3;7", EQUAL matches 3 or 7, and DIFFERENT
                                    // matches any other value.
                                    val values =
                                        detail.conditionValueID?.split(";")?.map { it.toInt() }
                                    if (values.isNullOrEmpty().not()) {
                                        when (EOperatorType.enumOf(detail.operatorType)) {
                                            EOperatorType.EQUAL -> {
                                                if (conditionValue in values!!) detail.isValid = true
                                            }
                                            EOperatorType.DIFFERENT -> {
                                                if (conditionValue !in values!!) detail.isValid = true
                                            }
                                            else -> {}
                                        }
                                    }
                                }

                                else -> {
                                }
                            }

                        }
                        // A group matches only when all of its details are valid. The first
                        // matching group decides the result.
                        if (listGroupId.size > 0) {
                            listGroupId.forEach { id ->
                                val details =
                                    step.stepDetails?.filter { it.conditionGroupID == id }
                                if (details.isNullOrEmpty().not()) {
                                    if (details!!.count { it.isValid } == details.size) {
                                        // A null conditionActionStep gives the step after the
                                        // current one. For example, step 2 gives 3. The return
                                        // inside forEach leaves calculateNextStep itself.
                                        nextStep = details[0].conditionActionStep ?: ++nextStep
                                        return nextStep
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        // Reached when no group matches, when there are no steps, or after an exception. The
        // result is then always 3.
        return 3
    }


    private fun rejectAllSelected() {
        try {
            // Ids of the selected items. An empty selection only shows a message.
            val listSelectId = adapter?.data?.filter { it.isSelect }?.map { it.updateTimekeeperID.toString() } ?: emptyList()
            if (listSelectId.isNullOrEmpty().not()){
                val listItem = adapter?.data?.filter { it.isSelect }
                // The dialog gets the ";"-joined ids and the selected items. On completion it
                // reloads page one, notifies mConsumer, leaves selection mode and hides the bar.
                RejectUpdateTimeKeeperDialog(listSelectId.joinToString(";"), listItem as ArrayList<UpdateTimekeeper> ,
                    {
                        (parentFragment as UpdateTimekeeperFragment).cancelClicked()
                        getListUpdateApproveByMe(false)
                        mConsumer?.invoke()
                        isSelectApproval(false)
                        requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
                    }).show(mActivity.supportFragmentManager)
            } else {
                showMessage(getString(R.string.please_choose_at_least_one_update_time_keeper_application))
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * init RecycleView
     */
    private fun initRecycleView() {
        try {
            // Empty list passed to each ApproveOptionCallback. Nothing in this fragment adds to
            // it.
            val listData: ArrayList<UpdateTimekeeper> = arrayListOf()
            val layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rcvListApproveByMe).layoutManager = layoutManager
            // The adapter starts with the status in effect when it is built. Each result later
            // updates its filterStatus.
            adapter = TimeKeeperUpdateAdapter(status,mActivity,false, object :
                TimeKeeperUpdateAdapter.ItemListener {
                override fun onCLickItem(entity: UpdateTimekeeper) {
                    // Tapping a row opens the detail fragment in flRoot, with NoOpAction as its
                    // action.
                    navigator.addFragment(R.id.flRoot, AddUpdateTimeKeeperFragment.newInstance(true, 5, entity, null, NoOpAction))
                }

                override fun onOwnerOption(optionView: View, entity: UpdateTimekeeper) {
                    // Owner options popup, configured with the row's status.
                    val popupOption = OwnerLeaveApplicationOptionPopup(mActivity, OwnerOptionPopupCallback())
                    popupOption.status = ELeaveApplicationStatus.enumOf(entity.status)
                    popupOption.showAsDropDown(optionView, 0, 0, Gravity.BOTTOM)
                    MISACommon.dimBehind(popupOption)
                }

                override fun onUserApproveOption(optionView: View, entity: UpdateTimekeeper) {
                    // Approver options popup for the row. It gets the row's id suffix, process
                    // flag, status and the next step computed below.
                    val option = ItemOptionInListPopup(mActivity, ApproveOptionCallback(this@ToMeUpdateTimeKeeperFragment, entity, listData))
                    val parent = parentFragment
                    val mProcess = if (parent is UpdateTimekeeperFragment) parent.mProcess else null
                    // The suffix has the form "UpdateTimekeeper/<id>".
                    option.suffix = String.format("%s/%s", "UpdateTimekeeper", entity.updateTimekeeperID)
                    // isProcess counts as set when it equals Int 1, Double 1.0 or Boolean true.
                    option.isProcess = listOf(1, 1.0, true).contains(entity.isProcess)
                    // người vượt quả số bước approve
                    val nextStepAfter =
                        if (mProcess != null && entity.nextStep != null) {
                            // True when the row's step is at or past the number of process steps.
                            // For example, with 3 steps and a step of 3, nextStep becomes 0.
                            val a = entity.step?.let { s -> mProcess.processApprovalStep?.let { s >= it.size } } == true
                            if (a) 0 else entity.nextStep
                        } else entity.nextStep
                    option.nextStep = nextStepAfter
                    option.status = ELeaveApplicationStatus.enumOf(entity.status)
                    option.showAsDropDown(optionView, 0, 0)
                    MISACommon.dimBehind(option)
                }

            }, SelectAllApprovalPoster)
            requireView().findViewById<RecyclerView>(R.id.rcvListApproveByMe).adapter = adapter
            // Infinite scroll: another page is requested near the end of the list.
            requireView().findViewById<RecyclerView>(R.id.rcvListApproveByMe).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // No check is made when the network is down, and that check shows its own
                    // toast.
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        val totalItemCount = layoutManager.itemCount
                        val pastVisibleItems = layoutManager.findLastCompletelyVisibleItemPosition()
                        if (!isProcessingLoadMore)
                            // Triggers when the last fully visible position is within 25 of the
                            // total. For example, 30 items with position 5 visible gives 30 <= 30,
                            // so the next page is requested.
                            if (totalItemCount <= pastVisibleItems + 25 && canLoadMore) {
                                getListUpdateApproveByMe(true)
                                // Set after the request call, so further scroll events are ignored
                                // until the result or failure clears it.
                                isProcessingLoadMore = true
                            }
                    }
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Each call builds a new presenter with its own CompositeDisposable.
     */
    override fun getPresenter(): IUpdateApproveOfMe.IUpdateApproveOfMePresenter = ApproveByMeTimekeeperPresenter(this, CompositeDisposable())

    override fun onFail(error: String?) {
        try {
            // Clears the pending flags so the user can retry by scrolling or pulling to refresh.
            // The list and paging state stay as they were.
            isProcessingLoadMore = false
            requireView().findViewById<SwipeRefreshLayout>(R.id.srlApproveByMe).isRefreshing = false
            hideDialogLoading()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * remove attendance of reject
     * @param entity: UpdateTimekeeper
     */
    fun removeAttendance(entity: UpdateTimekeeper) {
        try {
            // Finds the row by equality. An item not in the list changes nothing and posts no
            // event.
            val position = adapter?.data?.indexOf(entity) ?: -1
            if (position != -1) {
                adapter?.delete(position)
                // When the last row is removed, page one is reloaded instead of showing an empty
                // list.
                if (adapter?.itemCount == 0) {
                    getListUpdateApproveByMe(false)
                } else {
                    // Otherwise the label shows the total minus one, and totalItemOfThisState is
                    // decremented to match.
                    requireView().findViewById<TextView>(R.id.tvSate).text =
                        String.format(
                            "%s (%s)",
                            if (status == ELeaveApplicationStatus.REJECTED.code) getString(R.string.rejected_) else getString(ELeaveApplicationStatus.enumOf(status).title),
                            --totalItemOfThisState
                        )
                }
                // Posted after every removal, including the one that triggers a reload.
                EventBus.getDefault().post(ReloadDataFormEvent())
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_timekeeper_approved_by_me
    }

    companion object {
        fun newInstance(isSelectAble: Boolean, consumer: () -> Unit)
                : ToMeUpdateTimeKeeperFragment {
            // Built with no itemClick. The selection flag and the callback are set on the new
            // instance afterwards.
            val fragment = ToMeUpdateTimeKeeperFragment()
            fragment.mIsSelectAble = isSelectAble
            fragment.mConsumer = consumer
            return fragment
        }
    }

}
