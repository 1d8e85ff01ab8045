/*
 * Shows one day's timekeeping detail for a single shift, and lets the user pick another shift of
 * that day or step to the next or previous day. newInstance sets the day (entity), the shown shift
 * (item), the day list used for stepping and the following flag. initView then parses the day's
 * shift list, sets the arrows, registers listeners and calls initData, which fans out to the setup
 * methods. Those methods read item and entity and write straight into views, so any change of item
 * or entity is followed by initData and setupViewTimeSheet to redraw. Each method catches its own
 * exceptions and passes them to MISACommon.handleException, so one failed step leaves the rest of
 * the screen drawn.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.detailtimesheet

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.ApplicationEnum
import com.cyretro.c.amis.data.entities.timesheet.ContentTimeSheetEntity
import com.cyretro.c.amis.data.entities.timesheet.DisplayDetailTimeSheetEntity
import com.cyretro.c.amis.data.entities.timesheet.OvertimeDetailItem
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetDataItem
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetEntity
import com.cyretro.c.amis.data.entities.timesheet.InfoApplication
import com.cyretro.c.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.c.amis.data.enums.EntityState
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.ShowCalendarKeeping
import com.cyretro.c.amis.screen.DetailCnBActivity
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.adapter.DisplayDetailViewHolder
import com.cyretro.c.amis.screen.main.personal.timekeeping.timesheets.dialog.SelectShiftDialog
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment
import com.drakeet.multitype.MultiTypeAdapter
import java.text.DecimalFormat
import org.greenrobot.eventbus.EventBus

/**
 * All its data arrives through fields set by newInstance; this file only constructs the presenter,
 * in getPresenter, and makes no calls on it.
 */
class DetailTimeSheetFragment : BaseFragment<DetailTimeSheetPresenter>(), IDetailTimeSheetContact.IDetailTimeSheetView {
    /**
     * Day currently shown. Its timeSheetDate is the key used to find its place in listTimeSheet,
     * and its timeSheetData JSON holds the day's shift entries.
     */
    var entity: TimeSheetEntity? = null
    /**
     * Shift entry whose numbers fill the screen. The shift dialog and day stepping replace it, and
     * the screen is redrawn after each change.
     */
    var item: ContentTimeSheetEntity? = null
    //Danh sách cấu hình chấm công
    var mTimeSheetConfigList: ArrayList<TimeSheetConfig>? = null
    /**
     * Days that Prev/Next step through, in list order. initView drops entries without
     * timeSheetData, and since newInstance assigns the caller's list itself, that removal also
     * changes the caller's list.
     */
    var listTimeSheet = ArrayList<TimeSheetEntity>()
    /**
     * One adapter per expandable section: check times, paid overtime and break-type overtime. Each
     * is bound to the matching items list below, which is cleared and refilled in place on every
     * redraw.
     */
    var leaveAdapter = MultiTypeAdapter()
    var paidAdapter = MultiTypeAdapter()
    var breakAdapter = MultiTypeAdapter()
    var itemsLeave = ArrayList<DisplayDetailTimeSheetEntity>()
    var itemsPaid = ArrayList<DisplayDetailTimeSheetEntity>()
    var itemsBreak = ArrayList<DisplayDetailTimeSheetEntity>()
    /**
     * Expansion state of each section, flipped by its header click. True matches the down arrow
     * and a visible list.
     */
    var isExpandLeave = true
    var isExpandBreak = true
    var isExpandPaid = true

    /**
     * Shift entries of the current day, parsed from entity.timeSheetData. The entry whose
     * workingShiftCode matches item is flagged isSelect for SelectShiftDialog, and more than one
     * entry makes the shift label visible.
     */
    var listContentTimeSheetEntity: ArrayList<ContentTimeSheetEntity> = arrayListOf()
    /**
     * When false, the check-time section is never filled: its arrow shrinks to one pixel, its
     * header is disabled, and setupLeave collapses it by simulating a header click.
     */
    var following = true

    /**
     * hàm khởi tạo dữ liệu
     */
    @SuppressLint("SetTextI18n")
    private fun initData() {
        try {

            // These setup calls can run in any order, since each reads item and entity and writes
            // only its own views. All of them dereference view with !!, so initData must run only
            // while the fragment's view exists.
            setupHeader()
            setupLateInEarlyOut()
            setupLeave()
            setupOT()

            // Outside isMisa, lnContent and lnTakeLeave use the same attendanceTypeName test in
            // opposite directions: a named attendance type hides the content block here and shows
            // the take-leave row in setUpListApplicationList.
            if (MISACommon.isMisa())
                view!!.findViewById<LinearLayout>(R.id.lnContent).visibility = View.VISIBLE
            else
                view!!.findViewById<LinearLayout>(R.id.lnContent).visibility =
                    if (item?.attendanceTypeName != null) View.GONE else View.VISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.tvTakeLeave).text =
                item?.attendanceTypeName
            // The label depends on the summary flag, which the shift dialog and day stepping copy
            // onto item from the day entry.
            view!!.findViewById<AppCompatTextView>(R.id.tvTotalPayment).text =
                if (item!=null && item!!.isTimeSheetSummaryType) getString(R.string.number_time) else getString(
                    R.string.number_time_sheet
                )

            // totalLeave is used only when dayType is 3 and working is exactly 0.0. For example,
            // dayType 3, working 0.0 and totalLeave 0.5 give 0.5. A null item fails the dayType
            // test and falls through to working ?: 0, giving 0.
            val numberTimeSheet = if (item?.dayType == 3 && item?.working==0.0)
                item?.totalLeave ?: 0
            else
                item?.working ?: 0

            // DecimalFormat("#.##") keeps at most two decimals and drops trailing zeros, so 1.5
            // prints "1.5" and 2.0 prints "2". It uses the default locale's separator, and unlike
            // the overtime counts this text does not swap commas for dots.
            view!!.findViewById<AppCompatTextView>(R.id.tvCountTimeSheet).text =
                DecimalFormat("#.##").format(numberTimeSheet).toString().removeSuffix(".0")

            // Parses the day's data a second time, as TimeSheetDataItem rather than
            // ContentTimeSheetEntity, to reach the attached applications.
            setUpListApplicationList()

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * hàm lắng nghe sự kiện
     */
    private fun initListener() {
        try {


            // The empty listener still makes the root clickable, so taps on blank areas are
            // consumed here instead of reaching views underneath.
            view!!.findViewById<RelativeLayout>(R.id.rlRootDetail).setOnClickListener {

            }

            // Only reachable once setupViewTimeSheet has shown tvTime, which needs more than one
            // shift in the day.
            view!!.findViewById<AppCompatTextView>(R.id.tvTime).setOnClickListener {
                processChooseShift()
            }

            view!!.findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                mActivity.onBackPressed()
            }

            // Outside isMisa, the request button needs a config entry whose configKey equals
            // ApplicationEnum.UpdateTimeKeeper.value and whose configValue is exactly "true". A
            // null config list or a missing entry hides it, and under isMisa it is always shown.
            view!!.findViewById<AppCompatTextView>(R.id.tvRequestTimeSheet).visibility =
                                if(!MISACommon.isMisa()
                                && mTimeSheetConfigList?.firstOrNull{it.configKey == ApplicationEnum.UpdateTimeKeeper.value}?.configValue != "true")
                                    View.GONE else View.VISIBLE

            // Builds the add form in EntityState.ADD mode, pre-filled with the shown day's date
            // and the current shift's name and ID, and passes it to navigator.addFragment with
            // container flRoot.
            view!!.findViewById<AppCompatTextView>(R.id.tvRequestTimeSheet).setOnClickListener {
                val isDetailCnBActivity = mActivity is DetailCnBActivity
                navigator.addFragment(
                    R.id.flRoot, AddUpdateTimeKeeperFragment.newInstance(
                        false,
                        EntityState.ADD,
                        UpdateTimekeeper(
                            explanationDate = entity?.timeSheetDate,
                            workingShiftName = item?.workingShiftName,
                            workingShiftID = item?.workingShiftID
                        )
                    ) {}
                )
            }

            // Next moves one entry forward in listTimeSheet and Previous one entry back, through
            // processNextPrevDate.
            view!!.findViewById<AppCompatImageView>(R.id.ivNext).setOnClickListener {
                processNextPrevDate(true)
            }

            view!!.findViewById<AppCompatImageView>(R.id.ivPrevious).setOnClickListener {
                processNextPrevDate(false)
            }

            // Each header toggles its own flag, then sets the arrow icon and the list visibility
            // from it, so icon and list stay in step. setupLeave relies on this listener existing
            // before it calls performClick, which is why initView calls initListener before
            // initData.
            view!!.findViewById<RelativeLayout>(R.id.rlBreak).setOnClickListener {
                isExpandBreak = !isExpandBreak
                view!!.findViewById<AppCompatImageView>(R.id.ivDropDownLeaveBreak)
                    .setImageResource(if (isExpandBreak) R.drawable.ic_nav_down_2 else R.drawable.ic_nav_gray)
                view!!.findViewById<RecyclerView>(R.id.rvBreak).visibility =
                    if (isExpandBreak) View.VISIBLE else View.GONE
            }

            view!!.findViewById<RelativeLayout>(R.id.rlLeave).setOnClickListener {
                isExpandLeave = !isExpandLeave
                view!!.findViewById<AppCompatImageView>(R.id.ivDropDownLeave)
                    .setImageResource(if (isExpandLeave) R.drawable.ic_nav_down_2 else R.drawable.ic_nav_gray)
                view!!.findViewById<RecyclerView>(R.id.rvLeave).visibility =
                    if (isExpandLeave) View.VISIBLE else View.GONE
            }

            view!!.findViewById<RelativeLayout>(R.id.rlPaid).setOnClickListener {
                isExpandPaid = !isExpandPaid
                view!!.findViewById<AppCompatImageView>(R.id.ivDropDownLeavePaid)
                    .setImageResource(if (isExpandPaid) R.drawable.ic_nav_down_2 else R.drawable.ic_nav_gray)
                view!!.findViewById<RecyclerView>(R.id.rvPaid).visibility =
                    if (isExpandPaid) View.VISIBLE else View.GONE
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens SelectShiftDialog over this day's shift entries. On a pick, the chosen entry becomes
     * item, takes the summary flag from the day, and the screen is redrawn by initData and
     * setupViewTimeSheet. Nothing opens when fragmentManager is null.
     */
    @SuppressLint("SetTextI18n")
    private fun processChooseShift() {
        try {
            fragmentManager?.let { fragManager ->
                SelectShiftDialog
                    .newInstance(listContentTimeSheetEntity) {
                        it.isTimeSheetSummaryType = entity?.isTimeSheetSummaryType ?: false
                        item = it
                        initData()
                        setupViewTimeSheet()
                    }.show(fragManager)
            }
        } catch(e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Finds the current entity in listTimeSheet by timeSheetDate, moves one index forward or back,
     * re-parses that day and redraws. The new day's first shift entry becomes item, so the shift
     * chosen before is not carried over.
     */
    @SuppressLint("SetTextI18n")
    private fun processNextPrevDate(isNext: Boolean) {
        try {
            val idx = if (isNext) 1 else -1
            listTimeSheet.forEachIndexed { index, timeSheet ->
                if (entity?.timeSheetDate == timeSheet.timeSheetDate) {
                    // For example, with three days, the current one at index 1 and isNext true,
                    // index + idx is 2, the last index, so the branch below hides Next and shows
                    // Previous.
                    entity = listTimeSheet[index + idx]
                    val timeSheetData = entity!!.timeSheetData
                    val listTimeSheetItem: ArrayList<ContentTimeSheetEntity>? = if (timeSheetData != null) {
                        val type = object : TypeToken<ArrayList<ContentTimeSheetEntity>>() {}.type
                        MISACommon.convertJsonToList(timeSheetData, type)
                    } else null
                    item = listTimeSheetItem?.firstOrNull()
                    // The JSON-parsed item has no summary flag, so it is copied from the new
                    // day's entry.
                    item?.isTimeSheetSummaryType = entity!!.isTimeSheetSummaryType //merge thông tin isTimeSheetSummaryType vào

                    initData()

                    // INVISIBLE rather than GONE keeps the arrow's space, so the header does not
                    // shift when an end is reached.
                    if (index + idx == 0) {
                        view!!.findViewById<AppCompatImageView>(R.id.ivPrevious).visibility = View.INVISIBLE
                        view!!.findViewById<AppCompatImageView>(R.id.ivNext).visibility = View.VISIBLE
                    }
                    else if (index + idx == listTimeSheet.size - 1) {
                        view!!.findViewById<AppCompatImageView>(R.id.ivPrevious).visibility = View.VISIBLE
                        view!!.findViewById<AppCompatImageView>(R.id.ivNext).visibility = View.INVISIBLE
                    }
                    else {
                        view!!.findViewById<AppCompatImageView>(R.id.ivPrevious).visibility = View.VISIBLE
                        view!!.findViewById<AppCompatImageView>(R.id.ivNext).visibility = View.VISIBLE
                    }

                    val tsData = entity?.timeSheetData
                    // Rebuilds the dialog's list for the new day and marks the entry that matches
                    // the new item, in the same way as initView.
                    listContentTimeSheetEntity =
                        if (tsData != null) {
                            val type = object : TypeToken<ArrayList<ContentTimeSheetEntity>>() {}.type
                            MISACommon.convertJsonToList(tsData, type) ?: arrayListOf()
                        } else arrayListOf()
                    listContentTimeSheetEntity.forEach {
                        if (item?.workingShiftCode == it.workingShiftCode) {
                            it.isSelect = true
                        }
                    }

                    setupViewTimeSheet()

                    // Returning at once matters when stepping forward: entity now holds the next
                    // day, so continuing the loop would match it at the next index and step again.
                    return
                }
            }
        } catch(e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * hàm hiển thị danh sách đơn của ngày
     */
    private fun setUpListApplicationList() {
        // Applications are nested JSON. timeSheetData parses to a list of TimeSheetDataItem, and
        // the first item's listInfoApplication is itself a JSON string, parsed again into
        // InfoApplication objects. A null timeSheetData is replaced by an empty string before
        // parsing.
        try {
            val jsonArr = entity?.timeSheetData?: ""
            val type = object: TypeToken<ArrayList<TimeSheetDataItem>>() {}.type
            val listTimeSheetData = MISACommon.convertJsonToList<TimeSheetDataItem>(jsonArr, type)
            // get(0) throws on an empty list, and the catch below then hides rvApplication.
            val listInfoApplication = listTimeSheetData?.get(0)?.listInfoApplication?:""
            val typeInfo = object: TypeToken<ArrayList<InfoApplication>>(){}.type
            val listInfoApplicationList = MISACommon.convertJsonToList<InfoApplication>(listInfoApplication, typeInfo)
            // The list is shown only under isMisa and only when it has at least one entry. Each
            // call sets a new layout manager and a new adapter.
            if (MISACommon.isMisa() && listInfoApplicationList != null && listInfoApplicationList.isNotEmpty()) {
                view!!.findViewById<RecyclerView>(R.id.rvApplication).visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(R.id.rvApplication).layoutManager = LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false)
                val adapter = ApplicationAdapter(listInfoApplicationList!!)
                view!!.findViewById<RecyclerView>(R.id.rvApplication).adapter = adapter
            } else view!!.findViewById<RecyclerView>(R.id.rvApplication).visibility = View.GONE

            // Under isMisa the take-leave row is always hidden; outside it, the row shows only
            // when attendanceTypeName is set.
            if (!MISACommon.isMisa()) view!!.findViewById<LinearLayout>(R.id.lnTakeLeave).visibility =
                if (item?.attendanceTypeName == null) View.GONE else View.VISIBLE
            else view!!.findViewById<LinearLayout>(R.id.lnTakeLeave).visibility = View.GONE
        } catch(e: Exception) {
            // Hides the application list whichever step failed, so the previous day's list is not
            // left showing.
            view!!.findViewById<RecyclerView>(R.id.rvApplication).visibility = View.GONE
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupHeader() {
        try {
            // Formats the date with the day-name pattern, then replaces each listed word in the
            // result with the digit written beside it.
            view!!.findViewById<AppCompatTextView>(R.id.tvDate).text = entity?.timeSheetDate
                ?.convertDateTime("EEEE, dd/MM/yyyy")
                ?.replace("Hai", "2")
                ?.replace("Ba", "3")
                ?.replace("Tư", "4")
                ?.replace("Năm", "5")
                ?.replace("Sáu", "6")
                ?.replace("Bảy", "7")

            // Both times must be present; otherwise tvTime is left as it is.
            if(item?.startTime != null && item?.endTime != null) {

                // removeRange drops the three characters just before the last one. For example,
                // "08:00:00" (length 8) loses indices 4 to 6 and becomes "08:00". Each time is cut
                // at offsets taken from its own length.
                val timeView = "${item?.workingShiftName} (${item?.startTime?.removeRange(item?.startTime!!.length - 4, item?.startTime!!.length - 1)
                } - ${item?.endTime?.removeRange(item?.endTime!!.length - 4, item?.endTime!!.length - 1)})".toString()

                view!!.findViewById<AppCompatTextView>(R.id.tvTime).text = timeView
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupLateInEarlyOut() {
        try {
            // A null count shows as "0". lastInTime fills the late counter and firstOutTime the
            // early counter.
            view!!.findViewById<AppCompatTextView>(R.id.tvCountLater).text = (item?.lastInTime?:0).toString()
            view!!.findViewById<AppCompatTextView>(R.id.tvCountEarly).text = (item?.firstOutTime?:0).toString()

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Fills the check-time section from item's four check stamps, in the order in, break start,
     * break end, out, with the in and out labels alternating. Each stamp is added only when it is
     * present.
     */
    @SuppressLint("SetTextI18n")
    private fun setupLeave() {
        try {

            // itemsLeave is the adapter's own backing list, so it is cleared and refilled in
            // place, and notifyDataSetChanged shows the new rows.
            itemsLeave.clear()

            view!!.findViewById<RecyclerView>(R.id.rvLeave).layoutManager =
                LinearLayoutManager(context)
            view!!.findViewById<RecyclerView>(R.id.rvLeave).setHasFixedSize(true)

            leaveAdapter.register(DisplayDetailTimeSheetEntity::class.java, DisplayDetailViewHolder())
            leaveAdapter.items = itemsLeave
            view!!.findViewById<RecyclerView>(R.id.rvLeave).adapter = leaveAdapter

            if (following) {
                item?.let {
                    if (it.checkStartTime != null)
                        itemsLeave.add(DisplayDetailTimeSheetEntity(getString(R.string.hour_in), it.checkStartTime!!.convertDateTime("HH:mm")))
                    if (it.checkBreakTimeStart != null)
                        itemsLeave.add(DisplayDetailTimeSheetEntity(getString(R.string.hour_out), it.checkBreakTimeStart!!.convertDateTime("HH:mm")))
                    if (it.checkBreakTimeEnd != null)
                        itemsLeave.add(DisplayDetailTimeSheetEntity(getString(R.string.hour_in), it.checkBreakTimeEnd!!.convertDateTime("HH:mm")))
                    if (it.checkEndTime != null)
                        itemsLeave.add(DisplayDetailTimeSheetEntity(getString(R.string.hour_out), it.checkEndTime!!.convertDateTime("HH:mm")))
                }
                leaveAdapter.notifyDataSetChanged()

                val params = view!!.findViewById<AppCompatImageView>(R.id.ivDropDownLeave).layoutParams as RelativeLayout.LayoutParams
                // With no rows the list is hidden and the arrow squeezed to one pixel wide;
                // otherwise the arrow gets its _24sdp width back.
                view!!.findViewById<RecyclerView>(R.id.rvLeave).visibility = if (itemsLeave.isNotEmpty()) View.VISIBLE else View.GONE
                params.width = if (itemsLeave.isEmpty()) 1 else requireContext().resources.getDimensionPixelOffset(R.dimen._24sdp)
                view!!.findViewById<AppCompatImageView>(R.id.ivDropDownLeave).layoutParams = params

            }
            else {
                val params = view!!.findViewById<AppCompatImageView>(R.id.ivDropDownLeave).layoutParams as RelativeLayout.LayoutParams
                params.width = 1
                view!!.findViewById<AppCompatImageView>(R.id.ivDropDownLeave).layoutParams = params
            }

            if (!following) {
                // Simulates a header tap to collapse the section. performClick runs the listener
                // set in initListener, which flips isExpandLeave.
                view!!.findViewById<RelativeLayout>(R.id.rlLeave).performClick()
            }

            // The header is tappable only when following is true and at least one check time
            // exists.
            view!!.findViewById<RelativeLayout>(R.id.rlLeave).isEnabled = !(itemsLeave.isEmpty() || !following)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Splits item's overtimeDetail JSON into two lists. Entries with overTimeType 1 go to the paid
     * list and add totalOTSalary, and every other type goes to the break list and adds
     * totalOTCompensation. A row needs both fromDate and toDate, but the amount is added to its
     * total either way.
     */
    @SuppressLint("SetTextI18n")
    private fun setupOT() {
        try {

            itemsPaid.clear()
            itemsBreak.clear()

            view!!.findViewById<RecyclerView>(R.id.rvPaid).layoutManager =
                LinearLayoutManager(context)
            view!!.findViewById<RecyclerView>(R.id.rvPaid).setHasFixedSize(true)
            paidAdapter.register(DisplayDetailTimeSheetEntity::class.java, DisplayDetailViewHolder())
            paidAdapter.items = itemsPaid
            view!!.findViewById<RecyclerView>(R.id.rvPaid).adapter = paidAdapter

            view!!.findViewById<RecyclerView>(R.id.rvBreak).layoutManager =
                LinearLayoutManager(context)
            view!!.findViewById<RecyclerView>(R.id.rvBreak).setHasFixedSize(true)
            breakAdapter.register(DisplayDetailTimeSheetEntity::class.java, DisplayDetailViewHolder())
            breakAdapter.items = itemsBreak
            view!!.findViewById<RecyclerView>(R.id.rvBreak).adapter = breakAdapter

            // Totals start at zero, so a null overtimeDetail leaves both lists empty and every
            // count showing "0".
            var totalCompensation = 0.0
            var totalPaidCompensation = 0.0


            item?.overtimeDetail?.let {
                val listOvertimeDetail: ArrayList<OvertimeDetailItem>?
                val type = object : TypeToken<ArrayList<OvertimeDetailItem>>() {}.type
                listOvertimeDetail = MISACommon.convertJsonToList(it, type)
                listOvertimeDetail?.forEach { otDetail ->
                    if (otDetail.overTimeType == 1) {
                        if (otDetail.toDate != null && otDetail.fromDate != null) {
                            val fromDate = otDetail.fromDate!!.convertDateTime("HH:mm")
                            val toDate = otDetail.toDate!!.convertDateTime("HH:mm")
                            // replace(",", ".") forces a dot where the default locale prints a
                            // comma, so "1,5" becomes "1.5".
                            itemsPaid.add(DisplayDetailTimeSheetEntity("${fromDate} - $toDate", DecimalFormat("#.##").format(otDetail.totalOTSalary ?: 0.0).replace(",", ".")))
                        }
                        totalPaidCompensation += otDetail.totalOTSalary ?: 0.0
                    } else {
                        if (otDetail.toDate != null && otDetail.fromDate != null) {
                            val fromDate = otDetail.fromDate!!.convertDateTime("HH:mm")
                            val toDate = otDetail.toDate!!.convertDateTime("HH:mm")
                            itemsBreak.add(DisplayDetailTimeSheetEntity("${fromDate} - $toDate", DecimalFormat("#.##").format(otDetail.totalOTCompensation ?: 0.0).replace(",", ".")))
                        }
                        totalCompensation += otDetail.totalOTCompensation ?: 0.0
                    }
                }

                breakAdapter.notifyDataSetChanged()
                paidAdapter.notifyDataSetChanged()
            }

            // Empty sections get a one-pixel arrow and a disabled header, so they cannot be
            // expanded.
            var params = view!!.findViewById<AppCompatImageView>(R.id.ivDropDownLeaveBreak).layoutParams as RelativeLayout.LayoutParams
            params.width = if (!itemsBreak.isNullOrEmpty()) requireContext().resources.getDimensionPixelOffset(R.dimen._24sdp) else 1
            view!!.findViewById<AppCompatImageView>(R.id.ivDropDownLeaveBreak).layoutParams = params
            view!!.findViewById<RelativeLayout>(R.id.rlBreak).isEnabled = !(itemsBreak.isNullOrEmpty())

            params = view!!.findViewById<AppCompatImageView>(R.id.ivDropDownLeavePaid).layoutParams as RelativeLayout.LayoutParams
            params.width = if (!itemsPaid.isNullOrEmpty()) requireContext().resources.getDimensionPixelOffset(R.dimen._24sdp) else 1
            view!!.findViewById<AppCompatImageView>(R.id.ivDropDownLeavePaid).layoutParams = params
            view!!.findViewById<RelativeLayout>(R.id.rlPaid).isEnabled = !(itemsPaid.isNullOrEmpty())

            view!!.findViewById<AppCompatTextView>(R.id.tvCountPaid).text =
                DecimalFormat("#.##").format(totalPaidCompensation).replace(",", ".")
            view!!.findViewById<AppCompatTextView>(R.id.tvCountBreak).text =
                DecimalFormat("#.##").format(totalCompensation).replace(",", ".")

            // The grand total is the sum of both totals. For example, paid 1.5 + 2.0 and break 1.0
            // give tvCountPaid "3.5", tvCountBreak "1" and tvCountOT "4.5".
            view!!.findViewById<AppCompatTextView>(R.id.tvCountOT).text =
                (DecimalFormat("#.##").format(totalPaidCompensation + totalCompensation).replace(",", ".")).removeSuffix(".0")

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the per-shift block only for a non-summary item and the shift label only when the day
     * has more than one shift. It then picks the status icon and text by comparing working with
     * half of workingRate.
     */
    @SuppressLint("SetTextI18n")
    private fun setupViewTimeSheet() {
        try {
            view!!.findViewById<LinearLayout>(R.id.lnTimeSheet).visibility =
                if (item!=null && !item!!.isTimeSheetSummaryType) View.VISIBLE else View.GONE
            view!!.findViewById<AppCompatTextView>(R.id.tvTime).visibility =
                if (listContentTimeSheetEntity.size > 1) View.VISIBLE else View.GONE

            // Branches are tried in order. With workingRate 1.0, working 0.5 is at most 0.5 and
            // gives half, and working 0.8 is above 0.5 and gives full. Working 0.0 with dayType 3
            // and totalLeave 0.5 fails the first two and gives full in the third. A null item
            // makes every value 0 and ends in the unchecked branch.
            when {
                (item?.working ?: 0.0) > 0.0 && (item?.working ?: 0.0) <= (item?.workingRate ?: 0.0) / 2 -> {
                    view!!.findViewById<AppCompatImageView>(R.id.ivIcon)
                        .setImageResource(R.drawable.ic_check_haft)
                    view!!.findViewById<AppCompatTextView>(R.id.tvContent).text =
                        context?.getString(R.string.check_half)

                }
                (item?.working ?: 0.0) > (item?.workingRate ?: 0.0) / 2 -> {
                    view!!.findViewById<AppCompatImageView>(R.id.ivIcon)
                        .setImageResource(R.drawable.ic_check_full)
                    view!!.findViewById<AppCompatTextView>(R.id.tvContent).text =
                        context?.getString(R.string.checl_full)
                }
                item?.dayType == 3 && ((item?.working ?: 0.0)>0.0 || (item?.totalLeave?:0.0)>0.0) -> {
                    view!!.findViewById<AppCompatImageView>(R.id.ivIcon)
                        .setImageResource(R.drawable.ic_check_full)
                    view!!.findViewById<AppCompatTextView>(R.id.tvContent).text =
                        context?.getString(R.string.checl_full)
                }
                else -> {
                    view!!.findViewById<AppCompatImageView>(R.id.ivIcon)
                        .setImageResource(R.drawable.ic_un_check2)
                    view!!.findViewById<AppCompatTextView>(R.id.tvContent).text =
                        context?.getString(R.string.un_check)
                }
            }
        } catch(e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Prepares state before the first draw. It loads config from the TIMESHEET_CONFIG preference
     * (outside isMisa only), trims listTimeSheet, parses the day's shifts and sets the arrows,
     * then calls setupViewTimeSheet, initListener and initData in that order.
     */
    override fun initView(view: View) {
        try {
            if (!MISACommon.isMisa()) {
                val listConfigJson = AppPreferences.getString("TIMESHEET_CONFIG", "")?:""
                // This TypeToken is Guava's rather than Gson's; only its type is used, passed to
                // the same JSON helper.
                val typeConfig = object : com.google.common.reflect.TypeToken<ArrayList<TimeSheetConfig>>() {}.type
                mTimeSheetConfigList = MISACommon.convertJsonToList<TimeSheetConfig>(listConfigJson, typeConfig)
            }

            // The removal happens before the index search below and before any stepping, so both
            // the arrows and processNextPrevDate work with the trimmed positions.
            listTimeSheet.removeAll { it.timeSheetData == null }
            val tsData = entity?.timeSheetData
            listContentTimeSheetEntity =
                if (tsData != null) {
                    val type = object : TypeToken<ArrayList<ContentTimeSheetEntity>>() {}.type
                    MISACommon.convertJsonToList(tsData, type) ?: arrayListOf()
                } else arrayListOf()
            listContentTimeSheetEntity.forEach {
                if (item?.workingShiftCode == it.workingShiftCode) {
                    it.isSelect = true
                }
            }

            // If entity's date is not in the list, no branch runs and both arrows keep their
            // layout defaults. In a one-day list, index 0 matches the first branch, which hides
            // Previous and shows Next.
            listTimeSheet.forEachIndexed { index, timeSheet ->
                if (entity?.timeSheetDate == timeSheet.timeSheetDate) {
                    if (index == 0) {
                        this.view!!.findViewById<AppCompatImageView>(R.id.ivPrevious).visibility = View.INVISIBLE
                        this.view!!.findViewById<AppCompatImageView>(R.id.ivNext).visibility = View.VISIBLE
                    }
                    else if (index == listTimeSheet.size - 1) {
                        this.view!!.findViewById<AppCompatImageView>(R.id.ivPrevious).visibility = View.VISIBLE
                        this.view!!.findViewById<AppCompatImageView>(R.id.ivNext).visibility = View.INVISIBLE
                    }
                    else {
                        this.view!!.findViewById<AppCompatImageView>(R.id.ivPrevious).visibility = View.VISIBLE
                        this.view!!.findViewById<AppCompatImageView>(R.id.ivNext).visibility = View.VISIBLE
                    }
                }
            }

            setupViewTimeSheet()
            // initListener must come before initData, because setupLeave may call performClick on
            // the leave header.
            initListener()
            initData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After the view is torn down, ShowCalendarKeeping(true) is posted on the default EventBus
        // for any subscriber.
        EventBus.getDefault().post(ShowCalendarKeeping(true))
    }

    /**
     * Only delegates to the superclass.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun getPresenter(): DetailTimeSheetPresenter {
        // Builds a new presenter on each call, sharing the fragment's compositeDisposable.
        return DetailTimeSheetPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_detail_time_sheet
    }

    companion object {
        /**
         * Values are written to fields of the new instance, not to a Bundle, and listTimeSheet is
         * the caller's list itself.
         */
        fun newInstance(
            following: Boolean,
            item: ContentTimeSheetEntity?,
            entity: TimeSheetEntity?,
            listTimeSheet: ArrayList<TimeSheetEntity>
        ): DetailTimeSheetFragment {
            return DetailTimeSheetFragment().apply {
                this.entity = entity
                this.following = following
                this.listTimeSheet = listTimeSheet
                this.item = item
            }
        }
    }
}

/** Server date strings reformatted for display, as DateTimeUtil.convertDateTime does. */
private fun String.convertDateTime(format: String): String = DateTimeUtil.convertDateTime(this, format)
