/*
 * Shows a list of late-in/early-out report rows that the caller passes in as a JSON string, with
 * no network call of its own. newInstance stores the string on the new fragment. initView then
 * builds the RecyclerView and its adapter, wires the back and refresh handlers, and parses the
 * string into the adapter's list. The presenter it creates carries no logic of its own.
 */
package com.cyretro.c.amis.screen.main.dashboard.timesheetreport.viewmore.lisrearlyout

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.cyretro.c.amis.R
import com.cyretro.c.amis.base.fragments.BaseFragment
import com.cyretro.c.amis.common.MISACommon
import com.cyretro.c.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutObject
import com.cyretro.c.amis.screen.main.dashboard.timesheetreport.adapter.LateInEarlyOutReportAdapter
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_day_off_view_more.*

class ReportLateInEarlyOutViewMoreFragment :
    BaseFragment<IReportLateInEarlyOutViewMore.IReportLateInEarlyOutViewMorePresenter>(),
    IReportLateInEarlyOutViewMore.IReportLateInEarlyOutViewMoreView {
    // Raw JSON handed over by newInstance; if it stays empty, the fallback in getListData leaves
    // an empty list.
    private var mListReportLateInEarlyOutString: String = ""
    // Parsed rows; the same list object is handed to the adapter in getListData.
    private var mListReportLateInEarlyOut: ArrayList<ReportLateInEarlyOutObject> =
        ArrayList()
    // Null until initRcvData runs, so every use goes through a safe call.
    private var mLateInEarlyOutOverViewAdapter: LateInEarlyOutReportAdapter? = null
    override fun getLayoutId(): Int =
        R.layout.fragment_day_off_view_more

    companion object {
        /**
         * init newInstance for fragment
         */
        fun newInstance(listReportLateInEarlyOut: String): ReportLateInEarlyOutViewMoreFragment {
            // The string is written straight to the field, so any caller must use newInstance to
            // get data on screen.
            val fm = ReportLateInEarlyOutViewMoreFragment()
            fm.mListReportLateInEarlyOutString = listReportLateInEarlyOut
            return fm
        }
    }

    /**
     * method parse the report list from the JSON string and show it
     */
    private fun getListData() {
        try {
            // A null result from the converter becomes an empty list, so the adapter never gets
            // null.
            mListReportLateInEarlyOut =
                MISACommon.convertJsonToList(
                    mListReportLateInEarlyOutString,
                    object : TypeToken<ArrayList<ReportLateInEarlyOutObject>>() {}.type
                ) ?: ArrayList()
            // This works only after initRcvData has created the adapter; if it has not, both safe
            // calls do nothing and the list stays unseen. notifyDataSetChanged is needed because
            // mListData is assigned directly.
            mLateInEarlyOutOverViewAdapter?.mListData = mListReportLateInEarlyOut
            mLateInEarlyOutOverViewAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * method init all event
     */
    private fun initEvents() {
        try {
            //event click back
            ivViewMoreBack.setOnClickListener {
                MISACommon.disableView(it)
                // disableView runs on the tapped view before the pop, guarding the back button
                // against a second tap.
                navigator.popFragment()
            }
            //event refresh
            swpDayOffViewMore.setOnRefreshListener {
                // Refresh reloads nothing; it only hides the shimmer and clears the spinner at
                // once.
                sflShimmerDayOffViewMore.visibility = View.GONE
                swpDayOffViewMore.isRefreshing = false
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * method init data for rcv
     */
    private fun initRcvData() {
        try {
            //set layout manager
            val layoutManager =
                LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            //set layout manager
            rcvViewMoreDayOff.layoutManager = layoutManager
            //init adapter
            mLateInEarlyOutOverViewAdapter = LateInEarlyOutReportAdapter(mActivity, ArrayList())
            //set adapter for recycler view
            rcvViewMoreDayOff.adapter = mLateInEarlyOutOverViewAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * method show shimmer
     */
    private fun showShimmer() {
        try {
            sflShimmerDayOffViewMore.visibility = View.GONE
            sflShimmerDayOffViewMore.startShimmer()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // The order matters: initRcvData must create the adapter before getListData fills it.
    override fun initView(view: View) {
        try {
            tvTitleListReport.text = getString(R.string.report_list_late_in_early_out)
            initRcvData()
            showShimmer()
            initEvents()
            getListData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): IReportLateInEarlyOutViewMore.IReportLateInEarlyOutViewMorePresenter {
        // Each call builds a new presenter with a new CompositeDisposable.
        return ReportLateInEarlyOutViewMorePresenter(
            this,
            CompositeDisposable()
        )
    }
}
