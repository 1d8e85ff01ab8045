/*
 * Shows one week of the user's shift plan as a list. The list steps back or forward a week at a
 * time with the previous and next buttons, and reloads on swipe refresh. initView reads the
 * timesheet config from preferences, sets the week bounds and header, and registers binders
 * through initRcv before the first getData. getData fills the list with placeholder rows and asks
 * the presenter's getSetting callback whether to show data. When it reports true, getData loads
 * the week's plans and, after a one-second delay, rebuilds the rows as a date header per day
 * followed by that day's shifts or a no-data row. mShiftPlan keeps the latest plans so that
 * tapping a shift can look up its plan day.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.shiftplan

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.drakeet.multitype.MultiTypeAdapter
import com.google.common.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.ShiftPlan
import com.cyretro.c.amis.data.entities.shift.WorkingShift
import com.cyretro.c.amis.data.entities.timesheet.ApplicationEnum
import com.cyretro.c.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.shiftplan.binder.ShiftBinder
import com.cyretro.c.amis.screen.main.personal.timekeeping.shiftplan.binder.ShimmerBinder
import com.cyretro.c.amis.screen.main.personal.timekeeping.shiftplan.obj.NoDataObject
import com.cyretro.c.amis.screen.main.personal.timekeeping.shiftplan.obj.ShimmerObject
import java.util.Calendar

class EmployeeShiftPlanFragment : BaseFragment<ShiftPlanPresenter>() {
    override fun getLayoutId(): Int = R.layout.fragment_employee_shift_plan
    /**
     * Backing list for the adapter: it holds String day headers, NoDataObject, WorkingShift and
     * ShimmerObject entries, and each type maps to a binder registered in initRcv. The list
     * changes only by mutating this list and then calling notifyDataSetChanged.
     */
    val items = ArrayList<Any>()
    val adapter = MultiTypeAdapter(items)
    /**
     * The week-navigation buttons shift this Calendar in place; val only fixes the reference.
     */
    val startDayOfWeek: Calendar = DateTimeUtil.getFirstDayOfWeek()
    lateinit var lastDayOfWeek: Calendar
    /**
     * findShiftPlanDayOfWorkingShift compares shifts by reference against this list, so it must be
     * the same list whose WorkingShift objects were added to items.
     */
    var mShiftPlan: ArrayList<ShiftPlan>? = ArrayList()
    var mTimeSheetConfigList: ArrayList<TimeSheetConfig>? = null
    override fun initView(view: View) {
        try {

            // When isMisa() is true the config is never parsed and mTimeSheetConfigList stays
            // null, so initRcv treats change shift as not allowed.
            if (!MISACommon.isMisa()) {
                val timeSheetConfig = AppPreferences.getString("TIMESHEET_CONFIG", "") ?: ""
                val type = object : TypeToken<ArrayList<TimeSheetConfig>>() {}.type
                mTimeSheetConfigList = MISACommon.convertJsonToList(timeSheetConfig, type)
            }
            // Built as a separate Calendar from startDayOfWeek, so shifting one never moves the
            // other; it stays 6 days after the start.
            lastDayOfWeek = DateTimeUtil.getFirstDayOfWeek()
            lastDayOfWeek.add(
                Calendar.DAY_OF_MONTH,
                6
            )
            requireView().findViewById<ImageView>(R.id.icBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            requireView().findViewById<LinearLayout>(R.id.llPrevious).setOnClickListener {
                MISACommon.disableView(it)
                // Moving both bounds by the same 7 days keeps the six-day gap, so a
                // Monday-to-Sunday week becomes the previous Monday-to-Sunday.
                startDayOfWeek.add(Calendar.DAY_OF_MONTH, -7)
                lastDayOfWeek.add(Calendar.DAY_OF_MONTH, -7)
                setTimeRangeHeader()
                getData()
            }
            requireView().findViewById<LinearLayout>(R.id.llNext).setOnClickListener {
                MISACommon.disableView(it)
                startDayOfWeek.add(Calendar.DAY_OF_MONTH, 7)
                lastDayOfWeek.add(Calendar.DAY_OF_MONTH, 7)
                setTimeRangeHeader()
                getData()
            }
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).setOnRefreshListener {
                // The refresh spinner is turned off at once; the shimmer rows added by getData
                // show the loading state instead.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
                getData()
            }
            setTimeRangeHeader()
            // Must follow the config parsing, because it derives ShiftBinder's isAllow from
            // mTimeSheetConfigList, and must precede getData so every item type added there
            // already has a registered binder.
            initRcv()
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun getData() {
        try {
            // Navigation stays disabled while a week loads; it is re-enabled only inside the
            // delayed rebuild below, so overlapping week shifts cannot start a second load
            // mid-way.
            requireView().findViewById<LinearLayout>(R.id.llPrevious).isEnabled = false
            requireView().findViewById<LinearLayout>(R.id.llNext).isEnabled = false
            items.clear()
            // Shimmer placeholders while the week is loading
            for (i in 0..6) {
                items.add(ShimmerObject())
            }
            adapter.notifyDataSetChanged()
            mPresenter.getSetting {
                // view is null once the fragment's view is destroyed; returning here keeps
                // requireView from throwing in a late callback.
                if (view == null) return@getSetting
                if (it == true) {
                    requireView().findViewById<LinearLayout>(R.id.lnNoData).isVisible = false
                    requireView().findViewById<LinearLayout>(R.id.lnData).isVisible = true
                    mPresenter.getData(startDayOfWeek, lastDayOfWeek) {
                        // Stored immediately, before the delay, so shift taps resolve against this
                        // response.
                        this.mShiftPlan = it
                        // The rebuild is posted 1000 ms later, so the shimmer rows stay visible
                        // for at least a second.
                        Handler().postDelayed(
                            {
                                if (view == null) return@postDelayed
                                items.clear()
                                // With no plans, the list becomes seven headers, each followed by
                                // one no-data row, which is 14 items.
                                if (it.isNullOrEmpty()) {
                                    for (i in 0..6) {
                                        val calender = Calendar.getInstance()
                                        // Each day gets a fresh Calendar copied from the week
                                        // start, so adding i (0 to 6) never moves startDayOfWeek
                                        // itself.
                                        calender.time = startDayOfWeek.time
                                        calender.add(
                                            Calendar.DATE,
                                            i
                                        )
                                        items.add(DateTimeUtil.convertDateToString(calender.time, "EEEE, dd/MM") ?: "")
                                        items.add(NoDataObject())
                                    }
                                } else {
                                    for (i in 0..6) {
                                        val calender = Calendar.getInstance()
                                        calender.time = startDayOfWeek.time
                                        calender.add(
                                            Calendar.DATE,
                                            i
                                        )
                                        items.add(DateTimeUtil.convertDateToString(calender.time, "EEEE, dd/MM") ?: "")

                                        try {
                                            // A plan matches when its shiftPlanDay, reformatted to
                                            // dd/MM/yyyy, equals this day's date string; if
                                            // several plans share a day, only the first one's
                                            // shifts are shown.
                                            val workingShift = it.firstOrNull {
                                                DateTimeUtil.convertDateTime(
                                                    it.shiftPlanDay ?: "",
                                                    "dd/MM/yyyy"
                                                ) == DateTimeUtil.convertDateToString(
                                                    calender.time, "dd/MM/yyyy"
                                                )
                                            }?.workingShift
                                            // No matching plan, a null list or an empty list all
                                            // give one no-data row under the day header.
                                            if (workingShift.isNullOrEmpty()) {
                                                items.add(NoDataObject())
                                            } else {
                                                for (item in workingShift) {
                                                    items.add(item)
                                                }
                                            }

                                        } catch (e: Exception) {
                                            // An error while matching one day leaves that day with
                                            // a no-data row, and the loop goes on with the
                                            // remaining days.
                                            MISACommon.handleException(e)
                                            items.add(NoDataObject())
                                        }
                                    }
                                }
                                adapter.notifyDataSetChanged()
                                requireView().findViewById<LinearLayout>(R.id.llPrevious).isEnabled = true
                                requireView().findViewById<LinearLayout>(R.id.llNext).isEnabled = true

                            }, 1000
                        )
                    }

                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnNoData).isVisible = true
                    requireView().findViewById<LinearLayout>(R.id.lnData).isVisible = false

                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv() {
        adapter.register(String::class.java, com.cyretro.c.amis.screen.main.personal.timekeeping.shiftplan.binder.DayOfWeekBinder())
        adapter.register(NoDataObject::class.java, com.cyretro.c.amis.screen.main.personal.timekeeping.shiftplan.binder.NoDataBinder())
        // Change shift is allowed only when an entry with the ChangeShift key has exactly the
        // value "true"; a null list, a missing entry or any other value leaves isAllow false.
        val isAllowChangeShiftStr = mTimeSheetConfigList?.firstOrNull {
            it.configKey == ApplicationEnum.ChangeShift.value
        }?.configValue
        var isAllow = false
        if(isAllowChangeShiftStr == "true"){
            isAllow = true
        }
        adapter.register(
            WorkingShift::class.java,
            ShiftBinder(isAllow) {
                // Tapping a shift opens the change-shift editor over frameLayout, passing the
                // tapped shift and the plan day found for it.
                navigator.addFragment(
                    R.id.frameLayout,
                    AddEditChangeShiftFragment.newInstance(it, findShiftPlanDayOfWorkingShift(it))
                )
            })
        adapter.register(ShimmerObject::class.java, ShimmerBinder())
        requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
            LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
    }

    private fun setTimeRangeHeader() {
        try {
            val txtTimeRange = requireView().findViewById<TextView>(R.id.tvTimeRange)
            // Produces "dd/MM/yyyy - dd/MM/yyyy" from the current week's first and last day.
            val txt = String.format(
                "%s - %s",
                DateTimeUtil.convertDateToString(startDayOfWeek.time, "dd/MM/yyyy"),
                DateTimeUtil.convertDateToString(lastDayOfWeek.time, "dd/MM/yyyy")
            )
            txtTimeRange.text = txt
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Finds the plan whose workingShift list holds this exact instance (===), so only shifts from
     * the latest response match. When nothing matches, first throws NoSuchElementException; the
     * catch turns that into "".
     */
    private fun findShiftPlanDayOfWorkingShift(item: WorkingShift): String {
        return try {
            mShiftPlan?.first {
                it.workingShift?.any {
                    it === item
                } == true
            }?.shiftPlanDay ?: ""
        } catch (e: Exception) {
            MISACommon.handleException(e)
            ""
        }
    }
    companion object {
        fun newInstance(): EmployeeShiftPlanFragment {
            val args = Bundle()
            val fragment = EmployeeShiftPlanFragment()
            // The fragment takes no arguments; the bundle is empty.
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The presenter is built with this view and the base fragment's compositeDisposable.
     */
    override fun getPresenter(): ShiftPlanPresenter = ShiftPlanPresenter(this, compositeDisposable)
}
