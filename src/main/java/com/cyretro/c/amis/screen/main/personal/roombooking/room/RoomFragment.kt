/*
 * Shows a day calendar of room bookings. initView loads the locations that have rooms, picks a
 * cached or first location and room, and fills a horizontal room strip. initDayView then builds
 * the time labels from the selected room's booking hours, and getData loads that room's bookings
 * for selectedDate into the dayview. Every later change ends in getData: picking a room, a
 * location or a date, pull-to-refresh, returning from details, or an AddRoomBookingEvent on the
 * bus. These paths all read the one room marked isSelected in listAllRoomInCurrentLocation.
 * initRvRoom must create roomAdapter before any presenter callback uses it.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.room

import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.common.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.MISAConstant
import com.cyretro.c.amis.customview.dialogs.DialogChooseJustSingleDate
import com.cyretro.c.amis.data.entities.roombooking.Event
import com.cyretro.c.amis.data.entities.roombooking.Location
import com.cyretro.c.amis.data.entities.roombooking.ResponsibilityPerson
import com.cyretro.c.amis.data.entities.roombooking.Room
import com.cyretro.c.amis.data.entities.roombooking.setting.ETenantSetting
import com.cyretro.c.amis.data.entities.roombooking.setting.TenantSettingEntity
import com.cyretro.c.amis.data.enums.roombooking.EPermissionBookingRoomApp
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.AddRoomBookingEvent
import com.cyretro.c.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.c.amis.screen.main.personal.roombooking.RoomBookingActivity
import com.cyretro.c.amis.screen.main.personal.roombooking.add.AddRoomBookingFragment
import com.cyretro.c.amis.screen.main.personal.roombooking.room.locationdetail.LocationDetailFragment
import com.cyretro.c.amis.screen.main.personal.roombooking.room.weekview.CommonEnum
import com.cyretro.c.amis.screen.main.personal.roombooking.room.weekview.CustomReponseEvent
import com.cyretro.c.amis.screen.main.personal.roombooking.room.weekview.WeekDayView
import com.cyretro.c.amis.screen.main.personal.roombooking.room.weekview.WeekViewEvent
import com.cyretro.c.amis.screen.main.personal.roombooking.scheduledetail.ScheduleDetailFragment
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.fragment_room.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime

/**
 * Screen lịch đặt phòng
 */
class RoomFragment : BaseFragment<RoomPresenter>() {

    // Danh sách toàn bộ khu vực trong công ty
    val listAllLocation = arrayListOf<Location>()

    // Danh sách toàn bộ phòng trong khu vực đang chọn
    var listAllRoomInCurrentLocation = arrayListOf<Room>()

    /**
     * First hour shown on the grid, read from the selected room's firstBookingTime in initDayView.
     * It keeps its previous value when a room has none, and scrollToHour measures its offsets from
     * it.
     */
    private var startHour = 0
    /**
     * Last hour of the grid, read from lastBookingTime. With the defaults 0 and 24 the grid covers
     * the whole day.
     */
    private var enHour = 24

    /**
     * Time labels for the grid, rebuilt in place by initDayView and handed to the dayview.
     */
    val listHour: ArrayList<String> = arrayListOf()

    //Dữ liệu lịch đặt phòng
    private var lstEventResponses: List<Event>? = null

    //Value được chọn hiện tại
    private var selectedDate: Calendar = Calendar.getInstance()

    //Value hiện tại
    private var currentDate: Calendar = Calendar.getInstance()

    /**
     * Created in initRvRoom, which initView runs before starting the presenter calls whose
     * callbacks use it.
     */
    lateinit var roomAdapter: RoomAdapter

    /**
     * Hàm khởi tạo view
     */
    override fun initView(view: View) {
        // Listeners and the empty room strip are set up first. A first getData then runs before
        // any room is known, so it queries with -1 IDs. The location and room lookups later mark a
        // room and call initDayView and getData again for it.
        try {
            //Đăng ký bus
            EventBus.getDefault().register(this)
            // The main shimmer covers the grid until initDayView or the delayed part of getData
            // hides it.
            requireView().shimmer.visibility = View.VISIBLE
            requireView().shimmer.startShimmer()
            initListener()

            initRvRoom()

            //Gọi hàm lấy dữ liệu lịch đặt phòng
            getData()

            //Lấy ra các khu vực đươc chự sẻ có phòng
            mPresenter.getAllLocationHaveRoom { locations ->
                if (locations.isNotEmpty()) {
                    // listAllLocation is a val, so it is refilled in place rather than replaced.
                    listAllLocation.clear()
                    listAllLocation.addAll(locations)
                    // -1 means no cached choice. A cached id that is not among the fetched
                    // locations also falls back to the first one: cached 7 with fetched ids [3, 5]
                    // selects the location with id 3.
                    val savedLocationId = AppPreferences.getInt(MISAConstant.CACHE_SELECTED_LOCATION_ID, -1)
                    if (savedLocationId != -1 && listAllLocation.firstOrNull { p -> p.id == savedLocationId } != null) {
                        listAllLocation.firstOrNull { p -> p.id == savedLocationId }?.isSelected = true
                    } else {
                        listAllLocation[0].isSelected = true
                    }

                    //Lấy ra chi nhánh đang được chọn
                    val currentSelectedLocation = listAllLocation.firstOrNull { it.isSelected }
                    val locationID = currentSelectedLocation?.id ?: 0


                    // Loads the areas of the chosen location, and the rooms of every area are put
                    // into one list.
                    mPresenter.getByLocation(locationID) { response ->
                        if (response != null) {
                            val listAreas = response.areas
                            if (!listAreas.isNullOrEmpty()) {
                                listAreas.forEach { item ->
                                    val listRoomsInArea = item.rooms
                                    if (!listRoomsInArea.isNullOrEmpty()) {
                                        // Each room takes its area's locationID, which getData
                                        // later sends together with the room and area IDs.
                                        listRoomsInArea.forEach { room -> room.locationID = item.locationID }
                                        listAllRoomInCurrentLocation.addAll(listRoomsInArea)
                                    }
                                }

                                // Rooms are ordered by name, so the first room and the strip order
                                // do not depend on the order of areas in the response.
                                if (listAllRoomInCurrentLocation.size > 1) {
                                    listAllRoomInCurrentLocation.sortBy { it.name }
                                }

                                // The room follows the same rule as the location: a cached id wins
                                // only if such a room was fetched, otherwise the first room after
                                // sorting is selected.
                                val savedRoomId = AppPreferences.getInt(MISAConstant.CACHE_SELECTED_ROOM_ID, -1)
                                if (savedRoomId != -1 && listAllRoomInCurrentLocation.firstOrNull { r -> r.id == savedRoomId } != null) {
                                    listAllRoomInCurrentLocation.firstOrNull { r -> r.id == savedRoomId }?.isSelected = true
                                } else {
                                    listAllRoomInCurrentLocation[0].isSelected = true
                                }

                                roomAdapter.notifyDataSetChanged()
                                // Posted so the scroll runs after the RecyclerView has laid out
                                // the new items.
                                requireView().rvRoom.post {
                                    scrollToSelectedRoom(this)
                                }

                                // The header reads "location name - area name" from the selected
                                // location and the selected room.
                                requireView().tvLocationName.text = String.format(
                                    "%s - %s",
                                    currentSelectedLocation?.locationName,
                                    listAllRoomInCurrentLocation.first { it.isSelected }.areaName
                                )

                                // The activity receives these same list objects, and its floating
                                // button is enabled only after a room list exists.
                                if (mActivity is RoomBookingActivity) {
                                    (mActivity as RoomBookingActivity).listAllLocation = listAllLocation
                                    (mActivity as RoomBookingActivity).listAllRoomInCurrentLocation = listAllRoomInCurrentLocation
                                    (mActivity as RoomBookingActivity).enableFab()
                                }

                                // The grid is built first, then a second getData runs, this time
                                // with the selected room's IDs.
                                this.initDayView()
                                getData()
                            }
                        }
                    }
                }
            }

            // The header date is set at once from selectedDate, without waiting for the network
            // calls.
            setViewTime()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Cuộn danh sách phòng tới phòng đang chọn
     */
    private fun scrollToSelectedRoom(fragment: RoomFragment) {
        val recyclerView = fragment.requireView().rvRoom
        // indexOfFirst gives -1 when no room is selected. Otherwise the strip scrolls so that the
        // selected room is visible.
        val index = fragment.listAllRoomInCurrentLocation.indexOfFirst { it.isSelected }
        recyclerView.scrollToPosition(index)
    }

    /**
     * Cuộn danh sách phòng tới phòng đang chọn, báo lỗi nếu không có phòng nào được chọn
     */
    private fun scrollToFirstSelectedRoom(fragment: RoomFragment) {
        val recyclerView = fragment.requireView().rvRoom
        val listRooms = fragment.listAllRoomInCurrentLocation
        recyclerView.scrollToPosition(listRooms.indexOf(listRooms.first { it.isSelected }))
    }


    /**
     * Hàm load danh sách phòng
     */
    private fun initRvRoom() {
        try {
            // Rooms are laid out in one horizontal row.
            requireView().rvRoom.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
            // The adapter's callback rebuilds the hour grid and reloads the bookings. Both steps
            // read whichever room is marked isSelected at that moment.
            roomAdapter = RoomAdapter(listAllRoomInCurrentLocation) {
                initDayView()
                getData()
            }
            requireView().rvRoom.adapter = roomAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    internal fun hideShimmerRoom() {
        // Swaps the room placeholder for the real strip. showShimmerRoom does the reverse.
        requireView().shimmerRoom.visibility = View.GONE
        requireView().rvRoom.visibility = View.VISIBLE
    }

    /**
     * Dựng danh sách mốc giờ cho lịch theo giờ đặt sớm nhất và muộn nhất của phòng đang chọn
     */
    internal fun initDayView() {
        try {
            // first throws NoSuchElementException when no room is selected. handleException
            // catches it, and the grid keeps its previous labels.
            val selectedRoom = this.listAllRoomInCurrentLocation.first { it.isSelected }

            if (!selectedRoom.firstBookingTime.isNullOrEmptyOrBlankValue()) {
                // Only the part before the first colon is used, so "07:30" gives startHour 7 and
                // the minutes are dropped. A non-numeric hour throws NumberFormatException, which
                // the catch below handles.
                val listStart = selectedRoom.firstBookingTime?.split(":") ?: arrayListOf()
                if (listStart.isNotEmpty()) {
                    startHour = listStart[0].toInt()
                }
            }

            if (!selectedRoom.lastBookingTime.isNullOrEmptyOrBlankValue()) {
                val listEnd = selectedRoom.lastBookingTime?.split(":") ?: arrayListOf()
                if (listEnd.isNotEmpty()) {
                    enHour = listEnd[0].toInt()
                }
            }

            // When the end comes before the start, listHour and the dayview are left as they were
            // and the main shimmer stays visible.
            if (enHour < startHour) {
                return
            }

            val minuteDuration = CommonEnum.EventDurationEnum.Minute30
            listHour.clear()
            // When is12hFormat returns true, the labels use the "hh:mm aa" pattern; otherwise they
            // use "HH:mm".
            val hour24 = is12hFormat()
            //Todo thay đổi bát đầu và kết thúc ở đây
            val total = (enHour - startHour) * 60

            // The base is today at startHour:00:00. Only the time of day matters for the labels.
            val calendar: Calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, startHour)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            // The first label marks startHour itself. The loop below adds one label after each
            // step.
            listHour.add(DateTimeUtil.convertDateToString(calendar.time, if (hour24) "hh:mm aa" else "HH:mm") ?: "")
            // With T total minutes and a step of d, the loop runs ceil(T/d) times, so listHour
            // holds that count plus one. With a step of 30 and booking hours 07 to 18, T is 660
            // and the list has 23 labels, 07:00 through 18:00.
            for (i in 0 until total step minuteDuration.duration) {
                calendar.add(Calendar.MINUTE, minuteDuration.duration)
                val sdf = DateTimeUtil.convertDateToString(calendar.time, if (hour24) "hh:mm aa" else "HH:mm")
                    ?: ""
                listHour.add(sdf)
            }

            // The hour range and the labels go to the dayview together, and then the main shimmer
            // is hidden.
            val data = CustomReponseEvent()
            data.startHour = startHour
            data.endHour = enHour
            data.listHours = listHour
            requireView().dayview.setListHour(data)
            requireView().shimmer.visibility = View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Hàm add sự kiện
     */
    private fun addEvent(data: Event, year: Int, month: Int, lstResponse: ArrayList<WeekViewEvent>) {
        // Builds one WeekViewEvent and appends it to lstResponse. Hour and minute come from each
        // date reformatted as "MM/dd/yyyy HH:mm:ss", split at the space and then at the colons, so
        // a start at 09:15:00 gives hour 9 and minute 15. The rest of the Calendar comes from
        // parsing the raw string with the zoned pattern, or from the current time if parsing
        // fails.
        val calendar = Calendar.getInstance()
        val startHour =
            DateTimeUtil.convertDateTime(data.startDate ?: "", "MM/dd/yyyy HH:mm:ss").split(" ")[1].split(":")
        val endHour =
            DateTimeUtil.convertDateTime(data.endDate ?: "", "MM/dd/yyyy HH:mm:ss").split(" ")[1].split(":")
        calendar.time = DateTimeUtil.convertStringToDate(data.startDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ") ?: Date()
        calendar[Calendar.HOUR_OF_DAY] = startHour[0].toInt()
        calendar[Calendar.MINUTE] = startHour[1].toInt()
        // Month and year are set to the passed values, taken from selectedDate, while the day of
        // month stays from the parsed date.
        calendar[Calendar.MONTH] = month
        calendar[Calendar.YEAR] = year
        // startTime refers to this same Calendar object, not a copy.
        val startTime = calendar

        val calendarEnd = Calendar.getInstance()
        calendarEnd.time = DateTimeUtil.convertStringToDate(data.endDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
            ?: Date()
        calendarEnd[Calendar.HOUR_OF_DAY] = endHour[0].toInt()
        calendarEnd[Calendar.MINUTE] = endHour[1].toInt()
        calendarEnd[Calendar.MONTH] = month
        calendarEnd[Calendar.YEAR] = year
        val endTime = calendarEnd

        // A missing id or isRepeat becomes 0.
        val event = WeekViewEvent(data.id ?: 0, data, startTime, endTime, data.isRepeat ?: 0)
        lstResponse.add(event)
    }


    /**
     * Hàm lay dịnh dạnh 12 or 24 h
     */
    private fun is12hFormat(): Boolean {
        try {
            // Reads the tenant settings JSON cached under SETTING_ROOM_BOOKING and looks for the
            // TimeFormat option.
            val config = MISACommon.convertJsonToList<TenantSettingEntity>(
                AppPreferences.getString("SETTING_ROOM_BOOKING") ?: "",
                object : com.google.gson.reflect.TypeToken<java.util.ArrayList<TenantSettingEntity?>?>() {}.type
            )
            var value = 1
            if (config != null && config.size > 0) {
                // Every entry is checked, so when several entries match, the last one decides.
                for (tenantSettingDto in config) {
                    if (tenantSettingDto.optionType == null || tenantSettingDto.optionType != ETenantSetting.TimeFormat.value) {
                        continue
                    }
                    // A null optionValue counts as 1.
                    value = tenantSettingDto.optionValue ?: 1
                }
            }
            // Only the value 1 gives true. No settings or no matching entry also leave value at 1,
            // and so give true.
            return value == 1
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        // Reached only after an exception, which also gives true.
        return true
    }

    /**
     * Hàm scroll đến vị trí hiện tại
     */
    private fun scrollToHour(selectedDate: Calendar) {
        // Builds the scroll offset counted in half-hours from startHour. At 09:45 with startHour 7
        // it is (9 + 0.75 - 7) * 2 = 5.5.
        val hour = selectedDate[Calendar.HOUR_OF_DAY]
        val minute = selectedDate[Calendar.MINUTE]
        // A time before startHour leaves the scroll position unchanged.
        if (hour >= startHour) {
            requireView().dayview.goToHour((hour + minute / 60.0 - startHour) * 2)
        }
    }

    /**
     * Chọn ngày
     */
    private fun chooseDate() {
        try {
            DialogChooseJustSingleDate().apply {
                setCurrentDate(this@RoomFragment.selectedDate)
                // The picked date replaces selectedDate as a new object, then the header and the
                // bookings are refreshed.
                setConsumer { date ->
                    this@RoomFragment.selectedDate = date
                    this@RoomFragment.setViewTime()
                    this@RoomFragment.getData()
                }
            }.show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm bắt sự kiện click
     */
    private fun initListener() {
        try {
            // While the dayview reports a vertical scroll, pull-to-refresh is turned off so the
            // same drag does not also trigger a reload.
            requireView().dayview.setVerticalScrollListener {
                requireView().swipe_layout.isEnabled = !it
            }
            requireView().swipe_layout.setOnRefreshListener {
                // The refresh spinner is dismissed at once, and getData's shimmer shows the
                // loading instead.
                requireView().swipe_layout.isRefreshing = false
                getData()
            }
            // The date icon and the date text both open the same picker.
            requireView().ivSelectDate.setOnClickListener {
                MISACommon.disableView(it)
                this.chooseDate()
            }
            requireView().tvTime.setOnClickListener {
                MISACommon.disableView(it)
                this.chooseDate()
            }
            // Calendar.add moves selectedDate one day back, and also rolls the month and year when
            // the day crosses them.
            requireView().flPreDay.setOnClickListener {
                MISACommon.disableView(it)
                // selectedDate is changed in place; the date dialog gets a copy of it.
                selectedDate.add(Calendar.DAY_OF_MONTH, -1)
                this.setViewTime()
                getData()
                // The dayview learns the new date at once. getData sets it again once the bookings
                // have loaded.
                requireView().dayview.setmSelectedDate(selectedDate)
            }
            requireView().flNextDay.setOnClickListener {
                MISACommon.disableView(it)
                selectedDate.add(Calendar.DAY_OF_MONTH, 1)
                this.setViewTime()
                getData()
                requireView().dayview.setmSelectedDate(selectedDate)
            }
            // Swipes and double taps are received but do nothing here.
            requireView().dayview.setGestureListener(object : WeekDayView.SimpleGestureListener {
                override fun onSwipe(direction: Int) {

                }

                override fun onDoubleTap() {

                }
            })
            requireView().dayview.setEmptyViewClickListener {

                //Todo xử lý khi click không có sự kiện

                val currentPermissions = AppPreferences.getString("PERMISSION_ROOM_BOOKING")
                // The permission check is a substring search of the cached permissions string for
                // the INSERT name.
                if (currentPermissions != null && currentPermissions.contains(EPermissionBookingRoomApp.INSERT.name)) {

                    val selectedRoom = this.listAllRoomInCurrentLocation.firstOrNull { it.isSelected }

                    val listSchedulerJson = selectedRoom?.listScheduler ?: ""

                    val type = object : TypeToken<ArrayList<ResponsibilityPerson>?>() {}.type
                    // If the room has a scheduler list, only users on it may book. An empty or
                    // missing list puts no limit here.
                    val listEmployees = MISACommon.convertJsonToList<ResponsibilityPerson>(listSchedulerJson, type)
                    if (!listEmployees.isNullOrEmpty()) {
                        val listUser = arrayListOf<ResponsibilityPerson>()
                        listEmployees.forEach {
                            // Membership is decided by comparing userID with the cached user's
                            // userID.
                            if (it.userID == AppPreferences.cacheUser.userID) {
                                listUser.add(it)
                            }
                        }

                        if (listUser.isEmpty()) {
                            showMessage(getString(R.string.no_permission_room_booking))
                            return@setEmptyViewClickListener
                        }
                    }


                    // The tap is refused only when neither the selected date nor the tapped time
                    // is later than now.
                    if (!DateTime(this.selectedDate).isAfterNow && !DateTime(it).isAfterNow) {
                        showMessage(getString(R.string.room_booking_before_now))
                        return@setEmptyViewClickListener
                    }

                    val startTime: DateTime
                    val endTime: DateTime
                    val minutes = it[Calendar.MINUTE]
                    // The tap snaps to a half-hour slot. Minutes 0 to 30 give hh:00 to hh:30, so a
                    // tap at 10:20 or at 10:30 becomes 10:00-10:30.
                    if (minutes in 0..30) {
                        val calendarStart = Calendar.getInstance()
                        calendarStart.time = it.time
                        calendarStart.set(Calendar.MINUTE, 0)

                        val calendarEnd = Calendar.getInstance()
                        calendarEnd.time = it.time
                        calendarEnd.set(Calendar.MINUTE, 30)

                        // Day and month are copied from selectedDate, while the year, the hour and
                        // the seconds stay those of the tapped Calendar.
                        calendarStart.set(Calendar.DAY_OF_MONTH, selectedDate[Calendar.DAY_OF_MONTH])
                        calendarEnd.set(Calendar.DAY_OF_MONTH, selectedDate[Calendar.DAY_OF_MONTH])

                        calendarStart.set(Calendar.MONTH, selectedDate[Calendar.MONTH])
                        calendarEnd.set(Calendar.MONTH, selectedDate[Calendar.MONTH])
                        startTime = DateTime(calendarStart)
                        endTime = DateTime(calendarEnd)
                    } else {
                        // Minutes 31 to 59 give hh:30 to the next hour's :00, so a tap at 10:45
                        // becomes 10:30-11:00.
                        val calendarStart = Calendar.getInstance()
                        calendarStart.time = it.time
                        calendarStart.set(Calendar.MINUTE, 30)

                        val calendarEnd = Calendar.getInstance()
                        calendarEnd.time = it.time
                        calendarEnd.set(Calendar.MINUTE, 0)
                        // Adding one hour moves the end to the next hour, with a minute of 0.
                        calendarEnd.add(Calendar.HOUR_OF_DAY, 1)
                        calendarStart.set(Calendar.DAY_OF_MONTH, selectedDate[Calendar.DAY_OF_MONTH])
                        calendarEnd.set(Calendar.DAY_OF_MONTH, selectedDate[Calendar.DAY_OF_MONTH])

                        calendarStart.set(Calendar.MONTH, selectedDate[Calendar.MONTH])
                        calendarEnd.set(Calendar.MONTH, selectedDate[Calendar.MONTH])
                        startTime = DateTime(calendarStart)
                        endTime = DateTime(calendarEnd)
                    }

                    //Todo thêm
                    navigator.addFragment(R.id.frBookingRoot, AddRoomBookingFragment.newInstance(selectedRoom, startTime, endTime))
                } else {
                    // Without INSERT in the permissions, a general no-permission message is shown.
                    showMessage(getString(R.string.not_permission))
                }
            }

            // Tapping a booking opens its details, and that screen's callback reloads the
            // bookings.
            requireView().dayview.setOnEventClickListener { event, _ ->
                //Todo thông tin chi tiết
                navigator.addFragment(
                    R.id.frBookingRoot,
                    ScheduleDetailFragment(event.event) {
                        this.getData()
                    }
                )
            }

            // Back removes this screen through the navigator.
            requireView().icBack.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }


            // Tapping the header opens the location picker with all locations and the current
            // room. Its callback receives the room that was chosen.
            requireView().tvLocationName.setOnClickListener { view ->
                MISACommon.disableView(view)
                val selectedRoom = this.listAllRoomInCurrentLocation.first { it.isSelected }
                navigator.addFragment(
                    R.id.frBookingRoot,
                    LocationDetailFragment.newInstance(
                        this.listAllLocation,
                        selectedRoom
                    ) { room ->
                        val locationSelected = this.listAllLocation.first { item -> item.listRoom.any { it.id == room.id } }
                        // The owning location is the first one whose listRoom contains the chosen
                        // room's id. The header changes before the rooms finish loading.
                        requireView().tvLocationName.text = String.format(
                            "%s - %s",
                            locationSelected.locationName,
                            room.areaName
                        )
                        // The room strip shows its placeholder until the new location's rooms
                        // arrive.
                        showShimmerRoom()
                        //todo lấy phòng

                        mPresenter.getByLocation(locationSelected.id ?: 0) { response ->
                            if (response != null) {
                                // If the response is null or has no areas, none of the steps below
                                // run and the room placeholder stays visible.
                                val listAreas = response.areas
                                if (!listAreas.isNullOrEmpty()) {
                                    // Unlike the start-up path, this path empties the room list
                                    // before the new location's rooms are added.
                                    listAllRoomInCurrentLocation.clear()

                                    listAreas.forEach { item ->
                                        val listRoomsInArea = item.rooms
                                        if (!listRoomsInArea.isNullOrEmpty()) {
                                            listRoomsInArea.forEach { r ->
                                                r.locationID = item.locationID
                                            }
                                            listAllRoomInCurrentLocation.addAll(listRoomsInArea)
                                        }
                                    }

                                    // Rooms are sorted by name, as on start-up.
                                    if (listAllRoomInCurrentLocation.size > 1) {
                                        listAllRoomInCurrentLocation.sortBy { it.name }
                                    }

                                    // If the picked room is missing from the response, no room is
                                    // selected. getData then sends -1 IDs, and the posted scroll
                                    // leaves the list where it is.
                                    val selectedRoom = listAllRoomInCurrentLocation.firstOrNull { it.id == room.id }
                                    selectedRoom?.isSelected = true

                                    // The strip, the hour grid and the bookings are all refreshed
                                    // for the newly selected room.
                                    roomAdapter.notifyDataSetChanged()

                                    requireView().rvRoom.post {
                                        scrollToSelectedRoom(this)
                                    }

                                    hideShimmerRoom()

                                    this.initDayView()
                                    getData()
                                }

                            }
                        }
                    }
                )

            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Hàm đưa thời gian lần lượt lên view
     */
    private fun setViewTime() {
        // Both dates are formatted as dd/MM/yyyy and compared as strings, so any time on the same
        // calendar day counts as today.
        val dateFormat = DateTimeUtil.convertDateToString(selectedDate.time, "dd/MM/yyyy")
        val today = DateTimeUtil.convertDateToString(Date(), "dd/MM/yyyy")
        // Today shows as "<today word>, dd/MM/yyyy". Other days show the date word with its first
        // letter capitalized, a space, and the date.
        val strToday = String.format("%s, %s", context?.getString(R.string.today), dateFormat)
        val strOtherDay = String.format("%s %s", context?.getString(R.string.date)?.capitalize(), dateFormat)

        requireView().tvTime.text = if (dateFormat == today) strToday else strOtherDay
    }

    /**
     * Hàm hiển thị shimmer
     */
    private fun showShimmerRoom() {
        try {
            // Shows the room placeholder and hides the strip, the reverse of hideShimmerRoom.
            requireView().shimmerRoom.visibility = View.VISIBLE
            requireView().shimmerRoom.startShimmer()
            requireView().rvRoom.visibility = View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm thêm lịch từ floating button
     */
    fun addRoomFromFab() {
        // Opens the add screen for the selected room, or with null if no room is selected. Unlike
        // a tap on an empty slot, no start or end time is passed.
        val selectedRoom = this.listAllRoomInCurrentLocation.firstOrNull { it.isSelected }
        navigator.addFragment(R.id.frBookingRoot, AddRoomBookingFragment.newInstance(selectedRoom))
    }

    /**
     * Hàm lấy dữ liệu
     */
    fun getData() {
        try {
            // Old bookings are cleared and the view is redrawn at once, so they do not show for
            // the new room or date while loading.
            requireView().dayview.setEvents(arrayListOf())
            requireView().dayview.invalidate()
            requireView().shimmer.visibility = View.VISIBLE
            val room = this.listAllRoomInCurrentLocation.firstOrNull { it.isSelected }
            // With no selected room, the room, area and location IDs are all -1.
            val roomID = room?.id ?: -1
            val areaID = room?.areaID ?: -1
            val locationID = room?.locationID ?: -1
            // The presenter gets the selectedDate object itself. The year and month used to build
            // the events are read again when the delayed block runs.
            mPresenter.getEvent(selectedDate, roomID, areaID, locationID) { list ->
                //Thời gian delay để loadding
                Handler().postDelayed({
                    // Handler() binds to the looper of the thread that runs this callback, and the
                    // block runs 500 ms later.
                    try {
                        this.lstEventResponses = list
                        // A null list leaves the dayview empty after the clear above.
                        if (this.lstEventResponses != null) {
                            val newEvents: ArrayList<WeekViewEvent> = arrayListOf()
                            // Each Event becomes one WeekViewEvent with the selected date's year
                            // and month.
                            this.lstEventResponses?.forEach { item ->
                                this.addEvent(
                                    item,
                                    selectedDate[Calendar.YEAR],
                                    selectedDate[Calendar.MONTH],
                                    newEvents
                                )
                            }
                            requireView().dayview.setEvents(newEvents)
                            requireView().dayview.setmSelectedDate(selectedDate)

                            // When the selected date matches the date this fragment was
                            // created with, the view scrolls to the selected time. Otherwise it
                            // starts at the first row.
                            if (selectedDate[Calendar.YEAR] == currentDate[Calendar.YEAR] &&
                                selectedDate[Calendar.MONTH] == currentDate[Calendar.MONTH] &&
                                selectedDate[Calendar.DAY_OF_MONTH] == currentDate[Calendar.DAY_OF_MONTH]) {
                                this.scrollToHour(selectedDate)
                            } else {
                                requireView().dayview.goToHour(0.0)
                            }
                            // Redraws with the new events and scroll position.
                            requireView().dayview.invalidate()
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                    // view? makes this line do nothing if the view is gone by the time the delay
                    // ends. It runs even when building the events failed.
                    view?.shimmer?.visibility = View.GONE
                }, 500L)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Ham get  bus
     */
    @Subscribe
    fun onAddRoomBookingEvent(event: AddRoomBookingEvent) {
        try {
            // Any AddRoomBookingEvent on the default bus reloads the bookings. With EventBus's
            // default thread mode, this runs on the thread that posted the event.
            this.getData()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Ham destroy bus
     */
    override fun onDestroy() {
        super.onDestroy()
        // Ends the bus registration made in initView.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Ham override lay resource xml
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_room
    }

    /**
     * Ham override lay presenter
     */
    override fun getPresenter(): RoomPresenter {
        // The presenter gets this fragment and compositeDisposable.
        return RoomPresenter(this, compositeDisposable)
    }
}
