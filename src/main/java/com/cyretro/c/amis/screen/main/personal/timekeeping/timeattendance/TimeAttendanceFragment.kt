/*
 * Shows a manager's attendance board for one day: it asks the presenter for timekeeping data on
 * the selected date, turns each employee's working shifts into rows of four punch slots, and lets
 * the user switch into an editing mode that fills unpunched slots and then posts back only the
 * shifts whose slots changed. Control runs from getData to the presenter and back through
 * getTimeKeepingManagerSuccess, which builds the rows in addItemData, snapshots them into
 * constItems, and derives the column toggles in checkAllTimeAttendance. The click handlers,
 * actionSetting and cancelProcess all read and write the shared state: the edit flag, the selected
 * date, the shift filter and the setting type. Saving pairs the edited rows with the snapshot by
 * position, so items and constItems must be built together and keep the same order.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ObjectPopup
import com.cyretro.c.amis.data.entities.timesheet.CheckAllKipEntity
import com.cyretro.c.amis.data.entities.timesheet.CustomParamTimeKeepingManager
import com.cyretro.c.amis.data.entities.timesheet.DataTimeKeepingParam
import com.cyretro.c.amis.data.entities.timesheet.DetailKipEntity
import com.cyretro.c.amis.data.entities.timesheet.GetTimeKeepingManagerParam
import com.cyretro.c.amis.data.entities.timesheet.GetTimeKeepingManagerResponse
import com.cyretro.c.amis.data.entities.timesheet.KipEntity
import com.cyretro.c.amis.data.entities.timesheet.SaveTimeKeepingParam
import com.cyretro.c.amis.data.entities.timesheet.TimeAttendanceEntity
import com.cyretro.c.amis.data.enums.ETimeAttendanceSetting
import com.cyretro.c.amis.data.enums.ETypeOverviewTimeAttendance
import com.cyretro.c.amis.data.enums.EnumTypeKip
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.toJson
import com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.dialog.DialogListKipTimeAttendance
import com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.dialog.DialogSelectTime
import com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.dialog.DialogSumEmployeeTimeAttendance
import com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.holder.TimeAttendanceAllKipHolder
import com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.holder.TimeAttendanceHolder
import com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.holder.TimeDetailKepHolder
import kotlinx.android.synthetic.main.fragment_time_attendance.*
import java.util.Calendar
import kotlin.jvm.internal.Ref
import java.util.Date

/**
 * Screen fragment that also acts as the view side of the timekeeping contract, so the presenter
 * reports results back through the overridden callbacks below.
 */
class TimeAttendanceFragment : BaseFragment<TimeAttendancePresenter>(),
    ITimeAttendanceContact.ITimeAttendanceView {
    /**
     * Adapter for the main list. Its items is the same ArrayList object as items (assigned in
     * initRecyclerView), so code changes items in place and only calls notifyDataSetChanged, never
     * reassigning the list.
     */
    val adapter = MultiTypeAdapter()
    /**
     * Rows for the current date. Typed Any for the multi-type adapter, but addItemData only ever
     * adds TimeAttendanceEntity, and every loop filters on that type.
     */
    var items: ArrayList<Any> = arrayListOf()
    /**
     * Deep copy of items taken right after the rows are built. On save, each row is compared with
     * the entry at the same index to find slots whose isTimed flag changed, so it must stay
     * index-aligned with items.
     */
    var constItems: ArrayList<Any> = arrayListOf()
    /**
     * Adapter for the horizontal row of column toggles shown only in edit mode; it shares the
     * itemsCheckAll list the same way adapter shares items.
     */
    val adapterCheckAll = MultiTypeAdapter()
    /**
     * One CheckAllKipEntity per slot column, rebuilt by checkAllTimeAttendance after every load.
     */
    var itemsCheckAll: ArrayList<Any> = arrayListOf()
    /**
     * Day whose data is shown. Set to now in initData, moved one day at a time by the arrows, and
     * sent as "yyyy-MM-dd" in load and save requests.
     */
    var dateSelect: Date? = null
    /**
     * Decides how actionSetting fills unpunched slots. Starts as ShiftStartAndEndHours, is
     * replaced by the cached user option in initView when present, and can change through the
     * settings popup.
     */
    var settingType = ETimeAttendanceSetting.ShiftStartAndEndHours.code
    /**
     * True while the screen is in edit (timekeeping) mode; toggled by tvTimeAttendance and forced
     * to false by cancelProcess.
     */
    var isTimeAttendance: Boolean = false
    /**
     * Shift filter used by addItemData and the shift popup; 0 keeps every shift of each employee.
     */
    var workingShiftID: Int? = 0
    /**
     * Kept as fields so the same holder instances are registered with the adapters in the init
     * methods.
     */
    var timeAttendanceHolder: TimeAttendanceHolder? = null
    var timeAttendanceAllKipHolder: TimeAttendanceAllKipHolder? = null

    override fun getLayoutId(): Int = R.layout.fragment_time_attendance
    /**
     * Builds the presenter with this view and the fragment's compositeDisposable.
     */
    override fun getPresenter(): TimeAttendancePresenter {
        return TimeAttendancePresenter(this, compositeDisposable)
    }

    /**
     * Order matters: settingType is read first, both recycler views get their adapters before
     * getData, because the load callbacks notify those adapters, and initData sets dateSelect
     * before getData formats it. Any exception is passed to MISACommon.handleException.
     */
    override fun initView(view: View) {
        try {
            // Only overrides the default when the cached user, its options and the timekeeping
            // option are all non-null.
            AppPreferences.cacheUserCAndB?.userOptions?.optionTimekeeping?.let {
                settingType = it
            }
            initRecyclerView()
            initRecyclerViewCheckAll()
            initData()
            getData()
            initListener()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * khởi tạo giá trị ban đầu
     */
    private fun initData() {
        // The screen opens on the current day; the time of day carried in this Date is later
        // reused when slot times are built for saving.
        dateSelect = Calendar.getInstance().time
        setTextDateSelect()
    }

    /**
     * lắng nghe sự kiện
     */
    private fun initListener() {
        rlView.onClick {

        }
        // Opens the settings dropdown under ivSetting, offset down by the _6sdp dimension. The
        // entry whose code equals settingType is marked selected, and a pick is handled by
        // SettingTypeClickListener, which receives this fragment.
        ivSetting.onClick {
            var filterSetting = FilterSettingTimeAttendancePopup(mActivity)
            filterSetting.apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                onClickItem = SettingTypeClickListener(this@TimeAttendanceFragment)
                var list =
                    mPresenter.getListTimeAttendanceSetting(mActivity)
                // Every entry's flag is rewritten, so at most the entries matching settingType
                // appear selected; if none match, none is selected.
                list.forEach {
                    if (it.code == settingType)
                        it.isSelected = true
                    else
                        it.isSelected = false
                }
                setData(list)
                showAsDropDown(
                    ivSetting,
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM
                )
                // Dims the screen behind the popup after it is shown.
                MISACommon.dimBehind(this)
            }
        }
        // Same dropdown pattern for the shift filter: the entry whose code equals workingShiftID
        // is marked selected, and picks go to TimeKipClickListener with this fragment.
        lnSelectPartTime.onClick {
            var filterKipTimeAttendance = FilterKipTimeAttendancePopup(mActivity)
            filterKipTimeAttendance.apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                onClickItem = TimeKipClickListener(this@TimeAttendanceFragment)
                var list =
                    mPresenter.getListKip(mActivity)
                list.forEach {
                    if (it.code == workingShiftID)
                        it.isSelected = true
                    else
                        it.isSelected = false
                }
                setData(list)
                showAsDropDown(
                    lnSelectPartTime,
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM
                )
                MISACommon.dimBehind(this)
            }
        }
        // Leaves edit mode without saving and reloads the day.
        tvCancel.onClick {
            cancelProcess()
        }
        // Toggles edit mode. Entering hides navigation and the overview, shows the settings icon
        // and column toggles, relabels the button as Save and fills unpunched slots through
        // actionSetting. Leaving restores the layout and builds a save request from the slots that
        // changed.
        tvTimeAttendance.onClick {
            isTimeAttendance = !isTimeAttendance
            if (isTimeAttendance) {
                tvCancel.visibility = View.VISIBLE
                ivBack.visibility = View.GONE
                lnOverview.visibility = View.GONE
                tvTimeAttendance.text = context?.getString(R.string.save)
                ivPrevious.visibility = View.GONE
                ivNext.visibility = View.GONE
                ivSetting.visibility = View.VISIBLE
                rvDataCheckAll.visibility = View.VISIBLE
                // Runs after the flag is set, so slots are filled with the current settingType
                // before the list is redrawn at the end of this handler.
                actionSetting()
            } else {
                tvCancel.visibility = View.GONE
                ivBack.visibility = View.VISIBLE
                tvTimeAttendance.text = context?.getString(R.string.timeKeeping)
                lnOverview.visibility = View.VISIBLE
                ivPrevious.visibility = View.VISIBLE
                ivNext.visibility = View.VISIBLE
                ivSetting.visibility = View.GONE
                rvDataCheckAll.visibility = View.GONE
                // Becomes true only when at least one shift is added to the request; otherwise
                // nothing is sent and the screen reloads through cancelProcess.
                var isSave = false
                // With no rows, neither the save nor cancelProcess runs; only the layout and flags
                // are reset.
                if (items.size > 0) {
                    var param = SaveTimeKeepingParam()
                    param.dateTimeKeeping =
                        DateTimeUtil.convertDateToString(dateSelect, "yyyy-MM-dd")
                    var listData = arrayListOf<DataTimeKeepingParam>()
                    items.forEach {
                        if (it is TimeAttendanceEntity) {
                            // Pairs the row with the snapshot row at the same position so original
                            // slot flags can be compared.
                            var constItem = constItems[items.indexOf(it)] as TimeAttendanceEntity
                            // Builds one DataTimeKeepingParam per shift of the employee; it is
                            // added to the request only if the comparison below finds a change.
                            it.workingShiftTimes?.forEach { kip ->
                                var dataParam = DataTimeKeepingParam()
                                // The snapshot shift at the same position within the row, or null
                                // when the row has no shift list.
                                val constKip = it.workingShiftTimes?.indexOf(kip)?.let { position ->
                                    constItem.workingShiftTimes?.get(position)
                                }
                                // Sets each request field from the slot with the matching typeKip.
                                // A timed slot with a time string gets the selected date at that
                                // hour and minute. An untimed slot clears the field. A timed slot
                                // with an empty time leaves the field as it was.
                                kip.listKipDetail?.forEach { kipDetail ->
                                    if (kipDetail.isTimed) {
                                        if (!kipDetail.time.isNullOrEmpty()) {
                                            // Parses the slot text as "HH:mm" only to read its
                                            // hour and minute.
                                            var start = Calendar.getInstance()
                                            start.time = DateTimeUtil.convertStringToDate(
                                                kipDetail.time!!,
                                                null,
                                                "HH:mm"
                                            )
                                            // Example: slot "08:30" gives the selected day at
                                            // 08:30. Only the hour and minute are replaced, so the
                                            // remaining fields, such as seconds, come from
                                            // dateSelect.
                                            var startCurrent = Calendar.getInstance()
                                            // Falls back to the current moment when no date is
                                            // selected.
                                            startCurrent.time = dateSelect ?: Date()
                                            startCurrent.set(Calendar.HOUR_OF_DAY, start[Calendar.HOUR_OF_DAY])
                                            startCurrent.set(Calendar.MINUTE, start[Calendar.MINUTE])
                                            if (kipDetail.typeKip == EnumTypeKip.StartTime.mType) {
                                                dataParam.startTime =
                                                    DateTimeUtil.convertDateToString(startCurrent.time)
                                            } else if (kipDetail.typeKip == EnumTypeKip.BreakTimeOut.mType) {
                                                dataParam.breakTimeOut =
                                                    DateTimeUtil.convertDateToString(startCurrent.time)
                                            } else if (kipDetail.typeKip == EnumTypeKip.BreakTimeIn.mType) {
                                                dataParam.breakTimeIn =
                                                    DateTimeUtil.convertDateToString(startCurrent.time)
                                            } else if (kipDetail.typeKip == EnumTypeKip.EndTime.mType) {
                                                dataParam.endTime =
                                                    DateTimeUtil.convertDateToString(startCurrent.time)
                                            }
                                        }
                                    } else {
                                        if (kipDetail.typeKip == EnumTypeKip.StartTime.mType) {
                                            dataParam.startTime = null
                                        } else if (kipDetail.typeKip == EnumTypeKip.BreakTimeOut.mType) {
                                            dataParam.breakTimeOut = null
                                        } else if (kipDetail.typeKip == EnumTypeKip.BreakTimeIn.mType) {
                                            dataParam.breakTimeIn = null
                                        } else if (kipDetail.typeKip == EnumTypeKip.EndTime.mType) {
                                            dataParam.endTime = null
                                        }
                                    }
                                }
                                // Adds the shift once as soon as any slot at the same index has
                                // the same title as in the snapshot but a different isTimed flag.
                                // For example, a slot that was untimed on load and is now timed
                                // qualifies; break stops further checks so the shift is not added
                                // twice.
                                if ((kip.listKipDetail?.size ?: 0) > 0) {
                                    for (index in 0 until kip.listKipDetail?.size!!) {
                                        if (kip.listKipDetail?.get(index)?.title == constKip?.listKipDetail?.get(
                                                index
                                            )?.title && kip.listKipDetail?.get(index)?.isTimed != constKip?.listKipDetail?.get(
                                                index
                                            )?.isTimed
                                        ) {
                                            // Employee and shift identity are copied only for
                                            // shifts that are actually sent.
                                            dataParam.employeeID = it.employeeID
                                            dataParam.employeeCode = it.employeeCode
                                            dataParam.employeeName = it.employeeName
                                            dataParam.jobPositionID = it.jobPositionID
                                            dataParam.jobPositionName = it.jobPositionName
                                            dataParam.organizationUnitID = it.organizationUnitID
                                            dataParam.organizationUnitName =
                                                it.organizationUnitName
                                            dataParam.workingShiftID = kip.workingShiftID
                                            listData.add(dataParam)
                                            isSave = true
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The request carries only the changed shifts collected above.
                    param.datas = listData
                    if (isSave)
                        mPresenter.saveTimekeeping(param)
                    else
                        cancelProcess()
                }
                // Slots still untimed after leaving edit mode had been filled by actionSetting, so
                // their text is reset to the "--:--" placeholder.
                if (items.size > 0) {
                    items.forEach {
                        if (it is TimeAttendanceEntity) {
                            it.workingShiftTimes?.forEach { kip ->
                                kip.listKipDetail?.forEach { time ->
                                    if (!time.isTimed)
                                        time.time = "--:--"
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
            }
            // Runs in both branches: pushes the current mode into every slot's isShowTimed and
            // every row's isTimeAttendance, then redraws the whole list.
            if (items.size > 0) {
                items.forEach {
                    if (it is TimeAttendanceEntity) {
                        it.workingShiftTimes?.forEach { kip ->
                            kip.listKipDetail?.forEach { time ->
                                time.isShowTimed = isTimeAttendance
                            }
                        }
                        it.isTimeAttendance = isTimeAttendance
                    }
                }
            }
            adapter.notifyDataSetChanged()
        }
        lnView.onClick {

        }
        // Moves one day back and reloads; Calendar.add rolls over month and year boundaries.
        ivPrevious.onClick {
            var calendar = Calendar.getInstance()
            calendar.time = dateSelect ?: Date()
            calendar.add(Calendar.DATE, -1)
            dateSelect = calendar.time
            setTextDateSelect()
            getData()
        }
        // Moves one day forward and reloads, with the same rollover as the previous-day arrow.
        ivNext.onClick {
            var calendar = Calendar.getInstance()
            calendar.time = dateSelect ?: Date()
            calendar.add(Calendar.DATE, 1)
            dateSelect = calendar.time
            setTextDateSelect()
             getData()
        }
        lnSumEmployee.setOnClickListener {
            // The dialogs use lists from data. They receive null if nothing has loaded yet.
            DialogSumEmployeeTimeAttendance.newInstance(
                mPresenter.data?.customData?.total?.listEmployeeInWorkingShift
            ).show(fragmentManager!!)
        }
        // Opens the list dialog with the employees counted as timed, its title string and the
        // TimedAttendance overview type.
        lnTimedAttendancec.setOnClickListener {
            DialogListKipTimeAttendance.newInstance(
                mPresenter.data?.customData?.total?.listEmployeeChecked,getString(R.string.timed),ETypeOverviewTimeAttendance.TimedAttendance
            ).show(fragmentManager!!)
        }
        // Same dialog for the late-in or early-out employees, with its own title and
        // LateInEarlyOut type.
        lnLateInEarlyOut.setOnClickListener {
            DialogListKipTimeAttendance.newInstance(
                mPresenter.data?.customData?.total?.listEmployeeLateInOut,getString(R.string.time_sheet_late_in_early_out_v2),ETypeOverviewTimeAttendance.LateInEarlyOut
            ).show(fragmentManager!!)
        }
     // Back arrow pops this fragment through the navigator.
     ivBack.onClick {
            navigator.popFragment()
        }
    }
    /**
     * Leaves edit mode without saving: clears the flag, restores the normal layout and requests
     * the day's data again. The loops then reset whatever rows items holds at that point, putting
     * "--:--" back in untimed slots and turning the edit display off.
     */
    private fun cancelProcess() {
        try {
            isTimeAttendance = false
            tvCancel.visibility = View.GONE
            ivBack.visibility = View.VISIBLE
            lnOverview.visibility = View.VISIBLE
            tvTimeAttendance.text = context?.getString(R.string.timeKeeping)
            ivPrevious.visibility = View.VISIBLE
            ivNext.visibility = View.VISIBLE
            ivSetting.visibility = View.GONE
            rvDataCheckAll.visibility = View.GONE
            getData()
            if (items.size > 0) {
                items.forEach {
                    if (it is TimeAttendanceEntity) {
                        it.workingShiftTimes?.forEach { kip ->
                            kip.listKipDetail?.forEach { time ->
                                if (!time.isTimed)
                                    time.time = "--:--"
                            }
                        }
                    }
                }
                items.forEach {
                    if (it is TimeAttendanceEntity) {
                        it.workingShiftTimes?.forEach { kip ->
                            kip.listKipDetail?.forEach { time ->
                                time.isShowTimed = isTimeAttendance
                            }
                        }
                        it.isTimeAttendance = isTimeAttendance
                    }
                }
                adapter.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Fills every slot not yet timed, according to settingType; timed slots keep their recorded
     * time. Setting codes other than the two handled here change nothing.
     */
    internal fun actionSetting() {
        when (settingType) {
            // Copies the shift's defined times into unpunched slots. For example, a shift start of
            // "08:00:00" is converted to "08:00" for the StartTime slot. The break slots take the
            // shift's break start and end, and the end slot takes the shift's end time.
            ETimeAttendanceSetting.ShiftStartAndEndHours.code -> {
                if (items.size > 0) {
                    items.forEach {
                        if (it is TimeAttendanceEntity) {
                            it.workingShiftTimes?.forEach { kip ->
                                var data = mPresenter.data?.customData?.listWorkingShift?.find {
                                    it.workingShiftID == kip.workingShiftID
                                }
                                kip.listKipDetail?.forEach { time ->
                                    if (!time.isTimed) {
                                        if (time.typeKip == EnumTypeKip.StartTime.mType) {
                                            time.time = DateTimeUtil.convertDateToString(
                                                DateTimeUtil.convertStringToDate(
                                                    data?.startTime ?: "", null,
                                                    "HH:mm:ss"
                                                ),
                                                "HH:mm"
                                            )
                                        } else if (time.typeKip == EnumTypeKip.BreakTimeOut.mType) {
                                            time.time = DateTimeUtil.convertDateToString(
                                                DateTimeUtil.convertStringToDate(
                                                    data?.startBreakTime ?: "", null,
                                                    "HH:mm:ss"
                                                ),
                                                "HH:mm"
                                            )
                                        } else if (time.typeKip == EnumTypeKip.BreakTimeIn.mType) {
                                            time.time = DateTimeUtil.convertDateToString(
                                                DateTimeUtil.convertStringToDate(
                                                    data?.endBreakTime ?: "", null,
                                                    "HH:mm:ss"
                                                ),
                                                "HH:mm"
                                            )
                                        } else if (time.typeKip == EnumTypeKip.EndTime.mType) {
                                            time.time = DateTimeUtil.convertDateToString(
                                                DateTimeUtil.convertStringToDate(
                                                    data?.endTime ?: "", null,
                                                    "HH:mm:ss"
                                                ),
                                                "HH:mm"
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
            }
            // Puts the current clock time into every unpunched slot. For example, at 14:05 each
            // untimed slot shows "14:05".
            ETimeAttendanceSetting.ActualTimekeeping.code -> {
                // One time value is taken before the loop, so all slots filled in one call show
                // the same minute.
                var calendar = Calendar.getInstance()
                var timeCurrent =
                    DateTimeUtil.convertDateToString(calendar.time, "HH:mm")
                if (items.size > 0) {
                    items.forEach {
                        if (it is TimeAttendanceEntity) {
                            it.workingShiftTimes?.forEach { kip ->
                                kip.listKipDetail?.forEach { time ->
                                    if (!time.isTimed) {
                                        time.time = timeCurrent
                                    }
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * set du lie  ngay thang
     */
    private fun setTextDateSelect() {
        tvDate.text =
            DateTimeUtil.convertDateToString(dateSelect)?.let {
                DateTimeUtil.convertDateTime(
                    it, "EEEE, dd/MM/yyyy"
                ).replace("Hai", "2")
                    .replace("Ba", "3")
                    .replace("T\u01b0", "4")
                    .replace("N\u0103m", "5")
                    .replace("S\u00e1u", "6")
                    .replace("B\u1ea3y", "7")
            }
    }

    /**
     * get data
     */
    internal fun getData() {
        var param = GetTimeKeepingManagerParam()
        var customParam = CustomParamTimeKeepingManager()
        customParam.dateTimeKeeping =
            DateTimeUtil.convertDateToString(dateSelect, "yyyy-MM-dd")
        param.customParam = customParam
        mPresenter.getTimeKeepingManager(param)

    }

    /**
     * Khởi tạo adapter
     */
    private fun initRecyclerView() {
        try {
            rvData.layoutManager = LinearLayoutManager(context)
            rvData.setHasFixedSize(true)
            timeAttendanceHolder = TimeAttendanceHolder(object : TimeDetailKepHolder.ItemListener {
                override fun onClickItem(optionView: View, entity: TimeAttendanceEntity?) {
                    // The popup's callback receives this fragment and the tapped row, which may be
                    // null.
                    val popup = ItemOptionPopup(mActivity, ItemEditOptionCallback(this@TimeAttendanceFragment, entity))
                    popup.showAsDropDown(optionView, 0, 0)
                    MISACommon.dimBehind(popup)
                }

                override fun onTimeAttendance(entity: DetailKipEntity?, position: Int?) {
                    var start = Calendar.getInstance()
                    // The slot text is parsed as "HH:mm". When parsing yields null, for example on
                    // the "--:--" placeholder, the picker starts at the current time.
                    start.time =
                        DateTimeUtil.convertStringToDate(entity?.time!!, null, "HH:mm")
                            ?: Date()
                    // The Calendar is handed to TimePicked inside a Ref.ObjectRef, together with
                    // the slot, this fragment and the row position.
                    val startRef = Ref.ObjectRef<Calendar>()
                    startRef.element = start
                    DialogSelectTime.newInstance(start, TimePicked(entity!!, startRef, this@TimeAttendanceFragment, position))
                        .show(fragmentManager!!)
                }
            })
            // The cast is needed to register the holder as the delegate for TimeAttendanceEntity
            // rows.
            adapter.register(
                TimeAttendanceEntity::class.java,
                timeAttendanceHolder as ItemViewDelegate<TimeAttendanceEntity, *>
            )
            adapter.items = items
            rvData.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sets up the horizontal toggle row. Tapping the toggle at a position sets isTimed on the slot
     * at that index in every shift of every row to the toggle's isSelect value, then redraws the
     * main list.
     */
    private fun initRecyclerViewCheckAll() {
        try {
            rvDataCheckAll.layoutManager = (LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
            rvDataCheckAll.setHasFixedSize(true)
            timeAttendanceAllKipHolder =
                TimeAttendanceAllKipHolder(object : TimeAttendanceAllKipHolder.ItemListener {
                    override fun onClickItem(entity: CheckAllKipEntity, position: Int?) {
                        if (items.size > 0) {
                            items.forEach {
                                if (it is TimeAttendanceEntity) {
                                    it.workingShiftTimes?.forEach { kip ->
                                        for (index in 0..(kip.listKipDetail?.size ?: -1)) {
                                            if (position == index) {
                                                kip.listKipDetail?.get(index)?.isTimed =
                                                    entity.isSelect
                                            }
                                        }
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged()
                        }
                    }
                })
            adapterCheckAll.register(
                CheckAllKipEntity::class.java,
                timeAttendanceAllKipHolder as ItemViewDelegate<CheckAllKipEntity, *>
            )
            adapterCheckAll.items = itemsCheckAll
            rvDataCheckAll.adapter = adapterCheckAll
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Clears both lists so no rows from a previous day remain, then shows the server message or
     * the generic retry text.
     */
    override fun getTimeKeepingManagerFail(error: String?) {
        items.clear()
        adapter.notifyDataSetChanged()
        itemsCheckAll.clear()
        adapterCheckAll.notifyDataSetChanged()
        MISACommon.showToastError(
            mActivity,
            error
                ?: getString(R.string.error_retry_1)
        )
    }

    /**
     * Clears both lists before looking at the response, so old rows never mix with new ones. A
     * manager sees totals, the shift label, rows and toggles; a non-manager response shows a
     * permission message; a null response shows the no-data text. The Save/timekeeping button is
     * hidden in both of those cases.
     */
    override fun getTimeKeepingManagerSuccess(response: GetTimeKeepingManagerResponse?) {
        items.clear()
        adapter.notifyDataSetChanged()
        itemsCheckAll.clear()
        adapterCheckAll.notifyDataSetChanged()
        if (response != null) {
            if (response.customData?.isManageEmployee == true) {
                lnNoData.visibility = View.GONE
                lnData.visibility = View.VISIBLE
                tvTimeAttendance.visibility = View.VISIBLE
                tvSumEmployee.text =
                    response.customData?.total?.totalEmployeeInWorkingShift.toString()
                tvTimed.text = response.customData?.total?.totalEmployeeChecked.toString()
                tvLateInEarlyOut.text = response.customData?.total?.totalEmployeeLateInOut.toString()
                // Resolves workingShiftID and the shift label from the presenter's shift list, so
                // tvKip shows the entry currently used as the filter.
                if (mPresenter.getListKip(mActivity).size > 0) {
                    workingShiftID = mPresenter.getListKip(mActivity)
                        .first { it.code == workingShiftID }.code
                    tvKip.text =
                        mPresenter.getListKip(mActivity)
                            .first { it.code == workingShiftID }.display
                }
                // Rows are built from mPresenter.data, not from the response argument.
                addItemData(mPresenter.data)
                // checkAll tchamsc cong
                checkAllTimeAttendance()
            } else {
                lnNoData.visibility = View.VISIBLE
                lnData.visibility = View.GONE
                tvNoData.text = getString(R.string.employee_not_permission_time_attendance)
                tvTimeAttendance.visibility = View.GONE
            }
        } else {
            lnNoData.visibility = View.VISIBLE
            lnData.visibility = View.GONE
            tvNoData.text = getString(R.string.no_data)
            tvTimeAttendance.visibility = View.GONE
        }
    }

    /**
     * Builds one column toggle per slot of the longest slot list in any shift; addItemData always
     * creates four slots, so there are four columns whenever rows exist. Each column starts
     * selected and not checkable. Later passes mark a column checkable if any slot at that index
     * is checkable, and unselected if any such slot is untimed. Finally, untimed slots are either
     * filled (edit mode) or reset to "--:--", and every slot receives the current mode.
     */
    internal fun checkAllTimeAttendance() {
        itemsCheckAll.clear()
        if (items.size > 0) {
            var listKip: ArrayList<DetailKipEntity>? = arrayListOf()
            items.forEach {
                if (it is TimeAttendanceEntity) {
                    it.workingShiftTimes?.forEach { kip ->
                        if ((listKip?.size?:0) < (kip.listKipDetail?.size?:0)) {
                            listKip = kip.listKipDetail
                        }
                    }
                }
            }
            listKip?.forEach {
                // One toggle per slot of the longest list, with default flags; later passes adjust
                // them by index.
                itemsCheckAll.add(CheckAllKipEntity(isSelect = true, isHaveCheck = false))
            }
            items.forEach {
                if (it is TimeAttendanceEntity) {
                    it.workingShiftTimes?.forEach { kip ->
                        for (index in 0 until (kip.listKipDetail?.size ?: 0)) {
                            // Any checkable slot at this index makes the whole column checkable.
                            if (kip.listKipDetail?.get(index)?.isHaveCheck == true) {
                                val checkAll = itemsCheckAll[index] as CheckAllKipEntity
                                checkAll.isHaveCheck =
                                    kip.listKipDetail?.get(index)?.isHaveCheck ?: false
                                itemsCheckAll[index] = checkAll
                            }
                        }
                    }
                }
            }
            // Example: if one employee's checkable slot at index 0 is untimed, toggle 0 ends
            // unselected even when every other employee is timed there.
            items.forEach {
                if (it is TimeAttendanceEntity) {
                    it.workingShiftTimes?.forEach { kip ->
                        for (index in 0 until (kip.listKipDetail?.size ?: 0)) {
                            if (kip.listKipDetail?.get(index)?.isHaveCheck == true && kip.listKipDetail?.get(
                                    index
                                )?.isTimed != true
                            ) {
                                val checkAll = itemsCheckAll[index] as CheckAllKipEntity
                                checkAll.isSelect =
                                    kip.listKipDetail?.get(index)?.isTimed ?: false
                                itemsCheckAll[index] = checkAll
                                itemsCheckAll[index] = checkAll
                            }
                        }
                    }
                }
            }
            adapterCheckAll.notifyDataSetChanged()

            // Mirrors the display rules of the toggle handler, so a reload while editing refills
            // slots instead of showing placeholders.
            if (isTimeAttendance) {
                actionSetting()
            } else {
                if (items.size > 0) {
                    items.forEach {
                        if (it is TimeAttendanceEntity) {
                            it.workingShiftTimes?.forEach { kip ->
                                kip.listKipDetail?.forEach { time ->
                                    if (!time.isTimed)
                                        time.time = "--:--"
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
            }
            // Pushes the current mode into every slot so the holders show or hide the slot checks
            // consistently after a reload.
            if (items.size > 0) {
                items.forEach {
                    if (it is TimeAttendanceEntity) {
                        it.workingShiftTimes?.forEach { kip ->
                            kip.listKipDetail?.forEach { time ->
                                time.isShowTimed = isTimeAttendance
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Turns the response's page data into list rows. Each employee becomes a row holding one shift
     * entry per working shift that passes the filter (the chosen shift, or all when workingShiftID
     * is 0). Employees left with no matching shift are not added. With no page data nothing runs,
     * and constItems keeps its previous value while items stays empty.
     */
    internal fun addItemData(dataOrganization: GetTimeKeepingManagerResponse?) {
        if ((dataOrganization?.pageData?.size ?: 0) > 0) {
            dataOrganization?.pageData?.forEach {
                // Copies employee identity into the row; the save request later reads these fields
                // back.
                var drag = TimeAttendanceEntity()
                drag.employeeName = it.employeeName
                drag.employeeID = it.employeeID
                drag.employeeCode = it.employeeCode
                drag.jobPositionID = it.jobPositionID
                drag.jobPositionName = it.jobPositionName
                drag.organizationUnitName = it.organizationUnitName
                drag.organizationUnitID = it.organizationUnitID
                var listKip = arrayListOf<KipEntity>()
                it.workingShiftTimes?.forEach { kip ->
                    var data = mPresenter.data!!.customData?.listWorkingShift?.find {
                        it.workingShiftID == kip.workingShiftID
                    }
                    if (kip.workingShiftID == workingShiftID || workingShiftID == 0) {
                        // chi tiet kip
                        var listKipDetail = arrayListOf<DetailKipEntity>()
                        // The four slots are always added in the order StartTime, BreakTimeOut,
                        // BreakTimeIn, EndTime, with go_in and go_out titles alternating. The save
                        // comparison relies on this fixed order and these titles matching by
                        // index. A recorded time is shown as "HH:mm", and a missing one as
                        // "--:--".
                        listKipDetail.add(
                            DetailKipEntity(
                                getString(R.string.go_in), if (!kip.startTime.isNullOrEmpty()) DateTimeUtil.convertDateToString(
                                    DateTimeUtil.convertStringToDate(
                                        kip.startTime!!
                                    ), "HH:mm"
                                ) else "--:--", false, !kip.startTime.isNullOrEmpty(),
                                data?.checkStartTime, EnumTypeKip.StartTime.mType, data?.startTime
                            )
                        )
                        listKipDetail.add(
                            DetailKipEntity(
                                getString(R.string.go_out), if (!kip.breakTimeOut.isNullOrEmpty()) DateTimeUtil.convertDateToString(
                                    DateTimeUtil.convertStringToDate(
                                        kip.breakTimeOut!!
                                    ), "HH:mm"
                                ) else "--:--", false, !kip.breakTimeOut.isNullOrEmpty(),
                                data?.checkBreakTimeOut, EnumTypeKip.BreakTimeOut.mType,
                                data?.startBreakTime
                            )
                        )
                        listKipDetail.add(
                            DetailKipEntity(
                                getString(R.string.go_in), if (!kip.breakTimeIn.isNullOrEmpty()) DateTimeUtil.convertDateToString(
                                    DateTimeUtil.convertStringToDate(
                                        kip.breakTimeIn!!
                                    ), "HH:mm"
                                ) else "--:--", false, !kip.breakTimeIn.isNullOrEmpty(),
                                data?.checkBreakTimeIn, EnumTypeKip.BreakTimeIn.mType,
                                data?.endBreakTime
                            )
                        )
                        listKipDetail.add(
                            DetailKipEntity(
                                getString(R.string.go_out), if (!kip.endTime.isNullOrEmpty()) DateTimeUtil.convertDateToString(
                                    DateTimeUtil.convertStringToDate(
                                        kip.endTime!!
                                    ), "HH:mm"
                                ) else "--:--", false, !kip.endTime.isNullOrEmpty(),
                                data?.checkEndTime, EnumTypeKip.EndTime.mType, data?.endTime
                            )
                        )
                        // kip
                        if (listKipDetail.size > 0) {
                            // The header label joins the shift's defined start and end in HH:mm.
                            // For example, "08:00:00" and "17:00:00" give "08:00 - 17:00".
                            listKip.add(
                                KipEntity(
                                    data?.workingShiftName,
                                    "${
                                        DateTimeUtil.convertDateToString(
                                            DateTimeUtil.convertStringToDate(
                                                data?.startTime
                                                    ?: "", null, "HH:mm:ss"
                                            ), "HH:mm"
                                        )
                                    } - ${
                                        DateTimeUtil.convertDateToString(
                                            DateTimeUtil.convertStringToDate(
                                                data?.endTime
                                                    ?: "", null, "HH:mm:ss"
                                            ), "HH:mm"
                                        )
                                    }",
                                    kip.workingShiftID,
                                    startTime = data?.startTime,
                                    endTime = data?.endTime,
                                    listKipDetail = listKipDetail,
                                )
                            )
                        }
                    }
                }
                if (listKip.size > 0) {
                    drag.workingShiftTimes = listKip
                    items.add(drag)
                }
            }
            // A JSON round trip creates separate objects, so later edits to the rows do not change
            // the snapshot used to detect changes on save.
            constItems =
                MISACommon.convertJsonToList(
                    items.toJson(),
                    object : TypeToken<ArrayList<TimeAttendanceEntity>>() {}.type
                )!!
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Reloads the day after a successful save, which rebuilds the rows, the snapshot and the
     * toggles.
     */
    override fun saveTimekeepingSuccess() {
        getData()
    }

    /**
     * Only shows the error; the screen has already left edit mode, and no reload is requested
     * here.
     */
    override fun saveTimekeepingFail(error: String?) {
        MISACommon.showToastError(
            mActivity,
            error
                ?: getString(R.string.error_retry_1)
        )
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments bundle; it reads no arguments and picks its
         * own date in initData.
         */
        fun newInstance(): TimeAttendanceFragment {
            val args = Bundle()
            val fragment = TimeAttendanceFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
