/*
 * Lists the checked sessions of one shift and lets the user stamp a time on each. newInstance puts
 * the calendar and shift both on fields and in the arguments, and initView falls back to the
 * arguments when the fields are empty. A tap on a row opens a time dialog. Its callback writes the
 * time into that row's session object, which belongs to the shift, and refreshes only that row.
 */
package com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.detailtimeattendance.sessiontimeattendance

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.BaseDialogFragment
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.DateTimeUtil
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.timesheet.DetailKipEntity
import com.cyretro.c.amis.data.entities.timesheet.KipEntity
import com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.detailtimeattendance.DetailTimeAttendanceFragment
import com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.detailtimeattendance.sessiontimeattendance.holder.SessionTimeAttendanceHolder
import com.cyretro.c.amis.screen.main.personal.timekeeping.timeattendance.dialog.DialogSelectTime

import kotlinx.android.synthetic.main.fragment_session_time_attendance.*

import java.util.Calendar

class SessionTimeAttendanceFragment : BaseFragment<SessionTimeAttendancePresenter>(), ISessionTimeAttendanceContact.ISessionTimeAttendanceView {
    override fun getPresenter(): SessionTimeAttendancePresenter {
        return SessionTimeAttendancePresenter(this, compositeDisposable)
    }

    companion object {
        /**
         * Both values are set on fields here before the view is created, because initView and item
         * clicks read them. They go in the arguments too, from which initView reads them when the
         * system has re-created the page after a rotation or a restored process.
         */
        fun newInstance(calendar: Calendar, kipEntity: KipEntity): SessionTimeAttendanceFragment {
            val args = Bundle()
            val fragment = SessionTimeAttendanceFragment()
            fragment.calendar = calendar
            fragment.kipEntity = kipEntity
            args.putSerializable("calendar", calendar)
            args.putString("kipEntity", MISACommon.convertObjectToJson(kipEntity))
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_session_time_attendance
    }

    /**
     * Lateinit: reading it before newInstance or initView sets it throws. The same object goes to
     * the time dialog and is read back in its callback.
     */
    lateinit var calendar: Calendar
    /**
     * Null here tells initView that the fields were lost on re-creation and must be rebuilt from
     * the arguments.
     */
    var kipEntity: KipEntity? = null


    var sessionTimeAttendanceHolder: SessionTimeAttendanceHolder? = null
    val adapter: MultiTypeAdapter = MultiTypeAdapter()
    /**
     * The adapter holds this exact list (set in initRecyclerView), so getData refills it in place
     * and never assigns a new one.
     */
    var items = arrayListOf<Any>()

    var isTypeOfMe = true


    /**
     *Get dữ liệu kip làm theo từng kíp
     *
     */
    private fun getData() {
        items.clear()
        // Keeps only sessions whose isHaveCheck is exactly true. For example, details flagged
        // true, null and false give one row. The rows are the shift's own objects, not copies.
        items.addAll(ArrayList(kipEntity?.listKipDetail?.filter { it.isHaveCheck == true }))
        adapter.notifyDataSetChanged()
    }

    /**
     *RecyclerView Delegation
     *
     */
    private fun initRecyclerView() {

        try {

            rvData.layoutManager = LinearLayoutManager(context)
            rvData.setHasFixedSize(true)
            sessionTimeAttendanceHolder = SessionTimeAttendanceHolder(object : SessionTimeAttendanceHolder.ItemListener {
                // postion is the row's index in items and is used to refresh only that row.
                override fun onClickItem(entity: DetailKipEntity?, postion: Int) {
                    // The dialog gets the fragment's own calendar, and the callback reads that
                    // same object, so the stored time is whatever the calendar holds when the
                    // callback runs.
                    val dialogTime: BaseDialogFragment = DialogSelectTime.newInstance(this@SessionTimeAttendanceFragment.calendar) {
                        // Mark the session as timed with the fragment's current calendar time
                        entity?.isTimed = true
                        // Uses the 24-hour form: a calendar set to 13:05 gives "13:05".
                        entity?.time = DateTimeUtil.convertDateToString(this@SessionTimeAttendanceFragment.calendar.time, "HH:mm")
                        this@SessionTimeAttendanceFragment.adapter.notifyItemChanged(postion)
                    }
                    dialogTime.show(this@SessionTimeAttendanceFragment.fragmentManager!!)
                }
            })
            // Only DetailKipEntity has a binder, and getData adds nothing else.
            adapter.register(DetailKipEntity::class.java, sessionTimeAttendanceHolder!!)
            adapter.items = items
            rvData.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            if (kipEntity == null) {
                calendar = requireArguments().getSerializable("calendar") as Calendar
                // The JSON copy is a new object, and the match against the parent's shifts uses
                // KipEntity equality. If nothing matches, or the parent is another type, this copy
                // is kept and edits stay on it.
                val kip = MISACommon.convertJsonToObject(arguments?.getString("kipEntity"), KipEntity::class.java)
                // The detail screen saves its own shifts, so a re-created page marks the times on
                // the detail's copy of this shift.
                kipEntity = (parentFragment as? DetailTimeAttendanceFragment)?.timeAttendance?.workingShiftTimes
                    ?.firstOrNull { it == kip } ?: kip
            }
            tvTime.text = kipEntity?.time
            // The adapter is registered and attached before getData fills it and notifies it.
            initRecyclerView()
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


}
