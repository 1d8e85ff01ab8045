/*
 * Lists the current user's approval requests, fetched from the timesheet service, as one row per
 * request category that has at least one item, with that category's count. Tapping a row opens the
 * matching screen. initView first builds the list, adapter and RecyclerView, then requests data,
 * because the response callback fills that same list and refreshes that adapter. On success, the
 * response count is also posted on the EventBus and the no-data view is toggled. The request is
 * tracked in its own CompositeDisposable, which is cleared when the view is destroyed.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.overview.forward

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseEmptyPresenter
import com.cyretro.c.amis.base.BaseModel
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.common.Navigator
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.OverApproval
import com.cyretro.c.amis.data.storage.sharef.AppPreferences
import com.cyretro.c.amis.events.NumberApproveEvent
import com.cyretro.c.amis.listener.ICallbackResponse
import com.cyretro.c.amis.screen.main.personal.timekeeping.leaveapplication.LeaveApplicationFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.overview.tome.ToMeAdapter
import com.cyretro.c.amis.screen.main.personal.timekeeping.overview.tome.ToMeObject
import com.cyretro.c.amis.screen.main.personal.timekeeping.recommendedwork.RecommendedWorkFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerlateinearlyout.RegisterLateInEarlyOutFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.registerovertime.RegisterOvertimeFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.updatetimekeeper.UpdateTimekeeperFragment
import com.cyretro.c.amis.services.timesheet.ITimesheetAPI
import com.cyretro.c.amis.services.timesheet.TimeSheetServiceRetrofit

import io.reactivex.disposables.CompositeDisposable

import org.greenrobot.eventbus.EventBus

class ForwardApplicationOverviewFragment : BaseFragment<BaseEmptyPresenter>() {
    /**
     * Shared by the adapter and getData's callback; both lateinit fields must be set by initRcv
     * before any response arrives, or access throws.
     */
    lateinit var list:ArrayList<ToMeObject>
    lateinit var adapter: ToMeAdapter
    var requireFace: Boolean = false
    /**
     * Separate from the base class's compositeDisposable that is handed to the presenter, so only
     * this fragment's data request is cancelled in onDestroyView.
     */
    private val dataDisposable = CompositeDisposable()
    override fun getLayoutId(): Int {
        return R.layout.fragment_group_application_of_me
    }

    override fun initView(view: View) {
        try {
            // Order matters: getData's callback writes to list and adapter, which are created
            // here.
            initRcv()
            getData()
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    private fun initRcv() {
        try {
            list = ArrayList()
            // Opens the matching application screen on its forwarded tab
            adapter = ToMeAdapter(list) {
                // The strings match the row types that getData creates; any other type falls
                // through and nothing happens on tap.
                when (it.typeApplication) {
                    "OverTime" -> {
                        // Tab index 2 is saved under a key specific to each screen before that
                        // screen is added on top of flRoot.
                        AppPreferences.setInt("REGISTER_OT_TAB_POSITION", 2)
                        navigator.addFragment(
                            R.id.flRoot,
                            RegisterOvertimeFragment.newInstance {}
                        )
                    }
                    "Attendance" -> {
                        AppPreferences.setInt("ABSENT_TAB_POSITION", 2)
                        navigator.addFragment(
                            R.id.flRoot,
                            LeaveApplicationFragment.newInstance {}
                        )
                    }
                    "UpdateTimekeeper" -> {
                        AppPreferences.setInt("UPDATE_TIMEKEEPER_TAB_POSITION", 2)
                        navigator.addFragment(
                            R.id.flRoot,
                            UpdateTimekeeperFragment.newInstance {}
                        )
                    }
                    "MissionAllowance" -> {
                        AppPreferences.setInt("CACHE_TAB_RECOMMENDED_WORK", 2)
                        navigator.addFragment(
                            R.id.flRoot,
                            RecommendedWorkFragment.newInstance {}
                        )
                    }
                    "LateInEarlyOut" -> {
                        AppPreferences.setInt("LATE_IN_EARLY_OUT_TAB_POSITION", 2)
                        navigator.addFragment(
                            R.id.flRoot,
                            RegisterLateInEarlyOutFragment.newInstance {}
                        )
                    }

                }

            }


            // Uses the fragment's view property rather than initView's parameter; if it is null,
            // the `!!` throws and the catch below handles it, leaving the list unattached.
            view!!.findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            view!!.findViewById<RecyclerView>(R.id.rvData).adapter = adapter


        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun getData() {
        // A new service instance is created on every call.
        val service: ITimesheetAPI = TimeSheetServiceRetrofit.newInstance()
        BaseModel().async(
            dataDisposable,
            service.getApprovalRequest(false, true),
            object : ICallbackResponse<OverApproval> {
                override fun onSuccess(response: OverApproval?) {
                    // A null response leaves the existing rows and the no-data view unchanged.
                    if (response != null) {
                        // The badge count comes from response.count, not from the sum of the list
                        // sizes below, so the two can differ.
                        EventBus.getDefault().post(NumberApproveEvent(false, response.count))
                        // Cleared first so that a repeated fetch replaces rows instead of
                        // appending duplicates.
                        list.clear()
                        // Rows are always added in this fixed order: Attendance, LateInEarlyOut,
                        // OverTime, MissionAllowance, UpdateTimekeeper. Null or empty lists are
                        // skipped. For example, 3 attendance items and an empty overtime list give
                        // exactly one row, ("Attendance", 3).
                        val attendance = response.data?.attendance
                        if (!attendance.isNullOrEmpty()) {
                            list.add(
                                ToMeObject(
                                    "Attendance",
                                    attendance.size
                                )
                            )
                        }
                        val lateInEarlyOut = response.data?.LateInEarlyOut
                        if (!lateInEarlyOut.isNullOrEmpty()) {
                            list.add(
                                ToMeObject(
                                    "LateInEarlyOut",
                                    lateInEarlyOut.size
                                )
                            )
                        }
                        val overTime = response.data?.OverTime
                        if (!overTime.isNullOrEmpty()) {
                            list.add(
                                ToMeObject(
                                    "OverTime",
                                    overTime.size
                                )
                            )
                        }
                        val missionAllowance = response.data?.MissionAllowance
                        if (!missionAllowance.isNullOrEmpty()) {
                            list.add(
                                ToMeObject(
                                    "MissionAllowance",
                                    missionAllowance.size
                                )
                            )
                        }
                        val updateTimekeeper = response.data?.updateTimekeeper
                        if (!updateTimekeeper.isNullOrEmpty()) {
                            list.add(
                                ToMeObject(
                                    "UpdateTimekeeper",
                                    updateTimekeeper.size
                                )
                            )
                        }
                        // A full refresh, since rows can both appear and disappear between
                        // fetches.
                        adapter.notifyDataSetChanged()
                        // The no-data layout shows only when no category produced a row, for
                        // example when every list is null or empty.
                        view!!.findViewById<LinearLayout>(R.id.lnNoData).visibility = if (adapter.itemCount > 0) View.GONE else View.VISIBLE
                    }
                }

                // Failures are ignored: earlier rows stay and no event is posted.
                override fun onFail(error: String?) {
                }

            })
    }

    override fun onDestroyView() {
        // Clearing before super cancels the in-flight request, so its callback cannot call view!!
        // after the view is gone; the disposable stays usable if the view is recreated.
        dataDisposable.clear()
        super.onDestroyView()
    }

    override fun getPresenter(): BaseEmptyPresenter {
        // Gets the base class's compositeDisposable, not dataDisposable.
        return BaseEmptyPresenter(this, compositeDisposable)
    }
}
