/*
 * Shows the signed-in user's own leave applications for one year and one status, with a header of
 * leave statistics, swipe-to-refresh, paging on scroll and per-item view, edit, send and delete
 * actions. initView picks the starting status, builds the adapter, wires the listeners, then calls
 * refreshData, which asks the presenter for the statistics and the first page. The presenter
 * answers through the view callbacks such as getAttendanceSuccess and
 * getAttendanceStatisticSuccess. Those callbacks, the scroll listener and the filters all share
 * the paging state (pageIndex, canLoadMore, isProcessingLoadMore) and the status and year filters
 * held in this fragment.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.dialogs.DialogMessage
import com.cyretro.c.amis.customview.popup.FilterPopupLeft
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceStatistic
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.ReloadDataFormEvent
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.adapters.LeaveApplicationAdapter
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.AddEditAbsentFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_leave_application_of_me.*
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.Calendar

class MyAttendanceFragment
    : BaseFragment<ILeaveApplicationOfMeContract.ILeaveApplicationOfMePresenter>(), ILeaveApplicationOfMeContract.ILeaveApplicationOfMeView {
    override fun getLayoutId(): Int = R.layout.fragment_leave_application_of_me

    // Read once when the fragment is created. It is also the fallback when a chosen year option
    // has a null code.
    private val defaultYearFilter = Calendar.getInstance()[Calendar.YEAR]
    private var currentYearFilter = defaultYearFilter
    // Serves both as the request filter and as the adapter's filterStatus. initView overwrites it
    // before the first request.
    private var status: Int = ELeaveApplicationStatus.WAITING_APPROVE.code

    lateinit var adapter: LeaveApplicationAdapter
    // Read once from AppPreferences at creation. If it or its employeeID is missing, requests are
    // sent with employee id 0.
    private var userInfoCAndBResponse: UserInfoCAndBResponse? = AppPreferences.cacheUserCAndB
    // Becomes true only when a page returns at least 25 items, so the scroll listener stops asking
    // after a short or empty page.
    private var canLoadMore = false
    private var pageIndex = 1
    private val startIndex = 1
    // Set after a load-more request and cleared in getAttendanceSuccess, so repeated scroll events
    // cannot stack requests for the same page.
    private var isProcessingLoadMore = false
    private var attendanceStatistic: AttendanceStatistic? = null

    override fun getPresenter(): LeaveApplicationOfMePresenter =
        LeaveApplicationOfMePresenter(this, CompositeDisposable())

    // The limit arrives untyped. Only a Double is converted and any other type shows 0; for
    // example 3.0 becomes 3 and 2.7 is truncated to 2.
    override fun onLimitSend(limit: Any?) {
        if (limit != null) {
            try {
                val limitSend = if (limit is Double) limit.toInt() else 0
                val modernDialogInfo = ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    getString(R.string.limit_send_absent).format(limitSend))
                modernDialogInfo.show(childFragmentManager)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun getData(isLoadMore: Boolean) {
        try {
            // pageIndex must change before the request, because getAttendanceSuccess reads it to
            // choose between replacing the list and appending to it.
            if (!isLoadMore) {
                pageIndex = startIndex
            } else {
                pageIndex += 1
            }

            mPresenter.getAttendance(pageIndex, userInfoCAndBResponse?.userInfo?.employeeID ?: 0, currentYearFilter, status)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onInvalidApproverRequest() {
        try {
            val dialog = ModernDialogInfo.newInstance(getString(R.string.notification), getString(R.string.invalid_approver_request))

            dialog.show(childFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Stores the statistic so the dialog opened from lnNumberDaysOfTheYear can show it. Each null
    // counter is shown as 0.
    override fun getAttendanceStatisticSuccess(attendanceStatistic: AttendanceStatistic) {
        try {
            this.attendanceStatistic = attendanceStatistic
            tvNumberDayOfTheYear.text = (attendanceStatistic.totalLeaveDay ?: 0).toString()
            tvNumberDayHadLeave.text = (attendanceStatistic.totalUsedLeaveDay ?: 0).toString()
            tvNumberDayRemain.text = (attendanceStatistic.remainLeaveDay ?: 0).toString()
            tvNumberDayCanUse.text = (attendanceStatistic.totalUseLeaveDayToMonth ?: 0).toString()
            tvNumberDayNotSalary.text = (attendanceStatistic.totalAttendanceNoSalary ?: 0).toString()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun getAttendanceSuccess(listItem: ArrayList<LeaveApplicationEntity>?) {
        try {
            sflShimmer?.visibility = View.GONE
            isProcessingLoadMore = false
            swOfMe?.isRefreshing = false
            if (listItem?.isNotEmpty() == true) {
                lnNoData?.visibility = View.GONE
                if (pageIndex == startIndex) {
                    adapter.filterStatus = status
                    adapter.setNewData(listItem)
                } else {
                    adapter.addAll(listItem)
                    adapter.filterStatus = status
                    // itemCount is read after addAll, so the range starts at the old size. For
                    // example, with 25 rows and a page of 10, the range starts at 35 - 10 = 25
                    // with a count of 10.
                    adapter.notifyItemRangeInserted(adapter.itemCount - listItem.size, listItem.size)
                }
                // A full page of 25 allows another request, while 24 or fewer is treated as the
                // last page.
                canLoadMore = listItem.size >= 25
            } else {
                canLoadMore = false
                // An empty later page leaves the rows already shown and only stops paging. An
                // empty first page clears the list and shows the no-data view.
                if (pageIndex == startIndex) {
                    lnNoData?.visibility = View.VISIBLE
                    adapter.filterStatus = status
                    adapter.setNewData(arrayListOf())
                }
            }
            tvSate.text = mPresenter.getStringOptionDisplay(ELeaveApplicationStatus.enumOf(status), mActivity)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            // When MISACommon.isMisa() is true, the status is restored from the preference that
            // showFilterState writes, defaulting to code 1. Otherwise it always starts at
            // WAITING_APPROVE.
            status =
                if (MISACommon.isMisa()) AppPreferences.getInt("MY_ATTENDANCE_DEFAULT_STATUS", 1)
                else ELeaveApplicationStatus.WAITING_APPROVE.code
            tvYear.text = currentYearFilter.toString()
            tvSate.text = getString(ELeaveApplicationStatus.enumOf(status).title)
            // initRcv must run before showShimmer, because showShimmer uses the lateinit adapter.
            initRcv()
            initEvents()
            showShimmer()
            refreshData()
            if (!MISACommon.isMisa()) {
                mPresenter.getAttendanceProcessSetting()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initRcv() {
        try {
            // The adapter starts with the current status. Its two boolean arguments are passed as
            // they stand.
            adapter = LeaveApplicationAdapter(status, mActivity, true,false, object : LeaveApplicationAdapter.ItemListener {
                override fun onClickItem(entity: LeaveApplicationEntity) {
                    // Opens the application read-only. The lambda passed in reloads the statistics
                    // and the first page through refreshData.
                    navigator.addFragment(
                        R.id.flRoot,
                        AddEditAbsentFragment.newInstance(ofMe = false, state = EntityState.VIEW, leaveApplicationEntity = entity) {
                            refreshData()

                        }
                    )
                }

                override fun onOwnerOption(optionView: View, entity: LeaveApplicationEntity) {
                    val optionPopup = OwnerLeaveApplicationOptionPopup(mActivity, object : OwnerLeaveApplicationOptionPopup.IOptionCallback {
                        override fun onDelete() {
                            showConfirmDeleteAttendance(entity)
                        }

                        override fun onEdit() {
                            navigator.addFragment(R.id.flRoot,
                                AddEditAbsentFragment.newInstance(
                                    ofMe = false,
                                    state = EntityState.EDIT,
                                    leaveApplicationEntity = entity
                                ) {
                                    refreshData()
                                }
                            )
                        }

                        override fun onSend() {
                            mPresenter.sendAttendance(entity)
                        }

                    })
                    // The suffix is built from attendanceID, so a missing attendance gives the
                    // text "Attendance/null".
                    optionPopup.suffix = "Attendance/${entity.attendance?.attendanceID}"
                    // isProcess can arrive as an Int, a Double or a Boolean. Only 1, 1.0 or true
                    // count as processed and any other value, including null, counts as not
                    // processed.
                    optionPopup.isProcess = (entity.attendance?.isProcess == 1 || entity.attendance?.isProcess == 1.0 || entity.attendance?.isProcess == true)
                    optionPopup.status = entity.getStatus_2()
                    optionPopup.showAsDropDown(optionView, 0, 0, Gravity.BOTTOM)
                    MISACommon.dimBehind(optionPopup)
                }

            }
            )
            rvLeaveApplication.adapter = adapter
            val linearLayoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            rvLeaveApplication.layoutManager = linearLayoutManager
            rvLeaveApplication.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // With no network the listener does nothing, so no page is requested on that
                    // scroll.
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        val totalItemCount: Int = linearLayoutManager.itemCount
                        val lastVisibleItem: Int = linearLayoutManager.findLastVisibleItemPosition()
                        if (!isProcessingLoadMore) {
                            // load the next page when within 25 items of the end
                            if (totalItemCount <= lastVisibleItem + 25 && canLoadMore) {
                                getData(true)
                                // The flag is raised only after the request is issued and stays up
                                // until getAttendanceSuccess clears it.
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

    private fun initEvents() {
        try {
            lnNumberDaysOfTheYear.setOnClickListener {
                // Passes the last stored statistic, which is null until
                // getAttendanceStatisticSuccess has run.
                val numberOfSabbaticalDayDialog = NumberOfSabbaticalDayDialog(attendanceStatistic)
                numberOfSabbaticalDayDialog.show(childFragmentManager)
            }
            lnFilterApplicationSate.setOnClickListener {
                showFilterState()
            }
            lnFilterYear.setOnClickListener {
                showFilterYear()
            }
            swOfMe.setOnRefreshListener {
                refreshData()
            }


        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Picking the status already active does nothing. A new pick clears the list and reloads only
    // the first page; the statistics are not requested again.
    private fun showFilterState() {
        try {
            val filterPopupLeft = FilterPopupLeft(mActivity)
            filterPopupLeft.width = ViewGroup.LayoutParams.WRAP_CONTENT
            filterPopupLeft.height = ViewGroup.LayoutParams.WRAP_CONTENT
            filterPopupLeft.onClickItem = object : FilterPopupLeft.OnClickItem {
                override fun onClickItem(item: ObjectPopup) {
                    if (status != item.code) {
                        // A null code falls back to WAITING_APPROVE. When MISACommon.isMisa() is
                        // true, the choice is saved under the key that initView reads.
                        status = item.code ?: ELeaveApplicationStatus.WAITING_APPROVE.code
                        tvSate.text = item.display
                        showShimmer()
                        if (MISACommon.isMisa()) {
                            AppPreferences.setInt("MY_ATTENDANCE_DEFAULT_STATUS", status)
                        }
                        getData(false)
                    }
                }
            }
            filterPopupLeft.setData(mPresenter.getStateOptions(mActivity))
            filterPopupLeft.showAsDropDown(tvSate, 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)
            MISACommon.dimBehind(filterPopupLeft)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Works like showFilterState but for the year. getAttendanceStatistic takes no year, and it is
    // not called here, so the header counters stay as they were.
    private fun showFilterYear() {
        try {
            val filterPopupLeft = FilterOptionPopup(mActivity)
            filterPopupLeft.width = ViewGroup.LayoutParams.WRAP_CONTENT
            filterPopupLeft.height = ViewGroup.LayoutParams.WRAP_CONTENT
            filterPopupLeft.onClickItem = object : FilterOptionPopup.OnClickItem {
                override fun onClickItem(item: ObjectPopup) {
                    if (currentYearFilter != item.code) {
                        // The Int year is compared with the option code; a null code becomes the
                        // current calendar year.
                        currentYearFilter = item.code ?: defaultYearFilter
                        tvYear.text = item.display
                        showShimmer()
                        getData(false)
                    }
                }
            }
            filterPopupLeft.setData(mPresenter.getYearOptions())
            filterPopupLeft.showAsDropDown(tvYear, 0, resources.getDimensionPixelOffset(R.dimen._6sdp), Gravity.BOTTOM)
            MISACommon.dimBehind(filterPopupLeft)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Empties the adapter as well as showing the placeholder, so a first-page result always fills
    // an empty list.
    private fun showShimmer() {
        try {
            sflShimmer.visibility = View.VISIBLE
            sflShimmer.startShimmer()
            lnNoData?.visibility = View.GONE
            adapter.clear()
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Public entry used by swipe-to-refresh and by the callbacks handed to AddEditAbsentFragment.
    // It reloads both the statistics and page one.
    fun refreshData() {
        try {
            mPresenter.getAttendanceStatistic()
            getData(false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun deleteAttendanceSuccess(item: LeaveApplicationEntity) {
        try {
            removeItemAttendance(item)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun deleteAttendanceFailed() {
        showMessage(getString(R.string.ApplicationError))
    }

    // The row is found with indexOf, so it relies on entity equality, and an entity that is not
    // found is ignored. If the list becomes empty, page one is fetched again, and other EventBus
    // subscribers are told to reload.
    private fun removeItemAttendance(item: LeaveApplicationEntity) {
        try {
            val index = adapter.data?.indexOf(item)
            if (index != -1 && index != null) {
                adapter.delete(index)
                if (adapter.itemCount == 0) {
                    getData(false)
                }
                EventBus.getDefault().post(ReloadDataFormEvent())
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Nothing is deleted unless the user accepts. The presenter then reports back through
    // deleteAttendanceSuccess or deleteAttendanceFailed.
    internal fun showConfirmDeleteAttendance(item: LeaveApplicationEntity) {
        try {
            val dialogMessage = DialogMessage.newInstance(null, getString(R.string.confirm_delete_attendance), true)
            dialogMessage.setOnClickAccept(object : DialogMessage.OnClickAccept {
                override fun onClickAccept() {
                    mPresenter.deleteAttendance(item)
                }

            })
            dialogMessage.show(requireFragmentManager())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // A sent application leaves this list the same way a deleted one does.
    override fun sendAttendanceSuccess(item: LeaveApplicationEntity) {
        try {
            removeItemAttendance(item)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // On failure only a generic error is shown, and the list and paging state are left unchanged.
    override fun sendAttendanceFailed() {
        showMessage(getString(R.string.ApplicationError))
    }
}
