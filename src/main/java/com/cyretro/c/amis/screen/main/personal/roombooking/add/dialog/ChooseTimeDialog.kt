/*
 * Presents a dialog with hour and minute wheels for choosing the start and end time of a room
 * booking, and returns both times through a callback once they pass validation. newInstance stores
 * the booking date and the first times in the arguments, and onViewCreated reads them, fills the
 * wheels and attaches the listeners. The isStartTime flag decides whether a wheel change writes
 * startHour or endHour. Tab clicks flip that flag and move the wheels to the stored time. Every
 * wheel change redraws both time labels, and Done checks the pair against the current time and
 * against each other before passing it on and closing.
 */
package com.cyretro.c.amis.screen.main.personal.roombooking.add.dialog

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.aigestudio.wheelpicker.WheelPicker
import com.cyretro.c.amis.R
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.extensions.gone
import com.cyretro.c.amis.extensions.onClick
import com.cyretro.c.amis.extensions.visible
import com.cyretro.c.amis.screen.chat.base.BaseDialogFragment
import com.cyretro.c.amis.screen.main.personal.roombooking.add.AddRoomBookingFragment
import java.util.Calendar
import org.joda.time.DateTime

class ChooseTimeDialog : BaseDialogFragment() {
    companion object {
        /**
         * Any argument may be null. Null times make initTextTime pick default times, and a null
         * booking date makes actionDone treat the booking as being for today.
         */
        fun newInstance(
            timeBooking: DateTime?,
            startHour: DateTime?,
            endHour: DateTime?,
            consumer: ((DateTime?, DateTime?) -> Unit)?
        ): ChooseTimeDialog {
            // The times go in the arguments, from which onViewCreated reads them, so a dialog
            // that the system re-creates keeps them; the callback is set on the fragment's field.
            val fragment = ChooseTimeDialog()
            fragment.arguments = Bundle().apply {
                putSerializable(TIME_BOOKING, timeBooking)
                putSerializable(START_HOUR, startHour)
                putSerializable(END_HOUR, endHour)
            }
            fragment.consumer = consumer
            return fragment
        }

        private const val TIME_BOOKING = "TIME_BOOKING"
        private const val START_HOUR = "START_HOUR"
        private const val END_HOUR = "END_HOUR"
    }


    /**
     * Only used in actionDone, to decide whether the chosen start must lie after the current time.
     */
    var timeBooking: DateTime? = null
    // A dialog that the system re-creates hands the times to the booking form that opened it.
    private var consumer: ((DateTime?, DateTime?) -> Unit)? = { start, end ->
        (parentFragmentManager.findFragmentByTag(AddRoomBookingFragment::class.java.simpleName) as AddRoomBookingFragment).timeConsumer(start, end)
    }
    /**
     * Only the hour and minute of startHour and endHour are ever read. Their date part is whatever
     * they were built with: the arguments, or the current date in the change handlers.
     */
    var startHour: DateTime? = null
    var endHour: DateTime? = null
    /**
     * Maps a wheel position to its number. Both lists are filled in order from 0, so a position
     * and its value are always equal.
     */
    private var listHour: ArrayList<Int>? = arrayListOf()
    private var listMin: ArrayList<Int>? = arrayListOf()
    /**
     * Zero-padded labels the wheels show, such as "07". selectWheelPicker parses them back to ints
     * to find a wheel position.
     */
    val listHourString = arrayListOf<String>()
    val listMinString = arrayListOf<String>()
    /**
     * True while the start tab is active, so wheel changes go to startHour. False routes them to
     * endHour.
     */
    var isStartTime = true

    /**
     * The dialog is the screen width less a fixed margin dimension.
     */
    override fun getDialogWidth(): Int =
        MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._50sdp)

    override fun getTAG(): String = ChooseTimeDialog::class.java.simpleName

    override fun initView(rootView: View?) {

    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // The casts are nullable, so a key that was stored as null comes back as null instead
            // of failing the cast.
            timeBooking = arguments?.getSerializable(TIME_BOOKING) as DateTime?
            startHour = arguments?.getSerializable(START_HOUR) as DateTime?
            endHour = arguments?.getSerializable(END_HOUR) as DateTime?
            initData()
            initListener()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Shows an error toast and keeps the dialog open unless the checks below pass: when the
     * booking is for today, the start must be later than now, and the start must be strictly
     * before the end. Only then are both times handed to the consumer and the dialog dismissed.
     */
    private fun actionDone() {
        try {
            // Dates are turned into year-month-day digits and compared as ints, so only the
            // calendar day counts, not the time of day.
            val currentDate =
                DateTimeUtil.convertDateToString((timeBooking ?: DateTime.now()).toDate(), "yyyyMMdd")?.toInt()
            val today = DateTimeUtil.convertDateToString(DateTime.now().toDate(), "yyyyMMdd")?.toInt()
            val isCurrentDay = currentDate == today
            if (isCurrentDay) {
                // For today, a start hour earlier than the current hour is rejected. A null start
                // counts as hour 0.
                if ((startHour?.hourOfDay ?: 0) < DateTime.now().hourOfDay) {
                    MISACommon.showToastError(requireContext(), getString(R.string.validate_time_current_date_roombooking))
                    return
                }
                // Within the current hour the start minute must be strictly later than now. At
                // 10:20, a start of 10:20 fails and 10:21 passes.
                if ((startHour?.hourOfDay ?: 0) == DateTime.now().hourOfDay) {
                    if ((startHour?.minuteOfHour ?: 0) <= DateTime.now().minuteOfHour) {
                        MISACommon.showToastError(requireContext(), getString(R.string.validate_time_current_date_roombooking))
                        return
                    }
                }
            }
            // Only the hour and minute are compared, so the end must fall later on the same clock
            // day. For example, 09:00 to 08:30 fails on the hour, and 09:30 to 09:30 fails on the
            // minute.
            if ((startHour?.hourOfDay ?: 0) > (endHour?.hourOfDay ?: 0)) {
                MISACommon.showToastError(requireContext(), getString(R.string.validate_time_start_date_roombooking))
                return
            }

            if ((startHour?.hourOfDay ?: 0) == (endHour?.hourOfDay ?: 0)) {
                if ((startHour?.minuteOfHour ?: 0) >= (endHour?.minuteOfHour ?: 0)) {
                    MISACommon.showToastError(requireContext(), getString(R.string.validate_time_start_date_roombooking))
                    return
                }
            }

            consumer?.invoke(startHour, endHour)
            // Dismisses even if the fragment's state has already been saved.
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initData() {
        try {
            // Numbers and labels are added in lockstep, so index i holds i in both lists.
            for (i in 0..23) {
                listHour?.add(i)
                if (i < 10) listHourString.add("0$i") else listHourString.add("$i")
            }
            requireView().findViewById<WheelPicker>(R.id.wheelHour)
                .setData(listHourString)

            for (i in 0..59) {
                listMin?.add(i)
                if (i < 10) listMinString.add("0$i") else listMinString.add("$i")
            }
            requireView().findViewById<WheelPicker>(R.id.wheelMin)
                .setData(listMinString)

            // initTextTime fills in any default times first, so the wheels start at the time shown.
            initTextTime()
            // The wheels start on the start time because isStartTime begins as true.
            selectWheelPicker(startHour)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }


    }

    /**
     * Combines the newly selected hour with the minute wheel's current position on today's date.
     * The result goes into whichever field isStartTime selects. For example, hour position 14 with
     * the minute wheel on 5 gives 14:05.
     */
    private fun initHourChange(position: Int) {
        try {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, listHour?.get(position) ?: 0)
            calendar.set(
                Calendar.MINUTE, listMin?.get(
                    requireView().findViewById<WheelPicker>(R.id.wheelMin).currentItemPosition
                ) ?: 0
            )
            if (isStartTime) {
                startHour = DateTime(calendar.time)
            } else {
                endHour = DateTime(calendar.time)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            requireView().findViewById<LinearLayout>(R.id.lnEndTime).onClick {
                initSelectTab(false)
            }
            requireView().findViewById<LinearLayout>(R.id.lnStartTime).onClick {
                initSelectTab(true)
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvDone).onClick {
                actionDone()
            }
            // Which field gets written is decided inside initHourChange by isStartTime. The labels
            // are then redrawn from the updated fields.
            requireView().findViewById<WheelPicker>(R.id.wheelHour)
                .setOnItemSelectedListener { _, _, position ->
                    if (isStartTime) {
                        initHourChange(position)
                    } else {
                        initHourChange(position)
                    }
                    initTextTime()
                }

            // Same flow as the hour wheel, with the minute taken from the new position.
            requireView().findViewById<WheelPicker>(R.id.wheelMin)
                .setOnItemSelectedListener { _, _, position ->
                    if (isStartTime) {
                        initMinuteChange(position)
                    } else {
                        initMinuteChange(position)
                    }
                    initTextTime()
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Mirror of initHourChange: the new minute is combined with the hour wheel's current position
     * before it is stored in the active field.
     */
    private fun initMinuteChange(position: Int) {
        try {
            val calendar = Calendar.getInstance()
            calendar.set(
                Calendar.HOUR_OF_DAY, listHour?.get(
                    requireView().findViewById<WheelPicker>(R.id.wheelHour).currentItemPosition
                ) ?: 0
            )
            calendar.set(
                Calendar.MINUTE, listMin?.get(position) ?: 0
            )
            if (isStartTime) {
                startHour = DateTime(calendar.time)
            } else {
                endHour = DateTime(calendar.time)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Switches the active side and moves the wheels to that side's stored time. The active side's
     * title and time turn blue and the other side's turn black. The active side's marker view is
     * shown and the other's is hidden, then the labels are redrawn.
     */
    private fun initSelectTab(isStartHour: Boolean) {
        try {
            if (isStartHour) {
                isStartTime = true
                selectWheelPicker(startHour)
                requireView().findViewById<AppCompatTextView>(R.id.tvTitleEndHour)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.textBlack))
                requireView().findViewById<AppCompatTextView>(R.id.tvEndTime)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.textBlack))

                requireView().findViewById<AppCompatTextView>(R.id.tvTitleStartHour)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.textBlue))
                requireView().findViewById<AppCompatTextView>(R.id.tvStartTime)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.textBlue))
                requireView().findViewById<View>(R.id.viewSelectStart).visible()
                requireView().findViewById<View>(R.id.viewSelectEnd).gone()
                initTextTime()
            } else {
                isStartTime = false
                selectWheelPicker(endHour)
                requireView().findViewById<AppCompatTextView>(R.id.tvTitleStartHour)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.textBlack))
                requireView().findViewById<AppCompatTextView>(R.id.tvStartTime)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.textBlack))

                requireView().findViewById<AppCompatTextView>(R.id.tvTitleEndHour)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.textBlue))
                requireView().findViewById<AppCompatTextView>(R.id.tvEndTime)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.textBlue))
                requireView().findViewById<View>(R.id.viewSelectEnd).visible()
                requireView().findViewById<View>(R.id.viewSelectStart).gone()
                initTextTime()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Writes both times as labels with an unpadded hour and a padded minute, such as 9:05 or
     * 14:30. When both times are null it first fills in defaults.
     */
    private fun initTextTime() {
        try {
            if (startHour == null && endHour == null) {
                // Default to the next half hour, lasting one hour
                val calendar = Calendar.getInstance()
                val currentMin = calendar.get(Calendar.MINUTE)
                // Worked cases: at 10:15 the default is 10:30 to 11:30, while at 10:00, 10:31 or
                // 10:45 it is 11:00 to 12:00.
                if (2 <= currentMin && currentMin < 31) {
                    calendar.set(Calendar.MINUTE, 30)
                } else {
                    calendar.add(Calendar.HOUR_OF_DAY, 1)
                    calendar.set(Calendar.MINUTE, 0)
                }

                startHour = DateTime(calendar.time)
                // Calendar rolls the day over, so a default start of 23:30 gives an end of 00:30
                // on the next day.
                calendar.add(Calendar.HOUR_OF_DAY, 1)
                endHour = DateTime(calendar)
            }
            val time = StringBuilder()
            time.append(startHour?.hourOfDay)
            time.append(":")
            if ((startHour?.minuteOfHour ?: 0) < 10) {
                time.append("0")
                time.append(startHour?.minuteOfHour)
            } else {
                time.append(startHour?.minuteOfHour)
            }

            val endTime = StringBuilder()
            endTime.append(endHour?.hourOfDay)
            endTime.append(":")
            if ((endHour?.minuteOfHour ?: 0) < 10) {
                endTime.append("0")
                endTime.append(endHour?.minuteOfHour)
            } else {
                endTime.append(endHour?.minuteOfHour)
            }

            // Both labels are rewritten on every call, not just the side being edited.
            requireView().findViewById<AppCompatTextView>(R.id.tvStartTime).text = time
            requireView().findViewById<AppCompatTextView>(R.id.tvEndTime).text = endTime
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * This layout supplies every view id looked up in this class: the two wheels, the tabs, the
     * labels, the marker views and Done.
     */
    override fun getLayout(): Int {
        return R.layout.dialog_choose_time
    }

    override fun onClick(v: View?) {

    }

    /**
     * Scans the labels for the entry matching the given hour, and then the given minute, and moves
     * each wheel there. A null time leaves both wheels where they are.
     */
    private fun selectWheelPicker(dateTime: DateTime?) {
        try {
            listHourString.forEachIndexed { index, s ->
                val get = s.toInt()
                // The labels are parsed back to ints, so "07" matches hour 7.
                if (dateTime != null && get == dateTime.hourOfDay) {
                    requireView().findViewById<WheelPicker>(R.id.wheelHour)
                        .setSelectedItemPosition(index)
                }
            }
            listMinString.forEachIndexed { index, s ->
                val get = s.toInt()
                if (dateTime != null && get == dateTime.minuteOfHour) {
                    requireView().findViewById<WheelPicker>(R.id.wheelMin)
                        .setSelectedItemPosition(index)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
