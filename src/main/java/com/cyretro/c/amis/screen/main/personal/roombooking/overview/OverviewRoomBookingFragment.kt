/*
 * Shows a room-booking overview with four sections: a count badge that opens ToMeBookingFragment,
 * the user's upcoming schedule, the user's events waiting for approval, and empty rooms at a
 * chosen location. Each section asks OverviewPresenter for data through a callback, then applies
 * the result on the handler after a fixed delay of 500 or 1000 ms. The result is copied into a
 * full list and a display list that the section's adapter is bound to, and the display list holds
 * at most two items at first. Swipe refresh, AddRoomBookingEvent and closing
 * ScheduleDetailFragment all reload every section. initView must build the adapters before any
 * fetch, and onDestroyView cancels pending posts and unregisters from EventBus.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.overview

import android.os.Handler
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.common.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.data.entities.roombooking.Event
import com.cyretro.c.amis.data.entities.roombooking.Location
import com.cyretro.c.amis.data.entities.roombooking.ResponsibilityPerson
import com.cyretro.c.amis.data.entities.roombooking.Room
import com.cyretro.c.amis.data.enums.roombooking.EPermissionBookingRoomApp
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.AddRoomBookingEvent
import com.cyretro.c.amis.screen.main.personal.roombooking.add.AddRoomBookingFragment
import com.cyretro.c.amis.screen.main.personal.roombooking.overview.emptyroom.AdapterEmptyRoom
import com.cyretro.c.amis.screen.main.personal.roombooking.overview.emptyroom.location.ListLocationFragment
import com.cyretro.c.amis.screen.main.personal.roombooking.overview.myschedule.AdapterMySchedule
import com.cyretro.c.amis.screen.main.personal.roombooking.overview.tome.ToMeBookingFragment
import com.cyretro.c.amis.screen.main.personal.roombooking.overview.waitingapprove.AdapterMyWaitingApprove
import com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.ScheduleDetailFragment
import kotlinx.android.synthetic.main.fragment_overview_room_booking.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Date

/**
 * The suppression covers deprecated calls such as the no-argument Handler constructor used for the
 * handler field.
 */
@Suppress("DEPRECATION")
class OverviewRoomBookingFragment : BaseFragment<OverviewPresenter>() {

    /**
     * Holds every location returned by the presenter. getEmptyRoom uses the first entry whose
     * isSelected flag is set. It is also passed to ListLocationFragment.
     */
    var listLocationForEmptyRoom: ArrayList<Location> = arrayListOf()
    private lateinit var myScheduleAdapter: AdapterMySchedule
    private lateinit var adapterMyWaitingApprove: AdapterMyWaitingApprove
    private lateinit var adapterEmptyRoom: AdapterEmptyRoom
    /**
     * Display list bound to adapterMyWaitingApprove. It is refilled from listAllMyWaitingApprove
     * after each page arrives.
     */
    private val listDisplayMyWaitingApprove: ArrayList<Event> = arrayListOf()
    /**
     * Events from every page loaded since the last reset to page 1, with null entries dropped.
     */
    private val listAllMyWaitingApprove: ArrayList<Event> = arrayListOf()
    /**
     * Page requested from the presenter, counted from 1. The show-more tap increments it, and
     * refreshData and the detail callbacks set it back to 1.
     */
    var pageIndexMyWaitingApprove = 1
    /**
     * Display list bound to myScheduleAdapter. It holds either the first two events of
     * listAllMySchedule or all of them, depending on the view-more toggle.
     */
    private val listMySchedule: ArrayList<Event> = arrayListOf()
    private val listAllMySchedule: ArrayList<Event> = arrayListOf()
    /**
     * All rooms from the last empty-room result, sorted by name. listEmptyRoom is the adapter's
     * list and holds either the first two of them or all of them.
     */
    private val listAllEmptyRoom: ArrayList<Room> = arrayListOf()
    private val listEmptyRoom: ArrayList<Room> = arrayListOf()
    /**
     * Runs the delayed result handlers. It is bound to the looper of the thread that creates the
     * fragment, and onDestroyView clears its queue.
     */
    private val handler = Handler()

    private fun logWaitingApprove(listAllMyWaitingApprove: ArrayList<Event>, totalCount: Int) {
        Log.e("", "")
    }

    /**
     * Loads locations, picks the one to show and then loads its empty rooms. The label is hidden
     * and the shimmer shown first, so stale location text and rooms are not visible while loading.
     */
    fun getAllLocationAndEmptyRoom() {
        try {
            tvCurrentLocation.visibility = View.GONE
            showShimmerEmptyRoom()
            mPresenter.getAllLocation { listLocation ->
                if (listLocation.isNotEmpty()) {
                    listLocationForEmptyRoom = listLocation
                    // -1 marks that no location was ever chosen in the picker. The picker callback
                    // stores -1 too when the chosen location has a null id.
                    val locationId = AppPreferences.getInt(MISAConstant.CACHE_LOCATION_ID_FOR_EMPTY_ROOM, -1)
                    if (locationId != -1) {
                        val loc = listLocationForEmptyRoom.firstOrNull { it.id == locationId }
                        if (loc != null) {
                            loc.isSelected = true
                            tvCurrentLocation.text = loc.locationName
                        } else {
                            // The cached id no longer matches any returned location, so the first
                            // location is used instead. Example: cached id 7, returned ids 3 and
                            // 5, so location 3 is selected.
                            listLocation[0].isSelected = true
                            tvCurrentLocation.text = listLocation[0].locationName
                        }
                    } else {
                        listLocation[0].isSelected = true
                        tvCurrentLocation.text = listLocation[0].locationName
                    }
                    tvCurrentLocation.visibility = View.VISIBLE
                    // Called only after a location was flagged isSelected above, which
                    // getEmptyRoom needs.
                    getEmptyRoom()
                } else {
                    // With no locations no room request is made. The shimmer is stopped here and
                    // the empty-room placeholder is shown.
                    tvCurrentLocation.visibility = View.GONE
                    hideShimmerEmptyRoom()
                    viewEmptyRoom.visibility = View.VISIBLE
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Hides the badge when the presenter reports zero. Otherwise it shows the count, for example
     * "3".
     */
    fun getBookingApprovalToMe() {
        mPresenter.getApprovalBookingToMe { count ->
            if (count == 0) {
                viewApprovalBookingToMe.visibility = View.GONE
            } else {
                viewApprovalBookingToMe.visibility = View.VISIBLE
                tvCountApprovalToMe.text = count.toString()
            }
        }
    }

    /**
     * Reloads the schedule, keeping only events that have not ended yet, and shows at most two
     * until the user expands the list.
     */
    fun getDataMySchedule() {
        try {
            showShimmerMySchedule()
            mPresenter.getMySchedule { listSchedule ->
                handler.postDelayed({
                    listAllMySchedule.clear()
                    val currentDate = Date().time
                    for (i in listSchedule) {
                        val endCalendar = DateTimeUtil.convertStringToCalendar(i.endDate)
                        // An event ending after now is kept. An event that ended an hour ago is
                        // dropped, and so is one whose end date cannot be parsed, because it
                        // counts as time 0.
                        if ((endCalendar?.time?.time ?: 0L) > currentDate) {
                            listAllMySchedule.add(i)
                        }
                    }
                    hideShimmerMySchedule()
                    // The view-more row appears only with three or more upcoming events. This also
                    // keeps the later subList(0, 2) in the collapse branch within range.
                    lnShowMoreMySchedule.visibility = if (listAllMySchedule.size > 2) View.VISIBLE else View.GONE
                    listMySchedule.clear()
                    if (listAllMySchedule.size > 2) {
                        listMySchedule.addAll(listAllMySchedule.subList(0, 2))
                    } else {
                        listMySchedule.addAll(listAllMySchedule)
                    }
                    myScheduleAdapter.notifyDataSetChanged()
                    viewNoDataSchedule.visibility = if (myScheduleAdapter.itemCount <= 0) View.VISIBLE else View.GONE
                }, 500)

            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Pages accumulate in listAllMyWaitingApprove. Page 1 shows at most the first two events, and
     * every later page shows everything loaded so far. A page-1 result replaces the events
     * accumulated before it.
     */
    fun getDataMyWaitingApprove() {

        try {
            // On page 1 the display list is emptied before the request. The shimmer only replaces
            // the list when the section is already visible.
            if (pageIndexMyWaitingApprove == 1) {
                listDisplayMyWaitingApprove.clear()
                if (viewMyWaitingApprove.visibility == View.VISIBLE) {
                    showShimmerMyWaiting()
                }
            }
            // The callback receives this page's events, which may contain nulls, and totalCount,
            // the number of events available on the server side.
            mPresenter.getMyWaitingApprove(pageIndexMyWaitingApprove) { listEvent, totalCount ->
                handler.postDelayed({
                    if (pageIndexMyWaitingApprove == 1) {
                        listAllMyWaitingApprove.clear()
                        listDisplayMyWaitingApprove.clear()
                    }

                    for (i in listEvent) {
                        // Null events are skipped, so listAllMyWaitingApprove holds only non-null
                        // entries.
                        i?.let {
                            listAllMyWaitingApprove.add(it)
                        }
                    }
                    if (pageIndexMyWaitingApprove == 1) {
                        if (listAllMyWaitingApprove.size >= 2) {
                            listDisplayMyWaitingApprove.addAll(listAllMyWaitingApprove.subList(0, 2))
                        } else if (listAllMyWaitingApprove.size == 1) {
                            listDisplayMyWaitingApprove.add(listAllMyWaitingApprove[0])
                        }
                    } else {
                        listDisplayMyWaitingApprove.clear()
                        listDisplayMyWaitingApprove.addAll(listAllMyWaitingApprove)
                    }
                    // On page 1 the count is fixed at 2, so show-more appears when totalCount is 3
                    // or more. On later pages it is everything loaded. Example: 5 loaded with
                    // totalCount 5 hides show-more, while 4 loaded with totalCount 5 keeps it.
                    val currentItemCount = if (pageIndexMyWaitingApprove > 1) {
                        listAllMyWaitingApprove.size
                    } else {
                        2
                    }

                    lnShowMoreMyWaiting.visibility = if (currentItemCount < totalCount) View.VISIBLE else View.GONE
                    // The whole section is hidden when no events were loaded, shimmer included,
                    // because the shimmer sits inside it.
                    viewMyWaitingApprove.visibility =
                        if (listAllMyWaitingApprove.isNotEmpty()) View.VISIBLE else View.GONE
                    if (viewMyWaitingApprove.visibility == View.VISIBLE && pageIndexMyWaitingApprove == 1) {
                        hideShimmerMyWaiting()
                    }
                    logWaitingApprove(listAllMyWaitingApprove, totalCount)
                    adapterMyWaitingApprove.notifyDataSetChanged()
                }, 1000)

            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Precondition: at least one location in listLocationForEmptyRoom must be flagged isSelected,
     * otherwise first throws NoSuchElementException. A null location id is sent as -1.
     */
    fun getEmptyRoom() {
        val location = listLocationForEmptyRoom.first { it.isSelected }
        mPresenter.getEmptyRoom(location.id ?: -1, "") { listRoom ->
            handler.postDelayed({
                if (listRoom.size > 1) {
                    // Sorts in place, case-insensitively, with null names compared as empty text.
                    // Example: "beta", null, "Alpha" becomes null, "Alpha", "beta".
                    listRoom.sortWith(compareBy { it.name?.lowercase() ?: "" })
                }
                listAllEmptyRoom.clear()
                // listAllEmptyRoom receives a copy of the sorted rooms, so it keeps the full
                // result while listEmptyRoom is cut to two.
                listAllEmptyRoom.addAll(listRoom.toList())
                hideShimmerEmptyRoom()
                listEmptyRoom.clear()
                if (listRoom.size > 2) {
                    listEmptyRoom.addAll(listRoom.subList(0, 2))
                } else {
                    listEmptyRoom.addAll(listRoom.toList())
                }
                adapterEmptyRoom.notifyDataSetChanged()
                // The placeholder is shown only when the adapter has no rooms. The view-more row
                // needs at least three rooms, which keeps the collapse subList(0, 2) valid.
                viewEmptyRoom.visibility = if (adapterEmptyRoom.itemCount > 0) View.GONE else View.VISIBLE
                lnViewMoreEmptyRoom.visibility = if (listAllEmptyRoom.size <= 2) View.GONE else View.VISIBLE
            }, 500)
        }
    }

    private fun hideShimmerEmptyRoom() {
        try {
            shimmerEmptyRoom.visibility = View.GONE
            rvEmptyRoom.visibility = View.VISIBLE
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun hideShimmerMySchedule() {
        try {
            shimmerMySchedule.visibility = View.GONE
            rvMySchedule.visibility = View.VISIBLE
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun hideShimmerMyWaiting() {
        shimmerMyWaitingEvent.visibility = View.GONE
        rvMyWaitingApprove.visibility = View.VISIBLE
    }

    private fun initEmptyRoom() {
        try {
            // A tap on a room opens AddRoomBookingFragment only if the user may book. Permission
            // means the stored permission string contains the INSERT name. The room's scheduler
            // list must also be empty or include the cached user.
            adapterEmptyRoom = AdapterEmptyRoom(listEmptyRoom) { room ->
                // Kiểm tra quyền đặt phòng họp
                val permission = AppPreferences.getString("PERMISSION_ROOM_BOOKING")
                // This is a substring test on the stored permission text, not a parse of
                // individual entries.
                if (permission != null && permission.contains(EPermissionBookingRoomApp.INSERT.name)) {
                    val listScheduleTypeObject = room.listScheduler ?: ""
                    val type = object : TypeToken<ArrayList<ResponsibilityPerson>>() {}.type
                    val schedulers =
                        MISACommon.convertJsonToList<ResponsibilityPerson>(listScheduleTypeObject, type)
                    // When the room's listScheduler converts to no schedulers, any user with the
                    // INSERT permission may book it.
                    if (!schedulers.isNullOrEmpty()) {
                        // Schedulers are matched to the logged-in user only by userID from
                        // AppPreferences.cacheUser.
                        val filterScheduler = schedulers.filter { it.userID == AppPreferences.cacheUser.userID }
                        if (filterScheduler.isEmpty()) {
                            showMessage(getString(R.string.no_permission_room_booking))
                        } else {
                            navigator.addFragment(R.id.frBookingRoot, AddRoomBookingFragment.newInstance(room))
                        }
                    } else {
                        navigator.addFragment(R.id.frBookingRoot, AddRoomBookingFragment.newInstance(room))
                    }
                } else {
                    showMessage(getString(R.string.not_permission))
                }
            }
            rvEmptyRoom.adapter = adapterEmptyRoom
            rvEmptyRoom.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initListener() {
        try {
            // Each tap asks for the next page. The result is appended to the loaded events and all
            // of them are shown.
            tvShowMoreMyWaiting.setOnClickListener {
                MISACommon.disableView(it)
                pageIndexMyWaitingApprove++
                getDataMyWaitingApprove()
            }
            viewApprovalBookingToMe.setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(R.id.frBookingRoot, ToMeBookingFragment.newInstance())
            }
            // Opens the location picker with the current location list. The callback saves the
            // choice so the next getAllLocationAndEmptyRoom selects it again.
            lnChooseLocation.setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(
                    R.id.frBookingRoot,
                    ListLocationFragment.newInstance(listLocationForEmptyRoom) { locationAfterSelect ->
                        AppPreferences.setInt(
                            MISAConstant.CACHE_LOCATION_ID_FOR_EMPTY_ROOM,
                            locationAfterSelect.id ?: -1
                        )
                        tvCurrentLocation.text = locationAfterSelect.locationName
                        showShimmerEmptyRoom()
                        // getEmptyRoom picks the location by the isSelected flag in
                        // listLocationForEmptyRoom, not by locationAfterSelect.
                        getEmptyRoom()
                    })
            }
            swipe_layout.setOnRefreshListener {
                refreshData()
            }
            icBack.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            lnShowMoreMySchedule.setOnClickListener {
                // Toggles between showing all events and the first two, based on whether the
                // adapter already shows all. Example: 5 events shown as 2 expands to 5, and the
                // next tap collapses back to 2.
                if (myScheduleAdapter.itemCount != listAllMySchedule.size) {
                    tvViewMoreMySchedule.setText(R.string.view_less)
                    listMySchedule.clear()
                    listMySchedule.addAll(listAllMySchedule)
                } else {
                    tvViewMoreMySchedule.setText(R.string.view_more)
                    listMySchedule.clear()
                    // Safe to slice only because this row is visible just when listAllMySchedule
                    // has more than two events.
                    listMySchedule.addAll(listAllMySchedule.subList(0, 2))
                }
                myScheduleAdapter.notifyDataSetChanged()
            }
            lnViewMoreEmptyRoom.setOnClickListener {
                // Same expand and collapse toggle as the schedule section. Example: 4 rooms shown
                // as 2 expands to 4, and a second tap collapses back to 2.
                if (adapterEmptyRoom.itemCount != listAllEmptyRoom.size) {
                    tvViewMoreEmptyRoom.setText(R.string.view_less)
                    listEmptyRoom.clear()
                    listEmptyRoom.addAll(listAllEmptyRoom)
                } else {
                    tvViewMoreEmptyRoom.setText(R.string.view_more)
                    listEmptyRoom.clear()
                    listEmptyRoom.addAll(listAllEmptyRoom.subList(0, 2))
                }
                adapterEmptyRoom.notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initMySchedule() {
        try {
            myScheduleAdapter = AdapterMySchedule(listMySchedule) { event ->
                navigator.addFragment(R.id.frBookingRoot, ScheduleDetailFragment(event) {
                    swipe_layout.isRefreshing = false
                    pageIndexMyWaitingApprove = 1
                    listAllMyWaitingApprove.clear()
                    getBookingApprovalToMe()
                    getDataMySchedule()
                    getDataMyWaitingApprove()
                    if (listLocationForEmptyRoom.isEmpty()) {
                        getAllLocationAndEmptyRoom()
                    } else {
                        showShimmerEmptyRoom()
                        getEmptyRoom()
                    }
                })
            }
            rvMySchedule.adapter = myScheduleAdapter
            rvMySchedule.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initMyWaitingApprove() {
        try {
            adapterMyWaitingApprove = AdapterMyWaitingApprove(listDisplayMyWaitingApprove) { event ->
                navigator.addFragment(R.id.frBookingRoot, ScheduleDetailFragment(event) {
                    swipe_layout.isRefreshing = false
                    pageIndexMyWaitingApprove = 1
                    listAllMyWaitingApprove.clear()
                    getBookingApprovalToMe()
                    getDataMySchedule()
                    getDataMyWaitingApprove()
                    if (listLocationForEmptyRoom.isEmpty()) {
                        getAllLocationAndEmptyRoom()
                    } else {
                        showShimmerEmptyRoom()
                        getEmptyRoom()
                    }
                })
            }
            rvMyWaitingApprove.adapter = adapterMyWaitingApprove
            rvMyWaitingApprove.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Resets the view-more label as well, because a fresh result is shown collapsed to two rooms.
     */
    fun showShimmerEmptyRoom() {
        try {
            lnViewMoreEmptyRoom.visibility = View.GONE
            shimmerEmptyRoom.apply {
                visibility = View.VISIBLE
                startShimmer()
            }
            rvEmptyRoom.visibility = View.GONE
            viewEmptyRoom.visibility = View.GONE
            tvViewMoreEmptyRoom.setText(R.string.view_more)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun showShimmerMySchedule() {
        try {
            lnShowMoreMySchedule.visibility = View.GONE
            shimmerMySchedule.apply {
                visibility = View.VISIBLE
                startShimmer()
            }
            rvMySchedule.visibility = View.GONE
            viewNoDataSchedule.visibility = View.GONE
            tvViewMoreMySchedule.setText(R.string.view_more)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun showShimmerMyWaiting() {
        rvMyWaitingApprove.visibility = View.GONE
        shimmerMyWaitingEvent.apply {
            visibility = View.VISIBLE
            startShimmer()
        }
        lnShowMoreMyWaiting.visibility = View.GONE
    }

    /**
     * Adapters and listeners are set up before any fetch, because the fetch callbacks call
     * notifyDataSetChanged on the lateinit adapters. The EventBus registration is undone in
     * onDestroyView.
     */
    override fun initView(view: View) {
        EventBus.getDefault().register(this)
        initListener()
        initMySchedule()
        initEmptyRoom()
        initMyWaitingApprove()
        getBookingApprovalToMe()
        getDataMySchedule()
        getAllLocationAndEmptyRoom()
        getDataMyWaitingApprove()
    }

    /**
     * Reloads every section when a new booking is added elsewhere.
     */
    @Subscribe
    fun onAddRoomBookingEvent(event: AddRoomBookingEvent) {
        try {
            refreshData()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops pending delayed result handlers, so they cannot touch the destroyed views.
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    /**
     * The page index is reset and accumulated events are cleared before getDataMyWaitingApprove.
     * This drops the stale pages before page 1 is requested. Locations are fetched again only if none
     * were ever loaded.
     */
    fun refreshData() {
        // The swipe spinner stops at once, and each section shows its own shimmer while it
        // reloads.
        swipe_layout.isRefreshing = false
        pageIndexMyWaitingApprove = 1
        listAllMyWaitingApprove.clear()
        getBookingApprovalToMe()
        getDataMySchedule()
        getDataMyWaitingApprove()
        if (listLocationForEmptyRoom.isEmpty()) {
            getAllLocationAndEmptyRoom()
        } else {
            showShimmerEmptyRoom()
            getEmptyRoom()
        }
    }

    override fun getPresenter(): OverviewPresenter {
        return OverviewPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_overview_room_booking
    }
}
