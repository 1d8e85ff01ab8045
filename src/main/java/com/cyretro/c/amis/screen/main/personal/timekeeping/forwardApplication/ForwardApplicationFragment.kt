/*
 * Shows one kind of timekeeping request, chosen by subSystem, as a paged list filtered by year and
 * status, and opens a read-only detail screen when a row is tapped. initView restores subSystem,
 * picks the starting status, builds one binder per entity class, wires the filters and the
 * RecyclerView, and then loads page one. Every load goes through getData. getData asks the
 * presenter for a page and converts the raw items into the entity class for subSystem. It then
 * replaces or appends listData. pageIndex, requestGeneration, isProcessingLoadMore and canLoadMore
 * are shared by the scroll listener, the filters and the response callback.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.forwardApplication

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.customview.popup.FilterPopupLeft
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.c.amis.data.entities.overtime.OverTime
import com.cyretro.c.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.c.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.forwardApplication.binder.AttendanceBinder
import com.cyretro.c.amis.screen.main.personal.timekeeping.forwardApplication.binder.ChangeShiftBinder
import com.cyretro.c.amis.screen.main.personal.timekeeping.forwardApplication.binder.LateInEarlyOutBinder
import com.cyretro.c.amis.screen.main.personal.timekeeping.forwardApplication.binder.MissionAllowanceBinder
import com.cyretro.c.amis.screen.main.personal.timekeeping.forwardApplication.binder.OvertimeBinder
import com.cyretro.c.amis.screen.main.personal.timekeeping.forwardApplication.binder.UpdateTimekeeperBinder
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.AddEditAbsentFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.AddEditRecommendedWorkFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.addedit.AddEditOvertime
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment
import kotlinx.android.synthetic.main.fragment_forward_application.*
import java.util.ArrayList
import java.util.Calendar

class ForwardApplicationFragment : BaseFragment<ForwardApplicationPresenter>() {
    override fun getPresenter(): ForwardApplicationPresenter =
        ForwardApplicationPresenter(this,compositeDisposable)
    override fun getLayoutId(): Int =
        R.layout.fragment_forward_application
    /**
     * Page numbers start at 1. getData compares the page of each response with this value to
     * decide between replacing the list and appending to it, and whether to show the empty-state
     * view.
     */
    private val startIndex = 1
    private var pageIndex = startIndex
    /**
     * Set by the scroll listener right after it starts a next-page load, and cleared when a
     * current-generation response arrives. While it is true, further scrolling does not request
     * another page.
     */
    private var isProcessingLoadMore = false
    /**
     * Incremented on every fresh load (refresh, filter change, first load). Each response callback
     * captures the value it started with and drops its result if this counter has moved on since.
     */
    private var requestGeneration = 0
    var isLoadMore: Boolean = false

    lateinit var subSystem: EnumTimeKeepingType

    var year: Int = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Required by the scroll listener before it fetches another page. It becomes false when a
     * response is empty, and it is recomputed from the page size after every non-empty page.
     */
    var canLoadMore = true
    /**
     * Status code sent with every request. initView replaces this initial value with a stored
     * preference or with WAITING_APPROVE, and the status popup changes it later.
     */
    var status: Int = ELeaveApplicationStatus.WAITING_APPROVE.code!!
    var lateInEarlyOutBinder: LateInEarlyOutBinder? = null
    var attendanceBinder: AttendanceBinder? = null
    var overtimeBinder: OvertimeBinder? = null
    var allowanceBinder: MissionAllowanceBinder? = null
    var updateTimekeeperBinder: UpdateTimekeeperBinder? = null
    var changeShiftBinder: ChangeShiftBinder? = null

    /**
     * Matches each item to a binder by its class (see initRcv). It is handed listData in initRcv,
     * and getData mutates listData in place before notifying it.
     */
    var adapter = MultiTypeAdapter()
    var listData: ArrayList<Any> = arrayListOf()

    companion object {
        // subSystem is kept in the arguments bundle and in the lateinit field. initView restores
        // the field from the bundle when the fragment is recreated.
        fun newInstance(subSystem: EnumTimeKeepingType): ForwardApplicationFragment {
            val args = Bundle()
            args.putSerializable("SUB_SYSTEM", subSystem)
            val fragment = ForwardApplicationFragment()
            fragment.arguments = args
            fragment.subSystem = subSystem
            return fragment
        }
    }

    override fun initView(view: View) {
        try {
            // After recreation, newInstance has not run, so the field is still unset; the value is
            // read back from the arguments bundle. A missing argument makes the cast throw, and
            // handleException catches it.
            if (!::subSystem.isInitialized) {
                subSystem = arguments?.getSerializable("SUB_SYSTEM") as EnumTimeKeepingType
            }
            // When MISACommon.isMisa() is true, the last status chosen for this subSystem is
            // restored from preferences, defaulting to 1. Otherwise the screen always starts on
            // WAITING_APPROVE. These keys must match the ones written in initStatusFilter.
            status = if (MISACommon.isMisa()) {
                when (subSystem) {
                    EnumTimeKeepingType.REGISTER_OVER_TIME -> {
                        AppPreferences.getInt("FORWARD_OVERTIME_DEFAULT_STATUS", 1)
                    }
                    EnumTimeKeepingType.LATE_IN_EARLY_OUT -> {
                        AppPreferences.getInt("FORWARD_LATEINEARLYOUT_DEFAULT_STATUS", 1)
                    }
                    // CHANGE_SHIFT shares the update-timekeeper key, so a status chosen on either
                    // screen becomes the default for both.
                    EnumTimeKeepingType.UPDATE_TIME_KEEPER,EnumTimeKeepingType.CHANGE_SHIFT -> {
                        AppPreferences.getInt("FORWARD_UPDATETIMEKEEPER_DEFAULT_STATUS", 1)
                    }
                    EnumTimeKeepingType.MISSION_ALLOWANCE -> {
                        AppPreferences.getInt("FORWARD_ALLOWANCE_DEFAULT_STATUS", 1)
                    }
                    else -> {
                        AppPreferences.getInt("FORWARD_ATTENDANCE_DEFAULT_STATUS", 1)
                    }
                }

            } else {
                ELeaveApplicationStatus.WAITING_APPROVE.code!!
            }
            // Empty-state text for lnNoData, picked per subSystem. Types without a branch fall
            // back to the generic no_data text.
            tvNoData.text = when (subSystem) {
                EnumTimeKeepingType.LEAVE_APPLICATION -> getString(R.string.no_leave)
                EnumTimeKeepingType.REGISTER_OVER_TIME -> getString(R.string.no_data_register_over_time)
                EnumTimeKeepingType.LATE_IN_EARLY_OUT -> getString(R.string.late_in_early_out_no_data)
                EnumTimeKeepingType.UPDATE_TIME_KEEPER -> getString(R.string.no_update_time_keeper)
                EnumTimeKeepingType.MISSION_ALLOWANCE -> getString(R.string.no_recommended_work)
                EnumTimeKeepingType.CHANGE_SHIFT -> getString(R.string.no_data_change_shift)
                else -> getString(R.string.no_data)
            }
            // A tapped Attendance row is turned into a LeaveApplicationEntity and opened in
            // AddEditAbsentFragment in view-only state. fromDate and toDate are parsed with the
            // "yyyy-MM-dd'T'HH:mm:ss.SSS" pattern, and a null date is passed as an empty string.
            // The original Attendance is also passed through.
            attendanceBinder = AttendanceBinder {
                navigator.addFragment(
                    R.id.fw,
                    AddEditAbsentFragment.newInstance(
                        null,
                        EntityState.VIEW_AND_DO_NOTHING,
                        LeaveApplicationEntity(
                            employeeID = it.employeeID,
                            fullName = it.employeeName,
                            jobPositionName = it.jobPositionName,
                            organizationUnitName = it.organizationUnitName,
                            approvalName = it.approvalName,
                            requestDate = it.requestDate,
                            attendanceTypeName = it.attendanceTypeName,
                            fromDate = DateTimeUtil.convertStringToDate(it.fromDate?:"", format = "yyyy-MM-dd'T'HH:mm:ss.SSS"),
                            toDate = DateTimeUtil.convertStringToDate(it.toDate?:"", format = "yyyy-MM-dd'T'HH:mm:ss.SSS"),
                            leaveDay = it.leaveDay,
                            reason = it.reason,
                            status = it.status,
                            attendance = it,
                        ),
                        {}
                    )
                )
            }
            // Overtime details open in the flAdd container, whereas the other row types use flRoot
            // or fw.
            overtimeBinder = OvertimeBinder {
                navigator.addFragment(R.id.flAdd,
                    AddEditOvertime.newInstance(null, EntityState.VIEW_AND_DO_NOTHING, it, {

                    }))
            }
            lateInEarlyOutBinder = LateInEarlyOutBinder {
                navigator.addFragment(
                    R.id.flRoot,
                    AddEditLateInEarlyOutFragment.newInstance(
                        null,
                        EntityState.VIEW_AND_DO_NOTHING,
                        lateInEarlyOut = it
                    ) {

                    })
            }
            // Both branches open the same view-only screen for the tapped row. The only difference
            // is the first argument: null when MISACommon.isMisa() is true, and true otherwise.
            updateTimekeeperBinder = UpdateTimekeeperBinder {
                if (MISACommon.isMisa()) {
                    navigator.addFragment(
                        R.id.flRoot,
                        AddUpdateTimeKeeperFragment.newInstance(
                            null,
                            EntityState.VIEW_AND_DO_NOTHING,
                            updateTimeKeeperEntity = it
                        ) {

                        })
                } else {
                    navigator.addFragment(
                        R.id.flRoot,
                        AddUpdateTimeKeeperFragment.newInstance(
                            true,
                            EntityState.VIEW_AND_DO_NOTHING,
                            updateTimeKeeperEntity = it
                        ) {

                        })
                }
            }
            // Allowance rows open AddEditRecommendedWorkFragment in view-only state, with the
            // tapped RecommendedWorkEntity as the second argument.
            allowanceBinder = MissionAllowanceBinder {
                navigator.addFragment(
                    R.id.flRoot,
                    AddEditRecommendedWorkFragment.newInstance(
                        EntityState.VIEW_AND_DO_NOTHING,
                        it,
                        null
                    ) {

                    })
            }
            // Only changeShiftID is passed, so the detail screen works from that ID and not from
            // the row object.
            changeShiftBinder= ChangeShiftBinder {
                navigator.addFragment(
                    R.id.flRoot,
                    AddEditChangeShiftFragment.newInstance(
                        EntityState.VIEW_AND_DO_NOTHING,
                        it.changeShiftID,
                        true,
                        null,
                        null
                    )
                )
            }
            // Only the attendance binder gets filterAll here. getData sets the flag on the binder
            // for the current subSystem whenever a page arrives.
            attendanceBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
            tvYear.text = year.toString()
            // The order matters: initRcv dereferences every binder with !!, so the binders above
            // must already exist.
            initYearFilter()
            initStatusFilter()
            initRcv()
            // The spinner is hidden at once and page one is reloaded. The shimmer hooks below are
            // left to the presenter and base fragment to drive.
            swipeRefreshLayout.setOnRefreshListener {
                swipeRefreshLayout.isRefreshing = false
                getData(false)
            }
            // First load for the current subSystem, year and status.
            getData(false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun showShimer() {
        shimmer.visibility = View.VISIBLE
        shimmer.startShimmer()
    }

    /**
     * Ẩn shimmer
     */
    override fun hideShimer() {
        shimmer.visibility = View.GONE
    }

    private fun initRcv() {
        try {
            with(adapter) {
                // Each binder is registered under the class that getData converts raw items into,
                // so the item class alone picks the row layout and its click handler.
                register(Attendance::class.java, attendanceBinder!!)
                register(OverTime::class.java, overtimeBinder!!)
                register(LateInEarlyOut::class.java, lateInEarlyOutBinder!!)
                register(UpdateTimekeeper::class.java, updateTimekeeperBinder!!)
                register(RecommendedWorkEntity::class.java, allowanceBinder!!)
                register(ChangeShiftAppEmployeeModel::class.java, changeShiftBinder!!)

                items = listData
            }
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            rvData.layoutManager = layoutManager
            rvData.adapter = adapter
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(rv, dx, dy)
                    // A next-page request is only considered while
                    // MISACommon.checkNetworkWithToast reports a connection. That check runs on
                    // every scroll callback.
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        with(layoutManager) {
                            val totalItemCount = this.itemCount
                            val lastVisibleItemPosition = this.findLastVisibleItemPosition()
                            // A next page is fetched once the last visible row is within 25 of the
                            // end. For example, with 50 rows loaded and last visible position 25,
                            // 50 <= 50 triggers getData(true). The flag is then set, so further
                            // scrolls wait for the response.
                            if (!isProcessingLoadMore && (totalItemCount <= (lastVisibleItemPosition + 25)) && canLoadMore) {
                                getData(true)
                                isProcessingLoadMore = true
                            }
                        }


                    }
                }
            })

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initStatusFilter() {
        try {
            // Initial label without a count. getData replaces it with "title (count)" after each
            // response.
            tvStatus.text = getString(ELeaveApplicationStatus.enumOf(status).title)
            tvStatus.setOnClickListener {
                val filterPopupLeft = FilterPopupLeft(mActivity)
                filterPopupLeft.width = WindowManager.LayoutParams.WRAP_CONTENT
                filterPopupLeft.height = WindowManager.LayoutParams.WRAP_CONTENT
                filterPopupLeft.onClickItem = object : FilterPopupLeft.OnClickItem {
                    override fun onClickItem(entity: ObjectPopup) {
                        // Picking the status already in use does nothing. Otherwise the label is
                        // updated, the choice may be stored, and the list reloads from page one.
                        if (status != entity.code) {
                            // A null code falls back to WAITING_APPROVE.
                            status = entity.code ?: ELeaveApplicationStatus.WAITING_APPROVE.code!!
                            tvStatus.text = entity.display
                            // The choice is only stored when MISACommon.isMisa() is true, using
                            // the same subSystem-to-key mapping that initView reads. The next time
                            // the screen opens, it starts on this status.
                            if(MISACommon.isMisa()){
                                when (subSystem) {
                                    EnumTimeKeepingType.REGISTER_OVER_TIME -> {
                                        AppPreferences.setInt("FORWARD_OVERTIME_DEFAULT_STATUS", status)
                                    }
                                    EnumTimeKeepingType.LATE_IN_EARLY_OUT -> {
                                        AppPreferences.setInt("FORWARD_LATEINEARLYOUT_DEFAULT_STATUS", status)
                                    }
                                    EnumTimeKeepingType.UPDATE_TIME_KEEPER,EnumTimeKeepingType.CHANGE_SHIFT -> {
                                        AppPreferences.setInt("FORWARD_UPDATETIMEKEEPER_DEFAULT_STATUS", status)
                                    }
                                    EnumTimeKeepingType.MISSION_ALLOWANCE -> {
                                        AppPreferences.setInt("FORWARD_ALLOWANCE_DEFAULT_STATUS", status)
                                    }
                                    else -> {
                                        AppPreferences.setInt("FORWARD_ATTENDANCE_DEFAULT_STATUS", status)
                                    }
                                }
                            }


                            getData(false)
                        }
                    }
                }
                // Popup rows are WAITING_APPROVE, APPROVED and REJECTED, in that order.
                val listStatusPopup = arrayListOf<ObjectPopup>()
                listStatusPopup.add(
                    ObjectPopup(
                        code = ELeaveApplicationStatus.WAITING_APPROVE.code,
                        display = context?.getString(ELeaveApplicationStatus.WAITING_APPROVE.title)
                    )
                )
                listStatusPopup.add(
                    ObjectPopup(
                        code = ELeaveApplicationStatus.APPROVED.code,
                        display = context?.getString(ELeaveApplicationStatus.APPROVED.title)
                    )
                )
                listStatusPopup.add(
                    ObjectPopup(
                        code = ELeaveApplicationStatus.REJECTED.code,
                        display = context?.getString(ELeaveApplicationStatus.REJECTED.title)
                    )
                )
                // ALL is offered only in this case and is inserted first. Choosing it makes
                // getData set filterAll on the active binder.
                if (MISACommon.isMisa()) {
                    listStatusPopup.add(
                        0,
                        ObjectPopup(
                            code = ELeaveApplicationStatus.ALL.code,
                            display = context?.getString(ELeaveApplicationStatus.ALL.title)
                        )
                    )
                }
                filterPopupLeft.setData(listStatusPopup)
                filterPopupLeft.showAsDropDown(
                    tvStatus,
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM
                )
                MISACommon.dimBehind(filterPopupLeft)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initYearFilter() {
        try {
            tvYear.setOnClickListener {
                val filterYearPopupFull = FilterOptionPopup(mActivity)
                filterYearPopupFull.width = WindowManager.LayoutParams.WRAP_CONTENT
                filterYearPopupFull.height = WindowManager.LayoutParams.WRAP_CONTENT
                filterYearPopupFull.onClickItem = object : FilterOptionPopup.OnClickItem {
                    override fun onClickItem(entity: ObjectPopup) {
                        // Same rule as the status filter: only a different year reloads page one.
                        // A null code falls back to the current year.
                        if (year != entity.code) {
                            year = entity.code ?: Calendar.getInstance().get(Calendar.YEAR)
                            tvYear.text = entity.display
                            getData(false)
                        }
                    }
                }
                // The popup always offers three years centred on today: Y-1, Y and Y+1. The
                // selected year can therefore be outside this range only if it was set by other
                // code.
                val calendar: Calendar = Calendar.getInstance()
                val yearCurrent = calendar.get(Calendar.YEAR)
                val listYear = arrayListOf<ObjectPopup>()
                listYear.add(
                    ObjectPopup(
                        code = yearCurrent - 1,
                        display = (yearCurrent - 1).toString()
                    )
                )
                listYear.add(
                    ObjectPopup(
                        code = yearCurrent,
                        display = (yearCurrent).toString()
                    )
                )
                listYear.add(
                    ObjectPopup(
                        code = yearCurrent + 1,
                        display = (yearCurrent + 1).toString()
                    )
                )
                filterYearPopupFull.setData(listYear, true)
                filterYearPopupFull.showAsDropDown(
                    tvYear,
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM
                )
                MISACommon.dimBehind(filterYearPopupFull)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * isLoadMore true fetches the next page and appends it. False restarts from page one, replaces
     * the list, and invalidates any response still in flight.
     */
    fun getData(isLoadMore: Boolean) {
        try {
            // A fresh load resets pageIndex and bumps requestGeneration. A load-more only advances
            // pageIndex.
            if (!isLoadMore) {
                pageIndex = startIndex
                requestGeneration++
            } else {
                pageIndex++
            }
            // Both values are captured now because the callback runs later, when pageIndex and
            // requestGeneration may have changed. For example, if page 2 starts under generation 3
            // and the user then changes status (generation 4), the page-2 response is ignored.
            // isProcessingLoadMore then stays set until the generation-4 response clears it.
            val requestPage = pageIndex
            val generation = requestGeneration
            mPresenter.getForwardApplication(
                subSystem.subSystemCode,
                pageIndex,
                year,
                status
            ) { listData: ArrayList<Any>?, totalData: Int ->
                if (generation != requestGeneration) return@getForwardApplication
                isProcessingLoadMore = false
                // Any empty or null page stops further paging. Only an empty first page clears the
                // list and shows the empty state; an empty later page leaves the rows already
                // shown.
                if (listData.isNullOrEmpty()) {
                    canLoadMore = false
                    if (requestPage == startIndex) {
                        lnNoData.visibility = View.VISIBLE
                        this.listData.clear()
                        this.adapter.notifyDataSetChanged()
                    }

                } else {
                    // Each raw item is serialized to JSON and parsed back as the entity class for
                    // subSystem. The adapter matches binders by class, so only items converted
                    // this way can be shown. For a subSystem with no branch, tempList stays empty.
                    val tempList = arrayListOf<Any>()
                    when (subSystem) {
                        EnumTimeKeepingType.LEAVE_APPLICATION -> {
                            listData.forEach {
                                tempList.add(Gson().fromJson(Gson().toJson(it), Attendance::class.java))
                            }
                        }
                        EnumTimeKeepingType.REGISTER_OVER_TIME -> {
                            listData.forEach {
                                tempList.add(Gson().fromJson(Gson().toJson(it), OverTime::class.java))
                            }
                        }
                        EnumTimeKeepingType.LATE_IN_EARLY_OUT -> {
                            listData.forEach {
                                tempList.add(Gson().fromJson(Gson().toJson(it), LateInEarlyOut::class.java))
                            }
                        }
                        EnumTimeKeepingType.UPDATE_TIME_KEEPER -> {
                            listData.forEach {
                                tempList.add(Gson().fromJson(Gson().toJson(it), UpdateTimekeeper::class.java))
                            }
                        }
                        EnumTimeKeepingType.MISSION_ALLOWANCE -> {
                            listData.forEach {
                                tempList.add(Gson().fromJson(Gson().toJson(it), RecommendedWorkEntity::class.java))
                            }
                        }
                        EnumTimeKeepingType.CHANGE_SHIFT -> {
                            listData.forEach {
                                tempList.add(Gson().fromJson(Gson().toJson(it), ChangeShiftAppEmployeeModel::class.java))
                            }
                        }
                        else -> {

                        }
                    }
                    // Hidden whenever the response had items, even if none were converted.
                    lnNoData.visibility = View.GONE
                    // A page-one response replaces all rows, so a full notifyDataSetChanged is
                    // used.
                    if (requestPage == startIndex) {
                        this.listData.clear()
                        this.listData.addAll(tempList)
                        // filterAll is refreshed on the binder that renders the current subSystem,
                        // reflecting whether the ALL status is selected.
                        when (subSystem) {
                            EnumTimeKeepingType.LEAVE_APPLICATION -> {
                                attendanceBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
                            }
                            EnumTimeKeepingType.REGISTER_OVER_TIME -> {
                                overtimeBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
                            }
                            EnumTimeKeepingType.LATE_IN_EARLY_OUT -> {
                                lateInEarlyOutBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
                            }
                            EnumTimeKeepingType.UPDATE_TIME_KEEPER -> {
                                updateTimekeeperBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
                            }
                            EnumTimeKeepingType.MISSION_ALLOWANCE -> {
                                allowanceBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
                            }
                            EnumTimeKeepingType.CHANGE_SHIFT -> {
                                changeShiftBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
                            }
                            else -> {

                            }
                        }
                        this.adapter.notifyDataSetChanged()
                    } else {
                        // Later pages are appended. The same filterAll refresh runs as for page
                        // one.
                        this.listData.addAll(tempList)
                        when (subSystem) {
                            EnumTimeKeepingType.LEAVE_APPLICATION -> {
                                attendanceBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
                            }
                            EnumTimeKeepingType.REGISTER_OVER_TIME -> {
                                overtimeBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
                            }
                            EnumTimeKeepingType.LATE_IN_EARLY_OUT -> {
                                lateInEarlyOutBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
                            }
                            EnumTimeKeepingType.UPDATE_TIME_KEEPER -> {
                                updateTimekeeperBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
                            }
                            EnumTimeKeepingType.MISSION_ALLOWANCE -> {
                                allowanceBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
                            }
                            EnumTimeKeepingType.CHANGE_SHIFT -> {
                                changeShiftBinder?.filterAll = status == ELeaveApplicationStatus.ALL.code
                            }
                            else -> {

                            }
                        }
                        // The new rows sit at the end. With 25 rows already shown and 25 added,
                        // itemCount is 50, so the insert range starts at 50 - 25 = 25 and covers
                        // 25 rows.
                        this.adapter.notifyItemRangeInserted(
                            this.adapter.itemCount - tempList.size,
                            tempList.size
                        )
                    }
                    // A page with fewer than 25 items is treated as the last one. For example, 25
                    // items allow another fetch, while 12 stop paging.
                    canLoadMore = tempList.size >= 25
                }
                // The label shows the status title with the server total, and a negative total is
                // shown as 0. This runs for empty and non-empty responses alike, so the count
                // always matches the latest accepted response.
                tvStatus.text = String.format(
                    "%s (%s)",
                    getString(ELeaveApplicationStatus.enumOf(status).title),
                    if (totalData <= 0) 0 else totalData
                )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

}
