/*
 * Shows the approval requests waiting on the current user, grouped by request type with a count
 * per type, and opens the matching screen when a row is tapped. initView builds the adapter over a
 * shared list, then getData asks the presenter for approval requests. The callback refills that
 * same list, posts the total count on the EventBus and toggles the empty-state view. A tap writes
 * a preference value for the chosen type, then adds that screen on flRoot.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.tome

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.NumberApproveEvent
import com.cyretro.c.amis.screen.main.personal.timekeeping.changeshift.ChangeShiftFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.LeaveApplicationFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.RecommendedWorkFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.RegisterLateInEarlyOutFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.RegisterOvertimeFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.timekeepingonapp.TimeKeepingOnAppFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.UpdateTimekeeperFragment

import kotlinx.android.synthetic.main.fragment_group_application_of_me.*

import org.greenrobot.eventbus.EventBus

class ToMeFragment : BaseFragment<ToMePresenter>(){

    /**
     * Wraps the same `list` instance, so in-place changes show after notifyDataSetChanged; set in
     * initRcv before getData uses it.
     */
    lateinit var adapter : ToMeAdapter

    /**
     * Holds one row per request type that has entries; cleared and refilled on each getData
     * callback.
     */
    lateinit var list : ArrayList<ToMeObject>

    /**
     * Nhận về có xác thực bằng khuôn mặt
     */
    var requireFace = false

    override fun getLayoutId(): Int =
        R.layout.fragment_group_application_of_me

    /**
     * Gives the presenter the fragment and its compositeDisposable, the same arguments getData
     * uses if mPresenter is null.
     */
    override fun getPresenter(): ToMePresenter =
        ToMePresenter(this,compositeDisposable)


    override fun initView(view: View) {
        try {
            // Must run before getData, whose callback uses the lateinit list and adapter.
            initRcv()
            getData()


        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv() {
        try {
            list = arrayListOf()
            // The branches match the typeApplication strings that getData adds; any other string
            // does nothing. Each branch stores 1 under a key for its screen before adding that
            // screen.
            adapter = ToMeAdapter(list){
                when(it.typeApplication){
                    "TimeKeepingRemote"->{
                        // Only this type also sets a filter status, and it passes the row's count
                        // and requireFace to the new screen.
                        AppPreferences.setInt("TIMEKEEPING_ON_APP_TAB_POSITION", 1)
                        AppPreferences.setInt("TOME_FILTER_STATUS", 1)
                        navigator.addFragment(R.id.flRoot, TimeKeepingOnAppFragment.newInstance(it.count,requireFace) {})
                    }
                    "UpdateTimekeeper"->{
                        AppPreferences.setInt("UPDATE_TIMEKEEPER_TAB_POSITION", 1)
                        navigator.addFragment(R.id.flRoot, UpdateTimekeeperFragment.newInstance {})
                    }
                    "LateInEarlyOut"->{
                        AppPreferences.setInt("LATE_IN_EARLY_OUT_TAB_POSITION", 1)
                        navigator.addFragment(R.id.flRoot, RegisterLateInEarlyOutFragment.newInstance {})
                    }
                    "MissionAllowance" ->{
                        AppPreferences.setInt("CACHE_TAB_RECOMMENDED_WORK", 1)
                        navigator.addFragment(R.id.flRoot, RecommendedWorkFragment.newInstance {})
                    }
                    "OverTime"->{
                        AppPreferences.setInt("REGISTER_OT_TAB_POSITION", 1)
                        navigator.addFragment(R.id.flRoot, RegisterOvertimeFragment.newInstance {})
                    }
                    "Attendance"->{
                        AppPreferences.setInt("ABSENT_TAB_POSITION", 1)
                        navigator.addFragment(R.id.flRoot, LeaveApplicationFragment.newInstance {})
                    }
                    "ChangeShift"->{
                        AppPreferences.setInt("CHANGE_SHIFT_TAB_POSITION", 1)
                        navigator.addFragment(R.id.flRoot, ChangeShiftFragment.newInstance {})
                    }
                }
            }
            rvData.layoutManager = LinearLayoutManager(context,RecyclerView.VERTICAL,false)
            rvData.adapter = adapter

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }



    fun getData(){
        try {
            if (mPresenter==null){
                mPresenter = ToMePresenter(this,compositeDisposable)
            }
            // The callback result may be null; the empty-state check below runs either way.
            mPresenter?.getApprovalRequest {

                // On a null result the list keeps its earlier rows.
                if (it != null) {
                    // The count sent is the response's own total, not a sum of the row counts.
                    EventBus.getDefault().post(NumberApproveEvent(isTypeOfMe = false, count = it.count))
                    // Clearing first keeps repeated calls from duplicating rows.
                    list.clear()
                    val data = it.data
                    val absent = data?.attendance
                    // A null or empty category adds no row; e.g. 3 attendance items and no
                    // overtime gives only ("Attendance", 3). Rows keep the order of these checks.
                    if (!absent.isNullOrEmpty()) list.add(ToMeObject("Attendance", absent.size))
                    val lateIn = data?.LateInEarlyOut
                    if (!lateIn.isNullOrEmpty()) list.add(ToMeObject("LateInEarlyOut", lateIn.size))
                    val overTime = data?.OverTime
                    if (!overTime.isNullOrEmpty()) list.add(ToMeObject("OverTime", overTime.size))
                    val mission = data?.MissionAllowance
                    if (!mission.isNullOrEmpty()) list.add(ToMeObject("MissionAllowance", mission.size))
                    val updateTk = data?.updateTimekeeper
                    if (!updateTk.isNullOrEmpty()) list.add(ToMeObject("UpdateTimekeeper", updateTk.size))
                    val changeShift = data?.ChangeShift
                    if (!changeShift.isNullOrEmpty()) list.add(ToMeObject("ChangeShift", changeShift.size))
                    val times = data?.timeKeepingRemote
                    if (!times.isNullOrEmpty()) list.add(ToMeObject("TimeKeepingRemote", times.size))

                    adapter.notifyDataSetChanged()
                }

                // With no rows, e.g. every category empty, itemCount is 0 and the no-data layout
                // shows.
                lnNoData.visibility = if (adapter.itemCount > 0) View.GONE else View.VISIBLE


            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }
}
