/*
 * Shows the current user's timekeeping update requests in a paged list filtered by status and
 * year, with swipe-to-refresh, paging on scroll, and per-item edit, delete and send actions.
 * Filters, refreshes and item callbacks reset or advance mPageIndex and then ask the presenter for
 * a page. The presenter answers through the view callbacks below, and
 * getListUpdateTimeKeeperSuccess replaces the adapter's rows when mPageIndex equals mStartIndex
 * and appends them otherwise. The fields status, currentYearFilter, mPageIndex, canLoadMore and
 * isProcessingLoadMore are shared by all these paths. initView must set status and build the
 * adapter before showShimmer or any success callback touches it.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.myupdatetimekeeper

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.customview.popup.FilterPopupLeft
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.adapter.TimeKeeperUpdateAdapter
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment

import io.reactivex.disposables.CompositeDisposable

import java.text.SimpleDateFormat
import java.util.Calendar

class MyUpdateTimekeeperFragment : BaseFragment<IUpdateTimeKeeperOfMe.IUpdateTimeKeeperOfMePresenter>(), IBaseView, IUpdateTimeKeeperOfMe.IUpdateTimeKeeperOfMeView {
    /**
     * Status filter code sent with every list request and copied into the adapter's filterStatus;
     * initView overwrites this initial value.
     */
    private var status: Int = ELeaveApplicationStatus.WAITING_APPROVE.code
    /**
     * First page number; a response for this page replaces the list instead of appending to it.
     */
    private val mStartIndex = 1
    private var mPageIndex = 1
    /**
     * True only after the last non-empty response held at least 15 items; the scroll listener
     * pages only while it is set.
     */
    private var canLoadMore: Boolean = false
    /**
     * Set when a load-more request starts and cleared by both getListUpdateTimeKeeperSuccess and
     * onFail, so scrolling cannot queue duplicate page requests.
     */
    private var isProcessingLoadMore: Boolean = false
    private var mUpdateTimeKeeperParam: UpdateTimeKeeperInsertParam? = null
    lateinit var adapter: TimeKeeperUpdateAdapter

    /**
     * Year filter starts at the calendar year taken when the fragment is constructed.
     */
    private val defaultYearFilter = Calendar.getInstance()[Calendar.YEAR]
    private var currentYearFilter = defaultYearFilter

    /**
     * Cached user info read once at construction; its employeeID (0 when missing) scopes list
     * requests, and its job position and employee code go into sent requests.
     */
    private var userInfoCAndBResponse: UserInfoCAndBResponse? = AppPreferences.getCacheUserCAndB()


    override fun initView(view: View) {
        try {
            // The saved status is used only when isMisa is true, with 1 as the default when
            // nothing is stored; showFilterState writes this same key.
            status = if (MISACommon.isMisa()) AppPreferences.getInt("MY_UPDATETIMEKEEPER_DEFAULT_STATUS", 1) else ELeaveApplicationStatus.WAITING_APPROVE.code

            requireView().findViewById<TextView>(R.id.tvSate).text = getString(ELeaveApplicationStatus.enumOf(status).title)

            requireView().findViewById<TextView>(R.id.tvYearOfMe).text = currentYearFilter.toString()

            // Order matters: initRecycleView builds the lateinit adapter with the status set
            // above, and showShimmer clears that adapter, so it must come after.
            initEvents()
            initRecycleView()
            showShimmer()
            // The first load differs from getListDataTimeKeeperUpdate only by the extra trailing
            // argument 1 passed to the presenter.
            this.getListDataNoLoading(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun initEvents() {
        try {
            requireView().findViewById<LinearLayout>(R.id.lnFilterApplicationSate).setOnClickListener {
                showFilterState()
            }

            requireView().findViewById<LinearLayout>(R.id.lnFilterYearOfMe).setOnClickListener {
                showFilterYear()
            }

            requireView().findViewById<SwipeRefreshLayout>(R.id.slMyUpdateTimeKeeper).setOnRefreshListener {
                // Swipe refresh reloads the first page; the spinner is stopped in
                // getListUpdateTimeKeeperSuccess or onFail.
                mPageIndex = 0
                getListDataNoLoading(false)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecycleView() {
        try {
            // Kept in a local so the scroll listener below can read item counts and positions from
            // it.
            val linearLayoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rcvListUpdateTimekeeperOfMe).layoutManager = linearLayoutManager
            adapter = TimeKeeperUpdateAdapter(status, mActivity, true, object : TimeKeeperUpdateAdapter.ItemListener {
                override fun onCLickItem(entity: UpdateTimekeeper) {
                    // Opening an item adds the detail fragment to flRoot with a callback that
                    // reloads the first page when invoked.
                    navigator.addFragment(R.id.flRoot, AddUpdateTimeKeeperFragment.newInstance(
                            false,
                            5,
                            entity, null, InitRecycleRefreshCallback(this@MyUpdateTimekeeperFragment)
                    ))
                }

                override fun onOwnerOption(optionView: View, entity: UpdateTimekeeper) {
                    // The owner menu offers edit, delete and send for this entity; each choice
                    // ends in a presenter call whose callback reloads the first page.
                    val popup = OwnerLeaveApplicationOptionPopup(mActivity, object : OwnerLeaveApplicationOptionPopup.IOptionCallback {
                        override fun onEdit() {
                            navigator.addFragment(R.id.flRoot, AddUpdateTimeKeeperFragment.newInstance(false, EntityState.EDIT, entity, null, OwnerPopupRefreshCallback(this@MyUpdateTimekeeperFragment)))
                        }

                        override fun onDelete() {
                            deleteUpdateTimeKeeper(entity.updateTimekeeperID)
                        }

                        override fun onSend() {
                            // Resubmits the entity's stored fields unchanged with the literal
                            // state 2 and status 1; only the applyDate is set fresh, to today's
                            // date.
                            addNewUpdateTimeKeeper(
                                    2,
                                    1,
                                    entity.updateTimekeeperID,
                                    entity.approvalName,
                                    entity.approvalToID,
                                    entity.explanationDate,
                                    entity.workingShiftID,
                                    entity.workingShiftName,
                                    entity.reason,
                                    entity
                            )
                        }
                    })

                    // For example, an id of 42 gives the suffix "UpdateTimekeeper/42".
                    popup.suffix = String.format("UpdateTimekeeper/%s", entity.updateTimekeeperID)
                    // isProcess is compared as 1, 1.0 and true, so an integer, a double or a
                    // boolean value each counts as processing; anything else counts as not
                    // processing.
                    popup.isProcess = entity.isProcess == 1 || entity.isProcess == 1.0 || entity.isProcess == true
                    popup.status = ELeaveApplicationStatus.enumOf(entity.status)

                    popup.showAsDropDown(optionView, 0, 0, Gravity.BOTTOM)
                    MISACommon.dimBehind(popup)
                }
            })

            requireView().findViewById<RecyclerView>(R.id.rcvListUpdateTimekeeperOfMe).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.rcvListUpdateTimekeeperOfMe).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Without a network connection a toast is shown and no page is requested.
                    if (!MISACommon.checkNetworkWithToast(mActivity)) return
                    // Despite its name this is the total item count, so the check fires when the
                    // last fully visible row is within 15 of the end: with 30 items and row 15
                    // fully visible, 30 <= 15 + 15 passes.
                    val visibleItemCount = linearLayoutManager.itemCount
                    val pastVisibleItems = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                    if (!isProcessingLoadMore && visibleItemCount <= (pastVisibleItems + 15) && canLoadMore) {
                        getListDataTimeKeeperUpdate(true)
                        // Cleared again when the response arrives or fails.
                        isProcessingLoadMore = true
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun addNewUpdateTimeKeeper(
            state: Int,
            status: Int,
            updateTimekeeperID: Int?,
            approvalName: String?,
            approvalID: Int?,
            explanationDate: String?,
            workingShiftID: Int?,
            workingShiftName: String?,
            reason: String?,
            itemUpdateTimekeeper: UpdateTimekeeper) {
        try {
            // Organization and tenant come from a fresh read of the cache, while job position and
            // employee code come from the copy read at construction.
            val userCAndB = AppPreferences.getCacheUserCAndB()
            val cAndB = userCAndB?.userInfo
            val organizationUnitID = cAndB?.organizationUnitID
            val organizationUnitName = cAndB?.organizationUnitName
            val tenantID = cAndB?.tenantID

            val currentDate = getDateNow()

            // The four check-in and check-out times are copied from the entity into the matching
            // parameter fields.
            val startMorning = itemUpdateTimekeeper.checkInStartTime

            val endAfternoon = itemUpdateTimekeeper.checkOutEndTime

            val startAfternoon = itemUpdateTimekeeper.checkInBreakTime

            val endMoring = itemUpdateTimekeeper.checkOutBreakTime

            val employID = itemUpdateTimekeeper.employeeID

            val employeeName = itemUpdateTimekeeper.employeeName

            val positionID = userInfoCAndBResponse?.userInfo?.jobPositionID
            val jobPosition = userInfoCAndBResponse?.userInfo?.jobPositionName
            val employeeCode = userInfoCAndBResponse?.userInfo?.employeeCode.toString()

            mUpdateTimeKeeperParam = UpdateTimeKeeperInsertParam(
                    applyDate = currentDate,
                    approvalName = approvalName,
                    approvalToID = approvalID,
                    checkInBreakTime = startAfternoon,
                    checkInStartTime = startMorning,
                    checkOutBreakTime = endMoring,
                    checkOutEndTime = endAfternoon,
                    employeeID = employID,
                    employeeName = employeeName,
                    explanationDate = explanationDate,
                    organizationUnitID = organizationUnitID,
                    organizationUnitName = organizationUnitName,
                    reason = reason,
                    status = status,
                    state = state,
                    tenantID = tenantID,
                    updateTimekeeperID = updateTimekeeperID,
                    workingShiftID = workingShiftID,
                    workingShiftName = workingShiftName,
                    jobPositionID = positionID,
                    jobPositionName = jobPosition,
                    employeeCode = employeeCode
            )
            // The built parameter is also kept in mUpdateTimeKeeperParam;
            // sendUpdateTimeKeeperSuccess reloads the first page afterwards.
            mPresenter.sendUpdateTimeKeeper(mUpdateTimeKeeperParam)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun deleteUpdateTimeKeeper(updateTimekeeperID: Int?) {
        try {
            // The delete runs only if the user accepts this confirmation dialog; cancelling sends
            // nothing.
            val dialogMessage = DialogMessage.newInstance(null, getString(R.string.confirm_delete_attendance), true)
            dialogMessage.setOnClickAccept(object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    mPresenter.deleteUpdateTimeKeeper(updateTimekeeperID)
                }
            })
            dialogMessage.show(requireFragmentManager())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun deleteUpdateTimeKeeperSuccess() {
        // A successful delete reloads from the first page, so the removed row disappears and
        // paging restarts.
        getListDataTimeKeeperUpdate(false)
    }

    override fun deleteUpdateTimeKeeperFailed() {
        showMessage(getString(R.string.ApplicationError))
    }

    /**
     * Formats the current date with the pattern yyyy-MM-dd, giving a four-digit year, two-digit
     * month and two-digit day, for use as applyDate.
     */
    private fun getDateNow(): String {
        val calendar = Calendar.getInstance()
        calendar.set(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DATE])
        val ft = SimpleDateFormat("yyyy-MM-dd")
        return ft.format(calendar.time)
    }

    private fun showFilterState() {
        try {
            val popup = FilterPopupLeft(mActivity)
            popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT

            popup.onClickItem = object : FilterPopupLeft.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    // Choosing the status already selected does nothing; a null code falls back to
                    // WAITING_APPROVE.
                    if (status != entity.code) {
                        status = entity.code ?: ELeaveApplicationStatus.WAITING_APPROVE.code

                        requireView().findViewById<TextView>(R.id.tvSate).text = entity.display

                        showShimmer()

                        // Persisted only under the same isMisa condition that initView uses to
                        // read it back.
                        if (MISACommon.isMisa()) {
                            AppPreferences.setInt("MY_UPDATETIMEKEEPER_DEFAULT_STATUS", status)
                        }

                        // showShimmer has already cleared the adapter, so the first-page response
                        // repopulates an empty list.
                        getListDataTimeKeeperUpdate(false)
                    }
                }
            }

            popup.setData(mPresenter.getStateOptions(mActivity))
            popup.showAsDropDown(requireView().findViewById(R.id.tvSate), 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)
            MISACommon.dimBehind(popup)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun showFilterYear() {
        try {
            val popup = FilterOptionPopup(mActivity)
            popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.onClickItem = object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    // Choosing the current year again does nothing; a null code keeps the current
                    // year.
                    if (currentYearFilter != entity.code) {
                        currentYearFilter = entity.code ?: currentYearFilter

                        requireView().findViewById<TextView>(R.id.tvYearOfMe).text = entity.display

                        showShimmer()

                        getListDataTimeKeeperUpdate(false)
                    }
                }
            }

            popup.setData(mPresenter.getYearOptions(), true)
            popup.showAsDropDown(requireView().findViewById(R.id.tvYearOfMe), 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)
            MISACommon.dimBehind(popup)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the loading placeholder, hides the empty-state view and empties the list;
     * getListUpdateTimeKeeperSuccess hides the placeholder again.
     */
    private fun showShimmer() {
        try {
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerTimeKeeper).visibility = View.VISIBLE
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerTimeKeeper).startShimmer()

            requireView().findViewById<LinearLayout>(R.id.lnNoDataTimeKeeper).visibility = View.GONE
            adapter.clear()
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): IUpdateTimeKeeperOfMe.IUpdateTimeKeeperOfMePresenter {
        // Each call creates a presenter with its own fresh CompositeDisposable.
        return MyUpdateTimeKeeperPresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_update_timekeeper
    }

    /**
     * A non-load-more call restarts at mStartIndex and a load-more call advances one page, so page
     * 1 is followed by 2, 3 and so on; the trailing 1 is the only difference from
     * getListDataTimeKeeperUpdate.
     */
    fun getListDataNoLoading(isLoadMore: Boolean) {
        try {
            if (!isLoadMore)
                mPageIndex = mStartIndex
            else
                mPageIndex++
            mPresenter.getListUpdateTimePicker(
                    mPageIndex,
                    currentYearFilter,
                    false,
                    userInfoCAndBResponse?.userInfo?.employeeID
                            ?: 0,
                    status,
                    1
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Used by the filters, load-more, the callbacks after delete and send, and the refresh
     * callbacks passed to the detail fragment.
     */
    fun getListDataTimeKeeperUpdate(isLoadMore: Boolean) {
        try {
            if (!isLoadMore)
                mPageIndex = mStartIndex
            else
                mPageIndex++
            mPresenter.getListUpdateTimePicker(
                    mPageIndex,
                    currentYearFilter,
                    false,
                    userInfoCAndBResponse?.userInfo?.employeeID
                            ?: 0,
                    status
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getListUpdateTimeKeeperSuccess(listItem: ArrayList<UpdateTimekeeper>?, count: Int?) {
        try {
            // Every response ends any swipe refresh and frees the scroll listener to request
            // another page.
            requireView().findViewById<SwipeRefreshLayout>(R.id.slMyUpdateTimeKeeper).isRefreshing = false
            isProcessingLoadMore = false
            // An empty response stops paging; only an empty first page shows the empty-state view
            // and clears the list, and an empty later page keeps the rows already shown.
            if (listItem.isNullOrEmpty()) {
                canLoadMore = false
                if (mPageIndex == mStartIndex) {
                    requireView().findViewById<LinearLayout>(R.id.lnNoDataTimeKeeper).visibility = View.VISIBLE

                    adapter.filterStatus = status
                    adapter.setNewData(ArrayList())
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnNoDataTimeKeeper).visibility = View.GONE

                // A first page replaces all rows; a later page is appended and only the new range
                // is announced, for example 15 new rows after 15 old ones gives an insert at
                // position 15 of 15 items.
                if (mPageIndex == mStartIndex) {
                    adapter.filterStatus = status
                    adapter.setNewData(listItem)
                } else {
                    adapter.addAll(listItem)
                    adapter.filterStatus = status
                    adapter.notifyItemRangeInserted(adapter.itemCount - listItem.size, listItem.size)
                }

                // A page of 15 or more items allows another load-more; fewer means the end has
                // been reached.
                canLoadMore = listItem.size >= 15
            }

            // The status label gets the total count appended, for example the status title
            // followed by "(7)" when count is 7.
            requireView().findViewById<TextView>(R.id.tvSate).text = String.format("%s (%s)", getString(ELeaveApplicationStatus.enumOf(status).title), count)

            // The placeholder is hidden here, after the data has been set.
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerTimeKeeper).visibility = View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun sendUpdateTimeKeeperSuccess() {
        getListDataTimeKeeperUpdate(false)
    }

    override fun onInvalidApproverRequest() {
        try {
            ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    getString(R.string.invalid_approver_request)
            ).show(childFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Only a non-null limit shows a dialog; a Double such as 3.0 is shown as 3, and any other type
     * is shown as 0.
     */
    override fun onLimitSend(limit: Any?) {
        try {
            if (limit != null) {
                ModernDialogInfo.newInstance(
                        getString(R.string.notification),
                        String.format(
                                getString(R.string.limit_send_add_update_time_keeper),
                                if (limit is Double) limit.toInt() else 0
                        )
                ).show(childFragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Clears the load-more flag and the refresh spinner so that the user can retry, then shows a
     * generic error message.
     */
    override fun onFail(error: String?) {
        try {
            isProcessingLoadMore = false
            requireView().findViewById<SwipeRefreshLayout>(R.id.slMyUpdateTimeKeeper).isRefreshing = false
            hideDialogLoading()
            showMessage(getString(R.string.ApplicationError))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Public refresh entry point that behaves like a swipe refresh and reloads the first page with
     * the extra trailing argument.
     */
    fun onRefreshDataUpdateTimeKeeperOfMe() {
        try {
            mPageIndex = 0
            getListDataNoLoading(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


}
