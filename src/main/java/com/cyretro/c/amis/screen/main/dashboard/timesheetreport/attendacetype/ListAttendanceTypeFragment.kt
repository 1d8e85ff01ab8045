/*
 * Lets the user pick one or more attendance types and returns the picked ones through a callback.
 * newInstance must be used so the callback and the preselected list are set before the view is
 * built. initView wires the buttons, attaches an empty adapter and then asks the presenter for
 * data. The response replaces the list and applies the preselection. Save returns only checked
 * items, while back returns an empty list.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.attendacetype

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.newsfeed.timekeeping.AttendanceType
import io.reactivex.disposables.CompositeDisposable

class ListAttendanceTypeFragment : BaseFragment<IListAttendanceType.IListAttendanceTypePresenter>(),
    IListAttendanceType.IListAttendanceTypeView {

    /**
     * Holds the rows last loaded, and after any tap the same list object the adapter holds.
     */
    private var mListAttendance = ArrayList<AttendanceType>()
    /**
     * Starts as the caller's preselection and is also the adapter's listSelected. It is cleared on
     * the first tap and rebuilt from the checked rows on save.
     */
    private var mResult: ArrayList<AttendanceType> = ArrayList()
    private var mListAttendanceTypeAdapter: ListAttendanceTypeAdapter? = null
    private var mConsumer: ((ArrayList<AttendanceType>) -> Unit)? = null

    companion object {
        fun newInstance(
            listSelected: ArrayList<AttendanceType>,
            consumer: (ArrayList<AttendanceType>) -> Unit
        ): ListAttendanceTypeFragment {
            val fragment = ListAttendanceTypeFragment()
            fragment.mConsumer = consumer
            // The caller's list object itself is stored here, so clearing mResult later empties
            // that same list.
            fragment.mResult = listSelected
            return fragment
        }
    }

    private fun checkExistsItemSelected() {
        try {
            // Only rows whose isSelected flag is set are kept, whether they were preselected or
            // tapped.
            mResult = mListAttendance.filter { it.isSelected } as ArrayList<AttendanceType>
            // With nothing checked, the screen stays open and shows an error instead of returning.
            if (mResult.isEmpty()) {
                showMessage(getString(R.string.selected_attendance_error))
            } else {
                mConsumer?.invoke(mResult)
                navigator.popFragment()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun getAttendanceData() {
        try {
            mPresenter.getAllAttendance()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initEvents() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener() {
                MISACommon.disableView(it)
                // Back always reports an empty list, not the previous selection.
                mConsumer?.invoke(ArrayList())
                navigator.popFragment()
            }
            requireView().findViewById<TextView>(R.id.tvSave).setOnClickListener() {
                MISACommon.disableView(it)
                checkExistsItemSelected()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRcvAttendance() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            // mListAttendance is still empty at this point, so the adapter has no rows until
            // getAllAttendanceSuccess hands it the loaded list.
            mListAttendanceTypeAdapter = ListAttendanceTypeAdapter(
                mActivity,
                mListAttendance,
                mResult,
                consumer = {
                    mListAttendance = it
                    mResult.clear()
                })
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter =
                mListAttendanceTypeAdapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun initView(view: View) {
        try {
            requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.absent_type)
            requireView().findViewById<TextView>(R.id.tvSave).visibility = View.VISIBLE
            // Click handlers and the adapter are set up before the request, so the response always
            // has an adapter to fill.
            initEvents()
            initRcvAttendance()
            getAttendanceData()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getPresenter(): IListAttendanceType.IListAttendanceTypePresenter {
        // Each call builds a new presenter with its own CompositeDisposable.
        return ListAttendanceTypePresenter(this, CompositeDisposable())
    }


    override fun getAllAttendanceSuccess(listData: ArrayList<AttendanceType>?) {
        try {
            // Replacing the list drops any flags toggled before the response arrived. Preselection
            // is applied to every row here, as the first tap clears mResult before all are bound.
            mListAttendance = listData ?: ArrayList()
            mListAttendance.forEach { type -> if (mResult.any { it.attendanceTypeID == type.attendanceTypeID }) type.isSelected = true }
            // After this the adapter and the fragment share one list, so taps change the same
            // items that the save step filters.
            mListAttendanceTypeAdapter?.listData = mListAttendance
            mListAttendanceTypeAdapter?.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_absent_type
    }
}
