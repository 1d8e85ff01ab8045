/*
 * Shows the late-in/early-out requests of the employee in the cached user info as a paged list,
 * filtered by status and year. The owner can open, edit, delete or send each request. The fragment
 * asks the presenter for pages through two loader methods, and the presenter answers through the
 * view callbacks below. mPageIndex, isProcessingLoadMore and canLoadMore are shared by the
 * loaders, the scroll listener and the callbacks, and together they control paging. Filter changes
 * and refreshes restart from page 1, while deletes and sends reload the list and post
 * ReloadDataFormEvent.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutbyme

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.IBaseView
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.customview.popup.FilterPopupLeft
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndB
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.ReloadDataFormEvent
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.adapter.LateInEarlyOutAdapter
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_late_in_early_out.*
import org.greenrobot.eventbus.EventBus

/**
 * Implements the view side of ILateInEarlyOutByMe, and getPresenter builds the presenter it talks
 * to.
 */
class MyLateInEarlyOutFragment : BaseFragment<ILateInEarlyOutByMe.ILateInEarlyOutByMePresenter>(),
    IBaseView, ILateInEarlyOutByMe.ILateInEarlyOutByMeView {
    /**
     * Created in initRecycleView, so every use goes through ?. and any call made before that is
     * skipped.
     */
    var adapter: LateInEarlyOutAdapter? = null
    /**
     * True only after a full page of 15 or more items arrives, and false at start, so scrolling
     * cannot load more before the first result.
     */
    private var canLoadMore: Boolean = false
    /**
     * Busy flag for a scroll-triggered page load that blocks a second request until the success or
     * fail callback clears it.
     */
    private var isProcessingLoadMore: Boolean = false
    /**
     * Status code sent to the presenter as the list filter, and initView replaces this default
     * before the first load.
     */
    private var status = ELeaveApplicationStatus.WAITING_APPROVE.code
    /**
     * Year at construction time; currentYearFilter starts from it and changes only through the
     * year popup.
     */
    private val defaultYearFilter = Calendar.getInstance().get(Calendar.YEAR)
    private var currentYearFilter = defaultYearFilter
    /**
     * Read once when the fragment is created, and the loaders send employee ID 0 when it or its
     * userInfo is null.
     */
    private var userInfoCAndBResponse: UserInfoCAndBResponse? = AppPreferences.getCacheUserCAndB()
    override fun getLayoutId(): Int = R.layout.fragment_late_in_early_out


    override fun initView(view: View) {
        try {
            // When isMisa() is true, the status last chosen in the status popup is restored from
            // preferences, with 1 if none was stored; otherwise the list always starts at
            // waiting-approve.
            this.status = if (MISACommon.isMisa()) {
                AppPreferences.getInt("MY_LATEINEARLYOUT_DEFAULT_STATUS", 1)
            } else {
                ELeaveApplicationStatus.WAITING_APPROVE.code
            }
            // Shows only the title here, and getListLateInEarlyOutSuccess later rewrites it with
            // the total count.
            tvStatus.text = getString(ELeaveApplicationStatus.enumOf(this.status).title)
            tvYear.text = this.currentYearFilter.toString()
            // Events and the adapter are set up before showShimmer and the first load, so the
            // clear and the success callback find an adapter.
            initEvents()
            initRecycleView()
            showShimmer()
            getListDataNoLoading(false)


        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khởi tạo các sự kiện view
     */
    private fun initEvents() {
        try {
            lnStatus.setOnClickListener {
                showFilterState()
            }
            lnYear.setOnClickListener {
                showFilterYear()
            }
            swipeView.setOnRefreshListener {
                // getListDataNoLoading(false) sets the index to 1 before requesting, so the
                // refresh fetches page 1.
                mPageIndex = 0
                getListDataNoLoading(false)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Khởi tạo recyclerview
     */
    private fun initRecycleView() {
        try {
            val linearLayoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            rvData.layoutManager = linearLayoutManager
            // The adapter starts with the current status, and each success callback updates its
            // filterStatus to the status used for that load.
            adapter = LateInEarlyOutAdapter(status, mActivity, true, object :
                LateInEarlyOutAdapter.ItemListener {
                override fun onCLickItem(entity: LateInEarlyOut) {
                    // Opens the request screen with a callback that reloads page 1 when that
                    // screen invokes it.
                    navigator.addFragment(
                        R.id.flRoot,
                        AddEditLateInEarlyOutFragment.newInstance(
                            false,
                            5,
                            entity
                        ) { getListDataTimeKeeperUpdate(false) }
                    )
                }

                override fun onOwnerOption(optionView: View, entity: LateInEarlyOut) {
                    val popup = OwnerLeaveApplicationOptionPopup(mActivity, object :
                        OwnerLeaveApplicationOptionPopup.IOptionCallback {

                        override fun onDelete() {
                            // Goes through a confirmation dialog; nothing is deleted unless the
                            // user accepts.
                            deleteUpdateTimeKeeper(entity.lateInEarlyOutID)
                        }

                        override fun onEdit() {
                            navigator.addFragment(
                                R.id.flRoot,
                                AddEditLateInEarlyOutFragment.newInstance(
                                    false,
                                    EntityState.EDIT,
                                    entity
                                ) { getListDataTimeKeeperUpdate(false) }
                            )
                        }

                        override fun onSend() {
                            // Sends the request again with state 2 and status 1, which are copied
                            // into the parameter object.
                            addNewUpdateTimeKeeper(entity, 2, 1)
                        }
                    }).apply {
                        // Gives the popup a suffix of the form "subSystemCode/lateInEarlyOutID".
                        suffix = String.format(
                            "%s/%s",
                            EnumTimeKeepingType.LATE_IN_EARLY_OUT.subSystemCode,
                            entity.lateInEarlyOutID
                        )
                        // Treats the request as processed when isProcess equals Int 1, Double 1.0
                        // or Boolean true; contains uses equals, so other types such as Long 1 do
                        // not match.
                        isProcess = arrayListOf(1, 1.0, true).contains(entity.isProcess)
                        status = ELeaveApplicationStatus.enumOf(entity.status)
                    }
                    popup.showAsDropDown(optionView, 0, 0, Gravity.BOTTOM)
                    MISACommon.dimBehind(popup)
                }
            })
            rvData.adapter = adapter

            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Runs on every scroll event, and without a network no page is requested.
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        // Despite its name, this holds the total number of adapter items, not the
                        // visible ones.
                        var visibleItemCount = linearLayoutManager.itemCount
                        var pastVisibleItems = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                        // Loads when the last fully visible row is within 15 of the end: with 30
                        // items, position 15 gives 30 <= 30 and loads, while position 14 gives 30
                        // <= 29 and does not.
                        if (!isProcessingLoadMore) if (visibleItemCount <= pastVisibleItems + 15)
                            if (canLoadMore) {
                                getListDataTimeKeeperUpdate(true)
                                // Set after the request so further scroll events don't start a
                                // second page load. It is cleared when a page result or failure
                                // arrives.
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
     * Hiển thị popup lựa chọn tab filter trạng thái
     */
    private fun showFilterState() {
        try {
            val popup: FilterPopupLeft = FilterPopupLeft(mActivity)
            popup.width = LinearLayout.LayoutParams.WRAP_CONTENT
            popup.height = LinearLayout.LayoutParams.WRAP_CONTENT
            popup.onClickItem = object : FilterPopupLeft.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    // Reloads only when a different status is picked, so choosing the current one
                    // does nothing.
                    if (status != entity.code) {
                        // A null code keeps the current status.
                        status = entity.code ?: ELeaveApplicationStatus.enumOf(status).code
                        tvStatus.text = entity.display
                        showShimmer()
                        if (MISACommon.isMisa()) {
                            // Persisted only in the isMisa() case, which matches where initView
                            // reads it back.
                            AppPreferences.setInt("MY_LATEINEARLYOUT_DEFAULT_STATUS", status)
                        }
                        getListDataTimeKeeperUpdate(false)
                    }
                }

            }
            popup.setData(mPresenter.getStateOptions(mActivity))
            popup.showAsDropDown(
                tvStatus,
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(popup)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Hiển thị popup lựa chọn tab filter năm
     */
    private fun showFilterYear() {
        try {
            val popup: FilterOptionPopup = FilterOptionPopup(mActivity)
            popup.width = LinearLayout.LayoutParams.WRAP_CONTENT
            popup.height = LinearLayout.LayoutParams.WRAP_CONTENT
            popup.onClickItem = object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(entity: ObjectPopup) {
                    // Same rule as the status popup: picking the year already shown does nothing.
                    if (currentYearFilter != entity.code) {
                        // A null code keeps the current year.
                        currentYearFilter = entity.code?.toInt() ?: currentYearFilter
                        tvYear.text = entity.display
                        showShimmer()
                        getListDataTimeKeeperUpdate(false)
                    }
                }

            }
            popup.setData(mPresenter.getYearOptions(), true)
            popup.showAsDropDown(
                tvYear,
                0,
                resources.getDimensionPixelOffset(R.dimen._6sdp),
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(popup)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Hiển thị shimmer khi khởi tạo và filter
     */
    private fun showShimmer() {
        try {
            // Runs before every fresh load so rows from the previous filter are not shown while
            // the new page is fetched.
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
     * One-based page number shared by both loaders, the scroll listener and the callbacks; the
     * success callback uses it to choose between replacing and appending rows.
     */
    private var mPageIndex = 1
    /**
     * Used for the first load and for refreshes; it differs from getListDataTimeKeeperUpdate only
     * in the trailing 1 passed to the presenter.
     */
    fun getListDataNoLoading(isLoadMore: Boolean) {
        try {
            if (!isLoadMore) {
                mPageIndex = 1
            } else {
                mPageIndex++
            }
            mPresenter.getListLateInEarlyOut(
                mPageIndex, currentYearFilter, false,
                userInfoCAndBResponse?.userInfo?.employeeID ?: 0, status, 1
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * Lấy dữ liệu
     */
    fun getListDataTimeKeeperUpdate(isLoadMore: Boolean) {
        try {
            if (!isLoadMore) {
                mPageIndex = 1
            } else {
                mPageIndex++
            }
            mPresenter.getListLateInEarlyOut(
                mPageIndex, currentYearFilter, false,
                userInfoCAndBResponse?.userInfo?.employeeID ?: 0, status
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Called with the entity's lateInEarlyOutID from the owner option popup.
     */
    fun deleteUpdateTimeKeeper(updateTimekeeperID: Int?) {
        try {
            val dialog =
                DialogMessage.newInstance(
                    null, getString(R.string.confirm_delete_attendance), true)
            dialog.setOnClickAccept(object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    mPresenter.deleteUpdateTimeKeeper(updateTimekeeperID)
                }
            })
            // requireFragmentManager throws when the fragment is not attached, and the catch below
            // handles that.
            dialog.show(requireFragmentManager())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getListLateInEarlyOutSuccess(listItem: ArrayList<LateInEarlyOut>?, count: Int?) {
        try {
            // Every result stops the refresh spinner and clears the busy flag, so the next scroll
            // can page again.
            swipeView.isRefreshing = false
            isProcessingLoadMore = false
            // An empty page stops paging; on page 1 it shows the empty state and clears the list,
            // and on later pages the rows already loaded stay.
            if (listItem.isNullOrEmpty()) {
                canLoadMore = false
                if (mPageIndex == 1) {
                    lnNoData.visibility = View.VISIBLE
                    adapter?.filterStatus = status
                    adapter?.setNewData(ArrayList())
                }
            } else {
                lnNoData.visibility = View.GONE
                if (mPageIndex == 1) {
                    adapter?.filterStatus = status
                    adapter?.setNewData(listItem)
                } else {
                    adapter?.addAll(listItem)
                    adapter?.filterStatus = status
                    // Notifies only the new rows: with 15 rows and 15 more added, itemCount is 30,
                    // so the insertion is reported at 15 with a count of 15.
                    adapter?.apply { notifyItemRangeInserted(itemCount - listItem.size, listItem.size) }
                }
                // Only a full page suggests more may follow: 15 items keeps paging on, and 10
                // turns it off.
                canLoadMore = listItem.size >= 15
            }
            // Shows the status title with the total count returned by the presenter.
            tvStatus.text =
                String.format(
                    "%s (%s)",
                    getString(ELeaveApplicationStatus.enumOf(status).title),
                    count
                )

            sflShimmer.visibility = View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Reloads page 1 so the deleted row disappears, then posts the event for other subscribers.
     */
    override fun deleteUpdateTimeKeeperSuccess() {
        getListDataTimeKeeperUpdate(false)
        EventBus.getDefault().post(ReloadDataFormEvent())
    }

    override fun deleteUpdateTimeKeeperFailed() {
        showMessage(getString(R.string.ApplicationError))
    }

    override fun onFail(error: String?) {
        try {
            swipeView.isRefreshing = false
            // Rolls back the page only when a scroll load was in flight, so the next scroll asks
            // for the same page again: if page 3 fails, the index returns to 2 and the next scroll
            // requests 3.
            if (isProcessingLoadMore) {
                isProcessingLoadMore = false
                mPageIndex--
            }
            hideDialogLoading()
            showMessage(getString(R.string.ApplicationError))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds a new presenter with its own CompositeDisposable.
     */
    override fun getPresenter(): ILateInEarlyOutByMe.ILateInEarlyOutByMePresenter = LateInEarlyOutByMePresenter(this, CompositeDisposable())

    /**
     * Copies the request's fields into the send parameter; state and status come from the caller,
     * and onSend passes 2 and 1.
     */
    fun addNewUpdateTimeKeeper(entity: LateInEarlyOut, state: Int, status: Int) {
        try {
            // The tenant ID is read fresh from preferences, while the job position fields and
            // employee code come from the copy cached when the fragment was created.
            val userInfo: UserInfoCAndB? = AppPreferences.getCacheUserCAndB()?.userInfo
            mPresenter.sendUpdateTimeKeeper(
                AddEditLateInEarlyOutParam(
                    lateInEarlyOutID = entity.lateInEarlyOutID,
                    employeeID = entity.employeeID,
                    approvalToID = entity.approvalToID,
                    approvalName = entity.approvalName,
                    status = status,
                    fromDate = entity.fromDate,
                    toDate = entity.toDate,
                    applyDay = entity.applyDay,
                    applyDayText = entity.applyDayText,
                    workingShiftIDs = entity.workingShiftIDs,
                    workingShiftNames = entity.workingShiftNames,
                    checkInLateStartTime = entity.checkInLateStartTime,
                    checkOutEarlyStartBreakTime = entity.checkOutEarlyStartBreakTime,
                    checkInLateEndBreakTime = entity.checkInLateEndBreakTime,
                    checkOutEarlyEndTimeint = entity.checkOutEarlyEndTimeint,
                    employeeName = entity.employeeName,
                    relateIDs = entity.relateIDs,
                    relateNames = entity.relateNames,
                    reason = entity.reason,
                    tenantID = userInfo?.tenantID,
                    applyDate = getDateNow(),
                    organizationUnitName = entity.organizationUnitName,
                    state = state,
                    jobPositionID = userInfoCAndBResponse?.userInfo?.jobPositionID,
                    jobPositionName = userInfoCAndBResponse?.userInfo?.jobPositionName,
                    employeeCode = userInfoCAndBResponse?.userInfo?.employeeCode?.toString() ?: ""
                )
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Lấy thời gian hiện tại
     */
    private fun getDateNow(): String {
        val mycal = Calendar.getInstance()
        mycal[mycal[Calendar.YEAR], mycal[Calendar.MONTH]] = mycal[Calendar.DATE]
        // Formats today as yyyy-MM-dd in the device's default time zone, and this is used as
        // applyDate.
        return SimpleDateFormat("yyyy-MM-dd").format(mycal.time)
    }

    /**
     * Called when the presenter rejects the approver, and it shows an information dialog instead
     * of the generic error.
     */
    override fun onInvalidApproverRequest() {
        try {
            val dialogInfo = ModernDialogInfo.newInstance(
                title = getString(R.string.notification),
                content = getString(R.string.invalid_approver_request)
            )
            dialogInfo.show(childFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Public entry for reloading from page 1, which behaves like a swipe refresh.
     */
    fun onRefreshLateInEarlyOutByMe() {
        try {
            mPageIndex = 0
            getListDataNoLoading(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Same as a delete success: reloads page 1 and posts ReloadDataFormEvent.
     */
    override fun sendUpdateTimeKeeperSuccess() {
        getListDataTimeKeeperUpdate(false)
        EventBus.getDefault().post(ReloadDataFormEvent())
    }
}
